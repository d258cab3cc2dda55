/*
 * Pages WithDrawRecordActivity's list. Pulling down resets it to page 1 in replace mode, and
 * pulling up moves to the next page in append mode; both then call loadRecords, which reads these
 * fields.
 */
package ixdanex.com.yizhuan.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 提现记录刷新更多监听
 */
class WithDrawRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final WithDrawRecordActivity activity;

    WithDrawRefreshListener(WithDrawRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.pageIndex = 1;
        activity.loadMode = 1;
        activity.loadRecords();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // If this next-page load fails, RecordCallback.onError lowers pageIndex again.
        activity.pageIndex++;
        activity.loadMode = 2;
        activity.loadRecords();
    }
}
