/*
 * Cancel listener that closes the dialog, then terminates the process with status 0.
 */
package app.util;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnCancelListener {
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.cancel();
		System.exit(0);
	}
}
