package com.lorverix.phone.yssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import app.about.ImageDisplayPage;
import app.about.LoginRegisterPage;
import app.cache.CacheManager;
import app.http.Screen;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends AppTestSupport {

	@Test
	public void handshakeWithTheServiceOpensTheStartPage() {
		launch();
		assertTrue(Screen.sTop instanceof LoginRegisterPage);
	}

	@Test
	public void withoutTheServiceTheSplashStays() {
		launchActivity();
		waitForService();
		sleep(3000);
		assertTrue(Screen.sTop instanceof ImageDisplayPage);
	}

	@Test
	public void theAdsSyncedAtOneStartShowOnTheNextSplash() {
		launch();
		waitUntil("both ad files", () -> !CacheManager.getInstance().loadDataAds(1, 1, 2, false).isEmpty());
		stopApp();
		assertFalse("the wake lock goes with the activity", ShadowPowerManager.getLatestWakeLock().isHeld());
		launchActivity();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		List<ImageView> images = new ArrayList<>();
		collect(content(), ImageView.class, images);
		assertTrue(Screen.sTop instanceof ImageDisplayPage);
		assertEquals(120, ((BitmapDrawable) images.get(0).getBackground()).getBitmap().getWidth());	// files/ad_1.png
	}
}
