/*
 * Pages the bill list from pull gestures: pulling down reloads page 1, and pulling up loads the
 * next page.
 */
package ixdanex.com.yizhuan.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class BillRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final BillActivity activity;

    BillRefreshListener(BillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.pageIndex = 1;
        activity.loadData();
        // The static loadCount is set only after loadData returns: 0 after a refresh and 1 after
        // loading more.
        BillActivity.loadCount = 0;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.pageIndex++;
        activity.loadData();
        BillActivity.loadCount = 1;
    }
}
