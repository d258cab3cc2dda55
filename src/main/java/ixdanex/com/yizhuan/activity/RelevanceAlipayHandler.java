/*
 * Handles messages for RelevanceAlipayActivity. A message whose what is 1 sends the activity's
 * account back to the caller as the "account" extra with result code 101, then closes the screen.
 */
package ixdanex.com.yizhuan.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 关联支付宝账号页面的Handler事件类
 */
class RelevanceAlipayHandler extends Handler {
    final RelevanceAlipayActivity activity;

    RelevanceAlipayHandler(RelevanceAlipayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            Intent intent = new Intent(activity, WithdrawManageActivity.class);
            intent.putExtra("account", activity.account);
            // WithdrawManageActivity.onActivityResult checks for this result code, 101, before it
            // reads the "account" extra.
            activity.setResult(101, intent);
            activity.finish();
        }
    }
}
