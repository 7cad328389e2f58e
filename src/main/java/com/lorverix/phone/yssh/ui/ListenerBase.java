/*
 * Common base of the list listeners. It holds the owning panel and its ListView, and on each call
 * looks up the panel's current event handler and adapter, returning null when there is no owner.
 */
package com.lorverix.phone.yssh.ui;

import android.widget.ListView;

class ListenerBase {
    protected ListPanel owner = null;
    protected ListView listView = null;

    public ListenerBase(ListPanel owner, ListView listView) {
        this.owner = owner;
        this.listView = listView;
    }

    public ListEventHandler getEventHandler() {
        ListEventHandler ret = null;
        if (owner != null) {
            ret = owner.getEventHandler();
        }

        return ret;
    }

    public MapListAdapter getAdapter() {
        MapListAdapter ret = null;
        if (owner != null) {
            ret = owner.getAdapter();
        }

        return ret;
    }
}
