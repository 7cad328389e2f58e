/*
 * Int codes for backup type: 0 is standard and 90 is a service-provider backup.
 */
package com.lorverix.phone.data.model;

public class EnumAccountBackupType {
    //普通备份
    public static final  int BackupType_Standard =  0 ;
    //服务商备份
    public static final  int BackupType_Service =  90 ;
}
