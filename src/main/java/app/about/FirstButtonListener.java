package app.about;

import android.view.View;

class FirstButtonListener implements View.OnClickListener {
	final UserCenterPage target;

	FirstButtonListener(UserCenterPage t) {
		target = t;
	}

	@Override
	public void onClick(View v) {
		// Any exception from opening the details is caught inside the click handler and logged.
		try {
			target.openBalanceDetails();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
