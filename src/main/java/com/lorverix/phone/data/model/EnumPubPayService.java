/*
 * Int codes for the payment service: 1 and 2 name two payment providers, and 0 is unknown.
 */
package com.lorverix.phone.data.model;

public class EnumPubPayService {

    public static final int PayService_Unknown = 0;
    //支付宝支付
    public static final int PayService_AliPay = 1;
    //微信支付
    public static final int PayService_WeixinPay = 2;

}
