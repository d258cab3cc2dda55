/*
 * Click handler that finishes DayMakeMoneyActivity no matter which view was tapped.
 */
package ixdanex.com.yizhuan.activity;

import android.view.View;

/**
 * 关闭页面 监听器
 */
class DayMakeMoneyCloseListener implements View.OnClickListener {
    final DayMakeMoneyActivity activity;

    DayMakeMoneyCloseListener(DayMakeMoneyActivity dayMakeMoneyActivity) {
        this.activity = dayMakeMoneyActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
