/*
 * Reports a click on the first thumb-row slot to the holder's onSlotClick with position 1,
 * swallowing exceptions.
 */
package app.review;

import android.view.View;

class Slot1ClickListener implements View.OnClickListener {

    final SetListViewHolder holder;

    Slot1ClickListener(SetListViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            holder.onSlotClick(1, view);
        } catch (Exception e) {
        }
    }
}
