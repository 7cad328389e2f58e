/*
 * Int codes for account state, running from 0 unknown through normal and frozen to 3 deleted.
 */
package com.lorverix.phone.data.model;

public class EnumAccountStatus {


    //未知
    public static final int Account_Status_Unknown = 0;
    //正常
    public static final int Account_Status_Ok = 1;
    //被冻结
    public static final int Account_Status_Lock = 2;
    //被删除
    public static final int Account_Status_Delete = 3;
}
