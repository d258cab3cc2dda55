/*
 * Each run adds one second to the ranking screen's elapsed counter and shows the time left until
 * deadlineSeconds in its countdown view, formatted by DurationFormat.formatTimeHMS.
 */
package ixdanex.com.yizhuan.activity;

import ixdanex.com.yizhuan.util.DurationFormat;

/**
 * 内部倒计时任务
 */
class CountdownTask implements Runnable {
    final RankingListActivity.CountdownTimerTask timerTask;

    CountdownTask(RankingListActivity.CountdownTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        //计时秒数加1
        timerTask.activity.secondsOfDay += 1L;
        //计算得到剩余时间
        String countdownText = DurationFormat.formatTimeHMS((timerTask.activity.deadlineSeconds - timerTask.activity.secondsOfDay) * 1000L);
        timerTask.activity.countdownView.setText("倒计时:" + countdownText);
    }
}
