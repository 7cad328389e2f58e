/*
 * Int codes for the kind of identity card on an account, with 0 meaning not set.
 */
package com.lorverix.phone.data.model;

public class EnumAccountCardType {
    public static final int AccountCardType_Unknown = 0;
    //身份证
    public static final int AccountCardType_IDCard = 1;
    //其他
    public static final int AccountCardType_Other = 2;
}
