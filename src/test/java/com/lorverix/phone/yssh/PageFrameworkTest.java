package com.lorverix.phone.yssh;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.about.AboutPage;
import app.http.Screen;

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
		send(1605, null);
		assertSame(start, Screen.sTop);
		assertNull(findText(content(), "检查新版本"));
		assertNotNull(findText(content(), "登录"));
	}
}
