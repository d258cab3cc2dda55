/*
 * Lists the user's apprentices in a pull-to-refresh list filtered by a radio group, and offers a
 * share entry point. The "data" intent extra (an ApprenticeNowBean) supplies the share title, head
 * image and share URL. initViews wires the views, fires the first request and attaches an adapter
 * over the activity-owned apprentices list. requestDetail posts pageIndex and tdState, and
 * ApprenticeListCallback updates the tab counts, the bonus text and the rows. A response either
 * replaces the list or appends to it, depending on firstLoad and needReload. showShareDialog
 * prepares a ShareAction that shareWithUrl later completes; share, openInBrowser and
 * showShareUrlDialog are the other outward routes.
 */
package ixdanex.com.yizhuan.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.adapter.ApprenticeDetailAdapter;
import ixdanex.com.yizhuan.application.MyApplication;
import ixdanex.com.yizhuan.domain.ApprenticeDetailBean;
import ixdanex.com.yizhuan.domain.ApprenticeNowBean;
import ixdanex.com.yizhuan.receiver.NetBroadcastReceiver;
import ixdanex.com.yizhuan.util.BrowserUtil;
import ixdanex.com.yizhuan.util.NetworkUtils;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.util.SpanStyles;
import ixdanex.com.yizhuan.view.BottomShareDialog;
import ixdanex.com.yizhuan.view.BrowserChoiceDialog;
import ixdanex.com.yizhuan.view.AutoLayoutActivity;
import ixdanex.com.yizhuan.view.LoadProgressDialog.LoadingDialog;
import ixdanex.com.yizhuan.view.ShareBrowserDialog;
import ixdanex.com.yizhuan.view.ShareWeixinDialog;
import ixdanex.com.yizhuan.view.StatusBarUtil;
import okhttp3.Call;

public class ApprenticeDetailActivity extends AutoLayoutActivity implements
		View.OnClickListener, NetBroadcastReceiver.NetChangeListener {
	private LinearLayout footView;
	private ShareAction shareAction;
	private ImageView backButton;
	private TextView netTipView;
	private RadioGroup classifyGroup;
	private RadioButton allRadio;
	private RadioButton validRadio;
	private RadioButton invalidRadio;
	private TextView apprenticeCount;
	private TextView noApprenticeView;
	private TextView getBonusView;
	private TextView shareTipView;
	private PullToRefreshListView listView;
	private LinearLayout detailLayout;
	private Button transmitButton;
	/**
	 * One-based page number sent as pageindex. It is reset to 1 on a filter change and stepped
	 * back after a failed load of a later page.
	 */
	int pageIndex = 1;
	/**
	 * Filter sent as tdstate: "" for all, "1" for the valid tab, "2" for the invalid tab.
	 */
	String tdState = "";
	/**
	 * Set by a filter change so the next response replaces the rows instead of appending; the
	 * callback clears it again.
	 */
	boolean needReload = false;
	/**
	 * Owned by the activity and handed to the adapter. It must be changed in place (clear/addAll)
	 * and followed by notifyDataSetChanged.
	 */
	private List<ApprenticeDetailBean.Shoutu_stModeList> apprentices = new ArrayList<ApprenticeDetailBean.Shoutu_stModeList>();
	private ApprenticeListCallback callback = new ApprenticeListCallback();
	private ApprenticeDetailAdapter adapter;
	private LoadingDialog loadDialog;
	ApprenticeNowBean apprenticeInfo;
	String shoutuDesc;
	/**
	 * Assigned here only when HeadUrl is not a web URL; passed to ShareWeixinDialog in share.
	 */
	String headUrl;
	BrowserChoiceDialog browserDialog;
	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps the checked tab to tdState, then restarts from page 1 with needReload set so
			// the response replaces the current rows.
			switch (checkedId) {
			case R.id.rb_apprentice_all:
				tdState = "";
				break;
			case R.id.rb_apprentice_yes:
				tdState = "1";
				break;
			case R.id.rb_apprentice_no:
				tdState = "2";
				break;
			}
			needReload = true;
			pageIndex = 1;
			listView.setRefreshing(true);
			requestDetail();
		}
	};
	SHARE_MEDIA sharePlatform = SHARE_MEDIA.QQ;
	String pageName="收徒明细";
	UMShareListener shareListener = new UMShareListener() {

		@Override
		public void onStart(SHARE_MEDIA platform) {
			//分享开始的回调
		}
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(ApprenticeDetailActivity.this,"分享成功",Toast.LENGTH_LONG).show();
		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ApprenticeDetailActivity.this,"分享失败",Toast.LENGTH_LONG).show();
			// A second toast shows the message of the error reported by the sharing library.
			Toast.makeText(ApprenticeDetailActivity.this,t.getMessage(),Toast.LENGTH_LONG).show();
		}
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(ApprenticeDetailActivity.this,"分享取消",Toast.LENGTH_LONG).show();
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_apprentice);
		StatusBarUtil.setColor(this);
		getData();
		initViews();
	}

	public void getData() {
		// Requires the launching intent to carry a serializable ApprenticeNowBean under "data";
		// its fields are read immediately.
		apprenticeInfo = (ApprenticeNowBean) getIntent().getSerializableExtra("data");
		shoutuDesc = apprenticeInfo.shoutuDec;
		// A value matching the web URL pattern is handed to HeadImageLoader on a newly started
		// thread, not the UI thread; any other value is kept as headUrl unchanged.
		if (Patterns.WEB_URL.matcher(apprenticeInfo.HeadUrl).matches()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					new HeadImageLoader(ApprenticeDetailActivity.this).run();
				}
			}).start();
		} else {
			headUrl = apprenticeInfo.HeadUrl;
		}
	}

	final void requestDetail() {
		// Shown before the asynchronous post; both callback paths dismiss it.
		loadDialog.show();
		// Falls back to uid 0 and an empty token when nothing was stored.
		int uid = (Integer) PrefsUtils.getParam(this, "userid", 0);
		String token = (String) PrefsUtils.getParam(this, "access_token", "");
		OkHttpUtils.post().url("https://api.service.example/api/user/user_access.ashx")
				.addParams("codes", "Shoutu_st").addParams("token", token)
				.addParams("uid", uid + "")
				.addParams("pageindex", pageIndex + "")
				.addParams("tdstate", tdState).build()
				.execute(callback);
	}

	private void initViews() {
		NetBroadcastReceiver.listeners.add(this);
		netTipView = (TextView) findViewById(R.id.tv_net);
		MyApplication.getInstance();
		if(MyApplication.networkState==1){
			netTipView.setVisibility(View.VISIBLE);
		}else {
			netTipView.setVisibility(View.GONE);
		}
		footView = (LinearLayout) findViewById(R.id.foot_view);
		// Must exist before requestDetail below, which shows it.
		loadDialog = new LoadingDialog(this);
		backButton = (ImageView) findViewById(R.id.iv_apprentice_back);
		backButton.setOnClickListener(this);
		classifyGroup = (RadioGroup) findViewById(R.id.rg_shoutu_classify);
		classifyGroup.setOnCheckedChangeListener(new ApprenticeFilterListener(this));
		allRadio = (RadioButton) findViewById(R.id.rb_apprentice_all);
		validRadio = (RadioButton) findViewById(R.id.rb_apprentice_yes);
		invalidRadio = (RadioButton) findViewById(R.id.rb_apprentice_no);

		// Starts on the "all" tab, matching the initial empty tdState.
		allRadio.setChecked(true);

		noApprenticeView = (TextView) findViewById(R.id.tv_shoutu_no_apprentice);
		apprenticeCount = (TextView) findViewById(R.id.tv_apprentice_apprentice);
		listView = (PullToRefreshListView) findViewById(R.id.lv_shoutu);
		detailLayout = (LinearLayout) findViewById(R.id.ll_shoutu_detail);
		getBonusView = (TextView) findViewById(R.id.tv_adetail_get);
		shareTipView = (TextView) findViewById(R.id.tv_adetail_share);
		// In this 10-character text, start index 6 falls on the currency sign, so the span runs
		// from "￥" to the end. The callback rebuilds this text with the server's bonus.
		getBonusView.setText(SpanStyles
				.onTextColorChange(Color.parseColor("#EF512C"), "好友加入立得￥0.1",
						6, "好友加入立得￥0.1".length()));
		// The text has 11 characters, so the bounds are 2 and 11 - 6 = 5, which enclose exactly
		// "30%".
		shareTipView.setText(SpanStyles.onTextColorChange(
				Color.parseColor("#EF512C"), "另有30%徒弟转发分成", 2,
				"另有30%徒弟转发分成".length() - 6));
		transmitButton = (Button) findViewById(R.id.btn_adetail_transmit);
		transmitButton.setOnClickListener(this);

		// The post is asynchronous; the adapter is attached later in this same pass, before the
		// reply is handled.
		requestDetail();
		// BOTH enables pull-down and pull-up; both gestures go to the
		// ApprenticePullRefreshListener set below.
		listView.setMode(Mode.BOTH);
		listView.setRefreshing(true);

		adapter = new ApprenticeDetailAdapter(this, apprentices);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new ApprenticePullRefreshListener(this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_apprentice_back:
			finish();
			break;
		case R.id.btn_adetail_transmit:
			MobclickAgent.onEvent(this,pageName+"立即转发");
			showShareDialog();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
        finish();
	}

	private class ApprenticeListCallback extends StringCallback{

		@Override
		public void onError(Call call, Exception e) {
			// Ends the pull indicator on failure as well, so the list can be pulled again.
			if (listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
			if (pageIndex > 1) {//上拉加载失败，下次仍请求这一页
				pageIndex--;
			}
			loadDialog.dismiss();
			Toast.makeText(ApprenticeDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onResponse(String response) {
			if (listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
			Gson gson = new Gson();
			ApprenticeDetailBean detailBean = gson.fromJson(response,
					ApprenticeDetailBean.class);
			// Keeps the same six-character prefix as the initial text, so index 6 still marks the
			// start of the amount.
			String bonusText = "好友加入立得￥" + detailBean.inviteBonusMaster;

			getBonusView.setText(SpanStyles.onTextColorChange(
					Color.parseColor("#EF512C"), bonusText, 6,
					bonusText.length()));
			allRadio.setText("所有徒弟(" + detailBean.TuDiNum + ")");
			validRadio.setText("有效(" + detailBean.TuDiNum_youxiao + ")");
			invalidRadio.setText("无效(" + detailBean.TuDiNum_wuxiao + ")");
			// With zero apprentices, the list and detail block are hidden and the empty message is
			// shown. Otherwise the count view is hidden, although its text is still set below.
			if (detailBean.TuDiNum == 0) {
				noApprenticeView.setVisibility(View.VISIBLE);
				detailLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
			} else {
				apprenticeCount.setVisibility(View.GONE);
			}
			apprenticeCount.setText(detailBean.TuDiNum + "");
			// When either flag is set, the old rows are dropped before adding this page. A
			// response with both flags false is appended to the rows already shown.
			if (firstLoad||needReload) {
				apprentices.clear();
				needReload = false;
			}
			apprentices.addAll(detailBean.Shoutu_stModeList);
			adapter.notifyDataSetChanged();

			loadDialog.dismiss();
		}
	}
	/**
	 * Read together with needReload in onResponse to decide whether the list is cleared.
	 */
	boolean firstLoad =true;

	@Override
	public void onNetChange() {
		// State 1 shows the tip. Any other state hides it and starts a list refresh.
		if (NetworkUtils.getNetWorkState(getApplication())== 1) {
			netTipView.setVisibility(View.VISIBLE);
		} else {
			netTipView.setVisibility(View.GONE);
			listView.setRefreshing(true);
		}

	}

	private void showShareDialog() {
		// The thumbnail always uses the raw HeadUrl, not headUrl.
		UMImage thumb =  new UMImage(this, apprenticeInfo.HeadUrl);
		// Rebuilt on every dialog open. shareWithUrl uses this instance, so it can only run after
		// this method.
		shareAction = new ShareAction(this);
		shareAction.withText("易赚");
        shareAction.withMedia(thumb);
		shareAction.withTitle(apprenticeInfo.shoutuDec);
		BottomShareDialog dialog = new BottomShareDialog(this, new ShareMenuListener(this));
		dialog.show();
	}

	/**
	 * 单独分享url方法
	 */
	private void shareWithUrl(String url) {
		// Adds the target URL to the ShareAction built in showShareDialog, then publishes to
		// sharePlatform, with shareListener reporting the outcome.
		shareAction.withTargetUrl(url);
        shareAction.setPlatform(sharePlatform).setCallback(shareListener).share();
	}

	/**
	 * 显示生成上传图片
	 */
	void share(SHARE_MEDIA type) {

		new ShareWeixinDialog(this, apprenticeInfo, type, headUrl).show();
	}

	/**
	 * 启动浏览器
	 */
	private void openInBrowser(String url) {
		// When BrowserUtil reports the browser present, the intent names an explicit package and
		// activity class. Otherwise BrowserChoiceDialog is shown with a
		// DownloadUcBrowserClickListener.
		if (BrowserUtil.hasBrowser(this)) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse(url));
			intent.setClassName("com.UCMobile", "com.UCMobile.main.UCMobile");
			startActivity(intent);
		} else {
			browserDialog = new BrowserChoiceDialog(this, new DownloadUcBrowserClickListener(this));
			browserDialog.show();
		}
	}

	final void showShareUrlDialog() {
		// Hands the bean's ShareUrl to ShareBrowserDialog.
		new ShareBrowserDialog(this, apprenticeInfo.ShareUrl).show();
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
		// Undoes the registration made in initViews.
		NetBroadcastReceiver.listeners.remove(this);
		super.onDestroy();
	}

}
