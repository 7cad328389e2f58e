package com.lorverix.phone.yssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.about.LoginRegisterPage;
import app.about.WebFormPage;
import app.http.Screen;
import stubserver.StandInServer;

/** Issue 7: the web pages (register, a page closing on its result URL, a menu page, the offline page). */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends AppTestSupport {

	@Test
	public void registerPageOpensItsUrlAndClosesOnTheResultUrl() {
		launch();
		findText(content(), "注册").performClick();
		idle();
		assertTrue(Screen.sTop instanceof WebFormPage);
		WebView web = find(content(), WebView.class);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.getBaseUrl() + "wap/base_account/account_register?os=android&"));
		shadowOf(web).getWebViewClient().onPageStarted(web, server.getBaseUrl() + "wap/resultback?formview=1", null);
		idle();
		assertTrue(Screen.sTop instanceof LoginRegisterPage);
		// the login form's link opens the forgot-password page (msg 1703)
		findText(content(), "登录").performClick();
		findText(content(), "忘记密码?").performClick();
		idle();
		assertTrue(Screen.sTop instanceof WebFormPage);
		assertTrue(shadowOf(find(content(), WebView.class)).getLastLoadedUrl().startsWith(server.getBaseUrl() + "/wap/find_password?"));
	}

	@Test
	public void feedbackPageLoadsWithTheSessionAndFallsBackToTheOfflinePage() {
		launchLoggedIn(StandInServer.LOGIN_A);
		send(1705, null);
		((View) findText(content(), "意见反馈").getParent()).performClick();
		idle();
		assertTrue(Screen.sTop instanceof WebFormPage);
		WebView web = find(content(), WebView.class);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.getBaseUrl() + "/wap/advice/?") && !url.endsWith("session_key="));
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "no network", url);
		idle();
		assertEquals("file:///android_asset/nonet/index.html", shadowOf(web).getLastLoadedUrl());
		client.onPageStarted(web, "file:///android_asset/nonet/index.html?refresh=refresh", null);
		idle();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}
}
