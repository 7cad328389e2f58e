/*
 * Builds and fills the view of one list row for MapListAdapter. createView makes a vertical layout
 * holding one text label and tags that layout with this holder; bind later writes one row's data
 * into the label. createView must run before bind, or bind finds no label and does nothing.
 */
package com.lorverix.phone.yssh.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

public class ItemHolder {

    private TextView label = null;

    protected LinearLayout rootLayout = null;
    protected Context context = null;
    protected ListPanel owner = null;

    public LinearLayout createView() {
        rootLayout = new LinearLayout(context);
        rootLayout.setId(ListPanel.nextId());
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        label = new TextView(context);
        label.setId(ListPanel.nextId());
        label.setTextColor(Color.RED);
        label.setBackgroundColor(Color.CYAN);
        label.setText("默认字符");
        rootLayout.addView(label, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The tag lets MapListAdapter.getView get this holder back from a recycled row view.
        rootLayout.setTag(this);

        return rootLayout;
    }

    public void bind(int position, Map cfg) {
        if (label != null) {
            // Each row map must hold key a, since a missing key makes toString throw.
            label.setText(cfg.get("a").toString());
            label.setTextColor(Color.BLACK);
        }
    }

    protected MapListAdapter adapter = null;

    public ItemHolder(Context context, ListPanel owner, MapListAdapter adapter) {
        this.context = context;
        this.owner = owner;
        this.adapter = adapter;
    }

    public MapListAdapter getAdapter() {
        return adapter;
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }
}
