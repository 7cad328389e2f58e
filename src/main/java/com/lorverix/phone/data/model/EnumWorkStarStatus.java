/*
 * Int codes for star status; Normal is 0, which is also the default value of an int field.
 */
package com.lorverix.phone.data.model;

public class EnumWorkStarStatus {
	
	public static final int WorkStarStatus_Normal = 0;
	public static final int WorkStarStatus_User = 1;

	public static final int WorkStarStatus_System = 2;

}
