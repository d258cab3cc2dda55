/*
 * Lets a user reset a forgotten password with a phone number. The code button posts the phone
 * number to the user-access endpoint to get an SMS code, and the submit button posts the phone
 * number, code and new password to the same endpoint. The phone field is refilled from the phone
 * box on each of these clicks, so the reset uses whatever number the box holds at submit time.
 * Replies arrive through two callback objects that are reused for every request, and a reply with
 * result 1 opens the login screen and finishes this one. The activity also listens for network
 * changes between initViews and onDestroy to toggle an offline banner.
 */
package ixdanex.com.yizhuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import ixdanex.com.yizhuan.view.AutoLayoutActivity;
import ixdanex.com.yizhuan.view.SpotsDialog.LoadingDialog;
import ixdanex.com.yizhuan.view.StatusBarUtil;
import okhttp3.Call;

/**
 * Description:忘记密码界面
 */
public class ForgetPasswordActivity extends AutoLayoutActivity implements View.OnClickListener, NetBroadcastReceiver.NetChangeListener {

    private ImageView backButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private Button sendCodeButton;
    private Button submitButton;
    private TextView netTip;
    /**
     * Written in onCreate and again in sendCode just before that request, so only the value
     * fetched in sendCode is ever sent.
     */
    private String ip;
    private String phone;

    private LoadingDialog loadingDialog;

    /**
     * Inner-class callbacks are created once with the activity and reused for every request, so
     * they can reach the dialog and the activity directly.
     */
    private SendCodeCallback sendCodeCallback = new SendCodeCallback();
    private ResetPasswordCallback resetCallback = new ResetPasswordCallback();

    /**
     * Used as the analytics page name in onResume and onPause, and as the prefix of the submit
     * event name.
     */
    private String pageName = "忘记密码";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forgetpassword);
        StatusBarUtil.setColor(this);

        initViews();
        getIp();
        // The dialog is shown on submit. It is cancelled on each validation failure and by the
        // reset callback on both error and response.
        loadingDialog = new LoadingDialog(this, "提交中...");
    }

    private void getIp() {
        ip = IpUtils.outerNetIP();
    }

    private void initViews() {
        //将当前页面作为网络状态变化的监听者
        NetBroadcastReceiver.listeners.add(this);
        netTip = (TextView) findViewById(R.id.tv_net);
        //检查当前网络状态
        if (MyApplication.getInstance().networkState == 1) {
            netTip.setVisibility(View.VISIBLE);
        } else {
            netTip.setVisibility(View.GONE);
        }

        backButton = (ImageView) findViewById(R.id.iv_fpw_back);
        backButton.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.et_fpw_phonenumber);
        sendCodeButton = (Button) findViewById(R.id.btn_fpw_getcode);
        sendCodeButton.setOnClickListener(this);
        codeEdit = (EditText) findViewById(R.id.et_fpw_msg_code);
        passwordEdit = (EditText) findViewById(R.id.et_fpw_password);
        submitButton = (Button) findViewById(R.id.btn_fpw_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fpw_back:
                closeActivity();
                break;
            case R.id.btn_fpw_getcode:
                // Kept in a field because sendCode reads it rather than taking a parameter.
                phone = phoneEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    // The countdown starts before the request is sent, so it runs even if the
                    // request later fails. An empty number starts neither the timer nor a request.
                    new AuthCodeTimer(sendCodeButton).start();

                    sendCode();

                } else {
                    Toast.makeText(ForgetPasswordActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.btn_fpw_submit:
                //友盟统计
                MobclickAgent.onEvent(this, pageName + "提交");
                //弹出对话框
                loadingDialog.show();

                // Read again so the reset uses the current box contents. Unlike code and password,
                // it is not checked for emptiness.
                phone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();

                // The code is checked first, so when both boxes are empty only the empty-code
                // toast appears.
                if (!TextUtils.isEmpty(code)) {
                    if (!TextUtils.isEmpty(password)) {
                        resetPassword(code, password);
                    } else {
                        loadingDialog.cancel();
                        Toast.makeText(ForgetPasswordActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    loadingDialog.cancel();
                    Toast.makeText(ForgetPasswordActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    private void resetPassword(String verifyCode, String password) {
        // Form fields are posted; "codes" selects the server action on the same endpoint that
        // sendCode uses. The reply goes to resetCallback.
        OkHttpUtils.post().url("https://api.appserver.example/api/user/user_access.ashx")
                .addParams("codes", "retsetpwd")
                .addParams("tel", phone)
                .addParams("smscode", verifyCode)
                .addParams("pwd", password)
                .build().execute(resetCallback);
    }

    private void sendCode() {
        // Fetched again on each send so the request carries the address current at that moment
        // rather than the one from onCreate.
        ip = IpUtils.outerNetIP();

        OkHttpUtils.post().url("https://api.appserver.example/api/user/user_access.ashx")
                .addParams("codes", "findpwd_sendsms")
                .addParams("tel", phone)
                .addParams("ip", ip)
                .build().execute(sendCodeCallback);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    /**
     * @Description: 关闭当前页面
     */
    private void closeActivity() {
        this.finish();
    }

    @Override
    public void onNetChange() {
        // Reads network state afresh on each notification; 1 shows the banner and anything else
        // hides it.
        if (NetworkUtils.getNetWorkState(getApplication()) == 1) {
            netTip.setVisibility(View.VISIBLE);
        } else {
            netTip.setVisibility(View.GONE);
        }
    }

    private class ResetPasswordCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e) {
            Toast.makeText(ForgetPasswordActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            loadingDialog.cancel();
        }

        @Override
        public void onResponse(String response) {
            MessageBean bean;
            try {
                // A reply that is not JSON is routed to onError with a null call, giving the same
                // toast and dialog cancel as a transport failure.
                bean = new Gson().fromJson(response, MessageBean.class);
            } catch (JsonSyntaxException e) {
                onError(null, e);//答复不是JSON(如错误页)
                return;
            }
            // errcode and result are tested independently. A nonzero errcode shows errmsg, and
            // result 1 goes to login whatever errcode is. For example, errcode 0 with result 1
            // goes straight to login with no toast.
            if (bean.errcode != 0) {
                Toast.makeText(ForgetPasswordActivity.this, bean.errmsg, Toast.LENGTH_SHORT).show();
            }
            if (bean.result == 1) {
                startActivity(new Intent(ForgetPasswordActivity.this, LoginActivity.class));
                finish();
            }
            // Runs after any finish() above, so the dialog is dismissed on every parsed reply.
            loadingDialog.cancel();
        }
    }

    /**
     * Only transport failures reach the user. A successful reply is logged as raw text and never
     * parsed.
     */
    private class SendCodeCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e) {
            Toast.makeText(ForgetPasswordActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            Log.e("修改密码发送验证码", response);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so analytics measures page time from resume to pause.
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
        // Removed before super.onDestroy so the static list no longer holds or notifies this
        // activity.
        NetBroadcastReceiver.listeners.remove(this);
        super.onDestroy();
    }


}
