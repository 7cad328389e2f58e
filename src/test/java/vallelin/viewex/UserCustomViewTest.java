package vallelin.viewex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The view has no caller in the app; declared in a layout, it draws its text over its background. */
@RunWith(RobolectricTestRunner.class)
public class UserCustomViewTest {

	@Test
	public void withoutABackgroundTheTextIsStillDrawnAtTheCentre() {
		UserCustomView view = new UserCustomView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
		view.layout(0, 0, 200, 100);
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		assertEquals(1, shadowOf(canvas).getTextHistoryCount());
		assertEquals("unknown", shadowOf(canvas).getDrawnTextEvent(0).text);
		assertEquals(100f, shadowOf(canvas).getDrawnTextEvent(0).x, 0f);
		assertEquals(50f, shadowOf(canvas).getDrawnTextEvent(0).y, 0f);
	}
}
