/*
 * Int codes for device kinds. Each platform family has a base, 100 for Android, 500 for iOS and
 * 1000 for Windows, plus an offset of 1 phone, 2 pad, 3 watch, 4 TV or 5 auto. An iOS watch is
 * therefore 500 + 3 = 503.
 */
package com.lorverix.phone.data.model;

public class EnumPubMachineType {

    public static final int Unknow = 0;

    public static final int AndroidPhone = 101;//安卓
    public static final int AndroidPad = 102;
    public static final int AndroidWatch = 103;
    public static final int AndroidTV = 104;
    public static final int AndroidAuto = 105;

    public static final int IosPhone = 501;//苹果
    public static final int IosPad = 502;
    public static final int IosWatch = 503;
    public static final int IosTV = 504;
    public static final int IosAuto = 505;

    public static final int WindowsPhone = 1001;//威锋勒
    public static final int WindowsPad = 1002;
    public static final int WindowsWatch = 1003;
    public static final int WindowsTV = 1004;
    public static final int WindowsAuto = 1005;

    //临时增加
    public static final int TempAndroidZTE = 5001;

}
