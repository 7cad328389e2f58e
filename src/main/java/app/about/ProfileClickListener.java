/*
 * Forwards a click to UserCenterPage.openEditProfile, silently discarding any exception that the
 * call throws.
 */
package app.about;

import android.view.View;

class ProfileClickListener implements View.OnClickListener {
	final UserCenterPage owner;

	ProfileClickListener(UserCenterPage owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		try {
			owner.openEditProfile();
		} catch (Exception ie) {
		}
	}
}
