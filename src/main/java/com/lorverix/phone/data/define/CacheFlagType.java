/*
 * Seven integer constants, 11 through 17, each naming one cached page or list kind. Because the
 * values are distinct and consecutive, each one can serve as its own key or switch case.
 */
package com.lorverix.phone.data.define;

import bb.BaseDefine;

public class CacheFlagType extends BaseDefine{
	/**
	 * 常规助手主页
	 */
	public static final int	FlagType_Helper		 			= 11;
	/**
	 * 通知列表
	 */
	public static final int	FlagType_Notify		 			= 12;
	/**
	 * 咨询详细列表
	 */
	public static final int	FlagType_Detail		 			= 13;
	/**
	 * 我的咨询列表
	 */
	public static final int	FlagType_My_Ask		 			= 14;
	/**
	 * 我的回答列表
	 */
	public static final int	FlagType_My_Answer				= 15;
	/**
	 * 我的返利列表
	 */
	public static final int	FlagType_Account_RebateList		= 16;
	/**
	 * 我的VA列表
	 */
	public static final int	FlagType_Account_VAList			= 17;
	
}
