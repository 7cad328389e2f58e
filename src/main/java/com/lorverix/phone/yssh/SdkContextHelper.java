package com.lorverix.phone.yssh;

import android.content.Context;

import vallelin.sys.LocationTracker;

/**
 * Adds nothing to LocationTracker beyond its Context constructor.
 */
public class SdkContextHelper extends LocationTracker {
	public SdkContextHelper(Context context) {
		super(context);
	}
}
