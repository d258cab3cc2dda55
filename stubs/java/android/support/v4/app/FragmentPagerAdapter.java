package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** Replaces the support library's FragmentPagerAdapter: each page is a Fragment added into the pager. */
public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager fm) {
        manager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment f = manager.findFragmentByTag(tag);
        if (f == null) {
            f = getItem(position);
            // Each page is committed at once, where the library gathers them into one transaction
            // committed in finishUpdate.
            manager.beginTransaction().add(container.getId(), f, tag).commitAllowingStateLoss();
        } else if (f.view != null && f.view.getParent() == null) {
            container.addView(f.view);
        }
        return f;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
