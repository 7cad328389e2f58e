/*
 * Int codes for region levels, running from 1 country through province, city, district and street
 * down to 6 house number or village. A larger number means a finer level.
 */
package com.lorverix.phone.data.model;

public class EnumPubRegionalType {
    //未知
    public static final int RegionalType_Unknown = 0;
    //国家
    public static final int RegionalType_Country = 1;
    //省份
    public static final int RegionalType_Province = 2;
    //城市
    public static final int RegionalType_City = 3;
    //区或县
    public static final int RegionalType_Area = 4;
    //小区或街路
    public static final int RegionalType_Street = 5;
    //门牌或乡
    public static final int RegionalType_StreetNumber = 6;
}
