/*
 * Int codes for a verification code's state, numbered 0 to 4: unknown, waiting to send, sent,
 * cancelled and expired.
 */
package com.lorverix.phone.data.model;

public class EnumCaptchaStatus {
    //未知
    public static final int CaptchaStatus_Unknown = 0;
    //待发送
    public static final int CaptchaStatus_Wait = 1;
    //已发送
    public static final int CaptchaStatus_Used = 2;
    //已取消
    public static final int CaptchaStatus_Cancel = 3;
    //已过期
    public static final int CaptchaStatus_Death = 4;
}
