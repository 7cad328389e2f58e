package com.lorverix.phone.yssh;

import android.content.DialogInterface;
import android.content.Intent;

class WirelessSettingsListener implements DialogInterface.OnClickListener {
	final ActivityMain activity;
	
	WirelessSettingsListener(ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// SDK_INT above 10 opens wireless settings, otherwise general settings. The request code is
		// ActivityMain.settingsRequestCode so the GPS check runs on return.
		if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
			activity.startActivityForResult(intent, activity.settingsRequestCode);
		}
		else {
			Intent intent = new Intent("android.settings.SETTINGS");
			activity.startActivityForResult(intent, activity.settingsRequestCode);
		}
	}
}
