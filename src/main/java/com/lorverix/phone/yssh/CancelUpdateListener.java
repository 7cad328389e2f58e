/*
 * Neutral-button handler for the update dialog: closes the dialog with cancel, then tells the
 * owning updater the user declined.
 */
package com.lorverix.phone.yssh;

import android.content.DialogInterface;

class CancelUpdateListener implements DialogInterface.OnClickListener {
	VersionUpdater owner = null;
	
	CancelUpdateListener(VersionUpdater owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		this.owner.handleUserChoice(false);
	}
}
