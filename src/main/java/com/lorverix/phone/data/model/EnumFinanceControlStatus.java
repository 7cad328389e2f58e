/*
 * Int codes for finance control state, numbered 0 to 5 in the order unknown, wait, process, pause,
 * off and close.
 */
package com.lorverix.phone.data.model;

public class EnumFinanceControlStatus {
    public static final int FinanceControlStatus_Unknown = 0;
    public static final int FinanceControlStatus_Wait = 1;
    public static final int FinanceControlStatus_Process = 2;
    public static final int FinanceControlStatus_Pause = 3;
    public static final int FinanceControlStatus_Off = 4;
    public static final int FinanceControlStatus_Close = 5;
}
