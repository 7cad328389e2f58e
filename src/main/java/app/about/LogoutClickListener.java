/*
 * Passes any tap to SettingsMenuPage.onLogoutClick with the tapped view, swallowing any exception
 * that call throws.
 */
package app.about;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {
    final SettingsMenuPage owner;

    LogoutClickListener(SettingsMenuPage page) {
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
