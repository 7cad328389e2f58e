/*
 * Routes a tap on the title row, content row or root of a list row to the holder's onItemClick,
 * discarding exceptions.
 */
package app.review;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final SetListViewHolder holder;

    ItemClickListener(SetListViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            holder.onItemClick(view);
        } catch (Exception e) {
        }
    }
}
