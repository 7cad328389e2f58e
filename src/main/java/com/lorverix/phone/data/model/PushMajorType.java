/*
 * Int codes for the major type of a push. Values 1 to 4 are consecutive; OpenUrl is 51 and Other
 * is 99.
 */
package com.lorverix.phone.data.model;

public class PushMajorType {
	public static final int MajorType_Unknown = 0;
	public static final int MajorType_Business = 1;
	public static final int MajorType_Account = 2;
	public static final int MajorType_Pay = 3;
	public static final int MajorType_System = 4;
	
	public static final int MajorType_OpenUrl = 51;
	
	public static final int MajorType_Other = 99;

}
