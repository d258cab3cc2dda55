/*
 * Shows a fixed explanatory web page in a JavaScript-enabled WebView, with a loading dialog that
 * stays up until a page finishes loading. The back key walks the WebView's history before leaving
 * the screen. The activity is registered with NetBroadcastReceiver so the network tip updates, and
 * the page reloads when the state is anything other than 1.
 */
package ixdanex.com.yizhuan.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

public class ApprenticeExplainDetailActivity extends AutoLayoutActivity implements NetBroadcastReceiver.NetChangeListener {

	private ImageView backButton;
	private WebView webView;
	LoadingDialog loadDialog;
	private TextView netTipView;
	private String pageName ="收徒详解";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_apprentice_explain_detail);
		StatusBarUtil.setColor(this);
		initViews();
	}

	private void initViews() {
		// The listener list is static; the entry is removed again in onDestroy.
		NetBroadcastReceiver.listeners.add(this);
		netTipView = (TextView) findViewById(R.id.tv_net);
		MyApplication.getInstance();
		if(MyApplication.networkState==1){
			netTipView.setVisibility(View.VISIBLE);
		}else {
			netTipView.setVisibility(View.GONE);
		}
		backButton = (ImageView) findViewById(R.id.iv_app_explain_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.wv_apprentice_explain_detail);
		webView.getSettings().setJavaScriptEnabled(true);
		loadDialog = new LoadingDialog(this);
		// Shown before loadUrl and dismissed by onPageFinished.
		loadDialog.show();
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				// This also runs for later navigations and for reloads started by onNetChange, so
				// dismiss is called each time.
				loadDialog.dismiss();
			}
			
		});
		webView.loadUrl("http://www.service.example/appshow/sttj.html");
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back returns to the previous web page while one exists. Only with no history does the
		// default handling run, which ends in onBackPressed.
		if(keyCode ==KeyEvent.KEYCODE_BACK && webView.canGoBack()){
			webView.goBack();
			handled =true;
		}else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
        finish();
	}
	
    @Override
    protected void onResume() {
        super.onResume();
		MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);    //统计时长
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
		// State 1 shows the tip. Any other state hides it and reloads the start page, discarding
		// in-page navigation.
		if (NetworkUtils.getNetWorkState(getApplication())== 1) {
			netTipView.setVisibility(View.VISIBLE);
		} else {
			netTipView.setVisibility(View.GONE);
			webView.loadUrl("http://www.service.example/appshow/sttj.html");
		}
		
	}

}
