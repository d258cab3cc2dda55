/*
 * Opens ShowDetaileContentActivity for one article when its row is clicked, passing aid,
 * istaobaoke and taobaourl as the extras "aid", "istaobaoke" and "url".
 */
package ixdanex.com.yizhuan.adapter;

import android.content.Intent;
import android.view.View;

import ixdanex.com.yizhuan.activity.ShowDetaileContentActivity;
import ixdanex.com.yizhuan.domain.NewTabListInfo.TabNews;

/**
 * 适配器每个item点击事件的监听
 *
 */
class OnTransmitClickListener implements View.OnClickListener {
    /**
     * The adapter's package-private context field is used to start the activity.
     */
    final TransmitListAdapter owner;
    final TabNews tabNews;

    OnTransmitClickListener(TransmitListAdapter owner, TabNews tabNews) {
        this.owner = owner;
        this.tabNews = tabNews;
    }

    @Override
    public void onClick(View view) {
        int aid = tabNews.aid;
        Intent intent = new Intent(owner.context, ShowDetaileContentActivity.class);
        intent.putExtra("aid", aid);
        intent.putExtra("istaobaoke", tabNews.istaobaoke);
        intent.putExtra("url", tabNews.taobaourl);
        owner.context.startActivity(intent);

    }
}
