/*
 * Lets a signed-in user link a payout account by entering an account and a name, then posts them
 * with the stored user id and access token to the user_access endpoint under the code
 * settingzhifubao. A submit click shows the loading dialog first. validateAndSubmit then either
 * cancels it with a toast for an empty field or starts the request, and SubmitCallback cancels it
 * once a reply or failure arrives. The activity also registers with NetBroadcastReceiver so a
 * network tip view follows connectivity changes, and it reports page views to analytics.
 */
package ixdanex.com.yizhuan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.application.MyApplication;
import ixdanex.com.yizhuan.domain.MessageBean;
import ixdanex.com.yizhuan.receiver.NetBroadcastReceiver;
import ixdanex.com.yizhuan.util.NetworkUtils;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.view.AutoLayoutActivity;
import ixdanex.com.yizhuan.view.SpotsDialog.LoadingDialog;
import ixdanex.com.yizhuan.view.StatusBarUtil;
import okhttp3.Call;

/**
 * 关联支付宝账号
 */
public class RelevanceAlipayActivity extends AutoLayoutActivity implements View.OnClickListener, NetBroadcastReceiver.NetChangeListener{
    /**
     * Created in onCreate after initViews; shown by the submit click and cancelled on every
     * outcome of validation or of the request.
     */
    private LoadingDialog loadingDialog;
    private ImageView backButton;
    private EditText accountInput;
    private EditText nameInput;
    private Button submitButton;
    private TextView netTipView;
    /**
     * One callback instance is reused for every submit; it reads and cancels loadingDialog, so the
     * dialog must exist before any request is sent.
     */
    private SubmitCallback submitCallback = new SubmitCallback();
    /**
     * Overwritten with the trimmed account text on each submit attempt, even when validation then
     * fails.
     */
    String account;//支付宝账号
    private String pageTitle = "关联支付宝";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_relevance_alipay);
        StatusBarUtil.setColor(this);
        initViews();
        loadingDialog = new LoadingDialog(this,"提交中...");
    }

    private void initViews(){
        // Added to a shared static list; onDestroy removes it again so the list stops holding this
        // activity once it is destroyed.
        NetBroadcastReceiver.listeners.add(this);
        netTipView = (TextView) findViewById(R.id.tv_net);//网络提示
        // The initial tip state comes from the application's cached value: a state of 1 shows the
        // tip and any other value hides it, the same rule onNetChange applies.
        int netWorkState = MyApplication.getInstance().networkState;
        if (netWorkState==1) {
            netTipView.setVisibility(View.VISIBLE);
        } else {
            netTipView.setVisibility(View.GONE);
        }
        backButton = (ImageView) findViewById(R.id.iv_ralipay_back);
        backButton.setOnClickListener(this);
        accountInput = (EditText) findViewById(R.id.et_ralipay_account);
        nameInput = (EditText) findViewById(R.id.et_ralipay_name);

        submitButton = (Button) findViewById(R.id.btn_ralipay_submit);
        submitButton.setOnClickListener(this);
    }

    private void submitAccount(String account, String name){
        // Stored defaults are 0 and an empty token, so without saved login data the request still
        // goes out with those values.
        int userId = (int) PrefsUtils.getParam(this,"userid",0);
        String token = (String) PrefsUtils.getParam(this,"access_token","");
        OkHttpUtils.post()
                .url("https://server.example/api/user/user_access.ashx")
                .addParams("codes", "settingzhifubao")
                .addParams("token", token)
                .addParams("uid", userId + "")
                .addParams("zhifubao", account)
                .addParams("xingming",name)
                .build()
                .execute(submitCallback);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ralipay_back:
                finish();
                break;
            case R.id.btn_ralipay_submit:
                // Shown before validation so one dialog covers both the check and the request;
                // validateAndSubmit cancels it when a field is empty.
                loadingDialog.show();
                validateAndSubmit();
                break;
            default:
                break;
        }
    }

    private void validateAndSubmit(){
        // Both fields are trimmed, so input made only of spaces counts as empty and is rejected
        // before any request.
        account = accountInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        if ("".equals(account)) {
            loadingDialog.cancel();
            Toast.makeText(this, "支付宝账户不能为空", Toast.LENGTH_SHORT).show();
        } else if("".equals(name)){
            loadingDialog.cancel();
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
        } else {
            submitAccount(account,name);
        }
    }

    private class SubmitCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e) {
            Toast.makeText(RelevanceAlipayActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            loadingDialog.cancel();
        }

        @Override
        public void onResponse(String response) {
            Gson gson = new Gson();
            MessageBean bean;
            try {
                bean = gson.fromJson(response, MessageBean.class);
            } catch (JsonSyntaxException e) {
                bean = null;
            }
            // A null bean covers both text that is not JSON and an empty body, and is routed
            // through onError so the user gets the same network toast and the dialog is cancelled.
            if (bean == null) {
                onError(null, null);
                return;
            }
            // Result 1 shows msg and posts message 1 to messageHandler after 1000 ms; any other
            // result shows errmsg and posts nothing.
            if (bean.result == 1) {
                Toast.makeText(RelevanceAlipayActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
                messageHandler.sendEmptyMessageDelayed(1,1000);
            } else {
                Toast.makeText(RelevanceAlipayActivity.this, bean.errmsg, Toast.LENGTH_SHORT).show();
            }
            // Cancelled after the toast in both branches, so the dialog never stays up after a
            // parsed reply.
            loadingDialog.cancel();

        }
    }

    private Handler messageHandler = new RelevanceAlipayHandler(this);

    /**
     * 当网络发生变化
     */
    @Override
    public void onNetChange() {
        // Unlike initViews, this reads the state fresh from NetworkUtils instead of the
        // application's cached value.
        int netWorkState = NetworkUtils.getNetWorkState(getApplication());
        if (netWorkState == 1) {
            netTipView.setVisibility(View.VISIBLE);
        } else {
            netTipView.setVisibility(View.GONE);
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
        // Pairs with the add in initViews; without it the static list would keep a reference to
        // this destroyed activity.
        NetBroadcastReceiver.listeners.remove(this);
        super.onDestroy();
    }

}
