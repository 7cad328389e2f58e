/*
 * A reward's type, ids, name, image URL and amount, plus an optional view and bitmap; reset
 * restores the defaults and releases those.
 */
package app.question;

import android.graphics.Bitmap;
import android.view.View;

public class RewardInfo {
    public int type = 1;
    public long itemId = 0;
    public String name = "";
    public String imageUrl = "";
    public long ratingId = 0;
    public double value = 0;
    public Object tag = null;
    public View view = null;
    public Bitmap bitmap = null;

    protected RewardInfo() {
    }

    public String formatPrice() {
        // Two decimals with the currency suffix, e.g. 3.5 gives "3.50元".
        return String.format("%1$.2f元", value);
    }

    public void reset() {
        Bitmap releaseBitmap = bitmap;
        View releaseView = view;

        // Fields are cleared before the view and bitmap are released, so an exception there still
        // leaves a fully reset object.
        tag = null; view = null; bitmap = null;

        type = 1; itemId = 0; name = ""; imageUrl = "";
        ratingId = 0; value = 0;

        try {
            if (null != releaseView) releaseView.setTag(null);
            if (null != releaseBitmap) releaseBitmap.recycle();
        } catch (Exception ex) { ex.printStackTrace(); }
    }
}
