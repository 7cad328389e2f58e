/*
 * Int codes for a rebate's state: waiting 1, used 2, discarded 3, usage record created 4, and 0
 * unknown.
 */
package com.lorverix.phone.data.model;

public class EnumRebateStatus {
    public static final int RebateStatus_Unknown = 0;
    //等待使用
    public static final int RebateStatus_Wait = 1;
    //已使用
    public static final int RebateStatus_Used = 2;
    //给废弃
    public static final int RebateStatus_Off = 3;
    //已生产使用记录
    public static final int RebateStatus_Create = 4;
}
