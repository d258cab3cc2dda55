/*
 * Logs a user in. After both boxes are checked for emptiness, it posts the username, device UUID,
 * IP, an emulator flag and an MD5 signature to the user-access endpoint. The password is not sent
 * as its own parameter; it enters the request only through buildSign. The username and password
 * fields are set in onClick and read later by doLogin and buildSign, so those two must run after
 * validation. A reply with an empty errmsg stores the token, user id, name, a first-login flag and
 * the login time in preferences, then opens the main screen.
 */
package ixdanex.com.yizhuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import ixdanex.com.yizhuan.domain.LoginBean;
import ixdanex.com.yizhuan.receiver.NetBroadcastReceiver;
import ixdanex.com.yizhuan.util.DateUtils;
import ixdanex.com.yizhuan.util.DeviceInfo;
import ixdanex.com.yizhuan.util.EmulatorUtil;
import ixdanex.com.yizhuan.util.IpUtils;
import ixdanex.com.yizhuan.util.Md5Utils;
import ixdanex.com.yizhuan.util.NetworkUtils;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.view.AutoLayoutActivity;
import ixdanex.com.yizhuan.view.SpotsDialog.LoadingDialog;
import ixdanex.com.yizhuan.view.StatusBarUtil;
import okhttp3.Call;

/**
 * Description:登录界面
 */
public class LoginActivity extends AutoLayoutActivity implements View.OnClickListener ,NetBroadcastReceiver.NetChangeListener{
    private TextView netTip;
    private TextView titleText;
    private EditText userEdit;
    private EditText passwordEdit;
    private TextView forgetText;
    private TextView registerText;
    private Button loginButton;

    private String username;
    private String password;
    private String ip;

    private LoadingDialog loadingDialog;

    private LoginCallback loginCallback = new LoginCallback();

    private String pageName = "登录页面";

    /**
     * onCreate sets "0" when CheckEmulatorBuild returns true and "1" otherwise, and doLogin sends
     * the value as iszj.
     */
    private String emulatorFlag = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        StatusBarUtil.setColor(this);

        // Fetched again in doLogin, whose value is the one sent.
        ip = IpUtils.outerNetIP();
        //检测是否软件模拟器
        if(EmulatorUtil.CheckEmulatorBuild(LoginActivity.this)){
            emulatorFlag = "0";
        }else{
            emulatorFlag = "1";
        }
        initViews();
    }

    /**
     * @Description:初始化控件
     */
    private void initViews() {
        //将当前页面作为网络状态变化的监听者
        NetBroadcastReceiver.listeners.add(this);
        netTip = (TextView) findViewById(R.id.tv_net);
        //检查当前网络状态
        if(MyApplication.getInstance().networkState == 1){
            netTip.setVisibility(View.VISIBLE);
        }else{
            netTip.setVisibility(View.GONE);
        }

        titleText = (TextView) findViewById(R.id.tv_login_title);
        titleText.setText("快速登录,开始赚钱");

        userEdit = (EditText) findViewById(R.id.et_login_user);
        passwordEdit = (EditText) findViewById(R.id.et_login_password);
        loginButton = (Button) findViewById(R.id.btn_login_now);
        registerText = (TextView) findViewById(R.id.tv_login_register);
        forgetText = (TextView) findViewById(R.id.tv_login_forget_pw);

        forgetText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);

        loadingDialog = new LoadingDialog(LoginActivity.this,"登录中...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login_now:
                //友盟统计
                MobclickAgent.onEvent(this,"用户登陆");

                // Shown before validation, so each failing branch cancels it; on the request path
                // the callback cancels it.
                loadingDialog.show();

                username = userEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();

                // The username is checked before the password, so with both empty only the
                // phone-number toast appears.
                if(!TextUtils.isEmpty(username) && username != ""){
                    if(!TextUtils.isEmpty(password) && password != ""){
                        doLogin();
                    }else{
                        loadingDialog.cancel();
                        Toast.makeText(LoginActivity.this,"密码不能为空!",Toast.LENGTH_LONG).show();
                    }
                }else{
                    loadingDialog.cancel();
                    Toast.makeText(LoginActivity.this,"手机号不能为空!",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_login_register:
                Intent registerIntent = new Intent(LoginActivity.this,RegisterActivity.class);
                startActivity(registerIntent);
                break;
            case R.id.tv_login_forget_pw:
                Intent forgetIntent = new Intent(this,ForgetPasswordActivity.class);
                startActivity(forgetIntent);
                break;
            default:
                break;
        }
    }

    private void doLogin(){
        ip = IpUtils.outerNetIP();
        // The reply goes to loginCallback. The signature is built at call time from the username
        // and password fields.
        OkHttpUtils.post().url("https://api.appserver.example/api/user/user_access.ashx")
                .addParams("codes", "login")
                .addParams("username", username)
                .addParams("uuid", DeviceInfo.getUUID(LoginActivity.this))
                .addParams("ip", ip)
                .addParams("codekey", buildSign())
                .addParams("iszj", emulatorFlag)
                .build()
                .execute(loginCallback);
    }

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
        NetBroadcastReceiver.listeners.remove(this);
        super.onDestroy();
    }

    private String buildSign(){
        // Example: username "u" gives MD5("userlogin&u&" + MD5(password)). The inner hash means
        // the plain password never appears in the signed string.
        return Md5Utils.MD5("userlogin" + "&" + username + "&" + Md5Utils.MD5(password));
    }

    @Override
    public void onNetChange() {
        // Reads network state afresh on each notification; 1 shows the banner.
        if(NetworkUtils.getNetWorkState(getApplication()) == 1){
            netTip.setVisibility(View.VISIBLE);
        }else{
            netTip.setVisibility(View.GONE);
        }
    }

    private class LoginCallback extends StringCallback{
        @Override
        public void onError(Call call, Exception e) {
            loadingDialog.cancel();
            Toast.makeText(LoginActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {

            LoginBean bean;
            try {
                // A reply that is not JSON is routed to onError with a null call, so the dialog is
                // cancelled and a network toast shown.
                bean = new Gson().fromJson(response,LoginBean.class);
            } catch (JsonSyntaxException e) {
                onError(null, e);//答复不是JSON(如错误页)
                return;
            }

            // A null result, which Gson returns for empty input, skips to cancelling the dialog
            // without any toast.
            if(bean != null){
                // Success is decided only by errmsg being empty; no code field is checked.
                if(TextUtils.isEmpty(bean.errmsg)){
                    PrefsUtils.setParam(LoginActivity.this,"access_token",bean.access_token);
                    PrefsUtils.setParam(LoginActivity.this,"userid",bean.userid);
                    PrefsUtils.setParam(LoginActivity.this,"username",bean.username);
                    // Setting this to false is what lets MainActivity.initUser read userid and
                    // register the push alias.
                    PrefsUtils.setParam(LoginActivity.this,"isFirstLogin",false);
                    PrefsUtils.setParam(LoginActivity.this,"lastLogin",DateUtils.timeStampMillis());
                    //友盟账号统计
                    MobclickAgent.onProfileSignIn(bean.username);
                    Intent mainIntent = new Intent(LoginActivity.this,MainActivity.class);
                    startActivity(mainIntent);
                    // Finishing after starting the main screen removes login from the back stack.
                    LoginActivity.this.finish();
                }else{
                    Toast.makeText(LoginActivity.this,bean.errmsg,Toast.LENGTH_SHORT).show();
                }

            }
            // Runs on every parsed reply, including after finish().
            loadingDialog.cancel();
        }
    }


}
