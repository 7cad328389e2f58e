/*
 * Button listener that only closes its dialog; it serves as the No choice of the GPS prompt.
 */
package com.lorverix.phone.yssh;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener{
	final ActivityMain activity;
	DismissListener(ActivityMain activity ) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
