package com.lorverix.phone.yssh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorverix.phone.yssh.service.YsshWorkIntentService;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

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
		// A device grants the manifest's INTERNET permission at install; Robolectric does not.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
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

	/** Runs the main looper while the app's threads and the server work, for ms milliseconds. */
	protected static void sleep(long ms) {
		long end = System.currentTimeMillis() + ms;
		waitUntil("time to pass", () -> System.currentTimeMillis() >= end);
	}

	/** Runs the main looper while the app's threads and the server work, until cond holds (60 s at most). */
	protected static void waitUntil(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 60000;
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

	/** Starts the app, logs in to a seeded account (StandInServer.PASSWORD) on the login form, runs until the main page shows. */
	protected void launchLoggedIn(String account) {
		launch();
		typeLogin(account, StandInServer.PASSWORD);
		waitUntil("the main page", () -> Screen.sTop instanceof app.about.FaqQuestionPage);
	}

	/** Opens the login form if needed, types into its two fields and clicks its button. */
	protected void typeLogin(String account, String password) {
		if (!(Screen.sTop instanceof app.about.LoginPage)) findText(content(), "登录").performClick();
		idle();
		java.util.List<EditText> fields = new java.util.ArrayList<>();
		collect(content(), EditText.class, fields);
		fields.get(0).setText(account);
		fields.get(1).setText(password);
		findText(content(), "登录").performClick();
		idle();
	}

	protected static <T extends View> void collect(View root, Class<T> type, java.util.List<T> out) {
		if (type.isInstance(root)) out.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) collect(((ViewGroup) root).getChildAt(i), type, out);
	}

	/** The first view of type under root, or null. */
	protected static <T extends View> T find(View root, Class<T> type) {
		java.util.List<T> found = new java.util.ArrayList<>();
		collect(root, type, found);
		return found.isEmpty() ? null : found.get(0);
	}

	protected View content() {
		return activity.getWindow().getDecorView();
	}

	// ---- the stand-in server's own API, as another device uses it

	/** Logs account in over the API; returns its session_key. */
	protected static String seedLogin(String account) {
		return post("send_user_login", "", "account=" + account + "&password=" + StandInServer.PASSWORD).optString("session_key");
	}

	/** GET a path under the server's base URL. */
	protected static byte[] get(String path) {
		return call(path, null, null);
	}

	/** POSTs "session_key=key&form" to the API call api; returns the JSON reply. */
	protected static JSONObject post(String api, String key, String form) {
		try {
			return new JSONObject(new String(call("api/" + api, "application/x-www-form-urlencoded", ("session_key=" + key + "&" + form).getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** GET (no body) or POST to the stand-in server; returns the reply's bytes. */
	protected static byte[] call(String path, String type, byte[] body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", type);
				try (OutputStream out = c.getOutputStream()) {
					out.write(body);
				}
			}
			try (InputStream in = c.getInputStream()) {
				return in.readAllBytes();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
