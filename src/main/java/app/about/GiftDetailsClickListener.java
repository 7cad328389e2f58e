package app.about;

import android.view.View;

class GiftDetailsClickListener implements View.OnClickListener {
	final UserCenterPage target;

	GiftDetailsClickListener(UserCenterPage t) {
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
