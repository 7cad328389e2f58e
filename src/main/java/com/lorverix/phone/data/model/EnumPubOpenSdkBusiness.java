/*
 * Int codes for the service an open SDK is used for: 0 public, 1 push, 2 cloud disk, 3 payment, 11
 * SMS, 12 email.
 */
package com.lorverix.phone.data.model;

public class EnumPubOpenSdkBusiness {
    //公共
    public static final int OpenSdkBusiness_Public = 0;
    //推送
    public static final int OpenSdkBusiness_Push = 1;
    //云盘
    public static final int OpenSdkBusiness_CloudDisk = 2;
    //付费
    public static final int OpenSdkBusiness_Pay = 3;
    //短信
    public static final int OpenSdkBusiness_Sms = 11;
    //电子邮件
    public static final int OpenSdkBusiness_Email = 12;

}
