/*
 * Shows one of four help pages in a WebView, chosen by the content intent extra, with a matching
 * title. initViews registers for network changes, shows the progress dialog, enables JavaScript
 * and installs DayMakeMoneyWebViewClient before loadContent starts the page load. The back key
 * first steps back through the WebView's history and leaves the screen only when there is none.
 */
package ixdanex.com.yizhuan.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.application.MyApplication;
import ixdanex.com.yizhuan.receiver.NetBroadcastReceiver;
import ixdanex.com.yizhuan.util.NetworkUtils;
import ixdanex.com.yizhuan.view.AutoLayoutActivity;
import ixdanex.com.yizhuan.view.LoadProgressDialog.LoadingDialog;
import ixdanex.com.yizhuan.view.StatusBarUtil;

/**
 * 如何日赚一百界面
 *
 */
public class DayMakeMoneyActivity extends AutoLayoutActivity implements NetBroadcastReceiver.NetChangeListener {
    private TextView titleText;
    private WebView webView;
    private ImageView back;
    // 网络状态栏
    private TextView netWork;
    /**
     * Shown in initViews before the page starts loading; kept package-visible rather than private.
     */
    LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_daymakemoney);
        StatusBarUtil.setColor(this);
        initViews();
    }

    private void initViews() {

        NetBroadcastReceiver.listeners.add(this);
        netWork = (TextView) findViewById(R.id.tv_net);
        MyApplication.getInstance();
        if (MyApplication.networkState == 1) {
            netWork.setVisibility(View.VISIBLE);
        } else {
            netWork.setVisibility(View.GONE);
        }

        back = (ImageView) findViewById(R.id.iv_daymm_back);
        // A separate listener class that receives this activity handles closing.
        back.setOnClickListener(new DayMakeMoneyCloseListener(DayMakeMoneyActivity.this));
        titleText = (TextView) findViewById(R.id.tv_daymn_title);
        webView = (WebView) findViewById(R.id.wv_day_make_money);
        WebSettings setting = webView.getSettings();
        progressDialog = new LoadingDialog(DayMakeMoneyActivity.this);
        progressDialog.show();
        // 支持android与js代码的交互
        setting.setJavaScriptEnabled(true);
        // The client is set before loadContent calls loadUrl, so it is in place for the first page
        // load.
        webView.setWebViewClient(new DayMakeMoneyWebViewClient(DayMakeMoneyActivity.this));
        loadContent();
    }

    private void loadContent() {
        String url = "";
        String title = "如何日赚100";
        // Without the extra this defaults to 11, the first page; any value outside 11 to 14 keeps
        // the empty url and the default title.
        int content = this.getIntent().getIntExtra("content", 11);
        switch (content) {
            case 11:
                url = "http://www.app.example/appshow/rz1000.html";
                title = "如何日赚100";
                break;
            case 12:
                url = "http://www.app.example/appshow/sttj.html";
                title = "收徒赚钱";
                break;
            case 13:
                url = "http://www.app.example/appshow/txtj.html";
                title = "提现管理";
                break;
            case 14:
                url = "http://www.app.example/appshow/problem.html";
                title = "常见问题";
                break;
        }
        titleText.setText(title);
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while the WebView has history, so after following one link a press
        // returns to the first page instead of closing. Otherwise the key goes to the activity's
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private String pageName = "如何日赚一百";

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        NetBroadcastReceiver.listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public void onNetChange() {
        int netType = NetworkUtils.getNetWorkState(getApplication());
        // Only toggles the banner; the page is not reloaded on a network change.
        if (netType == 1) {
            netWork.setVisibility(View.VISIBLE);
        } else {
            netWork.setVisibility(View.GONE);
        }
    }
}
