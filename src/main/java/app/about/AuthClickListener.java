/*
 * Forwards a click to UserCenterPage.openAuthPage, discarding any exception the call throws.
 */
package app.about;

import android.view.View;

class AuthClickListener implements View.OnClickListener {
	final UserCenterPage owner;

	AuthClickListener(UserCenterPage owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		try {
			owner.openAuthPage();
		} catch (Exception ie) {
		}
	}
}
