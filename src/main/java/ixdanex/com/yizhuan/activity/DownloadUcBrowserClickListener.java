/*
 * Handles the buttons of the activity's browserDialog. The OK button logs an analytics event and
 * opens a fixed web address through an ACTION_VIEW intent, and any other button adds nothing. The
 * dialog is dismissed in every case.
 */
package ixdanex.com.yizhuan.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import ixdanex.com.yizhuan.R;

class DownloadUcBrowserClickListener implements View.OnClickListener {
    final ApprenticeDetailActivity activity;

    DownloadUcBrowserClickListener(ApprenticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.internal_alert_ok:
                MobclickAgent.onEvent(activity, activity.pageName + "下载UC浏览器");
                Intent intentBrowser = new Intent();
                // ACTION_VIEW with CATEGORY_DEFAULT lets the system pick an app that can show the
                // URI.
                intentBrowser.setAction(Intent.ACTION_VIEW);
                intentBrowser.addCategory(Intent.CATEGORY_DEFAULT);
                intentBrowser.setData(Uri.parse("http://wap.uc.cn"));
                activity.startActivity(intentBrowser);
                break;

            default:
                break;
        }
        activity.browserDialog.dismiss();
    }
}
