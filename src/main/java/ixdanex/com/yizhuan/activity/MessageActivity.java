/*
 * Shows the signed-in user's system messages as a paged list with pull-down refresh and pull-up
 * loading. onCreate builds the views, then initList attaches the adapter and fetches page 1. Later
 * pages come from the refresh listener, which sets pageState and startPage before calling
 * loadMessages. Every request reports to the one MessageCallback, which uses pageState to decide
 * whether to clear the rows, append to them or show the empty text. A listener registered in
 * initViews and removed in onDestroy switches between the network banner and the list as
 * connectivity changes.
 */
package ixdanex.com.yizhuan.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import ixdanex.com.yizhuan.adapter.SystemMessageAdapter;
import ixdanex.com.yizhuan.application.MyApplication;
import ixdanex.com.yizhuan.domain.SystemMessgaeBean;
import ixdanex.com.yizhuan.receiver.NetBroadcastReceiver;
import ixdanex.com.yizhuan.util.NetworkUtils;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.view.AutoLayoutActivity;
import ixdanex.com.yizhuan.view.LoadProgressDialog.LoadingDialog;
import ixdanex.com.yizhuan.view.StatusBarUtil;
import okhttp3.Call;

public class MessageActivity extends AutoLayoutActivity implements View.OnClickListener, NetBroadcastReceiver.NetChangeListener
{
    private ImageView backButton; //返回按钮
    private PullToRefreshListView listView;
    private SystemMessageAdapter adapter;
    /**
     * The callback clears and appends to this list in place, then notifies the adapter that was
     * built from it.
     */
    private List<SystemMessgaeBean.ilist> messages=new ArrayList<SystemMessgaeBean.ilist>();
    private TextView noDataText;
    private TextView netStatusText;
    /**
     * Page index of the latest request. It is static, so there is one value for the class, not one
     * per screen. It is reset to 1 by initList and by each pull-down, and incremented by each
     * pull-up.
     */
    static int startPage=1;
    /**
     * Which kind of load is in flight: 0 for a pull-down refresh, 1 for a pull-up next page. The
     * starting 6 matches neither, which is how onResponse tells the first load apart.
     */
    int pageState = 6;
    /**
     * One callback serves every request, so a response reads pageState as it is when the response
     * arrives, not as it was when the request was sent.
     */
    private MessageCallback callback = new MessageCallback();
    private LoadingDialog progressDialog;
    private String pageName = "消息";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_message);
        StatusBarUtil.setColor(this);
        initViews();
    }

    /**
     * progressDialog has to exist before initList runs, because initList calls loadMessages, which
     * shows the dialog straight away.
     */
    private void initViews()
    {
        //网络广播
        NetBroadcastReceiver.listeners.add(this);
        //获取网络状态
        netStatusText = (TextView) findViewById(R.id.tv_net);
        //获取网络状态
        if (MyApplication.getInstance().networkState==1)
        {
            netStatusText.setVisibility(View.VISIBLE);
        }else {
            netStatusText.setVisibility(View.GONE);
        }
        progressDialog = new LoadingDialog(this);
        backButton = (ImageView)findViewById(R.id.iv_msg_back);
        backButton.setOnClickListener(this);
        noDataText = (TextView)findViewById(R.id.tv_msg_no_data);
        listView = (PullToRefreshListView) findViewById(R.id.ptrlv_msg);
        // BOTH allows pulling from the top to refresh and from the bottom to load the next page.
        // The listener tells the two apart by getCurrentMode.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Shows the refreshing indicator while page 1 loads. The callback clears it with
        // onRefreshComplete.
        listView.setRefreshing(true);
        initList();
    }

    private void initList()
    {
        adapter = new SystemMessageAdapter(MessageActivity.this,messages);
        listView.setAdapter(adapter);
        startPage = 1;
        loadMessages(startPage);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 更新上次刷新的标签.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Example: on page 3, a pull-up moves startPage to 4. If that request fails,
                // onError sets it back to 3, so the next pull-up asks for page 4 again.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // 上拉加载下一页
                    pageState = 1;
                    startPage++;
                    loadMessages(startPage);
                } else
                {
                    // 下拉刷新第一页
                    pageState = 0;
                    startPage = 1;
                    loadMessages(startPage);
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_msg_back:
                close();
                break;

        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        close();
    }
    private void close()
    {
        finish();
    }

    /**
     * 加载消息
     */
     final void loadMessages(int currentPage)
    {
        progressDialog.show();
        // Reads the stored user id and token, using the defaults given here when nothing is saved.
        int id = (int) PrefsUtils.getParam(this, "userid", 0);
        String token = (String) PrefsUtils.getParam(this, "access_token", "");
        OkHttpUtils.post().url("https://service.example/api/user/user_access.ashx")
                .addParams("codes", "usermsg")
                .addParams("token", token)
                .addParams("uid", id + "")
                .addParams("pageindex", currentPage + "")
                .build()
                .execute(callback);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        //统计
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        //统计
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy()
    {
        // The listener list is static, so this removal stops onNetChange from reaching a finished
        // activity.
        NetBroadcastReceiver.listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public void onNetChange()
    {
        // A state of 1 hides the list and the empty text behind the network banner. Any other
        // state shows the list again and puts it back into refreshing.
        if (NetworkUtils.getNetWorkState(getApplication()) == 1)
        {
            netStatusText.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else
            {
                netStatusText.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.setRefreshing(true);
            }
    }
    private class MessageCallback extends StringCallback
    {
        @Override
        public void onError(Call call, Exception e) {
            if (listView.isRefreshing())
            {
                listView.onRefreshComplete();
            }
            if (pageState == 1)
            {
                startPage--;
            }
            Toast.makeText(MessageActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
        @Override
        public void onResponse(String response)
        {
            if (listView.isRefreshing())
            {
                listView.onRefreshComplete();
            }
            Gson gson = new Gson();
            SystemMessgaeBean systemMessgaeBean;
            try
            {
                systemMessgaeBean = gson.fromJson(response, SystemMessgaeBean.class);
            } catch (JsonSyntaxException e)
            {
                systemMessgaeBean = null;
            }
            if (systemMessgaeBean == null || systemMessgaeBean.ilist == null)
            {
                // A reply that cannot be parsed, or that has no list, is handled like a network
                // failure: it gets the same toast, the same page rollback and the dialog is
                // dismissed.
                onError(null, null);
                return;
            }
            if (systemMessgaeBean.ilist.size() > 0)
            {
                // Only a pull-down that returns rows clears the old ones. Pull-up pages and the
                // first load append.
                if (pageState==0)
                {
                    messages.clear();
                }
                messages.addAll(systemMessgaeBean.ilist);
                adapter.notifyDataSetChanged();
            } else
                {
                    // An empty page after a refresh or a pull-up leaves the current rows in place.
                    // Only an empty first load, with pageState still 6, replaces the list with the
                    // no-data text.
                    if (systemMessgaeBean.ilist.size() <= 0
                            && pageState!=1
                            && pageState!=0)
                    {
                        noDataText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
            progressDialog.dismiss();
        }
    }
}
