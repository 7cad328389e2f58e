/*
 * Int codes for the balance usage mode: any 1, only 2, control 21, and 0 unknown.
 */
package com.lorverix.phone.data.model;

public class EnumFinanceBalance {
    public static final int FinanceBalance_Unknown = 0;
    //任意
    public static final int FinanceBalance_Any = 1;
    //仅限
    public static final int FinanceBalance_Only = 2;

    //控制
    public static final int FinanceBalance_Control = 21;


}
