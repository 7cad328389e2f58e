/*
 * Int codes for account level: 0 undefined, 1 normal, 2 VIP.
 */
package com.lorverix.phone.data.model;

public class EnumAccountVip {
    //未定义
    public static final int Account_Unknown = 0;
    //普通
    public static final int Account_Normal = 1;
    //VIP
    public static final int Account_Vip = 2;

}
