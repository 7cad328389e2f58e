/*
 * Stand-in for the support library's SwipeRefreshLayout (its AAR's classes can't be put on Maven's
 * compile class path here). It holds one scrollable child; a downward drag that starts while the
 * child is scrolled to its top calls the listener's onRefresh once.
 */
package android.support.v4.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY = -1;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = childAtTop() ? ev.getY() : -1;
            break;
        case MotionEvent.ACTION_UP:
            float pull = ev.getY() - downY;
            if (downY >= 0 && pull > getResources().getDisplayMetrics().density * 64 && !refreshing && listener != null) {
                refreshing = true;
                listener.onRefresh();
            }
            downY = -1;
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean childAtTop() {
        if (getChildCount() == 0) return true;
        if (getChildAt(0) instanceof AbsListView) {
            AbsListView list = (AbsListView) getChildAt(0);
            return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        return !getChildAt(0).canScrollVertically(-1);
    }
}
