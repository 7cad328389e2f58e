/*
 * Loads file bitmaps with a fixed 900 by 900 size passed to AppUtils, and can also frame them with
 * rounded corners.
 */
package app.util;

import android.graphics.Bitmap;

import app.cache.AppResources;
import app.http.AppUtils;

import com.lorverix.phone.yssh.ui.BaseDialog;

public class BitmapLoader {
	/**
	 * 按 900x900 加载位图
	 */
	public static Bitmap loadBitmap(String relativePath) {
		int fixedWidth = 900;
		int fixedHeight = 900;

		return AppUtils.loadScaledFileBitmap(relativePath, fixedWidth, fixedHeight);
	}
	
	/**
	 * 加载边框位图
	 */
	public static Bitmap loadScaledBitmap(String relativePath) {
		int fixedWidth = 900;
		int fixedHeight = 900;

		Bitmap nativeBitmap = AppUtils.loadScaledFileBitmap(relativePath, fixedWidth, fixedHeight);
		Bitmap renderBitmap = null;

		// A failed load yields null; otherwise the unframed source is recycled after framing, so
		// only the returned bitmap may be used.
		if (nativeBitmap != null) {
			renderBitmap = BaseDialog.roundCorners(nativeBitmap, 2.0f, AppResources.colorRedAlt4);
			nativeBitmap.recycle();
		}

		return renderBitmap;
	}
}
