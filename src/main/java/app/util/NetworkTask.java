package app.util;

import android.app.Activity;

import app.http.ChoiceDialog;
import app.http.ChoiceListener;

public class NetworkTask extends ChoiceDialog {
	public static NetworkTask create2(String title, String[] items, String okLabel, Activity owner, ChoiceListener listener, Object userData, int id) {
		// The cast holds only if configureAndShow returns the instance it was called on.
		return (NetworkTask) new NetworkTask().configureAndShow(title, items, okLabel, owner, listener, userData, id);
	}
}
