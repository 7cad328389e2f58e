/*
 * Int codes for where a verification code is delivered. Phone, email and two app channels take 1
 * to 4, and push messages to a phone take 101.
 */
package com.lorverix.phone.data.model;

public class EnumCaptchaTarget {
    //未知
    public static final int CaptchaTarget_Unknown = 0;
    //电话
    public static final int CaptchaTarget_Phone = 1;
    //邮箱
    public static final int CaptchaTarget_Email = 2;
    //微信
    public static final int CaptchaTarget_Weixin = 3;
    //支付宝
    public static final int CaptchaTarget_AliWin = 4;
    //手机Push消息
    public static final int CaptchaTarget_PhonePush = 101;
}
