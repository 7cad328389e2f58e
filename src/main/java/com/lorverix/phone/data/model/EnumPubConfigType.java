/*
 * Int codes for configuration scope: public 1, business 2, callback 3, default account 4, and 0
 * unknown.
 */
package com.lorverix.phone.data.model;

public class EnumPubConfigType {
    //未知
    public static final int ConfigType_Unknown = 0;
    //公共部分
    public static final int ConfigType_Public = 1;
    //业务部分
    public static final int ConfigType_Business = 2;
    //回调调用
    public static final int ConfigType_Callback = 3;
    //默认账号调用
    public static final int ConfigType_AccountDefault = 4;

}
