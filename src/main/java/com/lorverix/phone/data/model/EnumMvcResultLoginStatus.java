/*
 * Int codes for login state in a result: 1 logged out, 2 logged in.
 */
package com.lorverix.phone.data.model;

public class EnumMvcResultLoginStatus {
    public static final int SR_LOGINSTATUS_UNKNOWN = 0;
    //退出登录
    public static final int SR_LOGINSTATUS_LOGOFF = 1;
    //登录
    public static final int SR_LOGINSTATUS_LOGIN = 2;
}
