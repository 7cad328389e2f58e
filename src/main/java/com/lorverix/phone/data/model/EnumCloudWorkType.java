/*
 * Int codes naming the purpose of cloud work: account avatar 1, account background 2, core
 * business 3, and 0 undefined.
 */
package com.lorverix.phone.data.model;

public class EnumCloudWorkType {
    //未定义
    public static final int CloudWork_Unknown = 0;
    //用户账户头像
    public static final int CloudWork_UserAccountAvatar = 1;
    //用户账户背景图
    public static final int CloudWork_UserAccountBackground = 2;


    //核心业务
    public static final int CloudWork_CoreBusiness = 3;

}
