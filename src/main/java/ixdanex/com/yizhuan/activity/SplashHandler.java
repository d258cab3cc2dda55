/*
 * Moves the splash screen on: any message, whatever its what value, makes the activity call
 * navigateNext.
 */
package ixdanex.com.yizhuan.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 启动页收到消息后跳转下一页面
 */
class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.navigateNext();
    }
}
