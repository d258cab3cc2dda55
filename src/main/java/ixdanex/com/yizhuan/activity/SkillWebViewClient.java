package ixdanex.com.yizhuan.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class SkillWebViewClient extends WebViewClient {

    final ApprenticeSkillActivity activity;

    SkillWebViewClient(ApprenticeSkillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs after each finished page load, not only the first, dismissing loadDialog every
        // time.
        activity.loadDialog.dismiss();
    }
}
