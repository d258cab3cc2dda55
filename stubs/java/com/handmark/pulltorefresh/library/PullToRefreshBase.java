package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Working replacement for the handmark pull-to-refresh library's base: a vertical layout of a
 * header text, the refreshable view and a footer text. Touches on its way to the view that pull it
 * more than 60dp past its start (top) or end (bottom), judged on lifting the finger, start a refresh
 * there.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header, footer;
    private Mode mode = Mode.PULL_FROM_START, currentMode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private CharSequence lastUpdated;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private float startY, endY;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.refreshableView = refreshableView;
        header = addText();
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footer = addText();
    }

    private TextView addText() {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER);
        int p = (int) (10 * getResources().getDisplayMetrics().density);
        t.setPadding(p, p, p, p);
        t.setVisibility(GONE);
        addView(t, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return t;
    }

    /** Whether the view shows its first / last item in full. */
    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /**
     * Pulling neither moves the list nor shows a header in this stub; the library drags the view
     * and shows pull and release labels while the finger moves.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        float y = e.getY();
        boolean down = e.getActionMasked() == MotionEvent.ACTION_DOWN;
        if (down || !isReadyForPullStart()) startY = y;
        if (down || !isReadyForPullEnd()) endY = y;
        if (e.getActionMasked() == MotionEvent.ACTION_UP && !refreshing) {
            float threshold = 60 * getResources().getDisplayMetrics().density;
            if (y - startY > threshold && mode != Mode.PULL_FROM_END) refresh(Mode.PULL_FROM_START);
            else if (endY - y > threshold && mode != Mode.PULL_FROM_START) refresh(Mode.PULL_FROM_END);
        }
        return super.dispatchTouchEvent(e);
    }

    private void refresh(Mode end) {
        currentMode = end;
        refreshing = true;
        showState();
        if (listener != null) listener.onRefresh(this);
        else if (listener2 != null && end == Mode.PULL_FROM_START) listener2.onPullDownToRefresh(this);
        else if (listener2 != null) listener2.onPullUpToRefresh(this);
    }

    private void showState() {
        String more = lastUpdated == null ? "" : "\n" + lastUpdated;
        header.setText("正在刷新…" + more);
        footer.setText("正在加载…" + more);
        header.setVisibility(refreshing && currentMode == Mode.PULL_FROM_START ? VISIBLE : GONE);
        footer.setVisibility(refreshing && currentMode == Mode.PULL_FROM_END ? VISIBLE : GONE);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh from the start, even while one runs, and tells the listener at once. */
    public final void setRefreshing(boolean doScroll) {
        // doScroll is ignored, whereas the library uses it to choose whether to scroll the header
        // into view, and the library does nothing while a refresh is already running.
        refresh(Mode.PULL_FROM_START);
    }

    public final void onRefreshComplete() {
        refreshing = false;
        showState();
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
        listener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        listener2 = listener;
        this.listener = null;
    }

    /** The header and footer texts' proxy; here the view itself. */
    public final PullToRefreshBase<T> getLoadingLayoutProxy() {
        return this;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdated = label;
        showState();
    }
}
