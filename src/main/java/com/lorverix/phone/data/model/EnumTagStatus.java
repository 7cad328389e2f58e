/*
 * Int codes for a tag's state, where 0 means closed rather than unknown, 1 usable, 2 submitted and
 * 3 released.
 */
package com.lorverix.phone.data.model;

public class EnumTagStatus {
    //已经关闭
    public static final int TagStatus_Close = 0;
    //可用
    public static final int TagStatus_Ok = 1;
    //已提交
    public static final int TagStatus_Submit = 2;
    //被释放
    public static final int TagStatus_Submit_Release = 3;
}
