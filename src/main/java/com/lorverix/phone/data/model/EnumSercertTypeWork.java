/*
 * Int codes for certification kinds: card 1, professional 2, technical 3, invitation 4, and 0
 * unknown.
 */
package com.lorverix.phone.data.model;

public class EnumSercertTypeWork {

    //未知
    public static final int SercertTypeWork_Unknown = 0;

    //认证卡
    public static final int SercertTypeWork_Card = 1;

    //认证专业
    public static final int SercertTypeWork_Professional = 2;

    //技术认证
    public static final int SercertTypeWork_Technique = 3;
    //邀请认证
    public static final int SercertTypeWork_Invite = 4;



}
