/*
 * Context-menu callback attached to a row's title and content layouts; it keeps a holder reference
 * but adds no menu entries.
 */
package app.review;

import android.view.ContextMenu;
import android.view.View;

class ContextMenuListener implements View.OnCreateContextMenuListener {

    final SetListViewHolder holder;

    ContextMenuListener(SetListViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
    }
}
