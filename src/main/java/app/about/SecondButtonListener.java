package app.about;

import android.view.View;

class SecondButtonListener implements View.OnClickListener {
	final UserCenterPage target;

	SecondButtonListener(UserCenterPage t) {
		target = t;
	}

	@Override
	public void onClick(View v) {
		// Any exception from opening the details is caught inside the click handler and logged.
		try {
			target.openPointsDetails();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
