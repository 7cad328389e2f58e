/*
 * Int codes for how a fixed amount ends. Values 1 and 2 are outgoing results, returned or paid;
 * values 3 and 4 are incoming results, loss or paid.
 */
package com.lorverix.phone.data.model;

public class EnumFinanceFixedResult {
    public static final int FinanceFixedResult_Unknown = 0;
    //******出金*****
    //退回
    public static final int FinanceFixedResult_Out_Back = 1;
    //支付
    public static final int FinanceFixedResult_Out_Pay = 2;
    //******入金*****
    //损失
    public static final int FinanceFixedResult_In_Loss = 3;
    //支付
    public static final int FinanceFixedResult_In_Pay = 4;
}
