/*
 * Builds a ListView for a MapListAdapter, optionally wraps it in a SwipeRefreshLayout, and adds it
 * to a given container. attach creates the list and its four listeners. Each listener keeps a
 * reference to this panel and reads the event handler and adapter through it whenever an event
 * arrives, so a handler replaced later takes effect at once. The static id counter supplies view
 * ids for the list, the refresh layout and the row views.
 */
package com.lorverix.phone.yssh.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

public class ListPanel {
    /**
     * Shared by all panels and rows; the first id handed out is 9001.
     */
    private static int idSeed = 9000;

    public static int nextId() {
        idSeed++;
        return idSeed;
    }

    /**
     * The next call to nextId then returns value plus one.
     */
    public static void setIdSeed(int value) {
        idSeed = value;
    }

    protected Context context = null;
    private ListItemClickListener itemClickListener = null;
    private TouchListener touchListener = null;
    private ContextMenuListener contextMenuListener = null;
    private ScrollListener scrollListener = null;


    public ListPanel(Context context) {
        this.context = context;
    }

    private ListEventHandler eventHandler = null;
    protected ListView listView = null;
    protected MapListAdapter adapter = null;

    public MapListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Changes only the field the listeners read. A ListView already built keeps the adapter it was
     * given in createListView, so set the adapter before calling attach.
     */
    public void setAdapter(MapListAdapter value) {
        adapter = value;
    }


    public ListEventHandler getEventHandler() {
        return eventHandler;
    }

    public void setEventHandler(ListEventHandler value) {
        eventHandler = value;
    }

    protected View rootView = null;

    protected boolean createListView() {
        boolean ret = true;
        try {
            listView = new ListView(context);
            listView.setId(ListPanel.nextId());

            listView.setAdapter(adapter);
            listView.setStackFromBottom(false);
            listView.setFastScrollEnabled(false);
            listView.setVerticalScrollBarEnabled(true);
            listView.setScrollingCacheEnabled(false);
            listView.setCacheColorHint(Color.TRANSPARENT);

            itemClickListener = new ListItemClickListener(this, listView);
            touchListener = new TouchListener(this, listView);
            contextMenuListener = new ContextMenuListener(this, listView);
            scrollListener = new ScrollListener(this, listView);

            listView.setOnItemClickListener(itemClickListener);
            listView.setOnCreateContextMenuListener(contextMenuListener);
            listView.setOnTouchListener(touchListener);
            listView.setOnScrollListener(scrollListener);

        } catch (Exception ex) {
            ret = false;
            ex.printStackTrace();
        }

        return ret;
    }

    private SwipeRefreshLayout refreshLayout = null;

    public SwipeRefreshLayout getRefreshLayout(){
        return refreshLayout;
    }

    private RefreshListener refreshListener = null;
    /**
     * Returns the new ListView, or null if creating it or adding it to contentLayout fails.
     */
    public ListView attach(ListEventHandler handler, ViewGroup contentLayout, ViewGroup.LayoutParams params, boolean refresh) {
        ListView ret = null;
        try {
            if (!createListView()) {
                return ret;
            }

            // The handler is stored after the listeners exist. Because they look it up on each
            // event, this order does not affect them.
            setEventHandler(handler);

            // With refresh, the given layout params apply to the SwipeRefreshLayout and the list
            // fills it. Without refresh, the params apply to the list itself.
            if (refresh) {
                refreshLayout = new SwipeRefreshLayout(context);
                refreshLayout.setId(ListPanel.nextId());
                contentLayout.addView(refreshLayout, params);

                refreshListener = new RefreshListener(this, listView, refreshLayout);
                refreshLayout.addView(listView, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                refreshLayout.setOnRefreshListener(refreshListener);
            } else {
                contentLayout.addView(listView, params);
            }

            ret = listView;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * By default the list fills the container in both directions.
     */
    public ListView attach(ListEventHandler handler, ViewGroup contentLayout, boolean refresh) {
        return attach(handler, contentLayout, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT), refresh);
    }
}
