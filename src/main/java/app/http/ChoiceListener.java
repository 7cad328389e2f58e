/*
 * Receives the index picked in a ChoiceDialog, with its tag and request code.
 */
package app.http;

import android.app.AlertDialog;

public interface ChoiceListener
{
	void onChoiceSelected(ChoiceDialog dialog, AlertDialog alertDialog, int selectedIndex, Object tag, int requestCode);
}
