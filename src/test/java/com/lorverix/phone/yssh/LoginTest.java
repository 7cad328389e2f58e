package com.lorverix.phone.yssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.about.FaqQuestionPage;
import app.about.LoginPage;
import app.http.Screen;
import stubserver.StandInServer;

/** Issue 7: log in, auto login, log out, forced logout, session expiry. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

	@Test
	public void seededAccountLogsInAndLogsOutBackToTheForm() {
		launchLoggedIn(StandInServer.LOGIN_A);
		// After message 1705 the page holding the "退出登录" entry is shown, and that entry is clicked
		// next.
		send(1705, null);
		findText(content(), "退出登录").performClick();
		waitUntil("the login form", () -> Screen.sTop instanceof LoginPage);
		// The half-second wait after the form appears gives a saved login time to reopen the main
		// page, so the form still being on top means no login was replayed.
		sleep(500);
		assertTrue("no auto login after a logout", Screen.sTop instanceof LoginPage);
	}

	@Test
	public void wrongPasswordIsRefusedAndEmptyFieldsSendNothing() {
		launch();
		// With both fields empty a full second passes without any toast, which is how the test
		// sees that no request was made.
		typeLogin("", "");
		sleep(1000);
		assertEquals(0, ShadowToast.shownToastCount());
		typeLogin(StandInServer.LOGIN_B, "wrong");
		waitUntil("the failure message", () -> ShadowToast.shownToastCount() > 0);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(Screen.sTop instanceof LoginPage);
	}

	@Test
	public void savedLoginLogsInByItselfOnTheNextStart() {
		launchLoggedIn(StandInServer.LOGIN_A);
		// Tearing the activity down while the service keeps running is like a restart on a device,
		// so launchActivity has to reach the main page without any typing.
		controller.pause().stop().destroy();
		launchActivity(); // the work service runs on, as on a device
		waitUntil("the main page by auto login", () -> Screen.sTop instanceof FaqQuestionPage);
	}

	@Test
	public void forcedLogoutFromTheServiceShowsTheLoginForm() {
		launchLoggedIn(StandInServer.LOGIN_A);
		// The 55005 broadcast is sent on the service's own context, as the service would send it.
		service.get().sendBroadcast(new Intent("com.lorverix.phone.yssh.service.BROADCAST").putExtra("idmsg", 55005));
		waitUntil("the login form", () -> Screen.sTop instanceof LoginPage);
		assertEquals("您被强制退出登录，因为您的帐号已经在其它地方登录了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anExpiredSessionLogsOutOnTheNextCall() {
		launchLoggedIn(StandInServer.LOGIN_B);
		sleep(500);	// the session id report after login goes out first
		// Sessions are expired only after that report, so the request behind the "每日签到" row is the
		// first one to meet the expiry.
		server.expireSessions();
		send(1706, null);
		((android.view.View) findText(content(), "每日签到").getParent()).performClick();
		waitUntil("the login form", () -> Screen.sTop instanceof LoginPage);
		assertEquals("登录已过期,请重新登录", ShadowToast.getTextOfLatestToast());
	}
}
