/*
 * Builds one text tab per adapter page in a horizontal linear layout and keeps the highlight in
 * step with the pager. Page changes arrive through pageListener, and tab taps go to a click
 * listener holding the tab's index. select recolours every tab and scrolls the chosen one towards
 * the middle. setViewPager must run after the pager has its adapter.
 */
package ixdanex.com.yizhuan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixdanex.com.yizhuan.R;

/**
 * A scrollable row of tabs, one per page title of a ViewPager; the current page's tab is marked.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    ViewPager pager;
    private final LinearLayout tabs;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            select(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        // The listener is added only for a new pager, so calling this again with the same pager
        // doesn't register it twice.
        if (this.pager != pager) {
            pager.addOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        // Called again when the adapter changes: the tabs are rebuilt from its titles.
        tabs.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(16);
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(new TabClickListener(this, i));
            tabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The current page is marked at once, since no page change fires for the starting page.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(getResources().getColor(i == position ? R.color.tab_checked : R.color.tab_normal));
        }
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            // Scroll x that centres the tab: a tab with left 500 and width 100 in a 400-wide strip
            // gives 500 - 150 = 350, and HorizontalScrollView clamps values out of range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }
}
