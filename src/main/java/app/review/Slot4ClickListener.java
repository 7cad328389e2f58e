/*
 * Forwards a click on the third slot of multi-column rows, stored at index 3, to onSlotClick as 4,
 * ignoring exceptions.
 */
package app.review;

import android.view.View;

class Slot4ClickListener implements View.OnClickListener {

    final SetListViewHolder holder;

    Slot4ClickListener(SetListViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            holder.onSlotClick(4, view);
        } catch (Exception e) {
        }
    }
}
