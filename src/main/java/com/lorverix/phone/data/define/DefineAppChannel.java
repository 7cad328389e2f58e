package com.lorverix.phone.data.define;

import bb.BaseModel;

//频道(渠道)枚举(客户端)
public class DefineAppChannel extends BaseModel{
	/**
	 * 签名 
	 */
	public static final int AppChannel_AccountSign		=1;
	/**
	 * 登陆 
	 */
	public static final int AppChannel_AccountLogin		=2;
	/**
	 * 发现  
	 */
	public static final int AppChannel_AccountDiscover	=3;
}
