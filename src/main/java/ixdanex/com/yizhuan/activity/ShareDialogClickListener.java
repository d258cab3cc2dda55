/*
 * Handles clicks in the download prompt dialog of ShowDetaileContentActivity. The OK button logs
 * an event and starts a VIEW intent with the DEFAULT category for the web address below, so a
 * browser or other viewer app opens it.
 */
package ixdanex.com.yizhuan.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import ixdanex.com.yizhuan.R;

/**
 * 下载UC浏览器提示框的点击监听
 */
class ShareDialogClickListener implements View.OnClickListener {
    final ShowDetaileContentActivity activity;

    ShareDialogClickListener(ShowDetaileContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击下载UC浏览器
            case R.id.internal_alert_ok:
                MobclickAgent.onEvent(activity, activity.title + "用户下载UC浏览器");
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("http://wap.uc.cn"));
                activity.startActivity(intent);
                break;
        }
        // The dialog is dismissed after the switch, so every click closes it, whether the view was
        // OK or some other id.
        activity.browserDialog.dismiss();
    }
}
