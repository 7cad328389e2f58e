/*
 * Forwards item clicks to the owning panel's event handler together with that row's data map.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Map;

class ListItemClickListener extends ListenerBase implements AdapterView.OnItemClickListener {
    public ListItemClickListener(ListPanel owner, ListView listView) {
        super(owner, listView);
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int position, long id) {
        ListEventHandler handler = getEventHandler();
        if (handler != null) {
            MapListAdapter listAdapter = getAdapter();
            // The map is null when there is no adapter or the position is out of range, so
            // handlers must accept a null map.
            Map cfg = (listAdapter != null) ? listAdapter.getItemMap(position) : null;
            handler.onItemClick(owner, listView, listAdapter, cfg, position);
        }
    }
}
