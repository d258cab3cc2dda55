/*
 * Pages MessageActivity's list. Pulling down reloads from page 1 with pageState 0, and pulling up
 * asks for the next page with pageState 1; both then call loadMessages with the new page.
 */
package ixdanex.com.yizhuan.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 消息模块上拉下拉刷新监听
 */
class MessageRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final MessageActivity activity;

    MessageRefreshListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // startPage is a static field, so the page number is shared by every MessageActivity
        // instance rather than kept per screen.
        MessageActivity.startPage = 1;
        activity.pageState = 0;
        activity.loadMessages(MessageActivity.startPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        MessageActivity.startPage = MessageActivity.startPage + 1;
        activity.pageState = 1;
        activity.loadMessages(MessageActivity.startPage);
    }
}
