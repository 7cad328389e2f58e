package com.lorverix.phone.data.define;

/**
 * 返回代码 
 */
public class EnumResultCode {
	/**
	 * 失败 
	 */
	public static final int SR_FAILED=0;
	/**
	 * 成功 
	 */
	public static final int SR_OK=1;
	/**
	 * 网络出错 
	 */
	public static final int SR_ERROR_NET=2;
	/**
	 * 数据出错
	 */
	public static final int SR_ERROR_DATA=3;
	/**
	 * 添加数据出错
	 */
	public static final int SR_ERROR_INSERT=4;
	/**
	 * 连接数据库出错
	 */
	public static final int SR_ERROR_DB_CONNECT=5;
	/**
	 * 数据库数据缺失 
	 */
	public static final int SR_ERROR_DB_DATA=6;
	
}
