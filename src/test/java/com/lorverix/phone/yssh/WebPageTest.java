package com.lorverix.phone.yssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.about.FaqQuestionPage;
import app.about.LoginRegisterPage;
import app.about.WebFormPage;
import app.http.Screen;
import stubserver.StandInServer;

/** The web pages: register through the form and log in, a page closing on its result URL, a menu page naming the account, the offline page. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends AppTestSupport {

	@Test
	public void registerFormCreatesAnAccountThatLogsIn() throws Exception {
		launch();
		findText(content(), "注册").performClick();
		idle();
		assertTrue(Screen.sTop instanceof WebFormPage);
		WebView web = find(content(), WebView.class);
		String url = shadowOf(web).getLastLoadedUrl();
		// The register URL is the server base followed by the form path and os=android, with more
		// query parameters after it.
		assertTrue(url, url.startsWith(server.getBaseUrl() + "wap/base_account/account_register?os=android&"));
		// The page's browser: the form at that URL, posted back to it.
		assertTrue(browse(url, null).contains("name=\"phone\""));
		// The three posts cover an already registered number, which is refused, an empty password,
		// which is refused, and a valid pair, whose reply links to a resultback URL.
		assertTrue(browse(url, "phone=" + StandInServer.LOGIN_A + "&password=x").contains("该号码已注册"));
		assertTrue(browse(url, "phone=13900000009&password=").contains("不能为空"));
		Matcher link = Pattern.compile("href=\"([^\"]*resultback[^\"]*)\"").matcher(browse(url, "phone=13900000009&password=abc123"));
		assertTrue(link.find());
		// Reporting that link as started, after resolving it against the form's URL, closes the
		// form and returns to the start page.
		shadowOf(web).getWebViewClient().onPageStarted(web, new URL(new URL(url), link.group(1)).toString(), null);
		idle();
		assertTrue(Screen.sTop instanceof LoginRegisterPage);
		// the login form's link opens the forgot-password page (msg 1703)
		findText(content(), "登录").performClick();
		findText(content(), "忘记密码?").performClick();
		idle();
		assertTrue(Screen.sTop instanceof WebFormPage);
		assertTrue(shadowOf(find(content(), WebView.class)).getLastLoadedUrl().startsWith(server.getBaseUrl() + "/wap/find_password?"));
		// Back from the forgot-password page returns to the login form, where the newly registered
		// number and password log in.
		send(1605, null);
		typeLogin("13900000009", "abc123");
		waitUntil("the main page", () -> Screen.sTop instanceof FaqQuestionPage);
	}

	@Test
	public void aResultUrlWithAnEarlierParameterClosesTheForm() {
		launch();
		findText(content(), "注册").performClick();
		idle();
		WebView web = find(content(), WebView.class);
		// Here resultback appears only inside the value of next, which comes after os=android, and
		// the form still closes on it.
		shadowOf(web).getWebViewClient().onPageStarted(web, server.getBaseUrl() + "wap/go?os=android&next=/wap/resultback?formview=1", null);
		idle();
		assertTrue(Screen.sTop instanceof LoginRegisterPage);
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
		// The feedback URL must carry the session, which the test confirms when the page the
		// server returns names the account.
		assertTrue(url, url.startsWith(server.getBaseUrl() + "/wap/advice/?") && browse(url, null).contains(StandInServer.LOGIN_A));
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A connection error makes the page load the offline page from the app's assets.
		client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "no network", url);
		idle();
		assertEquals("file:///android_asset/nonet/index.html", shadowOf(web).getLastLoadedUrl());
		// Starting the offline page's URL with refresh=refresh reloads the original feedback URL.
		client.onPageStarted(web, "file:///android_asset/nonet/index.html?refresh=refresh", null);
		idle();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	/** GETs url, or POSTs form to it, as the page's browser does; returns the page. */
	private static String browse(String url, String form) {
		byte[] body = form == null ? null : form.getBytes(StandardCharsets.UTF_8);
		// The path is obtained by cutting the base URL off the front, so url must start with it. A
		// null form means a GET; otherwise its UTF-8 bytes are posted as a form.
		return new String(call(url.substring(server.getBaseUrl().length()), "application/x-www-form-urlencoded", body), StandardCharsets.UTF_8);
	}
}
