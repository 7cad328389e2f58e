/*
 * Shows one ad image, centered on a white page. prepare builds the view tree once and loads a
 * first image; each entry asks AdSyncController for an AdInfo and shows its bitmap as the image
 * view's background, and each leave frees it. The page owns currentBitmap: releaseBitmap is the
 * only place it is recycled, and loadAdImage releases the old one before taking a new one, so at
 * most one ad bitmap is held at a time.
 */
package app.about;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.cache.AdSyncController;
import app.http.AppUtils;
import app.http.Screen;
import app.question.AdInfo;
import app.util.BitmapLoader;
import com.lorverix.phone.yssh.R;
import com.lorverix.phone.yssh.ui.BaseDialog;
import com.lorverix.phone.yssh.ui.BaseTitleActivity;

public class ImageDisplayPage extends BaseTitleActivity {
	/**
	 * Created in prepare; loadAdImage uses it without a null check once a bitmap loads, so prepare
	 * must have built it first.
	 */
	protected ImageView imageView = null;
    /**
     * The bitmap currently on screen, kept so it can be recycled when replaced or when the page is
     * left.
     */
    protected Bitmap currentBitmap=null;

	public ImageDisplayPage(Activity a) {
		activity = a;
	}

	@Override
	public boolean prepare() {
		boolean r = true;
		// The tree is built only once; later calls keep the existing views and return true.
		if (!hasRoot()) {
			do {
				try {
					if (!createRoot()) {
						r = false;
						break;
					}

					getContentView().setBackgroundColor(Color.WHITE);

					LinearLayout layout = buildLinearLayout(activity,
							(ViewGroup) getContentView(), 0, 0);
					layout.setGravity(Gravity.CENTER);
					imageView = createEmptyImage();
					layout.addView(imageView, BaseDialog.matchParams);
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    loadAdImage();
				} catch (Exception e) {
					r = false;
				}
			} while (false);
		}

		return r;
	}

	@Override
	public void onLeave(Screen prior) {
		super.onLeave(prior);

		// Leaving frees the bitmap so the page holds no ad memory while hidden; onEnter loads a
		// fresh one.
		releaseBitmap();
	}

	@Override
	public void onEnter(Screen prior) {
		super.onEnter(prior);

        loadAdImage();
	}

    private void releaseBitmap() {
		do {
			if (null != imageView) {
				imageView.setImageBitmap(null);
				imageView.setBackgroundDrawable(null);
				// The gray background is the placeholder shown whenever no ad is set, including
				// when loadAdImage finds nothing.
				imageView.setBackgroundResource(R.drawable.bg_gray);
			}
			
			try{
				if (null!=currentBitmap){
					// Recycling frees the pixel memory, so the drawable is detached from the view
					// above first; otherwise the view could try to draw a recycled bitmap.
					currentBitmap.recycle();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			currentBitmap=null;
		} while (false);
	}

    private void loadAdImage() {
		releaseBitmap();

		// A null result means there is no ad and the gray placeholder from releaseBitmap stays;
		// otherwise its extra is handed to BitmapLoader as the image source.
		AdInfo infolist = AdSyncController.getInstance().popItem(1);

		do {
			if (null != infolist) {
                currentBitmap = BitmapLoader.loadBitmap(infolist.extra);
				if (null != currentBitmap) {
                    Drawable drawable = AppUtils.toDrawable(currentBitmap);
					if (null != drawable) {
						imageView.setBackgroundColor(Color.TRANSPARENT);
						imageView.setBackgroundDrawable(drawable);
					} else
						releaseBitmap();
					break;
				}
			}

		} while (false);
	}
}
