/*
 * Sends the intents that reach the app from outside (a push message, a clicked push notification,
 * boot completed) and opens the pay callback activity, then checks what each one passes on.
 * Forwarded broadcasts are read from the shadow application after the main looper is idled.
 * Started activities and services are taken off the shadow's queues in start order. This class
 * does not extend AppTestSupport, so the app's activity is never set up here.
 */
package com.lorverix.phone.yssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lorverix.phone.yssh.service.YsshWorkIntentService;
import com.lorverix.phone.yssh.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Issue 11: the manifest's push receiver, pay callback screen and boot receiver, entered by intents. */
@RunWith(RobolectricTestRunner.class)
public class OutsideEntriesTest {
	/**
	 * Every intent is sent on this application, and every started component is read back from it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private List<Intent> forwarded() {
		// Idling the main looper lets the receivers run before the broadcasts are read. Only
		// broadcasts with the ACTIVITY action are kept, in the order they were sent.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<Intent> out = new ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) if ("com.lorverix.phone.yssh.ACTIVITY".equals(i.getAction())) out.add(i);
		return out;
	}

	private void assertActivityMainStarted() {
		// getNextStartedActivity removes the start it returns from the queue, so each call checks
		// a single start.
		assertEquals(ActivityMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPushMessageIsForwardedAndOpensTheApp() {
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", "new question 42"));
		List<Intent> sent = forwarded();
		// One push message gives two forwards: 99931, whose json extra contains the message, then
		// 99932, whose json is the message string unchanged.
		assertEquals(2, sent.size());
		assertEquals(99931, sent.get(0).getIntExtra("innertype", 0));
		assertTrue(sent.get(0).getStringExtra("json").contains("new question 42"));
		assertEquals(99932, sent.get(1).getIntExtra("innertype", 0));
		assertEquals("new question 42", sent.get(1).getStringExtra("json"));
		assertActivityMainStarted();
	}

	@Test
	public void aClickedPushNotificationOpensTheApp() {
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK")
				.putExtra("notification_title", "title 7").putExtra("notification_content", "desc 7"));
		List<Intent> sent = forwarded();
		assertEquals(99933, sent.get(0).getIntExtra("innertype", 0));
		assertEquals("desc 7", sent.get(0).getStringExtra("desc"));
		assertActivityMainStarted();
	}

	@Test
	public void thePayCallbackScreenHandsOnToTheAppUnpaid() {
		WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		Intent next = shadowOf(pay).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		// The default of true means this assertion also fails when the extra is missing, so the
		// extra must be present and false.
		assertFalse(next.getBooleanExtra("wxpay-paid", true));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void bootStartsTheWorkServiceItsMinuteAlarmAndThePushService() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Services come off the queue in start order: the work service first, then the push
		// service.
		assertEquals(YsshWorkIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(BaiduPushServiceForYssh.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The alarm repeats every 60 × 1000 ms, and its pending intent targets the work service.
		assertEquals(60 * 1000, alarm.getIntervalMs());
		assertEquals(YsshWorkIntentService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}
}
