package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/** Replaces the support library's ViewPager: shows one page of its adapter at a time. */
public class ViewPager extends FrameLayout {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter adapter;
    private int current;
    private final SparseArray<Object> pages = new SparseArray<>();
    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<>();
    private OnPageChangeListener listener;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.pager = null;
        }
        // Old pages' views are dropped without calling destroyItem, which the library calls for
        // each page when the adapter changes.
        removeAllViews();
        pages.clear();
        current = 0;
        this.adapter = adapter;
        if (adapter != null) {
            adapter.pager = this;
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item != current) {
            current = item;
            populate();
            ArrayList<OnPageChangeListener> all = new ArrayList<>(listeners);
            if (listener != null) {
                all.add(0, listener);
            }
            for (OnPageChangeListener l : all) {
                l.onPageSelected(item);
                l.onPageScrolled(item, 0, 0);
            }
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener l) {
        listeners.add(l);
    }

    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener l) {
        listener = l;
    }

    void dataSetChanged() {
        int count = adapter.getCount();
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (pages.keyAt(i) >= count) {
                for (int j = getChildCount() - 1; j >= 0; j--) {
                    if (adapter.isViewFromObject(getChildAt(j), pages.valueAt(i))) {
                        removeViewAt(j);
                    }
                }
                pages.removeAt(i);
            }
        }
        if (current >= count && count > 0) {
            setCurrentItem(count - 1);
        } else {
            populate();
        }
    }

    /** Makes the current page if it is new and shows only its view. */
    private void populate() {
        if (current >= adapter.getCount()) {
            return;
        }
        // Only the current page is made here; by default the library also makes the neighbouring
        // page on each side.
        Object page = pages.get(current);
        if (page == null) {
            page = adapter.instantiateItem(this, current);
            pages.put(current, page);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(adapter.isViewFromObject(child, page) ? VISIBLE : GONE);
        }
    }
}
