package com.lorverix.phone.yssh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorverix.phone.yssh.AppTestSupport;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.about.AnswerPanelPage;
import app.about.AskPanelPage;
import app.about.ImagePreviewPage;
import app.about.InputDialog;
import app.about.ManAskListPage;
import app.about.UnansweredListDialog;
import app.cache.AppResources;
import app.http.Screen;
import app.question.MediaItem;
import stubserver.StandInServer;

/**
 * The question lists (msg 1803/1804/1805), their rows and row actions, against the stand-in server
 * with questions seeded by the other account over its own API.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionListsTest extends AppTestSupport {

	@Test
	public void unansweredListPagesAnswersAndShowsTheAnswer() throws Exception {
		String b = seedLogin(StandInServer.LOGIN_B);
		upload("set_account_useravatar", b, "", "avatar", get("files/lovehelp_2_large.png"));
		for (int i = 1; i <= 12; i++) post("faq_question_create", b, "rs_type=1&faq_id=1&rs_cityid=1&rs_text=" + enc("待答" + i));
		launchLoggedIn(StandInServer.LOGIN_A);

		send(1803, null);
		ListView list = waitForRow("待答12");
		assertTrue(!hasRow(list, "待答1"));
		// Scrolled to the end the page asks the server for the next page, then shows it from the cache.
		waitUntil("the next page", () -> { scrollToEnd(list); return hasRow(list, "待答1"); });
		// The rows show the asker's avatar, fetched for them into cache 102.
		waitUntil("the asker's avatar", () -> { scrollToEnd(list); return cover(row(list, "待答2")) != AppResources.headerBitmap; });

		slot(row(list, "待答12"), 1).performClick();
		idle();
		assertTrue(Screen.sTop instanceof AnswerPanelPage);
		assertTrue(findText(((AnswerPanelPage) Screen.sTop).getContentView(), "待回答") != null);	// the question's status
		talk("这样就行");
		waitUntil("the list again", () -> Screen.sTop instanceof UnansweredListDialog);
		// Opened again, the list no longer holds the answered question.
		send(1803, null);
		waitUntil("the list without it", () -> !hasRow(list, "待答12") && hasRow(list, "待答11"));
		// 更多操作.. on another row: a complaint takes that question off the list.
		slot(row(list, "待答11"), 3).performClick();
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Dialog waiting = ShadowDialog.getLatestDialog();
		waitUntil("the server's answer", () -> !waiting.isShowing());
		tab("答过的");
		tab("末答的");
		waitUntil("the list without it", () -> !hasRow(list, "待答11") && hasRow(list, "待答10"));

		tab("答过的");
		row(waitForRow("待答12"), "待答12").performClick();
		idle();
		assertTrue(Screen.sTop instanceof InputDialog);
		waitUntil("the answer on the conversation page", () -> findText(content(), "这样就行") != null);
		// The row's list is asked for again (mode 0) for the same two accounts: both pages hold question and answer.
		assertTrue(findText(content(), "4个对话") != null);
	}

	@Test
	public void myQuestionIsContinuedAndReviewed() throws Exception {
		String b = seedLogin(StandInServer.LOGIN_B);
		String a = seedLogin(StandInServer.LOGIN_A);
		answered(a, "我的提问", b, "李四的回答");
		launchLoggedIn(StandInServer.LOGIN_A);

		send(1805, null);
		ListView list = waitForRow("我的提问");
		slot(row(list, "我的提问"), 1).performClick();
		idle();
		// "+" → 相机: the photo comes back to the panel and goes up after the talk.
		((AskPanelPage) Screen.sTop).attachButton.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		talk("再补充一句");
		waitUntil("the list again", () -> Screen.sTop instanceof ManAskListPage);
		waitUntil("the photo upload", () -> post("get_question_ask_list", a, "absolute_page=1").optJSONArray("list").optJSONObject(0).optInt("rs_images_count_ok") == 1);
		row(list, "我的提问").performClick();
		waitUntil("the conversation", () -> findText(content(), "再补充一句") != null && findText(content(), "李四的回答") != null);

		send(1605, null);
		slot(row(list, "我的提问"), 2).performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("冻结(再等等)", shadowOf(dialog).getItems()[2]);
		shadowOf(dialog).clickOnItem(2);
		Dialog waiting = ShadowDialog.getLatestDialog();
		waitUntil("the server's answer", () -> !waiting.isShowing());
		// Back on the list it reloads and shows the status the server applied.
		tab("答过的");
		tab("我说的");
		waitUntil("the new status", () -> hasRow(list, "冻结中"));
	}

	@Test
	public void moreActionsAskForARevokeAndAgreeToOne() throws Exception {
		String b = seedLogin(StandInServer.LOGIN_B);
		String a = seedLogin(StandInServer.LOGIN_A);
		answered(a, "想撤销的", b, "李四答");
		long theirs = answered(b, "李四要撤销", a, "张三答");
		post("faq_question_active", b, "rs_questionid=" + theirs + "&action_type=5");
		launchLoggedIn(StandInServer.LOGIN_A);

		send(1805, null);
		choose(slot(row(waitForRow("想撤销的"), "想撤销的"), 3), "撤销");	// 更多操作.. (msg 1809)
		tab("答过的");
		tab("我说的");
		waitForRow("请求撤销");

		tab("答过的");
		ListView answered = waitForRow("请求撤消");
		slot(row(answered, "李四要撤销"), 1).performClick();	// msg 1824: answer on
		idle();
		assertTrue(Screen.sTop instanceof AnswerPanelPage);
		send(1605, null);
		choose(slot(row(answered, "李四要撤销"), 3), "同意撤销");	// msg 1826
		tab("我说的");
		tab("答过的");
		waitForRow("已撤销");
	}

	@Test
	public void rowImageOpensThePreviewAndItsAudioPlays() throws Exception {
		String b = seedLogin(StandInServer.LOGIN_B);
		JSONObject q = post("faq_question_create", b, "rs_type=1&faq_id=1&rs_cityid=1&rs_images_count=1&rs_audio_count=1&rs_audio_duration=3&rs_text=" + enc("看图听声"));
		String res = "&rs_questionid=" + q.getLong("rs_questionid") + "&resources_id=";
		upload("faq_question_images_upload", b, res + q.getJSONArray("image_list").getJSONObject(0).getLong("resources_id"), "file", get("files/ad_1.png"));
		upload("faq_question_audio_upload", b, res + q.getJSONArray("audio_list").getJSONObject(0).getLong("resources_id"), "file", "#!AMR\n0123456789".getBytes());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
		launchLoggedIn(StandInServer.LOGIN_A);

		send(1803, null);
		ListView list = waitForRow("看图听声");
		View thumb = waitForThumb(list, "看图听声");
		// A downloaded image is kept in the files folder, as the app's other images are; audio goes to the cache folder.
		assertTrue(((MediaItem) thumb.getTag()).filePath.startsWith(activity.getFilesDir().getPath()));
		thumb.performClick();
		idle();
		assertTrue(Screen.sTop instanceof ImagePreviewPage);
		ImageViewExOnTouch image = find(content(), ImageViewExOnTouch.class);
		waitUntil("the full image", () -> ((BitmapDrawable) image.getDrawable()).getBitmap() != AppResources.logoBitmap);
		// ActivityMain hands its touches to the preview: two fingers spread apart zoom in, one drags.
		float[] before = new float[9], after = new float[9];
		image.getImageMatrix().getValues(before);
		touch(MotionEvent.ACTION_DOWN, 200, 300);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 300, 220, 300);
		touch(MotionEvent.ACTION_MOVE, 150, 300, 270, 300);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 300, 270, 300);
		touch(MotionEvent.ACTION_MOVE, 150, 340);
		image.getImageMatrix().getValues(after);
		assertEquals(6 * before[0], after[0], 0.01f);
		assertEquals(40, after[5] - (6 * before[5] + (1 - 6) * 300), 0.01f);

		send(1605, null);
		findText(row(list, "看图听声"), "3\"").performClick();
		// The first tap downloads the clip (get_question_resources_audio), which then plays.
		waitUntil("the clip to play", () -> player[0] != null && player[0].isPlaying());
	}

	// ---- app side

	/** Clicks a list page's tab (末答的, 答过的, 我说的). */
	private void tab(String label) {
		View tab = findText(content(), label);
		while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
		tab.performClick();
		idle();
	}

	/** Opens a row's option dialog, picks option and waits for the server's answer. */
	private void choose(View slot, String option) {
		slot.performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(java.util.Arrays.asList(shadowOf(dialog).getItems()).indexOf(option));
		Dialog waiting = ShadowDialog.getLatestDialog();
		waitUntil("the server's answer", () -> !waiting.isShowing());
	}

	private void talk(String text) {
		List<EditText> fields = new ArrayList<>();
		collect(content(), EditText.class, fields);
		fields.get(0).setText(text);
		findText(content(), "说完了").performClick();
	}

	private void touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		activity.onTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private ListView waitForRow(String text) {
		waitUntil("a row " + text, () -> find(content(), ListView.class) != null && hasRow(find(content(), ListView.class), text));
		return find(content(), ListView.class);
	}

	private View waitForThumb(ListView list, String text) {
		View[] thumb = new View[1];
		waitUntil("the row's thumbnail", () -> (thumb[0] = tagged(row(list, text), MediaItem.class)) != null
				&& ((BitmapDrawable) ((ImageView) thumb[0]).getDrawable()).getBitmap() != AppResources.logoBitmap);
		return thumb[0];
	}

	private static void scrollToEnd(ListView list) {
		list.setSelection(list.getAdapter().getCount() - 1);
		idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static boolean hasRow(ListView list, String text) {
		return row(list, text) != null;
	}

	/** Brings the row showing text on screen and returns its view, or null. */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			list.setSelection(i);
			idle();
			for (int j = 0; j < list.getChildCount(); j++) if (findText(list.getChildAt(j), text) != null) return list.getChildAt(j);
		}
		return null;
	}

	/** The n-th button of a row's bottom strip. */
	private static View slot(View row, int n) {
		ViewGroup pad = (ViewGroup) ((ViewGroup) row).getChildAt(0);
		return ((ViewGroup) pad.getChildAt(6)).getChildAt(2 * n - 1);
	}

	private static Bitmap cover(View row) {
		return (Bitmap) tagged(row, Bitmap.class).getTag();
	}

	private static View tagged(View v, Class<?> type) {
		if (type.isInstance(v.getTag())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = tagged(((ViewGroup) v).getChildAt(i), type);
				if (found != null) return found;
			}
		return null;
	}

	// ---- seeding through the stand-in server's own API

	/** The asker's question (city 2) with one answer from the answerer; returns its id. */
	private static long answered(String asker, String question, String answerer, String answer) throws Exception {
		long id = post("faq_question_create", asker, "rs_type=1&faq_id=1&rs_cityid=2&rs_text=" + enc(question)).getLong("rs_questionid");
		post("faq_question_talk", answerer, "rs_questionid=" + id + "&rs_text=" + enc(answer));
		return id;
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private static void upload(String api, String key, String query, String field, byte[] data) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.writeBytes(("--B0UND\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"png\"\r\n\r\n").getBytes());
		body.writeBytes(data);
		body.writeBytes("\r\n--B0UND--\r\n".getBytes());
		call("api/" + api + "?session_key=" + key + query, "multipart/form-data; boundary=B0UND", body.toByteArray());
	}
}
