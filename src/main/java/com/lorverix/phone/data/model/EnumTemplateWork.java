/*
 * Integer codes for kinds of template work, kept as static int constants rather than a Java enum,
 * so values can be stored and compared as plain ints.
 */
package com.lorverix.phone.data.model;

public class EnumTemplateWork {
	
	
	public static final int TemplateWork_Unknown = 0;
	public static final int TemplateWork_Register = 1;
	public static final int TemplateWork_CertCard = 2;
	public static final int TemplateWork_PayExtract = 3;
	public static final int TemplateWork_ChangeVa = 4;
	
	
	public static final int TemplateWork_PayIn = 21;
	public static final int TemplateWork_PayOut = 22;
	public static final int TemplateWork_PayInRelease = 23;
	public static final int TemplateWork_PayOutRelease = 24;

	public static final int TemplateWork_WorkCore = 51;

	
}
