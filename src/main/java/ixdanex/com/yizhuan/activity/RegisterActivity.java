/*
 * Registers a new account by phone number. The user first requests an SMS code, which posts the
 * phone and the device's outer IP, then submits phone, code and password together with device
 * details. A successful register response stores the access token, user id and login markers in
 * preferences, reports the sign-in to analytics and opens MainActivity; a failure shows the
 * server's message. One RegisterCallback and one AuthCodeCallback are created with the activity
 * and reused for every request, while a network tip follows the shared network listener.
 */
package ixdanex.com.yizhuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.application.MyApplication;
import ixdanex.com.yizhuan.domain.RegisterAuthCodeBean;
import ixdanex.com.yizhuan.domain.RegisterBean;
import ixdanex.com.yizhuan.receiver.NetBroadcastReceiver;
import ixdanex.com.yizhuan.util.AuthCodeTimer;
import ixdanex.com.yizhuan.util.DateUtils;
import ixdanex.com.yizhuan.util.DeviceInfo;
import ixdanex.com.yizhuan.util.EmulatorUtil;
import ixdanex.com.yizhuan.util.IpUtils;
import ixdanex.com.yizhuan.util.NetworkUtils;
import ixdanex.com.yizhuan.util.PhoneInfo;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.util.RegexUtil;
import ixdanex.com.yizhuan.view.AutoLayoutActivity;
import ixdanex.com.yizhuan.view.SpotsDialog.LoadingDialog;
import ixdanex.com.yizhuan.view.StatusBarUtil;
import okhttp3.Call;

public class RegisterActivity extends AutoLayoutActivity implements View.OnClickListener,NetBroadcastReceiver.NetChangeListener {
    private Button getCodeButton;
    private Button registerButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private TextView loginLink;
    /**
     * Read from the inputs on each button press, then used by register and sendAuthCode.
     */
    private String phone;
    private String smsCode;
    private String password;
    /**
     * Each is a single instance shared by all requests of its kind; neither holds per-request
     * state.
     */
    private RegisterCallback registerCallback = new RegisterCallback();
    private AuthCodeCallback authCodeCallback = new AuthCodeCallback();
    /**
     * The outer IP sent with the SMS request, looked up in onCreate and again just before each
     * sendsms request.
     */
    private String outerIp;
    private LoadingDialog loadingDialog;
    private TextView netTipView;
    private String pageTitle="注册页面";
    /**
     * Either "0" or "1", sent as the iszj parameter of register; onCreate sets it from the
     * emulator check.
     */
    private String emulatorFlag="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        StatusBarUtil.setColor(this);
        outerIp = IpUtils.outerNetIP();
        // A true result from the emulator check gives "0", and a false one gives "1".
        if(EmulatorUtil.CheckEmulatorBuild(this)){
            emulatorFlag="0";
        }else{
            emulatorFlag="1";
        }
        initViews();
    }
    private void initViews() {
        NetBroadcastReceiver.listeners.add(this);
        netTipView=(TextView)findViewById(R.id.tv_net);
        if(MyApplication.getInstance().networkState== 1){
            netTipView.setVisibility(View.VISIBLE);
        }else{
            netTipView.setVisibility(View.GONE);
        }
        loginLink = (TextView) findViewById(R.id.tv_register_login);
        loginLink.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.et_register_phonenumber);
        getCodeButton = (Button) findViewById(R.id.btn_register_getcode);
        codeEdit = (EditText) findViewById(R.id.et_register_msg_code);
        passwordEdit = (EditText) findViewById(R.id.et_register_password);
        registerButton = (Button) findViewById(R.id.btn_register_now);
        getCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loadingDialog=new LoadingDialog(this,"注册中...");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button countdown starts before the request is sent and keeps running whatever
            // the response. An empty or malformed number only shows a toast and sends nothing.
            case R.id.btn_register_getcode:
                phone = phoneEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && phone != "") {
                    if (RegexUtil.isMobileNO(phone)) {
                        AuthCodeTimer authCodeTimer = new AuthCodeTimer(getCodeButton);
                        authCodeTimer.start();
                        sendAuthCode();
                    } else {
                        Toast.makeText(RegisterActivity.this, "电话号码有误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            // The dialog is shown before validation, so each failing branch cancels it again. Only
            // the code and password are checked for emptiness here; the phone is sent as read from
            // its field.
            case R.id.btn_register_now:
                MobclickAgent.onEvent(this,"用户注册");
                loadingDialog.show();
                phone = phoneEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                smsCode = codeEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(smsCode) && smsCode != "") {
                    if (!TextUtils.isEmpty(password) && password != "") {
                        register();
                    } else {
                        loadingDialog.cancel();
                        Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    loadingDialog.cancel();
                    Toast.makeText(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_register_login:
                //登录
                startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
                break;
        }
    }
    // 注册
    private void register() {
        // platformdesc joins the carrier name and network type with a comma, platform joins the
        // maker and model version the same way, and uuid comes from DeviceInfo; all fields go in
        // one post.
        String platformDes=PhoneInfo.getProvidersName(this)+","+NetworkUtils.getNetType(this);
        Log.e("platformdes","platformdes"+platformDes);
        OkHttpUtils.post().url("https://api.example/api/user/user_access.ashx").addParams("codes", "register").addParams("mobile", phone)
                .addParams("pwd", password).addParams("smscode", smsCode)
                .addParams("uuid", DeviceInfo.getUUID(this)).addParams("iszj", emulatorFlag).addParams("platform", PhoneInfo.getPhoneFactory()+","+PhoneInfo.getPhoneModelVerion())
                .addParams("platformdesc", platformDes).build().execute(registerCallback);
    }

    private class RegisterCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e) {
            Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            loadingDialog.cancel();
        }

        /**
         * Non-JSON answers are routed to onError with a null call, so the user sees the network
         * toast and the dialog is closed. A result of 1 means success; any other value shows
         * errmsg.
         */
        @Override
        public void onResponse(String response) {
            Gson gson = new Gson();
            RegisterBean registerBean;
            try {
                registerBean = gson.fromJson(response, RegisterBean.class);
            } catch (JsonSyntaxException e) {
                onError(null, e);//答复不是JSON(如错误页)
                return;
            }
            if (1 == registerBean.result) {
                // Stores the session before starting MainActivity, clears isFirstLogin and sets
                // lastLogin to the current time in milliseconds.
                PrefsUtils.setParam(RegisterActivity.this, "access_token", registerBean.access_token);
                PrefsUtils.setParam(RegisterActivity.this, "userid", registerBean.userid);
                PrefsUtils.setParam(RegisterActivity.this,"isFirstLogin",false);
                PrefsUtils.setParam(RegisterActivity.this, "lastLogin", DateUtils.timeStampMillis());
                MobclickAgent.onProfileSignIn(registerBean.username);
                Toast.makeText(RegisterActivity.this, registerBean.msg, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                finish();
            } else {
                Toast.makeText(RegisterActivity.this, registerBean.errmsg, Toast.LENGTH_SHORT).show();
            }
            // Closes the dialog on both outcomes; on success this runs after finish has already
            // been requested.
            loadingDialog.cancel();
        }
    }

    private void sendAuthCode() {
        // Looks up the IP again for each SMS request instead of reusing the value from onCreate.
        outerIp = IpUtils.outerNetIP();
        OkHttpUtils.post().url("https://api.example/api/user/user_access.ashx").addParams("codes", "sendsms").addParams("tel", phone).addParams("ip", outerIp).build().execute(authCodeCallback);
    }

    private class AuthCodeCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e) {
            Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        /**
         * An errcode of 0 counts as sent and shows sms_msg, while any other code shows errmsg;
         * malformed JSON falls back to the network toast.
         */
        @Override
        public void onResponse(String response) {
            Gson gson = new Gson();
            RegisterAuthCodeBean registerAuthCodeBean;
            try {
                registerAuthCodeBean = gson.fromJson(response, RegisterAuthCodeBean.class);
            } catch (JsonSyntaxException e) {
                onError(null, e);//答复不是JSON(如错误页)
                return;
            }
            if (0 != registerAuthCodeBean.errcode) {
                Toast.makeText(RegisterActivity.this, registerAuthCodeBean.errmsg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(RegisterActivity.this, registerAuthCodeBean.sms_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Only toggles the tip, with state 1 showing it and any other state hiding it; nothing is
     * reloaded.
     */
    @Override
    public void onNetChange() {
        if (NetworkUtils.getNetWorkState(this.getApplication()) == 1) {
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

    /**
     * Removes this activity from the static listener list so the receiver no longer calls back
     * into a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        NetBroadcastReceiver.listeners.remove(this);
        super.onDestroy();
    }
}
