/*
 * Int codes telling whether an account uses the default or a custom avatar.
 */
package com.lorverix.phone.data.model;

public class EnumAccountAvatar {
    //默认
    public static final int AccountAvatar_Default = 0;
    //自定义
    public static final int AccountAvatar_Custom = 1;
}
