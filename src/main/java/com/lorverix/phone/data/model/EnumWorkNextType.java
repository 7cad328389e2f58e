/*
 * Int codes for the next-step type of a work item, numbered 0 to 3.
 */
package com.lorverix.phone.data.model;

public class EnumWorkNextType {
	
	public static final int WorkNextType_Unknown = 0;
	
	public static final int WorkNextType_Arbitration = 1;
	
	public static final int WorkNextType_Comment = 2;

	public static final int WorkNextType_Subject_Comment = 3;

}
