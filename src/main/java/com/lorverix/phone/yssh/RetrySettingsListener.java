/*
 * No button of the network prompt: it closes the dialog and goes straight to the GPS check, so
 * declining network settings still checks location.
 */
package com.lorverix.phone.yssh;

import android.content.DialogInterface;

class RetrySettingsListener implements DialogInterface.OnClickListener {
	final ActivityMain activity;
	
	RetrySettingsListener(ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		activity.checkGpsAndPrompt();
	}
}
