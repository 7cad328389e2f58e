/*
 * Passes each touch on the list to the panel's event handler with its coordinates and action. It
 * then returns false, so the ListView still handles the touch for scrolling and clicks.
 */
package com.lorverix.phone.yssh.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

class TouchListener extends ListenerBase implements View.OnTouchListener {
    public TouchListener(ListPanel owner, ListView listView) {
        super(owner, listView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ListEventHandler handler = getEventHandler();
        if (handler != null) {
            float x = event.getX();
            float y = event.getY();
            handler.onTouch(owner,listView, getAdapter(), event, x, y, event.getAction());
        }
        return false;
    }
}
