package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/** Replaces the support library's PagerAdapter: supplies a ViewPager's pages. */
public abstract class PagerAdapter {
    ViewPager pager;

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Makes the page at position, its view put into container, and returns the key the pager keeps. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract boolean isViewFromObject(View view, Object object);

    public void notifyDataSetChanged() {
        if (pager != null) {
            pager.dataSetChanged();
        }
    }
}
