/*
 * Shows one fixed web page in a WebView with JavaScript enabled. A loading dialog is opened before
 * the load starts, and an offline banner is driven by network-change notifications. The back key
 * first walks the WebView history and leaves the activity only when there is none. When a
 * notification reports any state other than 1, the banner hides and the page is requested again.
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
 * Description:一分钟了解转发赚钱
 */
public class LearnMakeMoneyActivity extends AutoLayoutActivity implements NetBroadcastReceiver.NetChangeListener{

    private TextView netTip;
    private ImageView backButton;
    private WebView webView;

    /**
     * Package-private rather than private. It is shown before the page load starts, and nothing in
     * this class dismisses it.
     */
    LoadingDialog progressDialog;

    private String pageName = "一分钟了解转发赚钱";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_learnmakemoney);
        StatusBarUtil.setColor(this);

        initViews();
    }

    private void initViews(){
        //将当前页面作为网络状态变化的监听者
        NetBroadcastReceiver.listeners.add(this);
        netTip = (TextView) findViewById(R.id.tv_net);
        //检查当前网络状态
        if(MyApplication.getInstance().networkState == 1){
            netTip.setVisibility(View.VISIBLE);
        }else{
            netTip.setVisibility(View.GONE);
        }

        backButton = (ImageView) findViewById(R.id.iv_learnmm_back);
        backButton.setOnClickListener(new BackClickListener(this));

        webView = (WebView) findViewById(R.id.wv_learn_make_money);
        //支持javascript
        WebSettings webSettings = webView.getSettings();
        progressDialog = new LoadingDialog(LearnMakeMoneyActivity.this);
        // Shown before the client is attached and loadUrl is called, so it is already visible when
        // loading begins.
        progressDialog.show();

        webSettings.setJavaScriptEnabled(true);

        // The client receives this activity, which gives it access to the activity's members such
        // as the dialog.
        webView.setWebViewClient(new LearnWebViewClient(LearnMakeMoneyActivity.this));
        webView.loadUrl("http://www.appsite.example/appshow/oneminute.html");


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // Returning true consumes the key, so onBackPressed is not reached while the WebView
            // still has pages to go back to.
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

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
        // A state of 1 shows the banner. Any other value hides it and reloads the page, so a load
        // that failed while offline is retried when the state changes.
        if(NetworkUtils.getNetWorkState(getApplication()) == 1){
            netTip.setVisibility(View.VISIBLE);
        }else{
            netTip.setVisibility(View.GONE);
            webView.loadUrl("http://www.appsite.example/appshow/oneminute.html");
        }
    }
}
