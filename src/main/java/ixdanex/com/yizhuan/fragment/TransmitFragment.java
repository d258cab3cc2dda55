/*
 * Main forwarding page: loads the article categories into a tabbed ViewPager with one ItemFragment
 * per category, shows the user's balance in the title, and keeps a network tip in step with
 * connectivity changes. onCreateView builds the views and then starts both requests.
 * TabTitleCallback fills tabTitles and installs a new TabPagerAdapter, while BalanceCallback
 * writes the amount field of a first-page article list into the title. viewPager, tabStrip,
 * pagerAdapter, loadingDialog and tabTitles are package-visible because TabTitleCallback updates
 * them.
 */
package ixdanex.com.yizhuan.fragment;

import okhttp3.Call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.activity.MessageActivity;
import ixdanex.com.yizhuan.application.MyApplication;
import ixdanex.com.yizhuan.domain.NewTabListInfo;
import ixdanex.com.yizhuan.domain.TabTitleInfo;
import ixdanex.com.yizhuan.receiver.NetBroadcastReceiver;
import ixdanex.com.yizhuan.util.DeviceInfo;
import ixdanex.com.yizhuan.util.NetworkUtils;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.view.LoadProgressDialog.LoadingDialog;
import ixdanex.com.yizhuan.view.PagerSlidingTabStrip;

/**
 * 转发赚钱的主界面
 */
public class TransmitFragment extends Fragment implements View.OnClickListener, NetBroadcastReceiver.NetChangeListener {

    private View rootView;
    private Activity activity;

    private ImageView messageIcon;

    ViewPager viewPager;
	PagerSlidingTabStrip tabStrip;
	TabPagerAdapter pagerAdapter;
	LoadingDialog loadingDialog;

    private TextView netTipView;
    private TextView balanceView;//我的转发余额

	/**
	 * Source of the pager's count, page titles and each page's cid; TabTitleCallback clears and
	 * refills it.
	 */
	ArrayList<TabTitleInfo> tabTitles = new ArrayList<TabTitleInfo>();

    /**
     * One instance, reused for the balance request.
     */
    private BalanceCallback balanceCallback = new BalanceCallback();

    private String pageName = "转发赚钱";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.transmit_mm, container, false);

        // Views must exist before the requests start, since both callbacks write into them.
        initViews();

        loadCategories();
        loadBalance();

        return rootView;
    }

    private void initViews() {
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);

        //有网络的提示
        NetBroadcastReceiver.listeners.add(this);
        netTipView = (TextView) rootView.findViewById(R.id.tv_net);
        // Initial tip state comes from the application's stored value; the tip is shown when it
        // equals 1.
        if (MyApplication.getInstance().networkState == 1) {
            netTipView.setVisibility(View.VISIBLE);
        }else {
            netTipView.setVisibility(View.GONE);
        }
        //显示我的转发余额
        balanceView = (TextView) rootView.findViewById(R.id.tv_title_left);

        //点击消息图标进入消息页面
        messageIcon = (ImageView) rootView.findViewById(R.id.imageView);
        messageIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView:
                startActivity(new Intent(activity, MessageActivity.class));
                break;
        }
    }

    @Override
    public void onNetChange() {
        if(NetworkUtils.getNetWorkState(activity) == 1) {
            netTipView.setVisibility(View.VISIBLE);
        }else {
            netTipView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载标签分类
     */
    private void loadCategories() {
        // Created here rather than in initViews, so it exists before TabTitleCallback dismisses it
        // on either path.
        loadingDialog = new LoadingDialog(activity);
		loadingDialog.show();

        int userId = (int) PrefsUtils.getParam(activity, "userid", 0);
        String accessToken = (String) PrefsUtils.getParam(activity, "access_token", "");

        // TabTitleCallback parses the response as a JSON array of objects with cid and cname.
        OkHttpUtils
                .post()
                .url("https://api.app.example/api/user/user_access.ashx")
                .addParams("codes","articlecategory")
                .addParams("userid", userId + "")
                .addParams("token", accessToken)
                .build()
                .execute(new TabTitleCallback(this));
    }
	/**
	 * Page count and titles come straight from tabTitles, so the adapter has to be rebuilt or
	 * notified after tabTitles changes.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when no fragment exists yet for a position,
			// so a page's cid is fixed when the page is first created.
			Fragment fragment = new ItemFragment();
            Bundle args = new Bundle();
            // E.g. a tab with cid 7 gives the page the argument "7", which ItemFragment.loadList
            // sends as cid.
            args.putString("cid", tabTitles.get(position).cid + "");
            fragment.setArguments(args);

			return fragment;
		}

        @Override
        public CharSequence getPageTitle(int position) {
            // Logs an analytics event named after the category each time the tab strip asks for a
            // title.
            MobclickAgent.onEvent(activity, tabTitles.get(position).cname);
            return tabTitles.get(position).cname;
        }

        @Override
		public int getCount() {
			return tabTitles.size();
		}
	}

    /**
     * 我的转发余额，在此处刷新
     */
    private void loadBalance() {
        int userId = (int) PrefsUtils.getParam(activity, "userid", 0);
        String accessToken = (String) PrefsUtils.getParam(activity, "access_token", "");

        // Requests page 1 of category "1" only to read the amount field of the list response.
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://api.app.example/api/user/user_access.ashx")
                .addParams("codes", "articlelist")
                .addParams("cid", "1")
                .addParams("pageindex", "1")
                .addParams("uid", userId + "")
                .addParams("token", accessToken)
                .build()
                .execute(balanceCallback);
    }

    /**
     * 获取我的转发余额
     */
    private class BalanceCallback extends StringCallback {

        /**
         * A failure leaves the balance text unchanged.
         */
        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onResponse(String response) {
            Gson gson = new Gson();
            NewTabListInfo tabListInfo;
            try {
                tabListInfo = gson.fromJson(response, NewTabListInfo.class);
            } catch (JsonSyntaxException e) {
                // onError does nothing, so after a parse failure the previous balance text stays.
                onError(null, e);//答复不是JSON(如错误页)
                return;
            }

            // The amount passes through DeviceInfo.roundOfDouble before it is shown.
            balanceView.setText(DeviceInfo.roundOfDouble(tabListInfo.amount));
        }
    }
    /**
     * ---------------------------------友盟统计---------------------------------
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause so analytics counts time on this
        // page under pageName.
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(activity);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onDestroy() {
        // Undoes the listener registration made in initViews.
        NetBroadcastReceiver.listeners.remove(this);
        super.onDestroy();
    }
}
