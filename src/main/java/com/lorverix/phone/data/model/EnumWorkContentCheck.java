/*
 * Int codes for content-check status; 0 is unknown, and the two Down values are 2 and 3.
 */
package com.lorverix.phone.data.model;

public class EnumWorkContentCheck {
	
	public static final int WorkContentCheck_Unknown = 0;
	public static final int WorkContentCheck_Open = 1;
	public static final int WorkContentCheck_Down_Keyword = 2;
	public static final int WorkContentCheck_Down_Manager = 3;

}
