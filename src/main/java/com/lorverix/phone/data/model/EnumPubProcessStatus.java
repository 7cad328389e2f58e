/*
 * Int codes for a process's state: 1 in progress, then 2 for success or 3 for failure.
 */
package com.lorverix.phone.data.model;

public class EnumPubProcessStatus {
    //未知
    public static final int ProcessStatus_Unknown = 0;
    //进行中
    public static final int ProcessStatus_Process = 1;

    //成功
    public static final int ProcessStatus_Process_Success = 2;
    //失败
    public static final int ProcessStatus_Process_Fail = 3;
}
