/*
 * Pages the apprentice list from pull gestures: pulling down restarts at page 1 as a fresh load,
 * and pulling up moves on to the next page.
 */
package ixdanex.com.yizhuan.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ApprenticePullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final ApprenticeDetailActivity activity;

    ApprenticePullRefreshListener(ApprenticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.pageIndex = 1;//reset to first page
        activity.firstLoad = true;//it is the fresh load
        activity.requestDetail();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageIndex and firstLoad are both set before requestDetail is called.
        activity.pageIndex++;
        activity.firstLoad = false;
        activity.requestDetail();
    }
}
