/*
 * After the default WebViewClient handling, dismisses the activity's loadDialog each time its
 * WebView reports a finished page.
 */
package ixdanex.com.yizhuan.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ExplainDetailWebViewClient extends WebViewClient {

    final ApprenticeExplainDetailActivity activity;

    ExplainDetailWebViewClient(ApprenticeExplainDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.loadDialog.dismiss();
    }
}
