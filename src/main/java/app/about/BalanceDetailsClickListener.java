package app.about;

import android.view.View;

class BalanceDetailsClickListener implements View.OnClickListener {
	final UserCenterPage target;

	BalanceDetailsClickListener(UserCenterPage t) {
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
