/*
 * Int codes for VIP membership kind; besides unknown, only advanced VIP is defined.
 */
package com.lorverix.phone.data.model;

public class EnumAccountVipType {
    //未定
    public static final int Account_Vip_Unknown = 0;
    //高级Vip会员
    public static final int Account_Vip_Advanced = 1;
}
