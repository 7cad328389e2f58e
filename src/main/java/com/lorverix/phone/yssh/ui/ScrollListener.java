/*
 * Relays list scrolling to the panel's event handler and turns reaching the end of the list into a
 * load-more request.
 */
package com.lorverix.phone.yssh.ui;

import android.widget.AbsListView;
import android.widget.ListView;

class ScrollListener extends ListenerBase implements AbsListView.OnScrollListener {
    public ScrollListener(ListPanel owner, ListView listView) {
        super(owner, listView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ListEventHandler handler = getEventHandler();
        if (handler == null) {
            return;
        }
        int visibleItemCount = view.getCount();
        int lastInScreen = view.getLastVisiblePosition();
        int firstVisibleItem = view.getFirstVisiblePosition();

        // Starts from the ListView's count and uses the adapter's count instead when an adapter
        // exists.
        int itemsLastIndex = visibleItemCount;
        MapListAdapter adapter = getAdapter();
        if (adapter != null) {
            itemsLastIndex = adapter.getCount();
        }

        // load more once the last item is visible
        if (handler.shouldLoadMore(owner, listView, getAdapter(), itemsLastIndex, firstVisibleItem, lastInScreen)) {
            // Needs both the handler's consent and the last row on screen; for example, with 20
            // items lastInScreen must be 19. onRefresh then gets false, marking a load-more rather
            // than a pull refresh. This check runs on each scroll state change, so the handler can
            // get the call more than once while the end stays visible.
            if (lastInScreen == itemsLastIndex - 1) {
                handler.onRefresh(owner, listView, getAdapter(), false);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ListEventHandler handler = getEventHandler();
        if (handler == null) {
            return;
        }

        int itemCount = view.getCount();
        int lastVisibleItem = view.getLastVisiblePosition();

        MapListAdapter adapter = getAdapter();
        if (adapter != null) {
            itemCount = adapter.getCount();
        }

        handler.onScroll(owner, listView, getAdapter(), itemCount, firstVisibleItem, lastVisibleItem, totalItemCount);
    }
}
