/*
 * Int codes for a work participant's role, with 0 as unknown.
 */
package com.lorverix.phone.data.model;

public class EnumWorkBusinessRole {
	
	public static final int WorkBusinessRole_Unknown = 0;
	public static final int WorkBusinessRole_Ask = 1;
	public static final int WorkBusinessRole_Answer = 2;

}
