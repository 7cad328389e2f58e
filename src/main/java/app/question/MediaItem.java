package app.question;

import java.io.File;

import android.graphics.Bitmap;
import android.view.View;

import app.util.BitmapLoader;

/**
 * One image or audio resource of a question. type is 201 (ask image), 202 (reply/full image) or
 * 203 (audio); startTime holds the account id, endTime the question id, duration the rs_id and
 * quality the flags, as parseItems stores them. An image item and its twin point at each other
 * through next.
 */
public class MediaItem {
	public View view = null;
	public Object tag = null;
	public Object extra = null;
	public MediaItem next = null;
	public int quality = 0;
	public MediaGroup group = null;
	public long startTime = 0;
	public long endTime = 0;
	public long duration = 0;
	public int type = 0;
	public String filePath = "";
	public String url = "";
	public Bitmap bitmap = null;

	public MediaItem() {
	}

	public boolean fileExists() {
		return null != filePath && filePath.length() > 0 && new File(filePath).exists();
	}

	/**
	 * Decodes filePath into bitmap unless a bitmap is already held; true when one is held.
	 */
	public boolean loadBitmap() {
		if (null == bitmap && fileExists()) {
			bitmap = BitmapLoader.loadBitmap(filePath);
		}
		return null != bitmap;
	}

	public void release() {
		if (null != bitmap) {
			bitmap.recycle();
		}
		bitmap = null;
		view = null;
	}

	/**
	 * Same resource without the view and bitmap; next and group still point at the originals.
	 */
	public MediaItem copy() {
		MediaItem o = new MediaItem();
		o.tag = tag; o.extra = extra; o.next = next; o.quality = quality; o.group = group;
		o.startTime = startTime; o.endTime = endTime; o.duration = duration; o.type = type;
		o.filePath = filePath; o.url = url;
		return o;
	}
}
