/*
 * Int codes for the direction of a fixed amount: 1 inward, 2 outward, 0 unknown.
 */
package com.lorverix.phone.data.model;

public class EnumFinanceFixedDirection {

    public static final int FinanceFixedDirection_Unknown = 0;
    //正方向
    public static final int FinanceFixedDirection_In = 1;
    //负方向
    public static final int FinanceFixedDirection_Out = 2;
}
