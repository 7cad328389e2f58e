package app.about;

import android.view.View;

class ThirdButtonListener implements View.OnClickListener {
	final UserCenterPage target;

	ThirdButtonListener(UserCenterPage t) {
		target = t;
	}

	@Override
	public void onClick(View v) {
		// Any exception from opening the details is caught inside the click handler and logged.
		try {
			target.openGiftDetails();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
