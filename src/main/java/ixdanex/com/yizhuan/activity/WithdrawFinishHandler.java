/*
 * Finishes WithdrawManageActivity when a message whose what is 1 arrives. SubmitCallback sends
 * that message one second after a successful withdrawal.
 */
package ixdanex.com.yizhuan.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 提现提交后关闭页面的Handler
 */
class WithdrawFinishHandler extends Handler {
    final WithdrawManageActivity activity;

    WithdrawFinishHandler(WithdrawManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            activity.finish();
        }
    }
}
