/*
 * Serves a list of row maps to a ListView, building each row with an ItemHolder. All access to the
 * item list synchronizes on lock. getView fetches the row map through getItemMap before binding it
 * into a new or recycled row. setItems and refresh notify the ListView, but addItem and clearItems
 * change the list without notifying, so callers follow them with refresh.
 */
package com.lorverix.phone.yssh.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MapListAdapter extends BaseAdapter {

    protected ArrayList items = new ArrayList();
    protected Object lock = new Object();
    protected Context context = null;
    protected ListPanel owner = null;

    /**
     * Each call makes a fresh holder and row view; getView uses it only when no recycled view is
     * given.
     */
    public ItemHolder createHolder() {
        ItemHolder holder = new ItemHolder(context, owner, this);
        LinearLayout layout = holder.createView();
        layout.setTag(holder);
        return holder;
    }


    /**
     * Adds 99 rows whose key a holds the list size before each add. On an empty adapter the values
     * run from 0 to 98.
     */
    public void fillSampleData() {
        for (int i = 1; i < 100; i++) {
            Map m = new HashMap();

            for (int n = 0; n < 1; n++) {
                m.put("a", Integer.toString(items.size()));
            }

            addItem(m);
        }
    }

    public MapListAdapter(Context context, ListPanel owner) {
        this.context = context;
        this.owner = owner;
    }

    @Override
    public long getItemId(int position) {
        // Positions at or past the count give -1; negative positions are returned unchanged.
        if (position >= getCount()) {
            return -1;
        }
        return position;
    }

    public Map getItemMap(int position) {
        Map ret = null;
        try {
            synchronized (lock) {
                // Negative or too-large positions yield null rather than throwing.
                if ((position >= 0) && (position < items.size())) {
                    ret = (Map) items.get(position);
                } else {
                    ret = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public int clearItems() {
        int ret = 0;
        try {
            synchronized (lock) {
                ret = items.size();
                items.clear();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns the new size, for example 3 after adding to a list of 2.
     */
    public int addItem(Map value) {
        int ret = 0;
        try {
            synchronized (lock) {
                this.items.add(value);
                ret = items.size();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns the live list itself, not a copy. Changes made through it skip the lock and are not
     * announced to the ListView; use copyItems for a snapshot.
     */
    public ArrayList getItems() {
        ArrayList ret = null;
        synchronized (lock) {
            ret = items;
        }
        return ret;
    }

    /**
     * Copies only the references into a new list, so the maps themselves are still shared.
     */
    public ArrayList copyItems() {
        ArrayList ret = new ArrayList();
        synchronized (lock) {
            for (int i = 0; i < items.size(); i++) {
                ret.add(items.get(i));
            }
        }

        return ret;
    }

    /**
     * The given list is taken over as is, without copying; null installs an empty list.
     */
    public boolean setItems(ArrayList items) {
        boolean ret = false;
        try {
            synchronized (lock) {
                if (items != null) {
                    this.items = items;
                } else {
                    this.items = new ArrayList();
                }
            }

            notifyDataSetChanged();
            ret = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }


    public boolean refresh() {
        boolean ret = false;
        try {
            notifyDataSetChanged();
            ret = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        return getItemMap(position);
    }


    @Override
    public int getCount() {
        int ret = 0;
        synchronized (lock) {
            ret = items.size();
        }

        return ret;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret = null;
        Map m = getItemMap(position);
        // Out-of-range positions return null without building a row.
        if (m == null) {
            return ret;
        }

        ret = convertView;

        try {
            // A recycled view must be one built by createHolder, since its tag is cast to
            // ItemHolder below.
            if (ret == null) {
                ItemHolder holder = createHolder();
                ret = holder.getRootLayout();
                if (ret != null){
                    ret.requestLayout();
                }
            }

            ItemHolder holder = (ItemHolder) ret.getTag();
            holder.bind(position, m);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }
}
