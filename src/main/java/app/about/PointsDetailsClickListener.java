package app.about;

import android.view.View;

class PointsDetailsClickListener implements View.OnClickListener {
	final UserCenterPage target;

	PointsDetailsClickListener(UserCenterPage t) {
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
