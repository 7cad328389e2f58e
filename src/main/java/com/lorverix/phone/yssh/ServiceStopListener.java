/*
 * Button listener that asks the controller to exit the activity, without dismissing the dialog
 * first.
 */
package com.lorverix.phone.yssh;

import android.content.DialogInterface;

class ServiceStopListener implements DialogInterface.OnClickListener {
	final MainController serviceManager;
	ServiceStopListener(MainController serviceManager) {
		this.serviceManager = serviceManager;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.serviceManager.exitActivity();
	}
	
}
