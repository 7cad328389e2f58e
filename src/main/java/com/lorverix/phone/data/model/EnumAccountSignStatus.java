/*
 * Int results of a check-in attempt, numbered 0 to 3: unknown, success, already checked in, or
 * failure.
 */
package com.lorverix.phone.data.model;

public class EnumAccountSignStatus {
    //未知
    public static final int Sign_Unknonw = 0;
    //签到成功
    public static final int Sign_Success = 1;
    //已经存在签到
    public static final int Sign_Exist = 2;
    //签到失败
    public static final int Sign_Fail = 3;
}
