/*
 * Cancel listener whose only action is calling cancel on the same dialog.
 */
package app.util;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.cancel();
	}
}
