/*
 * Holds app-wide UI resources in static fields that any class can read: header and logo bitmaps, a
 * version label and code, and a fixed palette of colour constants. loadImages fills the bitmaps
 * from drawables through BaseDialog and then calls loadVersionInfo, which reads the package's
 * versionName and versionCode from the PackageManager. Nothing is loaded on class init, so callers
 * must run loadImages (or loadVersionInfo alone) before reading the mutable fields.
 */
package app.cache;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.lorverix.phone.yssh.R;
import com.lorverix.phone.yssh.jni.JniAndNetworkDefineBase;
import com.lorverix.phone.yssh.ui.BaseDialog;

public class AppResources {
    /**
     * These four stay null, "" and 0 until loadImages or loadVersionInfo has run, and each later
     * call replaces them.
     */
    public static Bitmap headerBitmap = null;
    public static Bitmap logoBitmap = null;
    public static String versionText = "";
    public static int versionCode = 0;

    /**
     * Several constants share identical RGB values but are separate declarations, so changing one
     * name's colour leaves the others as they are.
     */
    public static final int colorPrimary =        Color.rgb(195, 36, 54);
    public static final int colorTextGray =        Color.rgb(66, 66, 66);
    public static final int colorAccent =        Color.rgb(195, 36, 54);
    public static final int colorPinkLight =        Color.rgb(255, 146, 147);
    public static final int colorButton =        Color.rgb(195, 36, 54);
    public static final int colorHighlight =        Color.rgb(195, 36, 54);

    public static final int colorWhite =        Color.rgb(255, 255, 255);

    public static final int colorWhiteBackground =        Color.rgb(255, 255, 255);


    public static final int colorTeal =        Color.rgb(86, 187, 183);
    public static final int colorGold =        Color.rgb(255, 204, 0);
    public static final int colorSalmon =        Color.rgb(255, 146, 147);
    public static final int colorDeepRed =        Color.rgb(195, 36, 54);
    public static final int colorFontWhite =        Color.rgb(255, 255, 255);
    public static final int colorCardWhite =        Color.rgb(255, 255, 255);
    public static final int colorAmber =        Color.rgb(255, 204, 0);
    public static final int colorPanelWhite =        Color.rgb(255, 255, 255);
    public static final int colorRedAlt =        Color.rgb(195, 36, 54);
    public static final int colorRedAlt2 =        Color.rgb(195, 36, 54);
    public static final int colorWhiteAlt =        Color.rgb(255, 255, 255);
    public static final int colorRedAlt3 =        Color.rgb(195, 36, 54);
    public static final int colorRedAlt4 =        Color.rgb(195, 36, 54);
    public static final int colorWhiteAlt2 =        Color.rgb(255, 255, 255);

    public static int requestCode = 101;

    /**
     * The loaded header is recycled once roundCorners has returned. If loading returns null,
     * headerBitmap is set to null and replaces any earlier bitmap.
     */
    public static void loadImages(Activity base) {
        Bitmap img = BaseDialog.loadBitmap(base, R.drawable.lorverix_bg_header);
        Bitmap o = null;
        if (img != null) {
            o = BaseDialog.roundCorners(img, 2.0f);
            img.recycle();
        }
        headerBitmap = o;
        // Unlike the header, the logo is stored exactly as loaded, with no rounding and no
        // recycling.
        logoBitmap = BaseDialog.loadBitmap(base, R.drawable.lorverix_logo);

        // Version info is read after both bitmaps, so a failure there cannot affect the images.
        loadVersionInfo(base);
    }

    /**
     * Any exception, including an unknown package name, is only printed, and versionText and
     * versionCode keep their previous values.
     */
    public static void loadVersionInfo(Context base) {
        try {
            PackageManager pm = base.getPackageManager();
            String packName = base.getPackageName();
            int flag = 0;
            PackageInfo info = pm.getPackageInfo(packName, flag);
            // For example, with AppName "Demo" and versionName "2.1", versionText becomes "Demo
            // V2.1".
            versionText = String.format("%s V%s", JniAndNetworkDefineBase.AppName, info.versionName);
            versionCode = info.versionCode;
        } catch (Exception ex) { ex.printStackTrace(); }
    }
}
