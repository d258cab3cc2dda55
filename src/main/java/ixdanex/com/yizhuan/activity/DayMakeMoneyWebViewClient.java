/*
 * Runs the default WebViewClient handling first, then dismisses the activity's progressDialog each
 * time the WebView reports a finished page.
 */
package ixdanex.com.yizhuan.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面加载完成后关闭进度框
 */
class DayMakeMoneyWebViewClient extends WebViewClient {
    final DayMakeMoneyActivity activity;

    DayMakeMoneyWebViewClient(DayMakeMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressDialog.dismiss();
    }
}
