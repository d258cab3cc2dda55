/*
 * Finishes the held AboutUsActivity whenever a view carrying this listener is clicked.
 */
package ixdanex.com.yizhuan.activity;

import android.view.View;

/**
 * 关于我们页面点击关闭页面
 */
class AboutUsClickListener implements View.OnClickListener {
    final AboutUsActivity activity;

    AboutUsClickListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
