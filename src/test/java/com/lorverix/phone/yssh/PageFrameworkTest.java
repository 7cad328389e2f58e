package com.lorverix.phone.yssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.about.AboutPage;
import app.about.LoginPage;
import app.about.WebFormPage;
import app.http.Screen;
import stubserver.StandInServer;
import vallelin.sys.CrashHandler;

/** Issue 3: a page built through its prepare() hook shows its views; back (msg 1605) returns to its parent. */
@RunWith(RobolectricTestRunner.class)
public class PageFrameworkTest extends AppTestSupport {

	@Test
	public void aboutPageOpensOverTheStartPageAndBackReturnsToIt() {
		launch();
		Screen start = Screen.sTop;
		send(1801, null);
		assertTrue(Screen.sTop instanceof AboutPage);
		assertNotNull(findText(content(), "示例信息科技有限公司"));
		assertNotNull(findText(content(), "检查新版本"));
		// the sixth tap on the page shows the diagnostic text
		View page = (View) findText(content(), "示例信息科技有限公司").getParent();
		for (int i = 0; i < 5; i++) page.performClick();
		assertNull(diagnostics());
		page.performClick();
		assertNotNull(diagnostics());
		send(1605, null);
		assertSame(start, Screen.sTop);
		assertNull(findText(content(), "检查新版本"));
		assertNotNull(findText(content(), "登录"));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void onADenseScreenAPageMeasuresItsPicturesAtFullSize() throws Exception {
		try {
			launch();
			findText(content(), "登录").performClick();
			idle();
			assertTrue(Screen.sTop instanceof LoginPage);
			// the login button's row is as high as button_background.png, not scaled to the density
			View row = (View) findText(content(), "登录").getParent();
			assertEquals(ImageIO.read(new File("res/drawable/button_background.png")).getHeight(), row.getLayoutParams().height);
		} finally {
			// this graphics mode starts the app in a sandbox of its own: put back the crash handler its app replaced
			Field replaced = CrashHandler.class.getDeclaredField("defaultHandler");
			replaced.setAccessible(true);
			Thread.setDefaultUncaughtExceptionHandler((Thread.UncaughtExceptionHandler) replaced.get(null));
		}
	}

	private TextView diagnostics() {
		List<TextView> texts = new ArrayList<>();
		collect(content(), TextView.class, texts);
		for (TextView t : texts) if (t.isShown() && t.getText().toString().startsWith("ID:")) return t;
		return null;
	}

	/** The main page's text input is a multi-line text field. */
	@Test
	public void theTextInputTakesText() {
		launchLoggedIn(StandInServer.LOGIN_A);
		List<EditText> fields = new ArrayList<>();
		collect(content(), EditText.class, fields);
		EditText input = null;
		for (EditText f : fields) if ("请输入您的说话内容".equals(String.valueOf(f.getHint()))) input = f;
		assertEquals(InputType.TYPE_CLASS_TEXT, input.getInputType() & InputType.TYPE_MASK_CLASS);
		assertTrue((input.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
	}

	/** A page with the coloured bottom row pads its body by the row's height; a page built again is wrapped in a scroll view again. */
	@Test
	public void bottomRowPadsTheBodyAndARebuiltBodyScrolls() {
		launch();
		WebFormPage page = new WebFormPage(activity, false);
		assertTrue(page.setupTitleBar(true, "a"));
		ViewGroup body = (ViewGroup) ((ViewGroup) ((ViewGroup) page.getContentView()).getChildAt(0)).getChildAt(1);
		int row = Screen.measureBitmap(activity, R.drawable.caption_bar_background).y;
		assertTrue(row > 0);
		assertEquals(row, body.getPaddingBottom());

		page.wrapBodyInScroll();
		assertTrue(page.setupTitleBar(false, "b"));
		page.wrapBodyInScroll();
		assertNotNull(find(page.getContentView(), ScrollView.class));
	}
}
