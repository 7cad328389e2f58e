/*
 * Button handler that cancels its dialog, which also triggers the dialog's cancel listener.
 */
package app.util;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
