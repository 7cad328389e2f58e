/*
 * A ListPanel built from an Activity, adding no behavior of its own.
 */
package app.list;

import android.app.Activity;

import com.lorverix.phone.yssh.ui.ListPanel;

public class ActivityPanel extends ListPanel {
	public ActivityPanel(Activity activity) {
		super(activity);
	}
}
