/*
 * Changes the account password through an SMS-code flow. The phone number arrives as the 'tel'
 * intent extra and is shown read-only. Tapping get-code starts AuthCodeTimer on that button and
 * posts 'updatepwd_sendsms' with the phone and client IP. Submitting validates the code and new
 * password, then posts 'updatepwd' with the stored token and user id; PasswordCallback shows any
 * server error and finishes the page when the result is 1. A loading dialog spans the submit
 * request, and the network banner follows NetBroadcastReceiver events between onCreate and
 * onDestroy.
 */
package ixdanex.com.yizhuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import ixdanex.com.yizhuan.util.AuthCodeTimer;
import ixdanex.com.yizhuan.util.IpUtils;
import ixdanex.com.yizhuan.util.NetworkUtils;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.view.AutoLayoutActivity;
import ixdanex.com.yizhuan.view.SpotsDialog.LoadingDialog;
import ixdanex.com.yizhuan.view.StatusBarUtil;
import okhttp3.Call;

/**
 * 功能：修改密码
 */
public class AlterPasswordActivity extends AutoLayoutActivity implements View.OnClickListener, NetBroadcastReceiver.NetChangeListener {

    /**
     * Created at the end of onCreate, after the views; clicks can only arrive later, so it exists
     * whenever submit uses it.
     */
    private LoadingDialog progressDialog;
    private ImageView backView;
    private TextView phoneText, netText;
    private EditText codeEdit, passwordEdit;
    private Button getCodeButton, submitButton;

    private String phone;     //手机号
    /**
     * Filled in loadIntentData and refreshed by sendSmsCode just before each request, so the SMS
     * request sends the latest value from IpUtils.
     */
    private String clientIp;   //客户端IP地址

    private SmsCodeCallback smsCallback;
    private PasswordCallback passwordCallback;

    private String pageName = "修改密码";  //用于统计

    /**
     * Both callbacks are built once here and reused for every request the page sends.
     */
    public AlterPasswordActivity() {
        smsCallback = new SmsCodeCallback();
        passwordCallback = new PasswordCallback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_alterpassword);

        StatusBarUtil.setColor(this);

        initViews();

        // Must run after initViews because it writes to phoneText.
        loadIntentData();

        progressDialog = new LoadingDialog(this, "提交中...");

    }

    private void loadIntentData() {
        phone = getIntent().getStringExtra("tel");
        // Shows the number only when the extra is present; otherwise phone stays null and get-code
        // refuses to send.
        if (phone != null && phone != "") phoneText.setText(phone);
        clientIp = IpUtils.outerNetIP();
    }

    private void initViews() {

        // Static list; the matching removal is in onDestroy.
        NetBroadcastReceiver.listeners.add(this);           //注册网络改变监听
        netText = (TextView) findViewById(R.id.tv_net);
        MyApplication.getInstance();
        if (MyApplication.networkState == 1) {
            netText.setVisibility(View.VISIBLE);
        } else {
            netText.setVisibility(View.GONE);
        }

        backView = (ImageView) findViewById(R.id.iv_apw_back);
        backView.setOnClickListener(this);

        phoneText = (TextView) findViewById(R.id.et_apw_phonenumber);
        getCodeButton = (Button) findViewById(R.id.btn_apw_getcode);
        getCodeButton.setOnClickListener(this);

        codeEdit = (EditText) findViewById(R.id.et_apw_msg_code);
        passwordEdit = (EditText) findViewById(R.id.et_apw_password);

        submitButton = (Button) findViewById(R.id.btn_apw_submit);
        submitButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_apw_back:
                closePage();
                break;
            case R.id.btn_apw_getcode:
                // The timer starts before the request is sent, whatever the server later answers;
                // with no phone from the intent nothing is sent.
                if (phone != null && !phone.isEmpty()) {
                    new AuthCodeTimer(getCodeButton).start();
                    sendSmsCode();
                } else {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_apw_submit:
                MobclickAgent.onEvent(this, pageName + "提交"); //手动自定义事件
                // The dialog is shown before validation, so each rejecting branch below must
                // cancel it; on the valid path PasswordCallback cancels it instead.
                progressDialog.show();
                String smsCode = codeEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                // The code is checked before the password, so when both are empty only the code
                // message appears.
                if (smsCode != null && !smsCode.isEmpty()) {
                    if (password != null && !password.isEmpty()) {
                        submitPassword(smsCode, password);
                    } else {
                        progressDialog.cancel();
                        Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progressDialog.cancel();
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 功能：向服务器提交修改后的密码
     */
    private void submitPassword(String smsCode, String password) {
        // User id defaults to 0 and token to an empty string when nothing is stored; both are sent
        // as form fields, the id as its decimal text.
        int userid = (int) PrefsUtils.getParam(this, "userid", 0);
        String token = (String) PrefsUtils.getParam(this, "access_token", "");
        OkHttpUtils.post()
                .url("https://api.example/api/user/user_access.ashx")
                .addParams("codes", "updatepwd")
                .addParams("token", token)
                .addParams("uid", "" + userid)
                .addParams("tel", phone)
                .addParams("smscode", smsCode)
                .addParams("pwd", password)
                .build()
                .execute(passwordCallback);
    }

    /**
     * 功能：发送短信验证码
     */
    private void sendSmsCode() {
        clientIp = IpUtils.outerNetIP();
        OkHttpUtils.post()
                .url("https://api.example/api/user/user_access.ashx")
                .addParams("codes", "updatepwd_sendsms")
                .addParams("tel", phone)
                .addParams("ip", clientIp)
                .build()
                .execute(smsCallback);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closePage();
    }

    private void closePage() {
        finish();
    }

    @Override
    public void onNetChange() {
        if (NetworkUtils.getNetWorkState(getApplication()) == 1) {
            netText.setVisibility(View.VISIBLE);
        } else {
            netText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);  //统计activity名称
        MobclickAgent.onResume(this);          //统计时长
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

    private class SmsCodeCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e) {
            Toast.makeText(AlterPasswordActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            // The SMS response is only logged; the user sees no success or failure of the send,
            // and the timer keeps running either way.
            Log.e("修改密码发送验证码", response);
        }
    }

    private class PasswordCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e) {
            // Also reached from onResponse with a null call when the body is not JSON, so it must
            // not use call.
            Toast.makeText(AlterPasswordActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            progressDialog.cancel();
        }

        @Override
        public void onResponse(String response) {
            Gson gson = new Gson();
            MessageBean mData;
            try {
                mData = gson.fromJson(response, MessageBean.class);
            } catch (JsonSyntaxException e) {
                onError(null, e);//答复不是JSON(如错误页)
                return;
            }
            // errcode and result are checked independently: a nonzero errcode shows errmsg, and
            // result 1 closes the page even if a message was also shown.
            if (mData.errcode != 0) {
                Toast.makeText(AlterPasswordActivity.this, mData.errmsg, Toast.LENGTH_SHORT).show();
            }
            if (mData.result == 1) {
                finish();
            }
            // Cancelled on every parsed response, including the one that finishes the activity.
            progressDialog.cancel();
        }
    }
}
