/*
 * Shows the home page. Once on view creation and again on every unhide, it posts a userindex
 * request and writes total income, today's income and balance from the reply into three text
 * views. The request shows a loading dialog that HomeIncomeCallback dismisses after both a failure
 * and a reply. Every other entry only starts an activity. A network notice follows
 * NetBroadcastReceiver changes from registration in initView until onDestroy, and MobclickAgent
 * times the page between onResume and onPause.
 */
package ixdanex.com.yizhuan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.activity.BillActivity;
import ixdanex.com.yizhuan.activity.DayMakeMoneyActivity;
import ixdanex.com.yizhuan.activity.LearnMakeMoneyActivity;
import ixdanex.com.yizhuan.activity.MessageActivity;
import ixdanex.com.yizhuan.activity.NewbieActivity;
import ixdanex.com.yizhuan.activity.RankingListActivity;
import ixdanex.com.yizhuan.activity.SiginInActivity;
import ixdanex.com.yizhuan.activity.WithDrawRecordActivity;
import ixdanex.com.yizhuan.activity.WithdrawManageActivity;
import ixdanex.com.yizhuan.application.MyApplication;
import ixdanex.com.yizhuan.domain.HomeIncomeBean;
import ixdanex.com.yizhuan.util.NetworkUtils;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.util.SpanStyles;
import ixdanex.com.yizhuan.util.DeviceInfo;
import ixdanex.com.yizhuan.receiver.NetBroadcastReceiver;
import ixdanex.com.yizhuan.view.LoadProgressDialog.LoadingDialog;

import okhttp3.Call;

/**
 * 说明:首页
 */
public class HomeFragment extends Fragment implements View.OnClickListener,NetBroadcastReceiver.NetChangeListener{
    private View rootView;
    private TextView totalIncomeText,todayIncomeText,balanceText,netText;
    private ImageView msgIcon;
    //收入明细
    private TextView incomeBillText;
    //提现记录
    private TextView withdrawBillText;
    //提现管理
    private Button withdrawButton;
    //签到
    private LinearLayout siginLayout;
    //排行榜
    private LinearLayout rankingLayout;
    //新人必读
    private LinearLayout newbieLayout;
    //天天赚钱
    private RelativeLayout dayLayout;
    //学习赚钱
    private RelativeLayout learnLayout;
    private LoadingDialog loadingDialog;
    /**
     * Set in onAttach and used for every intent, preference read and the dialog, so these paths
     * assume the fragment is attached.
     */
    private Activity activity;
    /**
     * A single callback instance reused by every refresh.
     */
    private HomeIncomeCallback callback=new HomeIncomeCallback();
    private String pageName="首页";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity=getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.home_pager_detaile,container,false);
        initView();
        return rootView;
    }

    private void initView() {
        loadingDialog=new LoadingDialog(activity);
        // Registered here and removed in onDestroy; in between, onNetChange tracks connectivity.
        NetBroadcastReceiver.listeners.add(this);
        netText=(TextView) rootView.findViewById(R.id.tv_net);
        // The initial state comes from the application-wide field, and the value 1 shows the
        // notice, as in onNetChange.
        if (MyApplication.getInstance().networkState==1){
            netText.setVisibility(View.VISIBLE);
        }else {
            netText.setVisibility(View.GONE);
        }
        totalIncomeText=(TextView)rootView.findViewById(R.id.tv_zsr);
        todayIncomeText=(TextView)rootView.findViewById(R.id.tv_jrsr);
        balanceText=(TextView)rootView.findViewById(R.id.tv_home_balance);
        msgIcon=(ImageView) rootView.findViewById(R.id.iv_home_msg);
        msgIcon.setOnClickListener(this);
        incomeBillText=(TextView)rootView.findViewById(R.id.tv_home_income_bill);
        incomeBillText.setOnClickListener(this);
        withdrawBillText=(TextView)rootView.findViewById(R.id.tv_home_withdraw_bill);
        withdrawBillText.setOnClickListener(this);
        withdrawButton=(Button)rootView.findViewById(R.id.btn_home_withdraw);
        withdrawButton.setOnClickListener(this);
        siginLayout=(LinearLayout)rootView.findViewById(R.id.ll_home_sigin);
        siginLayout.setOnClickListener(this);
        rankingLayout=(LinearLayout)rootView.findViewById(R.id.ll_home_ranking);
        rankingLayout.setOnClickListener(this);
        newbieLayout=(LinearLayout)rootView.findViewById(R.id.ll_home_newbie);
        newbieLayout.setOnClickListener(this);
        learnLayout=(RelativeLayout)rootView.findViewById(R.id.rl_home_learn_make_money);
        learnLayout.setOnClickListener(this);
        dayLayout=(RelativeLayout)rootView.findViewById(R.id.rl_home_day_make_money);
        dayLayout.setOnClickListener(this);
        // First load; requestHomeData opens the loading dialog itself.
        requestHomeData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads the figures whenever the fragment becomes visible after being hidden.
        if (!hidden){
            loadingDialog.show();
            requestHomeData();
        }
    }

    private void requestHomeData(){
        loadingDialog.show();
        // The user id is sent under userid here, not uid as on the apprentice page; the defaults
        // are 0 and an empty token.
        int uid=(Integer)PrefsUtils.getParam(activity, "userid", 0);
        String token=(String)PrefsUtils.getParam(activity, "access_token", "");
        // codes=userindex selects the home summary action on the shared endpoint, and the reply
        // goes to callback.
        OkHttpUtils.post()
                .url("https://service.example/api/user/user_access.ashx")
                .addParams("codes", "userindex")
                .addParams("token", token)
                .addParams("userid",uid+"")
                .build()
                .execute(callback);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.iv_home_msg:
                intent=new Intent(activity, MessageActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.btn_home_withdraw:
                activity.startActivity(new Intent(activity, WithdrawManageActivity.class));
                break;
            case R.id.tv_home_income_bill:
                intent=new Intent(activity, BillActivity.class);
                // Opens the bill list with the value 11 under income_detail; the apprentice page
                // passes 13.
                intent.putExtra("income_detail",11);
                activity.startActivity(intent);
                break;
            case R.id.tv_home_withdraw_bill:
                activity.startActivity(new Intent(activity, WithDrawRecordActivity.class));
                break;
            case R.id.ll_home_sigin:
                activity.startActivity(new Intent(activity, SiginInActivity.class));
                break;
            case R.id.ll_home_ranking:
                activity.startActivity(new Intent(activity, RankingListActivity.class));
                break;
            case R.id.ll_home_newbie:
                activity.startActivity(new Intent(activity, NewbieActivity.class));
                break;
            case R.id.rl_home_learn_make_money:
                activity.startActivity(new Intent(activity, LearnMakeMoneyActivity.class));
                break;
            case R.id.rl_home_day_make_money:
                activity.startActivity(new Intent(activity, DayMakeMoneyActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // Removing this fragment before super stops the static listener list from calling
        // onNetChange on a destroyed fragment and from keeping it reachable.
        NetBroadcastReceiver.listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public void onNetChange() {
        // Reads the live state from NetworkUtils and shows the notice when it returns 1.
        if (NetworkUtils.getNetWorkState(activity) == 1) {
            netText.setVisibility(View.VISIBLE);
        } else {
            netText.setVisibility(View.GONE);
        }
    }

    private class HomeIncomeCallback extends StringCallback{

        @Override
        public void onError(Call call, Exception e) {
            // Closes the dialog on network failure and also on the parse-failure path below.
            loadingDialog.dismiss();
        }

        @Override
        public void onResponse(String response) {
            HomeIncomeBean bean;
            try {
                bean=new Gson().fromJson(response, HomeIncomeBean.class);
            } catch (JsonSyntaxException e) {
                // Non-JSON replies go through onError so the dialog closes and the views keep
                // their old values.
                onError(null, e);//答复不是JSON(如错误页)
                return;
            }
            // Gson returns null for an empty reply, so the views are skipped and keep their
            // previous values.
            if (bean!=null){
                // Each amount goes through DeviceInfo.roundOfDouble and then
                // SpanStyles.onTextSizeChange: summoney feeds total income, todaymoney today's
                // income and accmoney the balance.
                String sumText= DeviceInfo.roundOfDouble(bean.summoney);
                String accText=DeviceInfo.roundOfDouble(bean.accmoney);
                String todayText=DeviceInfo.roundOfDouble(bean.todaymoney);
                totalIncomeText.setText(SpanStyles.onTextSizeChange(sumText));
                todayIncomeText.setText(SpanStyles.onTextSizeChange(todayText));
                balanceText.setText(SpanStyles.onTextSizeChange(accText));
            }
            // Runs after both the null and the filled case, so a parsed reply always ends the
            // loading state.
            loadingDialog.dismiss();
        }
    }
}
