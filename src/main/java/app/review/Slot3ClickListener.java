/*
 * Forwards a click on the third slot, built only in single-column rows, to onSlotClick as 3,
 * ignoring exceptions.
 */
package app.review;

import android.view.View;

class Slot3ClickListener implements View.OnClickListener {

    final SetListViewHolder holder;

    Slot3ClickListener(SetListViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            holder.onSlotClick(3, view);
        } catch (Exception e) {
        }
    }
}
