/*
 * Hosts the main tabbed screen. onCreate requests runtime permissions, restores the push alias and
 * analytics account from saved preferences, and shows HomeFragment in the container. It then
 * registers a receiver for the message action, initialises JPush, asks the server for the latest
 * version, and may start CheckQqBrowserTask. An update dialog appears only when the server's
 * version_code is greater than the installed versionCode. Tab changes go to TabCheckListener; this
 * class itself creates only HomeFragment, and hideFragments skips fragments that are still null.
 * The public static isForeground flag is true between onResume and onPause.
 */
package ixdanex.com.yizhuan.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.domain.VersionBean;
import ixdanex.com.yizhuan.fragment.ApprenticeFragment;
import ixdanex.com.yizhuan.fragment.HomeFragment;
import ixdanex.com.yizhuan.fragment.MineFragment;
import ixdanex.com.yizhuan.fragment.TransmitFragment;
import ixdanex.com.yizhuan.callback.CheckQqBrowserTask;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.util.StringUtil;
import ixdanex.com.yizhuan.view.AutoLayoutActivity;
import ixdanex.com.yizhuan.view.StatusBarUtil;
import ixdanex.com.yizhuan.view.UpdateDialog;
import okhttp3.Call;

public class MainActivity extends AutoLayoutActivity {

    private RadioGroup tabGroup;
    private RadioButton homeTab;
    private RadioButton transmitTab;
    private RadioButton apprenticeTab;
    private RadioButton mineTab;

    HomeFragment homeFragment ;
    TransmitFragment transmitFragment;
    ApprenticeFragment apprenticeFragment;
    MineFragment mineFragment;

    private VersionCallback versionCallback = new VersionCallback();

    /**
     * The receiver's filter matches this exact string, so any sender must broadcast with the same
     * action.
     */
    public static final String MESSAGE_ACTION
            = "ixdanex.com.yizhuan.MESSAGE_RECEIVED_ACTION";
    public static final String TITLE_KEY = "title";
    public static final String MESSAGE_KEY = "message";
    public static final String EXTRAS_KEY = "extras";

    public static boolean isForeground = false;

    private MessageReceiver messageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_main);
        StatusBarUtil.setColor(this);

        // All listed permissions are requested together, with request code 100, each time onCreate
        // runs.
        ActivityCompat.requestPermissions(MainActivity.this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_LOGS,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.SET_DEBUG_APP,
                        Manifest.permission.SYSTEM_ALERT_WINDOW,
                        Manifest.permission.GET_ACCOUNTS}, 100);

        //防止数据泄露
        MobclickAgent.enableEncrypt(true);
        // Reads preferences that LoginActivity writes after a successful login.
        initUser();


        initTabs();
        initHomeFragment();

        registerMessageReceiver();  // used for receive msg

        initJPush();

        //请求检查版本更新
        checkVersion();

        //检查QQ浏览器
        boolean isQqbrowserInstalled = (boolean) PrefsUtils.getParam(MainActivity.this, "qqbrowser", false);
        if (!isQqbrowserInstalled) {
            new CheckQqBrowserTask(MainActivity.this).execute();
        }
    }

    private void checkVersion() {
        OkHttpUtils.post().url("https://api.appserver.example/api/getver.ashx").addParams("os", "a").build().execute(versionCallback);
    }

    private void showUpdateDialog(VersionBean bean) {
        UpdateDialog updateDialog = new UpdateDialog(MainActivity.this, new UpdateDialogListener(MainActivity.this,bean));
        updateDialog.show();
    }

    /**
     * Returns 0 when the package lookup throws or versionName is null or empty, otherwise
     * versionCode. Example: server 5 against installed 4 shows the update dialog. If the lookup
     * fails, 0 is returned, so any positive server version shows it.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionName = pi.versionName;
            versionCode = pi.versionCode;
            if (versionName == null || versionName.length() <= 0) {
                return 0;
            }
        } catch (Exception e) {
        }
        return versionCode;
    }

    private void initUser() {
        // The default is true, so a device that has never logged in skips the alias step.
        boolean isFirstLogin = (boolean) PrefsUtils.getParam(MainActivity.this, "isFirstLogin", true);
        if(!isFirstLogin){
            //唯一标识符
            int uid = (int) PrefsUtils.getParam(MainActivity.this, "userid", 0);
            Log.e("uid","uid="+uid);
            JPushInterface.setAliasAndTags(getApplicationContext(), uid + "", null, new AliasCallback(MainActivity.this));
        }
        //友盟账号统计
        MobclickAgent.onProfileSignIn((String) PrefsUtils.getParam(MainActivity.this, "username", ""));
    }

    private void initTabs() {
        tabGroup = (RadioGroup) findViewById(R.id.rg_main);

        homeTab = (RadioButton) findViewById(R.id.rb_main_home);
        transmitTab = (RadioButton) findViewById(R.id.rb_main_transmit);
        apprenticeTab = (RadioButton) findViewById(R.id.rb_main_apprentice);
        mineTab = (RadioButton) findViewById(R.id.rb_main_mine);

        homeTab.setChecked(true);

        tabGroup.setOnCheckedChangeListener(new TabCheckListener(MainActivity.this));
    }

    private void initHomeFragment() {
        homeFragment = new HomeFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever is already in the container before adding the home fragment.
        transaction.replace(R.id.rl_mian_container, homeFragment);
        transaction.commit();
    }

    /**
     * Only adds hide operations to the given transaction; the caller must commit it.
     */
    void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (transmitFragment != null) {
            transaction.hide(transmitFragment);
        }
        if (apprenticeFragment != null) {
            transaction.hide(apprenticeFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    public void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority only affects ordering among receivers of an ordered broadcast.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_ACTION);
        registerReceiver(messageReceiver, filter);
    }

    private void initJPush() {
        JPushInterface.init(getApplicationContext());
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again, so other intents delivered here are ignored.
            if (MESSAGE_ACTION.equals(intent.getAction())) {
                String message = intent.getStringExtra(MESSAGE_KEY);
                String extras = intent.getStringExtra(EXTRAS_KEY);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + message + "\n");
                if (!StringUtil.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Set before the super call, so the flag is already true while the resume work runs.
        isForeground = true;
        JPushInterface.onResume(this);
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        isForeground = false;
        JPushInterface.onPause(this);
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in onCreate.
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    private class VersionCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onResponse(String response) {
            VersionBean bean;
            try {
                bean = new Gson().fromJson(response, VersionBean.class);
            } catch (JsonSyntaxException e) {
                onError(null, e);//答复不是JSON(如错误页)
                return;
            }
            if (bean != null) {
                // Compares the server's version_code with the installed code from
                // getAppVersionCode; equal or lower values show nothing.
                if (bean.data.version_code > getAppVersionCode(MainActivity.this)) {
                    showUpdateDialog(bean);
                }
            }
        }
    }


}
