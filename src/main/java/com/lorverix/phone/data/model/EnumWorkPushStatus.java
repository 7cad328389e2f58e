/*
 * Int codes for the push status of a work item. Values 0 to 8 are consecutive, the two Trans codes
 * sit at 51 and 52, and Step stands alone at 101.
 */
package com.lorverix.phone.data.model;

public class EnumWorkPushStatus {
	
	public static final int WorkPushStatus_Unknown = 0;
	
	public static final int WorkPushStatus_FirstCreate = 1;
	
	public static final int WorkPushStatus_AskAdd = 2;
	
	public static final int WorkPushStatus_Timeoff = 3;
	
	public static final int WorkPushStatus_NextChange = 4;
	
	public static final int WorkPushStatus_Accept = 5;
	
	public static final int WorkPushStatus_Reject = 6;
	
	public static final int WorkPushStatus_Reject_Cancel = 7;
	
	public static final int WorkPushStatus_Arbitration = 8;
	
	
	public static final int WorkPushStatus_Trans_Ask = 51;
	public static final int WorkPushStatus_Trans_Answer = 52;
	
	public static final int WorkPushStatus_Step = 101;
	
	
	
}
