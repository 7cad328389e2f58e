/*
 * Int codes for the language a format string targets: 0 all, 1 C#, 2 Java.
 */
package com.lorverix.phone.data.model;

public class EnumPubStringFormatLanguage {
    //所有语言
    public static final int StringFormatLanguage_All  =  0;
    //C#
    public static final int StringFormatLanguage_CSharp  = 1;
    //java
    public static final int StringFormatLanguage_Java  = 2;
}
