/*
 * Int codes for the client OS: Android 1, iOS 2, Windows Phone 3, and 111 or 112 when running
 * inside a chat app or a payment app.
 */
package com.lorverix.phone.data.model;

public class EnumPubOsType {

    public static final int OsType_Unknown = 0;
    //Android
    public static final int OsType_Android = 1;
    //IOS
    public static final int OsType_Ios = 2;
    //Windows Phone
    public static final int OsType_WindowsPhone = 3;


    //微信下
    public static final int OsType_Weixin = 111;
    //支付宝下
    public static final int OsType_Ali = 112;


}
