/*
 * Callbacks that ListPanel's listeners invoke for list events, each given the panel, its ListView
 * and its adapter. onRefresh gets showDragAnimation true from a swipe refresh. It gets false from
 * ScrollListener's load-more path, which asks shouldLoadMore first.
 */
package com.lorverix.phone.yssh.ui;

import android.view.ContextMenu;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.Map;

public interface ListEventHandler {
    void onScroll(ListPanel owner, ListView listView, MapListAdapter adapter, int itemCount, int firstVisibleItem, int lastVisibleItem, int totalItemCount);

    void onCreateContextMenu(ListPanel owner, ListView listView, MapListAdapter adapter, ContextMenu menu, ContextMenu.ContextMenuInfo menuInfo);

    void onTouch(ListPanel owner, ListView listView, MapListAdapter adapter, MotionEvent event, float x, float y, int action);

    void onItemClick(ListPanel owner, ListView listView, MapListAdapter adapter, Map data, int index);

    void onRefresh(ListPanel owner, ListView listView, MapListAdapter adapter, boolean showDragAnimation);

    boolean shouldLoadMore(ListPanel owner, ListView listView, MapListAdapter adapter, int itemCount, int firstVisibleItem, int lastVisibleItem);
}
