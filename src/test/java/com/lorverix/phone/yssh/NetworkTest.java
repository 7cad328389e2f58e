/*
 * Checks the app's network layer: server replies are parsed on the main looper, a stopped server
 * or a broken reply reaches the caller's failure path, URL roots fall back to https when
 * yssh.server is unset, and NetDispatcher answers each queued request at most once. The low-level
 * tests drive NetDispatcher directly through fetch, which initialises it, queues one NetRequest
 * and releases it afterwards. The other tests go through the launched app.
 */
package com.lorverix.phone.yssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import api.NetDispatcher;
import api.NetRequest;
import api.NetUrls;
import api.ResponseListener;
import app.about.LoginPage;
import app.http.Screen;
import app.question.CityList;
import com.lorverix.phone.yssh.jni.JniAndNetworkDefineBase;
import stubserver.StandInServer;

/** Issue 4: calls made through ApiRequests reach the server and come back on the main looper; failures reach the caller's error path. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends AppTestSupport {

	@Test
	public void theCityListComesFromTheServerOnTheMainLooper() throws Exception {
		launch();
		CityList cities = CityList.getInstance();
		waitUntil("the city list of the start", cities::isLoaded);
		// The list is cleared and requested again so the reply can be watched arriving: it is
		// parsed only once the main looper runs, so after half a second of sleep on the test
		// thread the list is still unloaded.
		cities.clearCities();
		cities.requestCityList();
		Thread.sleep(500);
		assertFalse("parsed only when the main looper runs", cities.isLoaded());
		waitUntil("the city list", cities::isLoaded);
		assertEquals("成都", cities.getCityNameById(2));
		assertEquals(1 + 5 + 6, cities.getCityIndex().size());	// auto-location row, 5 initials, 6 cities
	}

	@Test
	public void withTheServerDownALoginEndsInTheNetworkError() {
		launch();
		waitUntil("the city list of the start", CityList.getInstance()::isLoaded);
		// Stopping the server makes the login request fail. The finally block starts the server
		// again and stores the address start() returns in yssh.server, so later tests in the same
		// JVM still reach it.
		server.stop();
		try {
			typeLogin(StandInServer.LOGIN_A, StandInServer.PASSWORD);
			waitUntil("the network error", () -> {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && String.valueOf(shadowOf(d).getMessage()).startsWith("网络错误");
			});
			assertTrue(Screen.sTop instanceof LoginPage);
		} finally {
			try {
				System.setProperty("yssh.server", server.start());
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void withoutYsshServerTheAppsOwnRootsUseHttps() {
		// clearProperty returns the old value, which is kept for the restore. StaticInit runs
		// again after each change so the roots it sets follow the property, and the last assertion
		// checks that the restore brings back the loopback server's api/ root.
		String loopback = System.clearProperty("yssh.server");
		try {
			JniAndNetworkDefineBase.StaticInit(org.robolectric.RuntimeEnvironment.getApplication());
			assertTrue(NetUrls.buildUrl("send_user_login").startsWith("https://"));
			assertTrue(JniAndNetworkDefineBase.WebUrlRoot.startsWith("https://"));
		} finally {
			System.setProperty("yssh.server", loopback);
			JniAndNetworkDefineBase.StaticInit(org.robolectric.RuntimeEnvironment.getApplication());
		}
		assertEquals(server.getBaseUrl() + "api/send_user_login", NetUrls.buildUrl("send_user_login"));
	}

	@Test
	public void eachRequestIsAnsweredOnceAndRemovedOrClearedOnesNever() {
		NetDispatcher.init(null, 0);
		NetDispatcher dispatcher = NetDispatcher.getInstance();
		List<String> answers = new Vector<String>();
		// The listener records each request's extra tag, with " failed" added on an error. It
		// writes into a Vector because answers arrive off the test thread.
		ResponseListener listener = (fromCache, task, ok, body, request, extra, view) -> answers.add(extra + (ok ? "" : " failed"));
		String url = server.getBaseUrl() + "api/get_base_citys";
		NetRequest[] r = new NetRequest[6];
		for (int i = 0; i < 3; i++) dispatcher.add(r[i] = new NetRequest(url, true, false, listener, "r" + i));
		dispatcher.remove(r[1]);	// r0 is on its way, r1 still queued
		waitUntil("r2", () -> answers.contains("r2"));
		// Exactly r0 then r2 shows that the removed r1 was never answered and that no request was
		// answered twice.
		assertEquals(List.of("r0", "r2"), answers);

		answers.clear();
		for (int i = 3; i < 5; i++) dispatcher.add(r[i] = new NetRequest(url, true, false, listener, "r" + i));
		dispatcher.clearQueue();	// r3 may be running: it is answered as failed; r4 is dropped
		dispatcher.add(r[5] = new NetRequest(url, true, false, listener, "r5"));
		waitUntil("r5", () -> answers.contains("r5"));
		// Depending on timing, r3 may or may not show up as failed, so that entry is dropped
		// first. After that only r5 may remain, which proves r4 was never answered.
		answers.remove("r3 failed");
		assertEquals(List.of("r5"), answers);
		NetDispatcher.release();
	}

	/** Sends a GET with params through the app's dispatcher, queued from a thread of its own when worker; returns the body or "failed". */
	private static String fetch(String url, boolean worker, String... params) throws InterruptedException {
		NetDispatcher.init(null, 0);
		List<String> answers = new Vector<String>();
		NetRequest r = new NetRequest(url, false, false, (fromCache, task, ok, body, request, extra, view) -> answers.add(ok ? body : "failed"), null);
		// Params alternate name and value, so passing "password", PASSWORD adds one parameter.
		for (int i = 0; i < params.length; i += 2) r.addParam(params[i], params[i + 1]);
		if (worker) {
			// Joining the thread ensures add has returned on a thread other than the main one
			// before the wait starts.
			Thread t = new Thread(() -> NetDispatcher.getInstance().add(r));
			t.start();
			t.join();
		} else NetDispatcher.getInstance().add(r);
		try {
			waitUntil("the answer", () -> !answers.isEmpty());
		} finally {
			NetDispatcher.release();
		}
		// Only the first answer is returned; answers is never empty here because waitUntil above
		// has passed.
		return answers.get(0);
	}

	@Test
	public void getParametersJoinTheAddressQueryAndGoOutFromAnyThread() throws Exception {
		// The address already carries a query with the account, and the password is added as a
		// parameter. A non-empty session_key in the reply shows that both values arrived.
		String login = server.getBaseUrl() + "api/send_user_login?account=" + StandInServer.LOGIN_A;
		assertFalse(new JSONObject(fetch(login, false, "password", StandInServer.PASSWORD)).optString("session_key").isEmpty());
		assertFalse(new JSONObject(fetch(login, true, "password", StandInServer.PASSWORD)).optString("session_key").isEmpty());
	}

	@Test
	public void aReplyCutOffOrASocketTheSystemRefusesIsAFailure() throws Exception {
		// A loopback server socket on a free port accepts one connection and sends a chunked reply
		// whose single 9-byte chunk is only the start of a JSON object. It then closes the
		// connection without the final zero-size chunk.
		try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket s = cut.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
					// Reads header lines up to the blank line that ends the request headers.
					while (!in.readLine().isEmpty()) {
					}
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n9\r\n{\"code\":0\r\n".getBytes(StandardCharsets.ISO_8859_1));
				} catch (IOException e) {
				}
			}).start();
			// The cut-off reply must end on the failure path rather than reach the listener as a
			// partial body.
			assertEquals("failed", fetch("http://127.0.0.1:" + cut.getLocalPort() + "/api/get_base_citys", false));
		}
		// as a device without the network permission: opening the socket throws SecurityException
		ProxySelector system = ProxySelector.getDefault();
		// A ProxySelector that throws SecurityException makes the connection attempt itself throw;
		// the default selector is put back in the finally block.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				throw new SecurityException("Permission denied (missing INTERNET permission?)");
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
		try {
			assertEquals("failed", fetch(server.getBaseUrl() + "api/get_base_citys", false));
		} finally {
			ProxySelector.setDefault(system);
		}
	}
}
