/*
 * Cancel listener of the network prompt; closing it with back or an outside touch still moves on
 * to the GPS check.
 */
package com.lorverix.phone.yssh;

import android.content.DialogInterface;

class NetworkCancelListener implements DialogInterface.OnCancelListener {
	final ActivityMain activity;

	NetworkCancelListener(ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface paramDialogInterface) {
		paramDialogInterface.dismiss();
		activity.checkGpsAndPrompt();
	}

}
