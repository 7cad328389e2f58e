package com.lorverix.phone.yssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.Resources;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** The pages use these drawables by number: each number must still name its image. */
    @Test
    public void drawablesUsedByNumberKeepTheirNames() {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        assertEquals("ans_ico_gift", res.getResourceEntryName(2130837507));
        assertEquals("default_head", res.getResourceEntryName(2130837521));
        assertEquals("setting_help_ico", res.getResourceEntryName(2130837594));
        assertNotNull(res.getDrawable(2130837594, null));
        assertEquals(ExceptionCrashApplication.class, context.getClass());
    }
}
