/*
 * Int codes for a linked virtual account's deletion state: 0 still usable, 1 removed by the user,
 * 2 expired.
 */
package com.lorverix.phone.data.model;

public class EnumLinkVirtualAccountDeleteStatus {
    //可用
    public static final int LinkVirtualAccountDelete_Useable = 0;
    //用户手动删除
    public static final int LinkVirtualAccountDelete_UserRemove = 1;
    //时间到了
    public static final int LinkVirtualAccountDelete_TimeOff = 2;
}
