/*
 * Forwards a click to UserCenterPage.openAvatarPicker, silently discarding any exception that the
 * call throws.
 */
package app.about;

import android.view.View;

class AvatarClickListener implements View.OnClickListener {
	final UserCenterPage owner;

	AvatarClickListener(UserCenterPage owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		try {
			owner.openAvatarPicker();
		} catch (Exception ie) {
		}
	}
}
