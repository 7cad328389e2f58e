package com.lorverix.phone.yssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.util.List;
import java.util.Vector;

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
		ResponseListener listener = (fromCache, task, ok, body, request, extra, view) -> answers.add(extra + (ok ? "" : " failed"));
		String url = server.getBaseUrl() + "api/get_base_citys";
		NetRequest[] r = new NetRequest[6];
		for (int i = 0; i < 3; i++) dispatcher.add(r[i] = new NetRequest(url, true, false, listener, "r" + i));
		dispatcher.remove(r[1]);	// r0 is on its way, r1 still queued
		waitUntil("r2", () -> answers.contains("r2"));
		assertEquals(List.of("r0", "r2"), answers);

		answers.clear();
		for (int i = 3; i < 5; i++) dispatcher.add(r[i] = new NetRequest(url, true, false, listener, "r" + i));
		dispatcher.clearQueue();	// r3 may be running: it is answered as failed; r4 is dropped
		dispatcher.add(r[5] = new NetRequest(url, true, false, listener, "r5"));
		waitUntil("r5", () -> answers.contains("r5"));
		answers.remove("r3 failed");
		assertEquals(List.of("r5"), answers);
		NetDispatcher.release();
	}
}
