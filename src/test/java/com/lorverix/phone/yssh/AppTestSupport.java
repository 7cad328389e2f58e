package com.lorverix.phone.yssh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorverix.phone.yssh.service.YsshWorkIntentService;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import app.http.Screen;
import stubserver.StandInServer;

/**
 * Starts the stand-in server and the app the way a device does: ActivityMain, then the work service
 * the app asks for (Robolectric only records startService), with the main looper run while the
 * app's own threads work.
 */
public abstract class AppTestSupport {
	protected static StandInServer server;
	protected ActivityController<ActivityMain> controller;
	protected ActivityMain activity;
	protected ServiceController<YsshWorkIntentService> service;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StandInServer();
		System.setProperty("yssh.server", server.start());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@After
	public void stopApp() {
		if (service != null) service.destroy();
		if (controller != null) controller.pause().stop().destroy();
	}

	/** Starts the app without its service: the splash waits for the handshake. */
	protected ActivityMain launchActivity() {
		controller = Robolectric.buildActivity(ActivityMain.class).setup();
		activity = controller.get();
		return activity;
	}

	/** Starts the app and its service, and runs until the start page shows. */
	protected ActivityMain launch() {
		launchActivity();
		Intent started = waitForService();
		service = Robolectric.buildService(YsshWorkIntentService.class, started).create().startCommand(0, 1);
		waitUntil("the start page", () -> Screen.sTop instanceof app.about.LoginRegisterPage || Screen.sTop instanceof app.about.LoginPage);
		return activity;
	}

	protected Intent waitForService() {
		Intent[] found = new Intent[1];
		waitUntil("the app to start its service", () -> (found[0] = shadowOf(activity.getApplication()).getNextStartedService()) != null);
		return found[0];
	}

	/** Sends a message into the app's own handler, as its views and listeners do. */
	protected void send(int what, Object obj) {
		activity.messageHandler.sendWhat(what, obj);
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper while the app's threads and the server work, until cond holds (15 s at most). */
	protected static void waitUntil(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (cond.getAsBoolean()) return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The first view under root showing text (a TextView, Button or EditText), or null. */
	protected static TextView findText(View root, String text) {
		if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) return (TextView) root;
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	protected View content() {
		return activity.getWindow().getDecorView();
	}
}
