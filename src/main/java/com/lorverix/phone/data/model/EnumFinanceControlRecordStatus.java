/*
 * Int codes for a finance control record's state, moving from created (1) through in progress (2)
 * to ended (3).
 */
package com.lorverix.phone.data.model;

public class EnumFinanceControlRecordStatus {
    public static final int FinanceControlRecordStatus_Unknown = 0;
    //创建
    public static final int FinanceControlRecordStatus_Create = 1;
    //进行中
    public static final int FinanceControlRecordStatus_Process = 2;
    //结束
    public static final int FinanceControlRecordStatus_End = 3;

}
