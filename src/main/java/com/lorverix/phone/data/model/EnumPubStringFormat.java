/*
 * Int codes for how text is filled in: 1 with {} placeholders, 2 by replacement.
 */
package com.lorverix.phone.data.model;

public class EnumPubStringFormat {
    public static final int StringFormat_Unknown = 0;
    //formatstring => {} 格式化输出
    //{}文本替换方式
    public static final int StringFormat_Format = 1;
    //替换式
    public static final int StringFormat_Replace = 2;
}
