/*
 * Model base whose ParseJson ignores its argument and always returns true.
 */
package com.lorverix.phone.data.model;

import com.lorverix.phone.data.webapi.BaseR;

import org.json.JSONObject;

public class ZBase extends BaseR {
	
	public boolean ParseJson(JSONObject jsonObject){
		boolean bRet = true;

		return bRet;

	}
	
}
