/*
 * Dismisses the notification whose id arrives as the Integer id, using the Activity passed as
 * context, when a delayed callback from BadgeManager fires.
 */
package app.cache;

import android.app.Activity;

import app.http.NotificationHelper;

import com.lorverix.phone.yssh.ui.CallbackHandler;
import com.lorverix.phone.yssh.ui.ResultCallback;

class BadgeActionListener implements ResultCallback {
    final BadgeManager owner;

    BadgeActionListener(BadgeManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(CallbackHandler handler, Object id, Object context, int type) {
        int idmsg = (Integer) id;
        NotificationHelper.dismissNotification((Activity) context, idmsg);
    }
}
