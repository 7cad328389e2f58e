package app.about;

import android.view.View;

/**
 * Routes every click on the logout bar or button to onLogoutClick. Any exception thrown there is
 * swallowed.
 */
class SettingsMenuClickListener implements View.OnClickListener {
    final SettingsMenuPage owner;

    SettingsMenuClickListener(SettingsMenuPage page) {
        this.owner = page;
    }

    @Override
    public void onClick(View v) {
        try {
            this.owner.onLogoutClick(v);
        } catch (Exception e) {
        }
    }
}
