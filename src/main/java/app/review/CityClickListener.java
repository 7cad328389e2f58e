/*
 * Forwards a click to the holder's onCityClick with the view cast to TextView, silently dropping
 * any exception, including a failed cast.
 */
package app.review;

import android.view.View;
import android.widget.TextView;

class CityClickListener implements View.OnClickListener {

    final SetListViewHolder holder;

    CityClickListener(SetListViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            holder.onCityClick((TextView) view);
        } catch (Exception e) {
        }
    }
}
