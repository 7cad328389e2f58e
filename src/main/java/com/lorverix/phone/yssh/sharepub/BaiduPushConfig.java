package com.lorverix.phone.yssh.sharepub;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Push settings. The api key is the application's manifest meta-data "api_key", read once
 * ServiceInitHelper.init has run; without it the key is null and push does not start.
 */
public class BaiduPushConfig 
{
	private static String apiKey = null;
	
	static void load(Context context)
	{
		try
		{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			apiKey = meta != null ? meta.getString("api_key") : null;
		}
		catch(Exception err)
		{
			err.printStackTrace();
		}
	}
	
	public String getApiKey()
	{
		return apiKey;
	}
}
