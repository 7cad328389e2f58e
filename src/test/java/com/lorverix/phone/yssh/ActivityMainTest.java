/*
 * Robolectric tests of ActivityMain's prompts and exits: the exit dialog reached from the menu and
 * from back, the network and location prompts that open the system settings, and the app's crash
 * capture. Dialogs are read with latestDialog after the main looper runs. Messages to the work
 * service are looked for among the application's broadcasts.
 */
package com.lorverix.phone.yssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import app.about.LoginPage;
import app.about.LoginRegisterPage;
import app.http.Screen;

/** Issue 6: the prompts after start, the exit paths, crash capture. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest extends AppTestSupport {

	/**
	 * Idles first so that a dialog shown by pending main-looper work is the one returned.
	 */
	private static AlertDialog latestDialog() {
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private boolean sentToService(int idmsg) {
		// A message counts as sent when a broadcast with the app's action carries it in the idmsg
		// extra. An absent extra reads as 0.
		for (Intent i : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			if ("com.lorverix.phone.yssh.activity.BROADCAST".equals(i.getAction()) && i.getIntExtra("idmsg", 0) == idmsg) return true;
		}
		return false;
	}

	@Test
	public void menuExitConfirmedTellsTheServiceAndFinishes() {
		launch();
		// Menu item 1001 opens the exit confirmation.
		shadowOf(activity).clickMenuItem(1001);
		AlertDialog exit = latestDialog();
		assertTrue(exit.isShowing());
		assertTrue(String.valueOf(shadowOf(exit).getTitle()).startsWith("您确认要退出"));
		// Nothing reaches the service before the user confirms; 51002 is sent only after the
		// positive button.
		assertTrue(!sentToService(51002));
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(sentToService(51002));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backWalksThePagesThenAsksToExit() {
		launch();
		findText(content(), "登录").performClick();
		idle();
		assertTrue(Screen.sTop instanceof LoginPage);
		// The first back goes from LoginPage to LoginRegisterPage and shows no exit dialog. The
		// second back, from the start page, asks whether to exit.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(Screen.sTop instanceof LoginRegisterPage);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = latestDialog();
		assertTrue(exit.isShowing());
		assertTrue(String.valueOf(shadowOf(exit).getTitle()).startsWith("您确认要退出"));
		// Declining the exit keeps the activity running.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void withoutNetworkThePromptsLeadToTheSettings() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both network types and the active network are cleared before launch, so the app sees no
		// connection.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setActiveNetworkInfo(null);
		launch();
		AlertDialog net = latestDialog();
		assertEquals("网络状态不可用，现在设置吗？", String.valueOf(shadowOf(net).getMessage()));
		net.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		// The wireless settings are started with request code 2890; the result of that request
		// drives the next check.
		assertEquals(2890, settings.requestCode);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
		// back from the settings the location check follows: location is off, so it prompts too
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		shadowOf(activity).receiveResult(settings.intent, 0, null);
		AlertDialog gps = latestDialog();
		assertEquals("GPS 定位状态不可用，现在设置吗？", String.valueOf(shadowOf(gps).getMessage()));
		gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		settings = shadowOf(activity).getNextStartedActivityForResult();
		// The location settings are started with request code 1.
		assertEquals(1, settings.requestCode);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
	}

	@Test
	public void withGpsAndNetworkLocationOffTheLocationPromptShows() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		launch();	// only the passive provider, which never turns off, is left
		AlertDialog gps = latestDialog();
		assertTrue("the location prompt shows", gps != null);
		assertEquals("GPS 定位状态不可用，现在设置吗？", String.valueOf(shadowOf(gps).getMessage()));
	}

	@Test
	public void aCrashOnAnyThreadGoesToTheAppsFilterAndIsLogged() throws Exception {
		// The exception is thrown on a thread that has no handler of its own, so the process-wide
		// uncaught handler must take it.
		Thread worker = new Thread(() -> { throw new IllegalStateException("crash for the test"); });
		worker.start();
		worker.join();
		boolean logged = false;
		// Passes if any log entry under the ExceptionCrashApplication tag carries the thrown
		// message.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExceptionCrashApplication")) logged |= "crash for the test".equals(item.msg);
		assertTrue(logged);
	}
}
