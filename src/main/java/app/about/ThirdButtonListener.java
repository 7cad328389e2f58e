package app.about;

import android.view.View;

class ThirdButtonListener implements View.OnClickListener {
	final UserCenterPage target;

	ThirdButtonListener(UserCenterPage t) {
		target = t;
	}

	@Override
	public void onClick(View v) {
		// Any exception from opening the details is swallowed inside the click handler.
		try {
			target.openGiftDetails();
		} catch (Exception e) {
		}
	}
}
