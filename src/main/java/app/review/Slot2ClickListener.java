/*
 * Forwards a click on the second thumb-row slot to the holder's onSlotClick as 2, ignoring any
 * exception thrown.
 */
package app.review;

import android.view.View;

class Slot2ClickListener implements View.OnClickListener {

    final SetListViewHolder holder;

    Slot2ClickListener(SetListViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            holder.onSlotClick(2, view);
        } catch (Exception e) {
        }
    }
}
