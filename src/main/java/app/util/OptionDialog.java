/*
 * Builds an OptionDialog, then configures and shows it through the inherited ChoiceDialog setup in
 * a single call.
 */
package app.util;

import android.app.Activity;

import app.http.ChoiceDialog;
import app.http.ChoiceListener;

public class OptionDialog extends ChoiceDialog {
	public static OptionDialog create(String title, String[] items, String cancelLabel, Activity owner, ChoiceListener listener, Object userData, int id) {
		// Throws ClassCastException unless configureAndShow returns an OptionDialog.
		return (OptionDialog) new OptionDialog().configureAndShow(title, items, cancelLabel, owner, listener, userData, id);
	}
}
