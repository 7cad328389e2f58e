/*
 * Int codes for the kind of account certification: 1 to 3 for normal, technical and invited, and 9
 * for an account invited by a technical account.
 */
package com.lorverix.phone.data.model;

public class EnumCertAccountType {
    public static final int CertAccountType_Unknown = 0;
    //普通
    public static final int CertAccountType_Normal = 1;
    //技术
    public static final int CertAccountType_Technique = 2;
    //邀请
    public static final int CertAccountType_Invite = 3;
    //由技术邀请
    public static final int CertAccountType_Technique_Invite = 9;

}
