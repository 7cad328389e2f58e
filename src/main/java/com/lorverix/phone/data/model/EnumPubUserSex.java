/*
 * Int codes for a user's sex: 1 man, 2 woman, 3 kept private, 0 unknown.
 */
package com.lorverix.phone.data.model;

public class EnumPubUserSex {
    public static final int UserSex_Unknown = 0;
    //男
    public static final int UserSex_Man = 1;
    //女
    public static final int UserSex_Woman = 2;
    //保密
    public static final int UserSex_Hold = 3;
}
