package app.about;

import com.lorverix.phone.yssh.ui.CallbackHandler;
import com.lorverix.phone.yssh.ui.ResultCallback;

/**
 * Runs after the delay posted in onSwitch and opens the guide's first step.
 */
class BootTaskListener implements ResultCallback {
	final FaqQuestionPage page;

	BootTaskListener(FaqQuestionPage p) {
		page = p;
	}

	@Override
	public void onResult(CallbackHandler handler, Object from, Object message, int arg1) {
		page.showTip();
	}

}
