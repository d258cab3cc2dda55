package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Working replacement for the handmark pull-to-refresh library's PullToRefreshListView. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /**
     * This stub has only the inflation constructor; the library also has constructors taking a
     * Context alone or a Context with a Mode.
     */
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, new ListView(context));
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView v = getRefreshableView();
        return v.getChildCount() == 0 || v.getFirstVisiblePosition() == 0 && v.getChildAt(0).getTop() >= v.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView v = getRefreshableView();
        int n = v.getChildCount();
        return n == 0 || v.getLastVisiblePosition() == v.getCount() - 1
                && v.getChildAt(n - 1).getBottom() <= v.getHeight() - v.getPaddingBottom();
    }
}
