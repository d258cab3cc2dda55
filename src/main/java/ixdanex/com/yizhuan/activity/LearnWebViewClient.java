/*
 * Dismisses LearnMakeMoneyActivity's progressDialog once the WebView reports a finished page,
 * after the default WebViewClient handling has run.
 */
package ixdanex.com.yizhuan.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class LearnWebViewClient extends WebViewClient {

    final LearnMakeMoneyActivity activity;

    LearnWebViewClient(LearnMakeMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressDialog.dismiss();
    }
}
