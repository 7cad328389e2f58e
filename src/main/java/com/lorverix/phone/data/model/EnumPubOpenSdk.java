/*
 * Int codes that pick a third-party SDK provider, numbered 1 to 4, with 0 for unknown.
 */
package com.lorverix.phone.data.model;

public class EnumPubOpenSdk {
    //未知
    public static final int OpenSdk_Unknown = 0;
    //阿里
    public static final int OpenSdk_Ali = 1;
    //腾讯
    public static final int OpenSdk_Tencent = 2;
    //百度
    public static final int OpenSdk_Baidu = 3;
    //友盟
    public static final int OpenSdk_Youmeng = 4;
}
