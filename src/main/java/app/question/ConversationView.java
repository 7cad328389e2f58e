/*
 * One conversation row: it holds the QuestionItemView items built from a faq list response, an
 * avatar bitmap, and the ids used to request and rerequest that page. loadImage picks the avatar,
 * refresh shows it with the item count, and reset releases the items and any non-shared bitmap so
 * the object can be reused.
 */
package app.question;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.AppResources;
import app.cache.CacheManager;
import app.cache2.CacheEntry;
import app.util.BitmapLoader;

import com.lorverix.phone.yssh.ui.BaseDialog;
import com.lorverix.phone.yssh.ui.QuestionItemView;

import java.util.Vector;

public class ConversationView {

	protected Context context = null;
	public LinearLayout headerLayout = null;
	public LinearLayout contentLayout = null;
	public LinearLayout footerLayout = null;
	public ImageView imageView = null;
	public TextView countView = null;
	public TextView titleView = null;
	private Vector items = new Vector();
	public RequestState state = null;
	public long answerId = 0;
	public long questionId = 0;
	public long timestamp = 0;
	public int position = 0;
	public int type = 0;
	/**
	 * Starts as the shared header bitmap, which clearContent never recycles; any other bitmap here
	 * is recycled on clear.
	 */
	public Bitmap image = AppResources.headerBitmap;
	
	public ConversationView(Context context) {
		this.context = context;
	}
	
	private void clearContent() {
		QuestionItemView item;
		
		for (int i = 0; i < this.items.size(); i++) {
			item = (QuestionItemView)this.items.get(i);
			item.reset();
		}
		this.items.clear();

		if (this.image != null && this.image != AppResources.headerBitmap) {
			this.image.recycle();
		}
		this.image = AppResources.headerBitmap;
		// imageView must be set before reset; a null imageView throws here after the items have
		// already been cleared.
		this.imageView.setImageBitmap(AppResources.headerBitmap);
	}
	
	public void reset() {
		this.clearContent();
		this.answerId = 0;
		this.questionId = 0;
		this.timestamp = 0;
		this.position = 0;
		this.items = new Vector();
	}
	
	public void pauseItems() {
		QuestionItemView item;
		
		for (int i = 0; i < this.items.size(); i++) {
			item = (QuestionItemView)this.items.get(i);
			item.refresh();
		}
	}
	
	public void refresh() {
		if (this.imageView != null) {
			if (this.image != null) {
				this.imageView.setImageBitmap(this.image);
			}
		}
		
		if (this.countView != null) {
			String text;
			
			// With three items the count reads 3个对话.
			text = String.format("%d个对话", this.items.size());
			this.countView.setText(BaseDialog.buildStyledText(Color.BLACK, 0, false, text));
		}
	}
	
	public Vector getItems() {
		return this.items;
	}
	
	public void loadImage(long identifier) {
		CacheEntry item;
		CacheManager cache = CacheManager.getInstance();
		
		item = cache.findCache(102,
				identifier, 0, "", false, false);
		// When no cache entry is found, image keeps its earlier value; the header bitmap is used
		// only if image ends up null.
		if (item != null) {
			this.image = BitmapLoader.loadScaledBitmap(item.txtValA);
		}
		if (this.image == null) {
			this.image = AppResources.headerBitmap;
		}
	}
	
}
