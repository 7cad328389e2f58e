/*
 * Settings button of the GPS prompt: it closes the dialog and opens the system location settings
 * with request code 1. ActivityMain does not check that code itself, so no GPS re-check follows.
 */
package com.lorverix.phone.yssh;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsListener implements DialogInterface.OnClickListener {
	final ActivityMain activity;

	LocationSettingsListener(ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivityForResult(intent, 1);
	}
}
