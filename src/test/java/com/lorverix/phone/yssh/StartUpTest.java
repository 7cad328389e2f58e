package com.lorverix.phone.yssh;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.about.ImageDisplayPage;
import app.about.LoginRegisterPage;
import app.http.Screen;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends AppTestSupport {

	@Test
	public void handshakeWithTheServiceOpensTheStartPage() {
		launch();
		assertTrue(Screen.sTop instanceof LoginRegisterPage);
	}

	@Test
	public void withoutTheServiceTheSplashStays() throws Exception {
		launchActivity();
		waitForService();
		for (int i = 0; i < 100; i++) {
			idle();
			Thread.sleep(30);
		}
		assertTrue(Screen.sTop instanceof ImageDisplayPage);
	}
}
