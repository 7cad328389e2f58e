/*
 * Negative-button handler that cancels, then dismisses, the clicked dialog without calling the
 * choice listener.
 */
package app.http;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final ChoiceDialog dialog;
	DialogDismissListener(ChoiceDialog dialog)
	{
		this.dialog = dialog;
	}
    public void onClick(DialogInterface dialog, int id) {
	    dialog.cancel();
	    dialog.dismiss();
	}
}
