/*
 * Int codes for the stage of a work item: create 1, in progress 2, end 3, then arbitration 4 with
 * its outcomes, success 5 or cancel 6.
 */
package com.lorverix.phone.data.model;

public class EnumResultWorkCode {
    //未知
    public static final int WorkCode_Unknown = 0;
    //创建
    public static final int WorkCode_Create = 1;
    //进行
    public static final int WorkCode_Process= 2;
    //结束
    public static final int WorkCode_End = 3;
    //仲裁
    public static final int WorkCode_Arbitration = 4;
    //仲裁成功
    public static final int WorkCode_Arbitration_Success = 5;
    //仲裁取消
    public static final int WorkCode_Arbitration_Cancel = 6;


}
