package com.lorverix.phone.yssh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorverix.phone.yssh.AppTestSupport;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.about.FaqQuestionPage;
import app.http.Screen;
import app.question.CityList;
import app.question.FaqManager;
import stubserver.StandInServer;
import vallelin.sys.LaunchCounter;

/** Issue 8: the main page's voice, photo, reward, send and city select, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest extends AppTestSupport {

	private FaqQuestionPage mainPage() {
		launchLoggedIn(StandInServer.LOGIN_A);
		return (FaqQuestionPage) Screen.sTop;
	}

	@Test
	public void textVoiceAndPhotoReachTheServerAndTheAskersList() throws Exception {
		FaqQuestionPage page = mainPage();
		// Hold the record button for a second; the recorder's file is an AMR clip (Robolectric writes none).
		touch(page.recordButton, MotionEvent.ACTION_DOWN);
		// amr(50) is 6 + 13 × 50 = 656 bytes, and the server must later report that length as
		// rs_audio_filesize.
		byte[] clip = amr(50);
		try (FileOutputStream out = new FileOutputStream(page.audioPath)) { out.write(clip); }
		Thread.sleep(1000);
		// After the one-second sleep, idling the main looper for a second lets the page count the
		// held time, so the button reads 1" on release.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		touch(page.recordButton, MotionEvent.ACTION_UP);
		assertEquals("1\"", page.recordButton.getText().toString());
		// A tap plays the take back.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(page.audioPath), new ShadowMediaPlayer.MediaInfo(1000, 0));
		touch(page.recordButton, MotionEvent.ACTION_DOWN);
		touch(page.recordButton, MotionEvent.ACTION_UP);
		assertEquals(AudioRecordState.AudioRecordState_Player, page.recordState);
		// "+" → 相机 → the camera's result comes back to the page as a thumbnail.
		page.attachButton.performClick();
		// Item 1 of the attach dialog starts the camera, and its result is fed back as a 40×30
		// bitmap in the data extra.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		assertEquals(1, page.imageRow.getChildCount());
		page.inputText.setText("哪里有好吃的?");
		findText(content(), "说完了").performClick();
		// The wait ends when the server lists the newest question with rs_uploadstate true, after
		// which its counts and sizes are read.
		waitUntil("the uploads", () -> newest().optBoolean("rs_uploadstate"));
		JSONObject q = newest();
		assertEquals("哪里有好吃的?", q.getString("rs_text"));
		assertEquals(1, q.getInt("rs_audio_ok"));
		assertEquals(1, q.getInt("rs_images_count_ok"));
		assertEquals(clip.length, q.getInt("rs_audio_filesize"));
		// After sending, the page clears the text field and the thumbnail row.
		assertEquals("", page.inputText.getText().toString());
		assertEquals(0, page.imageRow.getChildCount());
	}

	@Test
	public void aRefusedCreateShowsTheServersMessage() {
		FaqQuestionPage page = mainPage();
		page.inputText.setText("   ");		// the server refuses a question with no content
		findText(content(), "说完了").performClick();
		waitUntil("the failure toast", () -> "问题内容不能为空(1)".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void theTipOrGiftPickedOnItsTabIsSent() throws Exception {
		FaqQuestionPage page = mainPage();
		// Waits for the tip list, so the bubble opened next has its cells.
		waitUntil("the tip list", () -> FaqManager.getInstance().getSelectedRating() != null);
		((View) page.iconCenter.getParent()).performClick();
		ViewGroup cells = (ViewGroup) page.tipBubble.getChildAt(0);
		cells.getChildAt(2).performClick();		// second tip of the default group (1, 2, 5)
		assertEquals("小费2元", page.labelCenter.getText().toString());		// the centre tab names the picked tip
		page.inputText.setText("小费问题");
		findText(content(), "说完了").performClick();
		waitUntil("the question", () -> "小费问题".equals(newest().optString("rs_text")));
		JSONObject q = newest();
		assertEquals(2, q.getInt("rs_type"));
		// The tip question is type 2 with the tip's rs_id 12 in pay_ratings_list; the gift
		// question below is type 3 with rs_id 2 in gifts_list.
		assertEquals(12, q.getJSONArray("pay_ratings_list").getJSONObject(0).getLong("rs_id"));
		// the gift tab lists the account's gifts (get_account_gifts)
		waitUntil("the gift list", () -> FaqManager.getInstance().getGiftList().isLoaded());
		((View) page.iconRight.getParent()).performClick();
		((ViewGroup) page.tipBubble.getChildAt(0)).getChildAt(2).performClick();		// 巧克力, the second gift
		page.inputText.setText("礼物问题");
		findText(content(), "说完了").performClick();
		waitUntil("the gift question", () -> "礼物问题".equals(newest().optString("rs_text")));
		assertEquals(3, newest().getInt("rs_type"));
		assertEquals(2, newest().getJSONArray("gifts_list").getJSONObject(0).getLong("rs_id"));
	}

	@Test
	public void aPickedCityIsSavedAndShown() {
		FaqQuestionPage page = mainPage();
		waitUntil("the city list", () -> CityList.getInstance().isLoaded());
		page.rightButton.performClick();
		idle();
		List<ListView> lists = new ArrayList<>();
		collect(content(), ListView.class, lists);
		ListView list = lists.get(0);
		int row = -1;
		// Each list item is mapped to a city to find the row named 杭州; if none matches, row stays
		// -1.
		for (int i = 0; i < list.getCount() && row < 0; i++) if ("杭州".equals(CityList.mapToCity((Map) list.getItemAtPosition(i)).getName())) row = i;
		list.performItemClick(null, row, row);
		findText(content(), "选择").performClick();
		idle();
		assertTrue(Screen.sTop == page);
		assertEquals("杭州", page.rightButton.getText().toString());
		// The picked city is stored as cityid 4 in the ysshsetup preferences.
		assertEquals(4, activity.getSharedPreferences("ysshsetup", 0).getLong("cityid", 0));
		// Opened again and confirmed without a tap, the saved city stays.
		page.rightButton.performClick();
		idle();
		findText(content(), "选择").performClick();
		idle();
		assertEquals("杭州", page.rightButton.getText().toString());
		assertEquals(4, activity.getSharedPreferences("ysshsetup", 0).getLong("cityid", 0));
	}

	@Test
	public void theFirstUseGuideWalksItsSevenStepsOnce() {
		FaqQuestionPage page = mainPage();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);		// the guide opens 100 ms after the page
		// Each of seven taps on the finger moves the guide one step. After the last tap no finger
		// is left, and the userbootexistask flag is stored.
		for (int step = 1; step <= 7; step++) finger(page).performClick();
		assertNull(finger(page));
		assertTrue(LaunchCounter.getInstance().getBoolean("userbootexistask", false));
	}

	/** The guide's finger image, the one a tap moves on, or null. */
	private static View finger(FaqQuestionPage page) {
		List<ImageView> images = new ArrayList<>();
		collect(page.getContentView(), ImageView.class, images);
		// The finger is recognised by its click listener being a GuideFingerClickListener, not by
		// its image.
		for (ImageView v : images) if (shadowOf(v).getOnClickListener() instanceof GuideFingerClickListener) return v;
		return null;
	}

	private static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		// The event is at 1,1 within the view with no meta state; idling afterwards runs whatever
		// the touch posted.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
		idle();
	}

	/** An AMR-NB clip of n 20 ms frames of silence (mode 4.75k). */
	private static byte[] amr(int n) {
		// The 6-byte "#!AMR\n" header is followed by n frames of 13 bytes, each a 0x04 header byte
		// and 12 zero bytes.
		byte[] b = new byte[6 + 13 * n];
		System.arraycopy("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, b, 0, 6);
		for (int i = 0; i < n; i++) b[6 + 13 * i] = 0x04;
		return b;
	}

	/** The asker's newest question as the server lists it. */
	private static JSONObject newest() {
		// Posts get_question_ask_list with account A's session and takes the first list entry.
		// When there is none, an empty object is returned, so opt calls on it yield defaults.
		JSONObject q = post("get_question_ask_list", seedLogin(StandInServer.LOGIN_A), "").optJSONArray("list").optJSONObject(0);
		return q != null ? q : new JSONObject();
	}
}
