package app.about;

import android.view.View;

class SecondButtonListener implements View.OnClickListener {
	final UserCenterPage target;

	SecondButtonListener(UserCenterPage t) {
		target = t;
	}

	@Override
	public void onClick(View v) {
		// Any exception from opening the details is swallowed inside the click handler.
		try {
			target.openPointsDetails();
		} catch (Exception e) {
		}
	}
}
