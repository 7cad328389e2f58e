package app.question;

import java.util.Vector;

import android.view.View;

/**
 * The media items of one question record, with the ids parseItems tags it with.
 */
public class MediaGroup {
	public QuestionBase source = null;
	public long startTime = 0;
	public long endTime = 0;
	public int quality = 0;
	public View view = null;
	public Object tag = null;

	private Vector<MediaItem> items = new Vector<MediaItem>();

	public MediaGroup() {
	}

	public Vector<MediaItem> getItems() {
		return items;
	}

	public int getSize() {
		return items.size();
	}

	public void addItem(MediaItem item) {
		items.add(item);
	}

	/**
	 * Frees every item's bitmap and empties the group.
	 */
	public void release() {
		for (MediaItem item : items) {
			item.release();
		}
		items.clear();
	}

	/**
	 * A new group with the same tags and copies of the items, the copies belonging to it.
	 */
	public MediaGroup copy() {
		MediaGroup o = new MediaGroup();
		o.source = source; o.startTime = startTime; o.endTime = endTime; o.quality = quality;
		for (MediaItem item : items) {
			MediaItem c = item.copy();
			c.group = o;
			o.addItem(c);
		}
		return o;
	}
}
