/*
 * Int codes for where a finance entry came from: business 1, withdrawal 2, reverse top-up 3, other
 * 4, and 0 undefined.
 */
package com.lorverix.phone.data.model;

public class EnumFinanceFromChannel {

    //未定义
    public static final int FinanceFromChannel_Unknown = 0;
    //业务
    public static final int FinanceFromChannel_Pay = 1;
    //提现
    public static final int FinanceFromChannel_PayExtract = 2;
    //反充
    public static final int FinanceFromChannel_Insert = 3;
    //其他
    public static final int FinanceFromChannel_Other = 4;
}
