package com.lorverix.phone.data.model;

/**
 * Bind codes are not contiguous. Apps use 1 and 2, the Windows PC uses 31, and payment services
 * use 91 and 92.
 */
public class EnumAccountBind {
    //未定义
    public static final int Account_Bind_Unknown = 0;
    //绑定APP
    public static final int Account_Bind_App = 1;
    //绑定H5
    public static final int Account_Bind_H5 = 2;
    //绑定 PC Windows
    public static final int Account_Bind_Pc_Windows = 31;

    //绑定 微信支付
    public static final int Account_Bind_Weixin = 91 ;
    //绑定 支付宝
    public static final int Account_Bind_Alipay = 92;
}
