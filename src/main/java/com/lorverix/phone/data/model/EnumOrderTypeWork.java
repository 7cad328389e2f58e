/*
 * Int codes for order kinds, grouped by range. Values 1 to 5 are payment, withdrawal, buying a
 * service and two brokerage kinds. Values 101 and 102 mark a free or paid business service. Values
 * 201 to 203 mark a business being cancelled, succeeding or finishing payment.
 */
package com.lorverix.phone.data.model;

public class EnumOrderTypeWork {


    //未知
    public static final int OrderTypeWork_Unknown = 0;
    //支付
    public static final int OrderTypeWork_Pay = 1;
    //提现
    public static final int OrderTypeWork_PayExtract = 2;
    //购买服务
    public static final int OrderTypeWork_BuyService = 3;
    //邀请生成佣金贡献者
    public static final int OrderTypeWork_InviteBrokerage = 4;
    //代销商代售佣金 - 卖出
    public static final int OrderTypeWork_SaleBrokerage = 5;

    //业务服务免费
    public static final int OrderTypeWork_BusinessFree = 101;
    //业务服务付费
    public static final int OrderTypeWork_BusinessVip = 102;

    //业务取消
    public static final int OrderTypeWork_Business_Cancel = 201;
    //业务成功
    public static final int OrderTypeWork_Business_Success = 202;
    //业务支付完成
    public static final int OrderTypeWork_Business_Pay = 203;



}
