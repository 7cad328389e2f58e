/*
 * Int codes for how a rebate is redeemed: 1 online, 2 by authorization code.
 */
package com.lorverix.phone.data.model;

public class EnumRebateUseChannel {
    //未定义
    public static final int RebateUseChannel_Unknown = 0;
    //在线使用
    public static final int RebateUseChannel_OnLine = 1;
    //授权码使用
    public static final int RebateUseChannel_AdCode = 2;
}
