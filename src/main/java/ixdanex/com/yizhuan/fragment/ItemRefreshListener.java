/*
 * Turns the list's two pull gestures into page requests on ItemFragment: pull-down restarts at
 * page 1 as a refresh, pull-up moves to the next page as a load-more. Both set pageIndex and
 * loadType before loadList, since the response handler reads them.
 */
package ixdanex.com.yizhuan.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 下拉刷新和上拉加载
 */
class ItemRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final ItemFragment fragment;

    ItemRefreshListener(ItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.pageIndex = 1;
        fragment.loadType = 1;
        fragment.loadList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.pageIndex++;
        fragment.loadType = 2;
        fragment.loadList();
    }
}
