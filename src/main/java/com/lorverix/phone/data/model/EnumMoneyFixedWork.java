/*
 * Int codes for the work a fixed money amount belongs to: business 1, withdrawal 2, invitation
 * brokerage 3, sales brokerage 4, and 51 for review of price-difference trade funds.
 */
package com.lorverix.phone.data.model;

public class EnumMoneyFixedWork {
    //未知
    public static final int MoneyFixedWork_Unknown = 0;
    //业务
    public static final int MoneyFixedWork_AskBusiness = 1;

    //差价交易金审核
    public static final int MoneyFixedWork_AskBusiness_FinanceControl = 51;

    //提现
    public static final int MoneyFixedWork_PayExtract = 2;
    //邀请生成佣金贡献者
    public static final int MoneyFixedWork_InviteBrokerage = 3;
    //代销商代售佣金
    public static final int MoneyFixedWork_SaleBrokerage = 4;
}
