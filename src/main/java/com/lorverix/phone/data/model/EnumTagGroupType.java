/*
 * Int codes for the kind of tag group: default 1, professional 2, hot 3, trade 4, and 0 undefined.
 */
package com.lorverix.phone.data.model;

public class EnumTagGroupType {
    //未定义
    public static final int TagGroupType_Unknown = 0;
    //默认组
    public static final int TagGroupType_Default = 1;

    //职业
    public static final int TagGroupType_Professional = 2;
    //热门
    public static final int TagGroupType_Hot = 3;
    //行业
    public static final int TagGroupType_Trade = 4;
}
