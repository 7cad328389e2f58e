/*
 * Tracks unread-state flags raised by notification intents and asks the topmost title screen to
 * redraw its badges. handleIntent checks the marker idmsg 61001 and maps the outtype extra to the
 * message, notice, system or rs flag. It can also schedule automatic dismissal of the
 * notification. Each setter updates badgeVisible where relevant and then refreshes the UI. init()
 * must run once ActivityMain.instance exists, because start() reads its intent. The static helpers
 * build red circular badges that start hidden.
 */
package app.cache;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.http.NotificationHelper;
import app.http.Screen;
import app.question.UserSession;

import com.readystatesoftware.viewbadger.BadgeView;
import com.lorverix.phone.yssh.ActivityMain;
import com.lorverix.phone.yssh.R;
import com.lorverix.phone.yssh.ui.BaseTitleActivity;
import com.lorverix.phone.yssh.ui.CallbackHandler;

public class BadgeManager {

    private static BadgeManager instance = null;

    protected Activity activity = null;

    private ItemList messageQueue = new ItemList();
    private ItemList noticeQueue = new ItemList();
    private ItemList answerQueue = new ItemList();

    /**
     * Derived in refreshBadges from the message, notice and system flags only; rsFlag never
     * affects it.
     */
    protected boolean badgeVisible = false;
    protected boolean messageFlag = false;
    protected boolean noticeFlag = false;
    protected boolean systemFlag = false;
    protected boolean rsFlag = false;

    private BadgeManager(Activity activity) {
        this.activity = activity;
    }

    public static BadgeManager getInstance() {
        return instance;
    }

    /**
     * The instance is published only after start() runs, so getInstance() still returns the
     * earlier value (or null) while the launch intent is handled.
     */
    public static void init(Activity activity) {
        BadgeManager instance = new BadgeManager(activity);
        instance.start();
        BadgeManager.instance = instance;
    }

    protected void start() {
        Intent intent = ActivityMain.instance.getIntent();
        handleIntent(intent);
        // Runs after the launch intent has been read, clearing every pending notification of this
        // app.
        NotificationHelper.cancelAllNotifications(activity);
    }

    public boolean handleIntent(Intent intent) {
        boolean handled = false;
        // Any intent without idmsg 61001 is ignored and returns false.
        int idmsg = intent.getIntExtra("idmsg", 0);
        if (idmsg == 61001) {
            int outType = intent.getIntExtra("outtype", 0);
            // These extras are read but their values are discarded, as are those in the 15 and 16
            // branches.
            intent.getLongExtra("outid", 0L);
            intent.getLongExtra("outuserid", 0L);
            intent.getLongExtra("outmoreid", 0L);
            SettingsData settings = AppSettings.getInstance().getSettings();
            // When auto-hide is on, BadgeActionListener runs after 10000 ms and dismisses the
            // notification whose id equals outType. For example, outType 4 dismisses notification
            // 4.
            if (outType > 0 && settings.autoHideNotification) {
                CallbackHandler handler = new CallbackHandler(null, null);
                if (handler != null) {
                    handler.postCallbackDelayed(Integer.valueOf(outType), activity, 10000L, new BadgeActionListener(this));
                }
            }
            // An outType above 0 that matches no branch here, such as 17, still schedules the
            // dismissal but returns false.
            if (outType == 14) {
                UserSession session = UserSession.getInstance();
                session.broadcastSession();
                handled = true;
            } else if (outType == 15) {
                intent.getIntExtra("rstype", 0);
                intent.getDoubleExtra("oldmoney", 0.0);
                intent.getDoubleExtra("newmoney", 0.0);
                intent.getDoubleExtra("datamoney", 0.0);
                setRsFlag(true);
                handled = true;
            } else if (outType == 16) {
                intent.getLongExtra("rsaskid", 0L);
                intent.getLongExtra("rsaskuserid", 0L);
                intent.getLongExtra("rsansweruserid", 0L);
                intent.getIntExtra("rsaskstatus", 0);
                intent.getIntExtra("rsanswerstatus", 0);
                setRsFlag(true);
                handled = true;
            } else if (outType == 1) {
                setMessageFlag(true);
                handled = true;
            } else if (outType == 4 || outType == 6
                    || outType == 3 || outType == 8 || outType == 9
                    || outType == 11 || outType == 12 || outType == 13) {
                setNoticeFlag(true);
                handled = true;
            } else if (outType == 2 || outType == 5 || outType == 7 || outType == 10) {
                setSystemFlag(true);
                handled = true;
            }
        }
        return handled;
    }

    public static BadgeView createBadgeAt(Activity activity, View target, int position) {
        BadgeView v = new BadgeView(activity, target);
        // A position of 0 or less falls back to 6, which is what createBadge() passes through.
        if (position > 0) {
            v.setBadgePosition(position);
        } else {
            v.setBadgePosition(6);
        }
        v.setBackgroundResource(R.drawable.bg_circle_red);
        // Badges start hidden, so callers must show them when a flag is set.
        v.hide();
        return v;
    }

    public static BadgeView createBadge(Activity activity, View target) {
        return createBadgeAt(activity, target, 0);
    }

    public boolean getBadgeVisible() {
        return badgeVisible;
    }

    public boolean getMessageFlag() {
        return messageFlag;
    }

    public boolean getNoticeFlag() {
        return noticeFlag;
    }

    public boolean getSystemFlag() {
        return systemFlag;
    }

    public void setMessageFlag(boolean value) {
        messageFlag = value;
        refreshBadges();
    }

    public void setNoticeFlag(boolean value) {
        noticeFlag = value;
        refreshBadges();
    }

    public void setSystemFlag(boolean value) {
        systemFlag = value;
        refreshBadges();
    }

    protected void refreshBadges() {
        // For example, message false, notice true and system false gives a visible badge.
        boolean visible = getMessageFlag() || getNoticeFlag() || getSystemFlag();
        if (visible) {
            badgeVisible = true;
        } else {
            badgeVisible = false;
        }
        refreshUi();
    }

    private void refreshUi() {
        // Only a BaseTitleActivity on top is refreshed. On any other screen the flags change but
        // nothing is redrawn until that screen refreshes itself.
        if (Screen.sTop != null && Screen.sTop instanceof BaseTitleActivity) {
            ((BaseTitleActivity) Screen.sTop).refreshBadges();
        }
    }

    public boolean getRsFlag() {
        return rsFlag;
    }

    public void setRsFlag(boolean value) {
        rsFlag = value;
        // Skips refreshBadges(), because rsFlag does not affect badgeVisible.
        refreshUi();
    }
}
