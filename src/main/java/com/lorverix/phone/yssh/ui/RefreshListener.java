/*
 * Turns a swipe-to-refresh gesture into a call to the panel event handler's onRefresh with
 * showDragAnimation true. Nothing happens when no handler is set.
 */
package com.lorverix.phone.yssh.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

class RefreshListener extends ListenerBase implements SwipeRefreshLayout.OnRefreshListener {
    protected SwipeRefreshLayout refreshLayout = null;

    public RefreshListener(ListPanel owner, ListView listView, SwipeRefreshLayout refreshLayout) {
        super(owner, listView);
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onRefresh() {
        ListEventHandler handler = getEventHandler();
        if (handler != null) {
            handler.onRefresh(owner, listView, getAdapter(), true);
        }
    }

}
