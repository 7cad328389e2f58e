/*
 * Forwards a click to the holder's onImageClick with the view cast to ImageView, catching and
 * discarding any exception raised.
 */
package app.review;

import android.view.View;
import android.widget.ImageView;

class ImageClickListener implements View.OnClickListener {

    final SetListViewHolder holder;

    ImageClickListener(SetListViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            holder.onImageClick((ImageView) view);
        } catch (Exception e) {
        }
    }
}
