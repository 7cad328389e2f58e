/*
 * Calls the holder's onPlayClick for the play button or duration text, dropping any exception the
 * playback path raises.
 */
package app.review;

import android.view.View;

class PlayClickListener implements View.OnClickListener {

    final SetListViewHolder holder;

    PlayClickListener(SetListViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            holder.onPlayClick(view);
        } catch (Exception e) {
        }
    }
}
