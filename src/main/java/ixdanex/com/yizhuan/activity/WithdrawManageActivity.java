/*
 * Screen for withdrawing the user's balance. loadInfo posts the saved user id and token, and
 * InfoCallback fills in the amount views and the linked account. It runs on create, on restart,
 * and when the network state changes to anything other than 1. A submit checks the typed amount
 * and posts it; on success it reloads the info and has WithdrawFinishHandler close the page one
 * second later. Linking an account goes through RelevanceAlipayActivity, which returns result code
 * 101 with the account.
 */
package ixdanex.com.yizhuan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.application.MyApplication;
import ixdanex.com.yizhuan.domain.WithDrawBean;
import ixdanex.com.yizhuan.domain.WithDrawMangeBean;
import ixdanex.com.yizhuan.receiver.NetBroadcastReceiver;
import ixdanex.com.yizhuan.util.DeviceInfo;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.util.SpanStyles;
import ixdanex.com.yizhuan.view.AutoLayoutActivity;
import ixdanex.com.yizhuan.view.LoadProgressDialog.LoadingDialog;
import ixdanex.com.yizhuan.view.StatusBarUtil;
import ixdanex.com.yizhuan.util.NetworkUtils;

/**
 * 提现管理的activity，可以提现，查看提现明细和关联支付宝账号。
 * 1.请求数据加载当前余额
 * 2.根据输入的金额提交（网络请求）以及提现记录（页面跳转）
 * 3.关联支付宝账号（页面跳转）
 */
public class WithdrawManageActivity extends AutoLayoutActivity implements View.OnClickListener, NetBroadcastReceiver.NetChangeListener {

    private TextView availableAmountView;//可提现的金额
    private TextView balanceView;//当前的余额
    private EditText amountInput;//输入的提现金额
    private TextView alipayAccountView;//关联的支付宝账号显示
    private TextView recordView;//提现记录入口
    private RelativeLayout relevanceAlipayLayout;//关联支付宝账号布局
    private Button submitButton;//提交按钮
    /**
     * userId and accessToken are read in loadInfo and reused by submitWithdraw, which works
     * because initViews has always called loadInfo before any click can happen.
     */
    private int userId;//用户ID
    private String accessToken;//用户请求token
    /**
     * 提交请求的对话框
     */
    private ixdanex.com.yizhuan.view.SpotsDialog.LoadingDialog submitDialog;
    /**
     * Used for loading the account info; submitDialog is a different dialog type used only while a
     * withdrawal is being submitted.
     */
    private LoadingDialog loadingDialog;
    private InfoCallback infoCallback;
    private ImageView backButton;
    private TextView netTipView;
    private SubmitCallback submitCallback;
    private String pageTitle = "提现管理";

    /**
     * The callbacks are built in the constructor so they already exist when onCreate reaches
     * loadInfo.
     */
    public WithdrawManageActivity() {
        infoCallback = new InfoCallback();
        submitCallback = new SubmitCallback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wdm);
        StatusBarUtil.setColor(this);
        initViews();
        submitDialog = new ixdanex.com.yizhuan.view.SpotsDialog.LoadingDialog(this, "提交中...");
    }

    private void initViews() {
        // NetBroadcastReceiver.listeners is static, so this registration is removed again in
        // onDestroy.
        NetBroadcastReceiver.listeners.add(this);
        netTipView = (TextView) findViewById(R.id.tv_net);
        MyApplication.getInstance();
        // The tip is shown when the application's stored network state is 1, the same value
        // onNetChange checks.
        if (MyApplication.networkState == 1) {
            netTipView.setVisibility(View.VISIBLE);
        } else {
            netTipView.setVisibility(View.GONE);
        }
        backButton = (ImageView) findViewById(R.id.iv_wdm_back);
        backButton.setOnClickListener(this);
        availableAmountView = (TextView) findViewById(R.id.tv_wdm_ketixian);
        balanceView = (TextView) findViewById(R.id.tv_wdm_yue);
        amountInput = (EditText) findViewById(R.id.et_wdm_sum);
        alipayAccountView = (TextView) findViewById(R.id.tv_apw_alipay_name);
        relevanceAlipayLayout = (RelativeLayout) findViewById(R.id.rl_wdm_relevancealipay);
        // This layout opens RelevanceAlipayActivity. It is made unclickable once an account is
        // known, either from the info reply or from the activity result.
        relevanceAlipayLayout.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.btn_wdm_submit);
        submitButton.setOnClickListener(this);
        recordView = (TextView) findViewById(R.id.tv_wdm_record);
        recordView.setOnClickListener(this);

        loadInfo();
    }

    /**
     * 请求当前余额信息
     */
    private void loadInfo() {
        // loadInfo runs from several places, and each call creates and shows a new loading dialog,
        // which InfoCallback then dismisses.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        userId = (int) PrefsUtils.getParam(this, "userid", 0);
        accessToken = (String) PrefsUtils.getParam(this, "access_token", "");
        // Posts codes=tixian with the token and uid; InfoCallback handles the reply.
        com.zhy.http.okhttp.OkHttpUtils.post().url("https://api.service.example/api/user/user_access.ashx")
                .addParams("codes", "tixian")
                .addParams("token", accessToken)
                .addParams("uid", userId + "")
                .build().execute(infoCallback);
    }

    /**
     * 关联支付宝账号信息
     * 在onActivityResult获取关联支付宝账号的信息
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wdm_back:
                finish();
                break;
            case R.id.rl_wdm_relevancealipay:
                // The request code is 100, but onActivityResult checks only the result code, 101.
                startActivityForResult(new Intent(this, RelevanceAlipayActivity.class), 100);
                break;
            case R.id.btn_wdm_submit:
                MobclickAgent.onEvent(this, "用户提现提交");
                // The dialog is shown before the amount is checked. submitWithdraw dismisses it on
                // each path that sends no request; when a request is sent, SubmitCallback cancels
                // it instead.
                submitDialog.show();
                submitWithdraw();
                break;
            case R.id.tv_wdm_record:
                startActivity(new Intent(this, WithDrawRecordActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageTitle);
        MobclickAgent.onResume(this);

    }

    /**
     * Reloads the balance and account whenever the screen comes back into view after being
     * stopped, for example after returning from the records screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadInfo();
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 获取输入的金额并发送请求到服务器
     */
    private void submitWithdraw() {
        // The trimmed text must be non-empty and parse to an integer of at least 50. For example,
        // "50" is sent as typed, while "49" only shows the minimum-amount toast.
        String amount = amountInput.getText().toString().trim();
        if (!"".equals(amount) && amount != null) {
            if (Integer.parseInt(amount) >= 50) {
                com.zhy.http.okhttp.OkHttpUtils.post().url("https://api.service.example/api/user/user_access.ashx")
                        .addParams("codes", "tixianappr")
                        .addParams("token", accessToken)
                        .addParams("txmoney", amount)
                        .addParams("uid", userId + "")
                        .build().execute(submitCallback);
            } else {
                submitDialog.dismiss();
                Toast.makeText(this, "提现金额至少为50元", Toast.LENGTH_SHORT).show();
            }
        } else {
            // An empty entry just closes the dialog and shows no message.
            submitDialog.dismiss();
        }
    }

    @Override
    public void onNetChange() {
        // State 1 shows the tip. Any other state hides it and reloads the info, so the balance
        // refreshes once the network is back.
        if (NetworkUtils.getNetWorkState(getApplication()) == 1) {
            netTipView.setVisibility(View.VISIBLE);
        } else {
            netTipView.setVisibility(View.GONE);
            loadInfo();
        }
    }

    /**
     * 接收RelevanceAlipayActivity返回的支付宝账号
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101, set by RelevanceAlipayHandler, is handled. The returned account is
        // shown and the link layout becomes unclickable.
        if (resultCode == 101) {
            String account = data.getStringExtra("account");
            alipayAccountView.setText(account);
            relevanceAlipayLayout.setClickable(false);
        }
    }

    /**
     * 提现请求返回响应接口
     */
    private class SubmitCallback extends com.zhy.http.okhttp.callback.StringCallback {

        /**
         * onResponse also calls this, with null arguments, when the reply cannot be parsed, so
         * both cases show the same toast and close the dialog.
         */
        @Override
        public void onError(okhttp3.Call call, Exception e) {
            Toast.makeText(WithdrawManageActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            submitDialog.cancel();
        }

        @Override
        public void onResponse(String response) {
            Gson gson = new Gson();
            WithDrawBean data;
            try {
                data = gson.fromJson(response, WithDrawBean.class);
            } catch (JsonSyntaxException e) {
                data = null;
            }
            if (data == null) {
                onError(null, null);
                return;
            }
            // A negative errcode shows the server's errmsg and keeps the page open. Zero or any
            // positive value counts as success.
            if (data.errcode < 0) {
                Toast.makeText(WithdrawManageActivity.this, data.errmsg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(WithdrawManageActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                loadInfo();
                //1秒之后关闭页面
                finishHandler.sendEmptyMessageDelayed(1, 1000L);
            }
            submitDialog.cancel();
        }
    }

    /**
     * Initialized as a field during construction, so it exists before any callback can use it. A
     * Handler built with no arguments uses the looper of the thread that creates it.
     */
    private Handler finishHandler = new WithdrawFinishHandler(this);

    /**
     * 请求提现账户信息返回响应接口
     */
    private class InfoCallback extends com.zhy.http.okhttp.callback.StringCallback {

        /**
         * Only closes the loading dialog; the amount and account views keep their previous text.
         */
        @Override
        public void onError(okhttp3.Call call, Exception e) {
            loadingDialog.dismiss();
        }

        @Override
        public void onResponse(String response) {
            Gson gson = new Gson();
            WithDrawMangeBean data;
            try {
                data = gson.fromJson(response, WithDrawMangeBean.class);
            } catch (JsonSyntaxException e) {
                data = null;
            }
            if (data == null) {
                onError(null, null);
                return;
            }
            // The available-amount view and the balance view both show data.amount, rounded by
            // DeviceInfo.roundOfDouble.
            availableAmountView.setText("可提现金额:￥" + DeviceInfo.roundOfDouble(data.amount));
            String balanceText = "(余额:￥" + DeviceInfo.roundOfDouble(data.amount) + ")";
            // The red-span bounds are 4 and length minus 1. For "(余额:￥12.5)", which has length 10,
            // they are 4 and 9: index 4 is the ￥ sign and index 9 is the closing parenthesis.
            balanceView.setText(SpanStyles.onTextColorChange(Color.RED, balanceText, 4, balanceText.length() - 1));
            // An empty txaccount shows the not-linked text and leaves the layout clickable. Any
            // other value is shown, and the layout becomes unclickable.
            if ("".equals(data.txaccount)) {
                alipayAccountView.setText("未关联支付宝帐号");
            } else {
                alipayAccountView.setText(data.txaccount);
                relevanceAlipayLayout.setClickable(false);
            }
            loadingDialog.dismiss();
        }
    }
}
