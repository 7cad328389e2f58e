/*
 * Int codes for what a rebate can pay for: business 1, buying a service 2, or all 3.
 */
package com.lorverix.phone.data.model;

public class EnumRebateUseWork {
    public static final int RebateUseWork_Unknown = 0;
    //业务支付
    public static final int RebateUseWork_Business = 1;
    //购买服务
    public static final int RebateUseWork_BuyService = 2;

    //全部
    public static final int RebateUseWork_All = 3;


}
