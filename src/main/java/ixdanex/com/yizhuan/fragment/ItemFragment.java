/*
 * Shows one category's article list in a pull-to-refresh list and pages through it from the
 * server. initView reads the user id and token from preferences, wires the list to an adapter over
 * the shared tabNews list and to ItemRefreshListener, then calls loadList for the first page.
 * ItemRefreshListener sets pageIndex and loadType before each loadList, and ItemListCallback uses
 * loadType to decide whether a response replaces or extends tabNews.
 */
package ixdanex.com.yizhuan.fragment;

import okhttp3.Call;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.adapter.TransmitListAdapter;
import ixdanex.com.yizhuan.domain.NewTabListInfo;
import ixdanex.com.yizhuan.util.PrefsUtils;

/**
 * 转发赚钱的子列表界面
 */
public class ItemFragment extends Fragment {

    private View rootView;
    private Activity activity;

    private PullToRefreshListView listView;
    private TransmitListAdapter adapter;

    private int userId;
    private String accessToken;

    /**
     * Page to request next; ItemRefreshListener resets it to 1 or increments it before calling
     * loadList.
     */
    int pageIndex = 1;
    /**
     * The adapter holds this same list, so the list is filled in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<NewTabListInfo.TabNews> tabNews = new ArrayList<NewTabListInfo.TabNews>();
    int loadType = 1;//1是在刷新，2是在加载更多
    private String cid = "1";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_item, container, false);
        initView();

        return rootView;
    }

    /**
     * Posts the article-list request for the current cid and pageIndex; the result reaches
     * ItemListCallback, which reads loadType, so callers set pageIndex and loadType first.
     */
    final void loadList() {
        // Needs the "cid" argument that TransmitFragment's TabPagerAdapter.getItem puts in the
        // bundle.
        cid = getArguments().getString("cid");//读取当前点击的栏目

        OkHttpUtils
                .post()
                .url("https://api.app.example/api/user/user_access.ashx")
                .addParams("codes", "articlelist")
                .addParams("cid", cid)
                .addParams("pageindex", pageIndex + "")
                .addParams("uid", userId + "")
                .addParams("token", accessToken)
                .build()
                .execute(new ItemListCallback());
    }

    private void initView() {
        // Credentials are read once per view creation, before the first loadList that sends them.
        userId = (int) PrefsUtils.getParam(activity, "userid", 0);
        accessToken = (String) PrefsUtils.getParam(activity, "access_token", "");

        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_transmit);
        // BOTH enables pull-down refresh and pull-up load-more, both handled by
        // ItemRefreshListener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Shows the refresh indicator for the initial load; the callback clears it with
        // onRefreshComplete.
        listView.setRefreshing(true);
        listView.setOnRefreshListener(new ItemRefreshListener(this));

        adapter = new TransmitListAdapter(activity, tabNews);
        listView.setAdapter(adapter);

        loadList();
    }

    /**
     * 每个列表数据的回调
     */
    private class ItemListCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e) {
            // Stops the indicator whether the failed request was a refresh or a load-more.
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            if (loadType == 2) {
                // E.g. pulling up from page 2 raised pageIndex to 3; on failure it drops back to
                // 2, so the next pull-up asks for page 3 again.
                pageIndex--;//加载更多失败,下次仍加载这一页
            }
            Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            Log.e("转发列表", "转发列表:" + response);
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }

            Gson gson = new Gson();
            NewTabListInfo listInfo;
            try {
                listInfo = gson.fromJson(response, NewTabListInfo.class);
            } catch (JsonSyntaxException e) {
                // Routing through onError with a null Call stops the indicator, rolls back a
                // failed load-more page and shows the toast.
                onError(null, e);//答复不是JSON(如错误页)
                return;
            }

            // A refresh (loadType 1) replaces the list; a load-more (2) appends the new page to
            // what is already shown.
            if(loadType == 1) {
                tabNews.clear();
            }

            tabNews.addAll(listInfo.ilist);

            adapter.notifyDataSetChanged();
        }
    }
}
