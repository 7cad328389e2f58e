/*
 * Button listener whose click adds nothing to the dialog's own closing; the controller reference
 * is only stored.
 */
package com.lorverix.phone.yssh;

import android.content.DialogInterface;

class NoOpListener implements DialogInterface.OnClickListener {
	final MainController serviceManager;
	NoOpListener(MainController serviceManager) {
		this.serviceManager = serviceManager;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
