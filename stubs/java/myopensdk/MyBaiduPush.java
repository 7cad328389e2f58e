// Stand-in for the push SDK wrapper (myopensdk.MyBaiduPush), which cannot be had. No push server
// is reached: start() only checks the api key. The receiver base turns the broadcasts a push
// service would deliver into the callbacks the app overrides:
//   ACTION_MESSAGE            extras message_string, extra_extra_custom_content -> onMessage
//   ACTION_RECEIVE            extras notification_title, notification_content,
//                             extra_extra_custom_content                       -> onNotificationArrived
//   ACTION_NOTIFICATION_CLICK same extras                                      -> onNotificationClicked
package myopensdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class MyBaiduPush {
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
	public static final String EXTRA_MESSAGE = "message_string";
	public static final String EXTRA_TITLE = "notification_title";
	public static final String EXTRA_DESCRIPTION = "notification_content";
	public static final String EXTRA_CUSTOM = "extra_extra_custom_content";

	/**
	 * False for a missing key, as the SDK refuses to bind without one.
	 */
	public static boolean start(Context context, String apiKey) {
		if (context == null || apiKey == null || apiKey.length() == 0) return false;
		return true;
	}

	public static abstract class BaiduPushBroadcastReceiver extends BroadcastReceiver {
		protected boolean defaultMessageHandling = true;
		protected boolean defaultNotificationHandling = true;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String custom = intent.getStringExtra(EXTRA_CUSTOM);
			if (ACTION_MESSAGE.equals(action)) {
				onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), custom);
			} else if (ACTION_RECEIVE.equals(action)) {
				onNotificationArrived(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION), custom);
			} else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
				onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION), custom);
			}
		}

		/**
		 * Returns whether the message was consumed; an unconsumed one gets the default handling.
		 */
		protected boolean handlePushMessage(PushMessage message) {
			return false;
		}

		protected String formatMessage(String message) {
			return message;
		}

		protected void showMessage(Context context, String message) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}

		public void onMessage(Context context, String message, String customContentString) {
			PushMessage pm = new PushMessage(context, message, null, null, customContentString);
			if (!handlePushMessage(pm) && defaultMessageHandling) {
				showMessage(context, formatMessage(message));
			}
		}

		public void onNotificationArrived(Context context, String title, String description, String customContentString) {
			PushMessage pm = new PushMessage(context, null, title, description, customContentString);
			if (!handlePushMessage(pm) && defaultNotificationHandling) {
				showMessage(context, formatMessage(description));
			}
		}

		public void onNotificationClicked(Context context, String title, String description, String customContentString) {
			if (defaultNotificationHandling) {
				showMessage(context, formatMessage(description));
			}
		}
	}
}
