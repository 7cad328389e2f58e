/*
 * Adds nothing to ListPanel; the constructor only passes the Activity on to it.
 */
package app.review;

import android.app.Activity;

import com.lorverix.phone.yssh.ui.ListPanel;

public class AnswerDetailView extends ListPanel
{

	public AnswerDetailView(Activity activity) {
		super(activity);
	}
}
