/*
 * Int codes for gift kinds; the two Vip variants follow at 3 and 4, after the plain ones.
 */
package com.lorverix.phone.data.model;

public class EnumWorkGift {
	
	public static final int WorkGift_Unknown = 0;
	public static final int WorkGift_Free = 1;
	public static final int WorkGift_Money = 2;
	
	public static final int WorkGift_Vip_Free = 3;
	
	public static final int WorkGift_Vip_Money = 4;

}
