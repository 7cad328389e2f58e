/*
 * Delayed callback scheduled on each resume of ActivityMain. When it runs it hides the soft
 * keyboard of the activity passed as state; any failure, including a state of the wrong type, is
 * only printed.
 */
package com.lorverix.phone.yssh;

import android.app.Activity;

import app.util.ActivityHelper;
import com.lorverix.phone.yssh.ui.CallbackHandler;
import com.lorverix.phone.yssh.ui.ResultCallback;

class ActivityStartListener implements ResultCallback {
	final ActivityMain activity;
	ActivityStartListener(ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(CallbackHandler sender, Object worker, Object state,
			int code) {
		try {
			ActivityHelper.hideKeyboard((Activity) state, null);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
