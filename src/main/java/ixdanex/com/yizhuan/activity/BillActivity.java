/*
 * Shows a paged list of the user's bill records, with filter tabs and pull-to-refresh in both
 * directions. onCreate reads the income_detail extra into incomeType, which picks the title,
 * whether the withdraw tab shows and the request code. initList then puts a BillAdapter over the
 * shared items list and calls loadData, which posts codes, token, uid, stype and pageIndex.
 * BillCallback either replaces or appends rows, depending on loadCount and needsReset. The filter
 * and refresh listeners are separate classes handed this activity, and the fields and methods they
 * may reach are package-visible rather than private.
 */
package ixdanex.com.yizhuan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.adapter.BillAdapter;
import ixdanex.com.yizhuan.application.MyApplication;
import ixdanex.com.yizhuan.domain.BillBean;
import ixdanex.com.yizhuan.receiver.NetBroadcastReceiver;
import ixdanex.com.yizhuan.util.NetworkUtils;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.view.AutoLayoutActivity;
import ixdanex.com.yizhuan.view.LoadProgressDialog.LoadingDialog;
import ixdanex.com.yizhuan.view.StatusBarUtil;
import okhttp3.Call;

/**
 * 账单活动
 */
public class BillActivity extends AutoLayoutActivity implements View.OnClickListener,
        NetBroadcastReceiver.NetChangeListener {

    // 返回按钮
    private ImageView back;
    // 消息按钮
    private ImageView msg;
    private TextView title;
    private PullToRefreshListView listView;
    private BillAdapter adapter;
    private RadioGroup radioGroup;
    private RadioButton all;
    private RadioButton read;
    private RadioButton apprentice;
    private RadioButton withdraw;
    private RadioButton redbao;
    // 网络状态栏
    private TextView netWork;

    // 进度对话框
    private LoadingDialog progressDialog;

    // 筛选bill的类型
    int stype = 0;
    /**
     * Page number sent with each request, starting at 1; BillCallback.onError steps it back by one
     * after a failure.
     */
    int pageIndex = 1;
    /**
     * One callback instance serves every request, so all responses go through the same
     * replace-or-append logic.
     */
    private BillCallback callback = new BillCallback();
    /**
     * Backing list handed to BillAdapter; it is changed in place and never replaced, so the
     * adapter keeps seeing the current rows.
     */
    private List<BillBean.ilist> items = new ArrayList<BillBean.ilist>();
    /**
     * When true, the next successful response clears items before adding, then resets this flag.
     */
    boolean needsReset = false;
    /**
     * Static, so its value is shared by every BillActivity instance.
     */
    static int loadCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_bill);
        StatusBarUtil.setColor(this);
        // Without the extra this yields 0, not the field's initial 11, because field initializers
        // run at construction before onCreate. A value of 0 then gives the title 收支明细, a visible
        // withdraw tab and the sr code.
        incomeType = this.getIntent().getIntExtra("income_detail", 0);
        initViews();
    }

    private void initViews() {

        NetBroadcastReceiver.listeners.add(this);
        netWork = (TextView) findViewById(R.id.tv_net);
        MyApplication.getInstance();
        // The banner shows only while the application-wide networkState is 1; onNetChange keeps it
        // updated afterwards.
        if (MyApplication.networkState == 1) {
            netWork.setVisibility(View.VISIBLE);
        } else {
            netWork.setVisibility(View.GONE);
        }

        progressDialog = new LoadingDialog(BillActivity.this);
        // 加载返回按钮
        back = (ImageView) findViewById(R.id.iv_bill_back);
        back.setOnClickListener(BillActivity.this);
        // 加载消息按钮
        msg = (ImageView) findViewById(R.id.iv_bill_msg);
        msg.setOnClickListener(BillActivity.this);
        // 获取收支明细listView
        title = (TextView) findViewById(R.id.tv_bill_title);
        // Only type 11 gets the income-only title; 12, 13 and any other value get the
        // income-and-expense title.
        if (incomeType == 11) {
            title.setText("收入明细");
        } else {
            title.setText("收支明细");
        }
        listView = (PullToRefreshListView) findViewById(R.id.ptrlv_bill);
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        radioGroup = (RadioGroup) findViewById(R.id.rg_bill);
        all = (RadioButton) findViewById(R.id.rb_bill_all);
        read = (RadioButton) findViewById(R.id.rb_bill_read);
        apprentice = (RadioButton) findViewById(R.id.rb_bill_apprentice);
        withdraw = (RadioButton) findViewById(R.id.rb_bill_withdraw);
        // Types 11 and 13 hide the withdraw tab; every other type shows it.
        if (incomeType == 11 || incomeType == 13) {
            withdraw.setVisibility(View.GONE);
        } else {
            withdraw.setVisibility(View.VISIBLE);
        }
        redbao = (RadioButton) findViewById(R.id.rb_bill_redbao);
        // 加载listView
        listView.setRefreshing(true);
        // The listener is registered before all.setChecked(true), so if that call changes the
        // checked button, the filter listener runs too.
        radioGroup.setOnCheckedChangeListener(checkListener);
        all.setChecked(true);
        all.setTextColor(Color.parseColor("#ffffff"));

        initList();
    }

    private void initList() {

        adapter = new BillAdapter(BillActivity.this, items);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new BillRefreshListener(BillActivity.this));

        // Resetting the shared static counter makes the first response clear items instead of
        // appending to them.
        loadCount = 0;
        loadData();
    }

    /**
     * Shows the dialog, then posts the current stype and pageIndex; userid falls back to 0 and the
     * token to an empty string when they are not stored. Results arrive asynchronously in
     * BillCallback, which dismisses the dialog on both paths.
     */
    final void loadData() {
        // 加载请求数据
        progressDialog.show();
        /*
         * sr 收入, sz 收支
         */
        // 默认为sr
        String codes = "sr";
        // Only type 12 asks for sz; 0, 11 and 13 all request sr.
        if (incomeType == 12) {
            codes = "sz";
        }

        int userid = (Integer) PrefsUtils.getParam(this, "userid", 0);
        String token = (String) PrefsUtils.getParam(this, "access_token", "");
        OkHttpUtils.post().url("https://api.app.example/api/user/user_access.ashx")
                .addParams("codes", codes)
                .addParams("token", token)
                .addParams("uid", userid + "")
                .addParams("stype", stype + "").addParams("pageindex", pageIndex + "")
                .build().execute(callback);
    }

    /**
     * Handles every bill request; both paths end the pull-to-refresh animation if it is running.
     */
    private class BillCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e) {
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            // Rolls back the page that failed, so the same index is requested next time. For
            // example, a failure at page 3 leaves pageIndex at 2, while page 1 never drops below
            // 1.
            if (pageIndex > 1) {
                pageIndex--;
            }
            Toast.makeText(BillActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        public void onResponse(String response) {
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            Gson gson = new Gson();
            BillBean bean;
            try {
                bean = gson.fromJson(response, BillBean.class);
            } catch (JsonSyntaxException e) {
                bean = null;
            }
            // Unparseable JSON and a response without an ilist both take the error path, so they
            // also toast and roll back pageIndex.
            if (bean == null || bean.ilist == null) {
                onError(null, null);
                return;
            }
            // A reset replaces the list with this page; otherwise, for example, a second page of
            // rows is appended after the first.
            if (loadCount == 0 || needsReset) {
                items.clear();
                needsReset = false;
            }
            items.addAll(bean.ilist);
            adapter.notifyDataSetChanged();
            progressDialog.dismiss();
        }
    }

    /**
     * Created at construction with the activity reference, before onCreate has looked up any
     * views.
     */
    private RadioGroup.OnCheckedChangeListener checkListener = new BillFilterListener(
            BillActivity.this);

    /**
     * This initial value is overwritten in onCreate by the intent extra.
     */
    private int incomeType = 11;

    /**
     * Paints all five tabs black, then whitens only the one whose id matches; an id outside the
     * switch leaves every tab black.
     */
    final void updateTabColor(int resId) {
        all.setTextColor(Color.parseColor("#000000"));
        read.setTextColor(Color.parseColor("#000000"));
        apprentice.setTextColor(Color.parseColor("#000000"));
        withdraw.setTextColor(Color.parseColor("#000000"));
        redbao.setTextColor(Color.parseColor("#000000"));

        switch (resId) {
            case R.id.rb_bill_all:
                all.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.rb_bill_read:
                read.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.rb_bill_apprentice:
                apprentice.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.rb_bill_withdraw:
                withdraw.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.rb_bill_redbao:
                redbao.setTextColor(Color.parseColor("#ffffff"));
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bill_back:
                closePage();
                break;
            case R.id.iv_bill_msg:
                Intent intent = new Intent(BillActivity.this, MessageActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closePage();
    }

    private void closePage() {
        this.finish();
    }

    /**
     * Page label for the analytics SDK; onResume starts it and onPause ends it, so the two calls
     * stay paired.
     */
    private String pageName = "收支明细";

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
        // The receiver's listener list is static, so removing this activity stops it being called,
        // and kept reachable, after destruction.
        NetBroadcastReceiver.listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public void onNetChange() {
        int netType = NetworkUtils.getNetWorkState(getApplication());
        // State 1 shows the banner. Any other state hides it and puts the list back into its
        // refreshing state, the same call initViews makes at start.
        if (netType == 1) {
            netWork.setVisibility(View.VISIBLE);
        } else {
            netWork.setVisibility(View.GONE);
            listView.setRefreshing(true);
        }
    }

}
