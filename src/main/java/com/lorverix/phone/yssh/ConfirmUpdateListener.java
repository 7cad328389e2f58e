/*
 * Positive-button handler for the update dialog; it forwards an accepted choice to the owning
 * updater without calling cancel itself.
 */
package com.lorverix.phone.yssh;

import android.content.DialogInterface;

class ConfirmUpdateListener implements DialogInterface.OnClickListener {
	VersionUpdater owner = null;
	
	ConfirmUpdateListener(VersionUpdater owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.handleUserChoice(true);
	}
}
