/*
 * Robolectric tests that drive the user centre, the settings rows and the version update through
 * the app's handler messages and view clicks, logged in to the server that AppTestSupport starts.
 * Each step runs the main looper with idle or waitUntil before checking Screen.sTop, toasts, files
 * on the server or local databases. The update tests first null the UpdateChecker and
 * VersionUpdater singletons by reflection, then set up the package manager so the downloaded
 * archive reads as a newer, same-signed build of this app.
 */
package app.about;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lorverix.phone.yssh.AppTestSupport;
import com.lorverix.phone.yssh.R;
import com.lorverix.phone.yssh.VersionUpdater;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.cache.AppResources;
import app.cache.CacheManager;
import app.http.Screen;
import app.question.FaqManager;
import app.question.UserSession;
import stubserver.StandInServer;
import vallelin.sys.ImagePicker;
import vallelin.sys.UpdateChecker;

/** User centre, settings pages and the about page, logged in to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest extends AppTestSupport {
	/**
	 * Each name is both a database file under the app's database path and a table set whose
	 * tb_cache count must drop to zero after clearing.
	 */
	static final String[] TABLES = {"sysimage", "userresource", "worklist", "detail", "dataAd"};

	/**
	 * A row's label sits directly in the clickable row, so its parent is what gets clicked. A
	 * label that is not found makes this throw a NullPointerException.
	 */
	private View row(String text) {
		return (View) findText(content(), text).getParent();
	}

	private boolean selected(String text) {
		// Depends on the row's first child holding the icon as its own first child; any other
		// nesting makes the casts fail.
		ImageView icon = (ImageView) ((ViewGroup) ((ViewGroup) row(text)).getChildAt(0)).getChildAt(0);
		return shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.selected_btn;
	}

	private void waitForToast(String text) {
		// String.valueOf turns "no toast yet" into the text "null", so the wait keeps polling
		// instead of throwing; startsWith allows extra text after the expected start.
		waitUntil("the toast " + text, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text));
	}

	/**
	 * Depth-first search that returns the first WebView that is actually shown, so a hidden one
	 * elsewhere in the tree is passed over.
	 */
	private static WebView shownWebView(View root) {
		if (root instanceof WebView && root.isShown()) return (WebView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				WebView found = shownWebView(((ViewGroup) root).getChildAt(i));
				if (found != null) return found;
			}
		return null;
	}

	private long rows(String table) {
		// Opened read-only and closed in finally, so a failing count leaves no database open.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath(table).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			return DatabaseUtils.queryNumEntries(db, "tb_cache");
		} finally {
			db.close();
		}
	}

	@Test
	public void userCentreSignsInOnceADayAndOpensLinks() {
		launchLoggedIn(StandInServer.LOGIN_A);
		send(1706, null);
		assertTrue(Screen.sTop instanceof UserCenterPage);	// its profile texts: DataJoinTest
		row("每日签到").performClick();
		waitForToast("签到成功");
		// The second click on the same run must get the "already signed in today" reply, not a
		// second success.
		row("每日签到").performClick();
		waitForToast("今天已经签到过了");

		// Only the path is checked because the query string after the ? differs from one run to
		// the next.
		row("充值").performClick();
		idle();
		assertTrue(Screen.sTop instanceof WebFormPage);
		assertTrue(shadowOf(shownWebView(content())).getLastLoadedUrl().contains("wap/account/recharge?"));
	}

	@Test
	public void aBadgeThatNoLongerLoadsLeavesNoRecycledImage() throws Exception {
		launchLoggedIn(StandInServer.LOGIN_A);		// a certified account
		File badge = new File(activity.getCacheDir(), "badge.png");
		try (FileOutputStream out = new FileOutputStream(badge)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Points the certification badge at a real 20x20 PNG, so the first showing decodes an
		// actual bitmap.
		UserSession.getInstance().getCertification().subtitle = badge.getPath();
		send(1706, null);
		UserCenterPage page = (UserCenterPage) Screen.sTop;
		assertNotNull(page.vipBadgeView.getDrawable());
		badge.delete();
		ShadowBitmapFactory.setAllowInvalidImageData(false);		// so the missing file decodes to null
		// Messages 1605 and then 1706 make the page load the badge again, this time from a file
		// that no longer exists.
		send(1605, null);
		send(1706, null);
		BitmapDrawable shown = (BitmapDrawable) page.vipBadgeView.getDrawable();
		// The test passes with no drawable, no bitmap or a bitmap that is still usable; only a
		// recycled bitmap left in the view fails.
		assertTrue(shown == null || shown.getBitmap() == null || !shown.getBitmap().isRecycled());
	}

	@Test
	public void changesTheAvatar() throws Exception {
		launchLoggedIn(StandInServer.LOGIN_B);
		send(1706, null);
		UserCenterPage page = (UserCenterPage) Screen.sTop;
		// The picker's files go under the Download folder, which has to exist before the avatar
		// flow starts.
		new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).mkdirs();
		page.avatarView.performClick();
		// Item 0 leads to an activity started for result, which is answered with a 600x400 bitmap
		// in the data extra.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// outputX gives the side length; the crop result is answered with a square of exactly that
		// size.
		int side = crop.getIntExtra("outputX", 0);
		Bitmap cropped = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitForToast("头像提交成功");

		// the whole picture the crop screen gave goes up
		byte[] sent = get("files/avatar_10002.png");
		// Decoding the server's copy and comparing its width with outputX checks the whole upload
		// from start to finish.
		assertEquals(side, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
		UserSession user = UserSession.getInstance();
		// The upload must also leave a cache entry for this account, and the view's tag must no
		// longer be the shared default header bitmap.
		assertNotNull(CacheManager.getInstance().findCache(101, user.getAccountId(), 0, "", false, false));
		assertNotSame(AppResources.headerBitmap, page.avatarView.getTag());
	}

	/** A limit on one side only bounds that side: the picked photo, the camera's file and the crop fallback. */
	@Test
	public void aPhotoLimitedOnOneSideIsScaledByThatSide() throws Exception {
		launch();
		File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		File photo = new File(dir, "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
		}
		// Width limit 0 and height limit 200: the scale is 200/400 = 0.5, so 600x400 becomes
		// 300x200.
		Bitmap picked = ImagePicker.decodeResult(activity, ImagePicker.albumRequestCode, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)), 0, 200);
		assertEquals(300, picked.getWidth());
		assertEquals(200, picked.getHeight());
		// the camera wrote its photo to the select file
		Files.copy(photo.toPath(), new File(dir, "temp_sel_convert.sel").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Width limit 300 and height limit 0: the scale is 300/600 = 0.5, which again gives
		// 300x200.
		Bitmap shot = ImagePicker.decodeResult(activity, ImagePicker.cameraRequestCode, Activity.RESULT_OK, new Intent(), 300, 0);
		assertEquals(300, shot.getWidth());
		assertEquals(200, shot.getHeight());
		// no crop screen on the device: the photo is only scaled into the crop file
		shadowOf(activity.getApplication()).checkActivities(true);
		assertFalse(ImagePicker.startCrop(activity, photo.getPath(), true, 0, 200, ImagePicker.cropRequestCode));
		Bitmap scaled = BitmapFactory.decodeFile(ImagePicker.getCropPath(activity));
		assertEquals(300, scaled.getWidth());
		assertEquals(200, scaled.getHeight());
	}

	@Test
	public void setsADefaultPrizeAndSeesItSelected() {
		launchLoggedIn(StandInServer.LOGIN_A);
		// The prize rows are found by their labels, so the love-help list must be loaded before
		// the page is opened.
		waitUntil("the love-help list", () -> FaqManager.getInstance().getFaqList().isLoaded());
		send(1705, null);
		row("默认感谢设置").performClick();
		idle();
		assertTrue(selected("优先爱心感谢"));

		row("优先小费感谢").performClick();
		idle();
		// Before the choice is made, 5.0 is not selected. Choosing it saves a tip of 5.0 and
		// returns to ThanksModePage with tip preferred.
		assertFalse(selected("5.0"));
		row("5.0").performClick();
		waitForToast("设置默认感谢方式为小费[5.0]元成功");
		assertTrue(Screen.sTop instanceof ThanksModePage);
		assertTrue(selected("优先小费感谢"));
		row("优先小费感谢").performClick();
		idle();
		assertTrue(selected("5.0"));
		assertFalse(selected("1.0"));

		// Message 1605 is sent before switching back to love-help. There, 请喝茶 is saved and then
		// shown selected in place of 谢谢.
		send(1605, null);
		row("优先爱心感谢").performClick();
		idle();
		row("请喝茶").performClick();
		waitForToast("设置默认感谢方式为[请喝茶]成功");
		assertTrue(selected("优先爱心感谢"));
		row("优先爱心感谢").performClick();
		idle();
		assertTrue(selected("请喝茶"));
		assertFalse(selected("谢谢"));
	}

	@Test
	public void clearsTheCaches() {
		launchLoggedIn(StandInServer.LOGIN_B);
		// Waits until cached ads exist, so the zero counts that follow show a real clear and not
		// tables that were empty from the start.
		waitUntil("the ad files", () -> !CacheManager.getInstance().loadDataAds(1, 1, 2, false).isEmpty());
		send(1705, null);
		row("辅助设置").performClick();
		idle();
		row("清除全部缓存").performClick();
		idle();
		assertEquals("全部缓存已清理完成!", ShadowToast.getTextOfLatestToast());
		// The table name is the assertion message, so a failure names the table that still holds
		// rows.
		for (String table : TABLES) assertEquals(table, 0, rows(table));
		// a push switch flips, shows its new state and is saved
		assertFalse(selected("推送通知振动提醒"));
		row("推送通知振动提醒").performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(selected("推送通知振动提醒"));
		// The switch is stored as notvibrate in the ysshsetup preferences and becomes true once
		// the row shows selected.
		assertTrue(activity.getSharedPreferences("ysshsetup", 0).getBoolean("notvibrate", false));
	}

	@Test
	public void accountSettingsOfferToUnbindTheBoundPhone() {
		launchLoggedIn(StandInServer.LOGIN_A);
		send(1705, null);
		row("帐户设置").performClick();
		idle();
		row("解绑手机号").performClick();
		idle();
		assertTrue(Screen.sTop instanceof WebFormPage);
		// The unbind row opens the account_band form in a WebFormPage.
		assertTrue(shadowOf(shownWebView(content())).getLastLoadedUrl().contains("wap/account/account_band?"));
	}

	/** Logs in, checks for a new version and accepts it; apk is where the download goes, and its folder exists when folder. */
	private void acceptTheNewVersion(String storageState, File apk, boolean folder) throws Exception {
		// as in a new process: both keep the context of the first start for the process's life
		for (Class<?> c : new Class<?>[] {UpdateChecker.class, VersionUpdater.class}) {
			// Nulling each static instance field lets the singleton be built again with this
			// test's activity.
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		launchLoggedIn(StandInServer.LOGIN_A);
		ShadowEnvironment.setExternalStorageState(storageState);
		// With folder false the Download folder stays missing, so writing the apk there must fail.
		if (folder) apk.getParentFile().mkdirs();
		// the device reads the downloaded archive as this app, signed with the installed key
		Signature key = new Signature("0102");
		PackageInfo archive = new PackageInfo();
		archive.packageName = activity.getPackageName();
		// versionCode 9999 sits above the installed build, and the same Signature object goes into
		// both the archive and the installed package so that the two match.
		archive.versionCode = 9999;
		archive.signatures = new Signature[] {key};
		shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[] {key};

		send(1705, null);
		send(1801, null);
		row("检查新版本").performClick();
		// Polls because the update check runs off the main thread; only a dialog titled 升级提示
		// counts.
		waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "升级提示".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新版本-新版本(9.9.9),是否立即升级?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Waits for the installer and checks that it got the downloaded archive at apk. */
	private void assertInstalled(File apk) throws Exception {
		// The download runs off the main thread. Any started activity ends the wait and is then
		// checked as the installer intent.
		waitUntil("the installer", () -> shadowOf(activity).peekNextStartedActivity() != null);

		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The file must hold exactly the bytes the server serves at files/update.apk.
		assertArrayEquals(get("files/update.apk"), Files.readAllBytes(apk.toPath()));
	}

	private static File inDownloads() {
		return new File(Environment.getExternalStorageDirectory(),
				Environment.DIRECTORY_DOWNLOADS + "/" + RuntimeEnvironment.getApplication().getPackageName() + ".apk");
	}

	@Test
	public void findsANewVersionDownloadsItAndHandsItToTheInstaller() throws Exception {
		acceptTheNewVersion(Environment.MEDIA_MOUNTED, inDownloads(), true);
		assertInstalled(inDownloads());
	}

	@Test
	public void withoutExternalStorageTheUpdateIsDownloadedToTheCache() throws Exception {
		// With storage unmounted, the expected target is <package name>.apk in the app's cache
		// dir.
		File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), RuntimeEnvironment.getApplication().getPackageName() + ".apk");
		acceptTheNewVersion(Environment.MEDIA_UNMOUNTED, apk, true);
		assertInstalled(apk);
	}

	@Test
	public void aDownloadThatCannotBeSavedIsNotHandedToTheInstaller() throws Exception {
		File apk = inDownloads();
		acceptTheNewVersion(Environment.MEDIA_MOUNTED, apk, false);	// no Download folder on the storage
		// The thread field is read by reflection; it turning null is what marks the end of the
		// download, whether it failed or not.
		Field thread = UpdateChecker.class.getDeclaredField("thread");
		thread.setAccessible(true);
		waitUntil("the download to end", () -> {
			try {
				return thread.get(UpdateChecker.getInstance()) == null;
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		});
		// One more idle runs anything the ended download posted, before checking that no file was
		// written and no installer was started.
		idle();
		assertFalse(apk.exists());
		assertNull(shadowOf(activity).peekNextStartedActivity());
	}
}
