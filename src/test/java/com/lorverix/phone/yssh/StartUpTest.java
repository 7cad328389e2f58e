/*
 * Checks the app's start-up: the splash stays until the work service answers, after which the
 * start page opens. It also checks that ads synced at one start show on the next splash, even when
 * their cache rows are older than the expiry. Tests stop and relaunch the activity within one run,
 * so the files and databases written at the first start are present for the second.
 */
package com.lorverix.phone.yssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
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
		// Even three seconds after the service comes up, the splash page is still the top page.
		sleep(3000);
		assertTrue(Screen.sTop instanceof ImageDisplayPage);
	}

	@Test
	public void theAdsSyncedAtOneStartShowOnTheNextSplash() {
		launch();
		// A non-empty result from loadDataAds(1, 1, 2, false) means this start's ad sync has been
		// stored; only then is the app stopped.
		waitUntil("both ad files", () -> !CacheManager.getInstance().loadDataAds(1, 1, 2, false).isEmpty());
		stopApp();
		// The wake lock taken with the activity must be released when it stops and taken again by
		// the new activity.
		assertFalse("the wake lock goes with the activity", ShadowPowerManager.getLatestWakeLock().isHeld());
		launchActivity();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		List<ImageView> images = new ArrayList<>();
		collect(content(), ImageView.class, images);
		assertTrue(Screen.sTop instanceof ImageDisplayPage);
		assertEquals(120, ((BitmapDrawable) images.get(0).getBackground()).getBitmap().getWidth());	// files/ad_1.png
	}

	@Test
	public void adsSyncedLongAgoStillShowWhileTheCacheHoldsFewerThanItKeeps() {
		launch();
		waitUntil("both ad files", () -> !CacheManager.getInstance().loadDataAds(1, 1, 2, false).isEmpty());
		stopApp();
		// Older than the cache's expiry, but the start keeps the newest 100 rows of each table.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("dataAd").getPath(), null, 0);
		// Zeroing rs_createtime ages every cached row at once. The database is closed before the
		// relaunch so the app opens it fresh.
		db.execSQL("update tb_cache set rs_createtime=0");
		db.close();
		launchActivity();
		List<ImageView> images = new ArrayList<>();
		collect(content(), ImageView.class, images);
		assertEquals(120, ((BitmapDrawable) images.get(0).getBackground()).getBitmap().getWidth());	// files/ad_1.png
	}
}
