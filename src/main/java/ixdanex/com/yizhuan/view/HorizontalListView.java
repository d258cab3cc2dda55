/*
 * Scrolls by changing a target offset, nextX, and leaves all the work to onLayout. That pass
 * clamps nextX to 0 through maxX, recycles children that moved off screen, asks the adapter for
 * views to fill both sides, and places them from displayOffset. A fling feeds nextX on each pass
 * and posts another pass until it ends. reset, onLayout and the fling start all synchronize on the
 * view.
 */
package ixdanex.com.yizhuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * Horizontally scrolling list: lays the adapter's views out left to right and recycles those that
 * leave the screen. Children run from position leftViewIndex + 1 to rightViewIndex - 1; nextX is
 * the scroll position the next layout pass moves to.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    ListAdapter adapter;
    boolean dataChanged;
    int nextX;
    int leftViewIndex = -1;
    private int rightViewIndex;
    private int currentX;
    /**
     * Largest allowed offset; unbounded until the last item has been added and its right edge is
     * known.
     */
    private int maxX = Integer.MAX_VALUE;
    private int displayOffset;
    OnItemClickListener onItemClickListener;
    OnItemSelectedListener onItemSelectedListener;
    OnItemLongClickListener onItemLongClickListener;
    private Scroller scroller;
    private final GestureDetector gestureDetector;
    private final LinkedList<View> recycled = new LinkedList<View>();
    private final AdapterDataObserver observer = new AdapterDataObserver(this);

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureHandler(this));
    }

    /**
     * Clears the children without queueing them for reuse, and replaces the Scroller, which
     * cancels any fling in progress.
     */
    synchronized void reset() {
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        scroller = new Scroller(getContext());
        removeAllViewsInLayout();
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Index -1 appends and 0 prepends. Children without params get wrap-width, full-height ones,
     * and the AT_MOST specs cap each child at this view's size.
     */
    private void addAndMeasureChild(View child, int index) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, index, params, true);
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            // Rebuild the children at the same scroll position.
            int oldX = currentX;
            // reset zeroes nextX, so the old offset is restored after it.
            reset();
            nextX = oldX;
            dataChanged = false;
        }
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        // How far children shift this pass: currentX 100 and nextX 130 give -30, moving everything
        // 30 px left.
        int dx = currentX - nextX;

        // Drop children that scrolled off either side.
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= 0) {
            // The dropped width moves into displayOffset so that the new first child keeps its
            // place.
            displayOffset += child.getMeasuredWidth();
            recycled.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycled.offer(child);
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }

        // Fill the gaps on the right, then on the left.
        int edge = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : 0;
        // Edges are tested with dx added, since the children haven't moved yet this pass.
        while (edge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
            child = adapter.getView(rightViewIndex, recycled.poll(), this);
            addAndMeasureChild(child, -1);
            edge += child.getMeasuredWidth();
            if (rightViewIndex == adapter.getCount() - 1) {
                // With the last item in, maxX is the offset that brings its right edge to the
                // view's right edge: currentX 0, edge 900 and width 600 give 300. A list narrower
                // than the view gets 0.
                maxX = Math.max(currentX + edge - getWidth(), 0);
            }
            rightViewIndex++;
        }
        edge = getChildCount() > 0 ? getChildAt(0).getLeft() : 0;
        while (edge + dx > 0 && leftViewIndex >= 0) {
            child = adapter.getView(leftViewIndex, recycled.poll(), this);
            addAndMeasureChild(child, 0);
            edge -= child.getMeasuredWidth();
            // Prepending moves displayOffset left by the new child's width so that existing
            // children stay put.
            displayOffset -= child.getMeasuredWidth();
            leftViewIndex--;
        }

        // Place the children side by side.
        displayOffset += dx;
        int x = displayOffset;
        for (int i = 0; i < getChildCount(); i++) {
            child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        currentX = nextX;

        // An unfinished fling schedules another layout pass, which is what animates it.
        if (!scroller.isFinished()) {
            post(new RequestLayoutRunnable(this));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // Children get each event first. The gesture detector sees it whatever they did, and
        // either one handling it counts.
        return gestureDetector.onTouchEvent(ev) || handled;
    }

    boolean onDown(MotionEvent e) {
        // A touch halts any fling; returning true lets the detector go on to report scrolls and
        // flings.
        scroller.forceFinished(true);
        return true;
    }

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        synchronized (this) {
            // Velocity is negated because a leftward swipe must raise the offset; the fling runs
            // from nextX and stays within 0 through maxX.
            scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
        }
        requestLayout();
        return true;
    }
}
