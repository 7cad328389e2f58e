/*
 * Static wrappers around the system NotificationManager for posting and removing notifications by
 * id. showNotification builds a notification with the given icon, ticker text and the current
 * time, and merges in the caller's flags and defaults. It then attaches either the standard title
 * and message or a custom RemoteViews and posts the notification under notifId, which also serves
 * as the PendingIntent request code. Every method catches exceptions, prints the stack trace and
 * reports failure as false or null.
 */
package app.http;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class NotificationHelper {

	/**
	 * cancelNotification and dismissNotification do the same thing: each removes the notification
	 * posted under the given id and returns false only if the call throws.
	 */
	public static boolean cancelNotification(Context context, int notifId) {
		boolean result = false;
		try {
			NotificationManager notMgr = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notMgr.cancel(notifId);
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static Notification showNotification(Context ctx, String tickerText, String title, String message, int iconResId,
			int notifId, int flags, int defaults, Intent intent, RemoteViews contentView)
	{
		Notification notif = null;
		try {
			
			NotificationManager notMgr = (NotificationManager) ctx
					.getSystemService(Context.NOTIFICATION_SERVICE);

            // Create a new notification
            notif = new Notification(iconResId, tickerText, System.currentTimeMillis());
            // The values are ORed in, so bits the constructor already set stay; passing 0 changes
            // nothing.
            notif.flags |= flags;
            notif.defaults |= defaults;
			
            if(contentView == null)
            {

	            // The notification id is the request code, so each notification keeps its own pending
	            // intent. With FLAG_UPDATE_CURRENT, reposting an id replaces that intent's extras.
	            PendingIntent contentIntent = PendingIntent.getActivity(ctx, notifId, intent,
	                    PendingIntent.FLAG_UPDATE_CURRENT);
				notif.setLatestEventInfo(ctx.getApplicationContext(), title, message, contentIntent);
			}
            else
            {
                // With a custom view, the content intent is the caller's intent too.
                notif.contentView = contentView;
                notif.contentIntent = PendingIntent.getActivity(ctx, notifId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Posting again with an id that is already showing replaces that notification.
            notMgr.notify(notifId, notif);
		} catch (Exception ex) {
			ex.printStackTrace();
			notif = null;
		}
		
		return notif;
	}

	public static boolean dismissNotification(Context context, int notID) {
		
		boolean result = false;
		try {
			NotificationManager notMgr = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notMgr.cancel(notID);
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Removes every notification this app has posted.
	 */
	public static boolean cancelAllNotifications(Context context)
	{
		boolean result = false;
		try {
			NotificationManager notMgr = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notMgr.cancelAll();
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;		
	}
}
