package com.lorverix.phone.yssh;

import android.content.Context;

import com.lorverix.phone.yssh.service.YsshWorkIntentService;

import vallelin.sys.LocationTracker;

/**
 * The work service's location tracker. getSdkToken gives the reverse-geocoding call for its
 * current coordinates, to be put behind NetUrls.buildUrl.
 */
public class SdkContextHelper extends LocationTracker {
	public SdkContextHelper(Context context) {
		super(context);
	}
	
	/**
	 * For example "geocoder?location=39.9,116.4&coordtype=wgs84ll&output=json&pois=0": latitude
	 * first, in the GPS (WGS84) frame.
	 */
	public static String getSdkToken(YsshWorkIntentService service) {
		SdkContextHelper helper = service.tracker;
		return "geocoder?location=" + helper.latitude + "," + helper.longitude
				+ "&coordtype=wgs84ll&output=json&pois=0";
	}
}
