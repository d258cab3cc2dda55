/*
 * Shows the user's withdrawal records in a pull-to-refresh list. loadRecords posts the saved user
 * id, token and pageIndex, and RecordCallback parses the reply into WithDrawRecordBean. It
 * replaces the records when loadMode is 1 and appends them when loadMode is 2.
 * WithDrawRefreshListener sets both fields before each load, and the activity listens to
 * NetBroadcastReceiver to toggle the network tip.
 */
package ixdanex.com.yizhuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.adapter.WithDrawRecordAdapter;
import ixdanex.com.yizhuan.application.MyApplication;
import ixdanex.com.yizhuan.domain.WithDrawRecordBean;
import ixdanex.com.yizhuan.receiver.NetBroadcastReceiver;
import ixdanex.com.yizhuan.util.NetworkUtils;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.view.AutoLayoutActivity;
import ixdanex.com.yizhuan.view.LoadProgressDialog.LoadingDialog;
import ixdanex.com.yizhuan.view.StatusBarUtil;

public class WithDrawRecordActivity extends AutoLayoutActivity implements View.OnClickListener, NetBroadcastReceiver.NetChangeListener {
    private ImageView backButton;
    private PullToRefreshListView recordList;
    private WithDrawRecordAdapter recordAdapter;
    /**
     * The adapter holds this same list instance, so the list is changed in place and then
     * notifyDataSetChanged is called.
     */
    private List<WithDrawRecordBean.ilist> records;
    /**
     * 请求提现记录返回响应接口
     */
    private RecordCallback responseCallback;
    /**
     * The page number sent as pageindex. It starts at 1, is reset by a pull-down, goes up by one
     * on a pull-up, and goes back down when a next-page load fails.
     */
    int pageIndex = 1;
    /**
     * Set to 1 for a first-page load, which replaces the list and may show the empty hint. Set to
     * 2 for a next-page load, which appends records or rolls pageIndex back on error.
     */
    int loadMode = 1;
    /**
     * 无任何记录时的提示
     */
    private TextView noDataView;
    private LoadingDialog progressDialog;
    private TextView netTipView;
    private String pageTitle = "提现明细";

    /**
     * The callback and the list are created here so they exist before initViews hands the list to
     * the adapter and loadRecords uses the callback.
     */
    public WithDrawRecordActivity() {
        responseCallback = new RecordCallback();
        records = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_withdraw_record);
        StatusBarUtil.setColor(this);
        initViews();
    }

    private void initViews() {
        // NetBroadcastReceiver.listeners is static, so this registration is removed again in
        // onDestroy.
        NetBroadcastReceiver.listeners.add(this);
        netTipView = (TextView) findViewById(R.id.tv_net);
        MyApplication.getInstance();
        if (MyApplication.networkState == 1) {
            netTipView.setVisibility(View.VISIBLE);
        } else {
            netTipView.setVisibility(View.GONE);
        }
        backButton = (ImageView) findViewById(R.id.iv_wdrecordd_back);
        backButton.setOnClickListener(this);
        noDataView= (TextView) findViewById(R.id.tv_wdrecord_no_data);
        recordList = (PullToRefreshListView) findViewById(R.id.ptrlv_wdrecord);
        recordList.setMode(PullToRefreshBase.Mode.BOTH);
        // The list starts in the refreshing state. Both callbacks end it with onRefreshComplete,
        // and only while isRefreshing is true.
        recordList.setRefreshing(true);

        recordAdapter = new WithDrawRecordAdapter(this, records);
        recordList.setAdapter(recordAdapter);
        recordList.setOnRefreshListener(new WithDrawRefreshListener(this));
        loadRecords();
    }

    /**
     * 加载提现记录
     */
    final void loadRecords() {
        // Each call creates and shows a new dialog. The callbacks dismiss whichever dialog
        // progressDialog holds at that moment.
        progressDialog = new LoadingDialog(this);
        progressDialog.show();
        // If the preferences hold no values, user id 0 and an empty token are sent.
        int id = (int) PrefsUtils.getParam(this, "userid", 0);
        String token = (String) PrefsUtils.getParam(this, "access_token", "");
        com.zhy.http.okhttp.OkHttpUtils.post().url("https://api.service.example/api/user/user_access.ashx")
                .addParams("codes", "tixianlog")
                .addParams("token", token)
                .addParams("uid", id + "")
                .addParams("pageindex", pageIndex + "")
                .build().execute(responseCallback);
    }


    /**
     * 加载完成数据回调接口
     */
    private class RecordCallback extends com.zhy.http.okhttp.callback.StringCallback {

        /**
         * Ends the refresh, shows a network error toast and dismisses the dialog. After a failed
         * pull-up it lowers pageIndex, for example from 3 back to 2, so the next pull-up asks for
         * page 3 again. onResponse also calls this method, with null arguments, for a reply it
         * cannot use.
         */
        @Override
        public void onError(okhttp3.Call call, Exception e) {
            if (recordList.isRefreshing()) {
                recordList.onRefreshComplete();
            }
            if (loadMode == 2) {
                pageIndex--;
            }
            Toast.makeText(WithDrawRecordActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        public void onResponse(String response) {
            if (recordList.isRefreshing()) {
                recordList.onRefreshComplete();
            }
            Gson gson = new Gson();
            WithDrawRecordBean data;
            try {
                data = gson.fromJson(response, WithDrawRecordBean.class);
            } catch (JsonSyntaxException e) {
                data = null;
            }
            // A reply that cannot be parsed, or that has no ilist, is treated like a network
            // failure.
            if (data == null || data.ilist == null) {
                onError(null, null);
                return;
            }
            // A non-empty page is appended, after the list is cleared if this is a first-page
            // load. An empty first page hides the list and shows the no-data hint. An empty next
            // page changes nothing, and pageIndex stays advanced.
            if (data.ilist.size() > 0) {
                if (loadMode == 1) {
                    records.clear();
                }
                records.addAll(data.ilist);
                recordAdapter.notifyDataSetChanged();
            } else if (loadMode == 1) {
                noDataView.setVisibility(View.VISIBLE);
                recordList.setVisibility(View.GONE);
            }
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wdrecordd_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageTitle);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageTitle);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        NetBroadcastReceiver.listeners.remove(this);
        super.onDestroy();
    }

    /**
     * State 1 shows the tip and hides both the list and the no-data hint. Any other state hides
     * the tip, shows the list again and puts it into the refreshing state.
     */
    @Override
    public void onNetChange() {
        if (NetworkUtils.getNetWorkState(getApplication()) == 1) {
            netTipView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            recordList.setVisibility(View.GONE);
        } else {
            netTipView.setVisibility(View.GONE);
            recordList.setVisibility(View.VISIBLE);
            recordList.setRefreshing(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
