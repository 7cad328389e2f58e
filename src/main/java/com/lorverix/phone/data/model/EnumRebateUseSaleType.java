/*
 * Int codes for when a rebate applies: 1 at trade time, 2 at discount time.
 */
package com.lorverix.phone.data.model;

public class EnumRebateUseSaleType {
    //未定义
    public static final int RebateUseSaleType_Unknown = 0;
    //交易时使用
    public static final int RebateUseSaleType_Trans = 1;
    //折扣时使用
    public static final int RebateUseSaleType_Discount = 2;
}
