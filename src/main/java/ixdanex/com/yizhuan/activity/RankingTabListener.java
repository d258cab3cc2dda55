/*
 * Maps the checked radio button on the ranking screen to rankingType, 0 or 1, and reloads the
 * ranking list for that type.
 */
package ixdanex.com.yizhuan.activity;

import android.widget.RadioGroup;

import ixdanex.com.yizhuan.R;

/**
 * 排行榜页面的RadioGroup的点击事件监听类
 */
class RankingTabListener implements RadioGroup.OnCheckedChangeListener {
    final RankingListActivity activity;

    RankingTabListener(RankingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // Any other checked id leaves rankingType as it was, but the list is still reloaded with
        // the current type.
        switch (checkId) {
            case R.id.rb_ranking_read:
                activity.rankingType = 0;
                break;
            case R.id.rb_ranking_apprentice:
                activity.rankingType = 1;
                break;
        }
        //切换页面重新加载数据
        activity.loadRanking(activity.rankingType);
    }
}
