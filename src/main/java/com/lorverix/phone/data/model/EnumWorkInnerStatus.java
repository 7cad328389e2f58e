/*
 * Holds a single int code, 0, for an unknown inner status.
 */
package com.lorverix.phone.data.model;

public class EnumWorkInnerStatus {
	
	public static final int WorkInnerStatus_Unknown = 0;

	
}
