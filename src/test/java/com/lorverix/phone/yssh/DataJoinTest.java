/*
 * Robolectric tests that follow data from one part of the app to the next. They cover the login
 * reply shown in the user centre, a GPS fix going from the work service to the main page and the
 * saved settings across restarts, and a cleared account at the next start. restart stops the app
 * and starts it again, relying on the saved login to reach FaqQuestionPage on its own.
 */
package com.lorverix.phone.yssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.about.FaqQuestionPage;
import app.about.LoginRegisterPage;
import app.cache.AppSettings;
import app.http.Screen;
import com.lorverix.phone.yssh.jni.YsshBroadcastMsg.ServicesGpsInfo;
import com.lorverix.phone.yssh.service.YsshWorkIntentService;
import stubserver.StandInServer;

/** Issue 5: what one class writes is what the next one reads, through the app's own code. */
@RunWith(RobolectricTestRunner.class)
public class DataJoinTest extends AppTestSupport {

	@Test
	public void theLoginReplyAndTheLoveHelpListShowWhereTheirReadersLook() {
		launchLoggedIn(StandInServer.LOGIN_A);
		// FaqManager fills the items, the account's default love-help item (id 1) labels the main page's tab
		waitUntil("the default love-help item", () -> findText(content(), "谢谢") != null);
		send(1706, null);
		// Each value from LOGIN_A's login reply must appear somewhere on the user centre.
		for (String shown : new String[] {"张三", "10001", "50.00元", "100分", "4件", "实名认证"})
			assertNotNull(shown, findText(content(), shown));
	}

	@Test
	public void aStoredGpsFixOutlivesARestartUntilItIsCleared() {
		launchLoggedIn(StandInServer.LOGIN_A);
		ServicesGpsInfo fix = new ServicesGpsInfo();
		fix.isdataed = true;
		fix.strCity = "杭州";
		fix.strAddress = "杭州市西湖区";
		// The fix, marked with isdataed, goes straight into the service's message handler as
		// message 9391.
		service.get().onMessage(null, Message.obtain(null, 9391, fix));
		waitUntil("the GPS city on the main page", () -> findText(content(), "杭州") != null);
		// gpsTime is set by hand and saved, so the first restart can show that it survived
		// unchanged.
		AppSettings.getInstance().getSettings().gpsTime = 123L;
		AppSettings.getInstance().saveSettings();

		restart();
		waitUntil("the stored GPS city", () -> findText(content(), "杭州") != null);
		assertEquals(123L, AppSettings.getInstance().getSettings().gpsTime);
		// Message 1263 clears the fix. After the next start, 选择城市 shows and gpsTime is 0.
		send(1263, null);

		restart();
		assertNotNull(findText(content(), "选择城市"));
		assertEquals(0L, AppSettings.getInstance().getSettings().gpsTime);
	}

	@Test
	public void aClearedAccountIsNotOfferedOnTheNextStart() {
		launchLoggedIn(StandInServer.LOGIN_B);
		// After message 1262, the next launch stops at LoginRegisterPage instead of signing in.
		send(1262, null);
		stopApp();
		launch();
		assertTrue(Screen.sTop instanceof LoginRegisterPage);
	}

	/** Closes the app and starts it again; the saved login brings back the main page. */
	private void restart() {
		stopApp();
		launchActivity();
		// Unlike launch, this waits for the main page rather than the start page, because the
		// saved login signs in by itself.
		service = Robolectric.buildService(YsshWorkIntentService.class, waitForService()).create().startCommand(0, 1);
		waitUntil("the main page by auto login", () -> Screen.sTop instanceof FaqQuestionPage);
	}
}
