/*
 * Forwards creation of the list's context menu to the owning ListPanel's current event handler,
 * along with the panel, list view and adapter. When no handler is set, no items are added here.
 */
package com.lorverix.phone.yssh.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

class ContextMenuListener extends ListenerBase implements View.OnCreateContextMenuListener {
    public ContextMenuListener(ListPanel owner, ListView listView) {
        super(owner, listView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu,
                                    View v, ContextMenu.ContextMenuInfo menuInfo) {
        ListEventHandler handler = getEventHandler();
        if (handler != null) {
            handler.onCreateContextMenu(owner, listView, getAdapter(), menu, menuInfo);
        }
    }

}
