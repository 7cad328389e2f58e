/*
 * Button handler that cancels the dialog, then terminates the whole process with status 0.
 */
package app.util;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		System.exit(0);
	}
}
