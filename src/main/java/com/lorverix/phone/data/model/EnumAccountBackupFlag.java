/*
 * Int codes for account backup flags: 0 is a standard backup, and the app-market kinds count down
 * from 99 to 96.
 */
package com.lorverix.phone.data.model;

public class EnumAccountBackupFlag {
    //普通备份
    public static final  int BackupFlag_Standard =  0 ;
    //应用市场备份
    public static final  int BackupFlag_AppService =  99 ;
    public static final  int BackupFlag_AppServiceMoney =  98 ;
    public static final  int BackupFlag_AppServiceAnswer =  97 ;
    public static final  int BackupFlag_AppServiceAnswerMoney =  96 ;

}
