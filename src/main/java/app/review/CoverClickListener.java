/*
 * Passes a click on a media thumbnail, cast to ImageView, to the holder's onCoverClick and
 * swallows any exception it throws.
 */
package app.review;

import android.view.View;
import android.widget.ImageView;

class CoverClickListener implements View.OnClickListener {

    final SetListViewHolder holder;

    CoverClickListener(SetListViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            holder.onCoverClick((ImageView) view);
        } catch (Exception e) {
        }
    }
}
