/*
 * Int codes for a fixed amount's state: waiting 1, released 2, cancelled 3, and 0 unknown.
 */
package com.lorverix.phone.data.model;

public class EnumFinanceFixedStatus {
    public static final int FinanceFixedStatus_Unknown = 0;
    //等待
    public static final int FinanceFixedStatus_Process = 1;
    //结束
    public static final int FinanceFixedStatus_Release = 2;
    //取消
    public static final int FinanceFixedStatus_Cancel = 3;
}
