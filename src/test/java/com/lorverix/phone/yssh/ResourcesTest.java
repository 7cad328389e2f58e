/*
 * Checks that an image a page draws by a fixed resource number, here the settings menu's "帮助" row,
 * still resolves to the image named setting_help_ico.
 */
package com.lorverix.phone.yssh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest extends AppTestSupport {

    /** The pages draw some images by number (SettingsMenuPage's "帮助" row: 2130837594): the number must still draw that image. */
    @Test
    public void aRowDrawnByNumberShowsTheImageOfThatName() {
        launch();
        send(1705, null);
        TextView label = findText(content(), "帮助");
        // The row's first child contains the icon view, whose background records the resource id
        // it was created from; that id's entry name is compared.
        ViewGroup icon = (ViewGroup) ((ViewGroup) label.getParent()).getChildAt(0);
        int drawn = shadowOf(icon.getChildAt(0).getBackground()).getCreatedFromResId();
        assertEquals("setting_help_ico", activity.getResources().getResourceEntryName(drawn));
    }
}
