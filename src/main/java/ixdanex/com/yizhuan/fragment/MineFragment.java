/*
 * Profile page: fetches the logged-in user's basic info from the server, fills in the avatar,
 * nickname and masked phone number, and routes taps on each row to its activity. initViews
 * registers the fragment as a network-change listener, wires every row to onClick and starts the
 * first loadUserInfo; onHiddenChanged repeats the load behind a loading dialog whenever the page
 * is shown again. The parsed userInfo is shared with onClick, which refuses to open the edit page
 * until a load has succeeded. The exit button opens a LogoutDialog whose clicks
 * LogoutClickListener handles through the package-visible activity and logoutDialog fields.
 */
package ixdanex.com.yizhuan.fragment;

import okhttp3.Call;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.activity.AboutUsActivity;
import ixdanex.com.yizhuan.activity.AdvisoryActivity;
import ixdanex.com.yizhuan.activity.AlterUserInfoActivity;
import ixdanex.com.yizhuan.activity.BillActivity;
import ixdanex.com.yizhuan.activity.BusinessCooprerationActivity;
import ixdanex.com.yizhuan.activity.MessageActivity;
import ixdanex.com.yizhuan.activity.WithdrawManageActivity;
import ixdanex.com.yizhuan.application.MyApplication;
import ixdanex.com.yizhuan.domain.UserInfo;
import ixdanex.com.yizhuan.receiver.NetBroadcastReceiver;
import ixdanex.com.yizhuan.util.NetworkUtils;
import ixdanex.com.yizhuan.util.PhotoLoader;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.view.CircleImageView;
import ixdanex.com.yizhuan.view.LoadProgressDialog.LoadingDialog;
import ixdanex.com.yizhuan.view.LogoutDialog;

/**
 * 我的界面
 */
public class MineFragment extends Fragment implements View.OnClickListener, NetBroadcastReceiver.NetChangeListener {

    private View rootView;
    /**
     * Package-visible so LogoutClickListener can start LoginActivity from it and finish it; set in
     * onAttach.
     */
    Activity activity;

    private RelativeLayout userInfoLayout;
    private RelativeLayout messageLayout;
    private RelativeLayout withdrawLayout;
    private RelativeLayout billLayout;
    private RelativeLayout advisoryLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout cooperationLayout;
    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView netTipView;
    private TextView phoneView;
    /**
     * Last successfully parsed profile, or null after a failed or unusable response; onClick
     * checks it before opening the edit page.
     */
    private UserInfo userInfo;
    private Button exitButton;
    /**
     * Shown only from onHiddenChanged; both callback paths dismiss it only if it is showing, so
     * the first load from initViews runs without it.
     */
    private LoadingDialog loadingDialog;

    /**
     * One callback instance is reused for every loadUserInfo request.
     */
    private UserInfoCallback userInfoCallback = new UserInfoCallback();

    private String pageName = "我的";
    /**
     * Replaced by each showLogoutDialog call and dismissed by LogoutClickListener.
     */
    LogoutDialog logoutDialog;
    private View.OnClickListener logoutListener = new LogoutClickListener(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.my_pager_detaile, container, false);

        initViews();

        return rootView;
    }

    private void initViews() {
        // Created before loadUserInfo is called, because both callback paths query it.
        loadingDialog = new LoadingDialog(activity);

        // Adds this fragment to a static listener list; onDestroy removes it so the list stops
        // holding the fragment once it is destroyed.
        NetBroadcastReceiver.listeners.add(this);
        netTipView = (TextView) rootView.findViewById(R.id.tv_net);
        // Initial tip state comes from the application's stored value, and later changes arrive
        // through onNetChange; the tip is shown when the state equals 1.
        if (MyApplication.getInstance().networkState == 1) {
            netTipView.setVisibility(View.VISIBLE);
        }else {
            netTipView.setVisibility(View.GONE);
        }

        userInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mypager_userinfo);
        avatarView = (CircleImageView) rootView.findViewById(R.id.iv_person);
        nicknameView = (TextView) rootView.findViewById(R.id.tv_mypager_nicename);
        phoneView = (TextView) rootView.findViewById(R.id.tv_mypager_phone);
        userInfoLayout.setOnClickListener(this);

        messageLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mypager_msg);
        messageLayout.setOnClickListener(this);
        withdrawLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mypager_wdm);
        withdrawLayout.setOnClickListener(this);
        billLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mypager_bill);
        billLayout.setOnClickListener(this);
        advisoryLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mypager_advisory);
        advisoryLayout.setOnClickListener(this);
        aboutLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mypager_aboutus);
        aboutLayout.setOnClickListener(this);
        cooperationLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mypager_business_cooperation);
        cooperationLayout.setOnClickListener(this);
        exitButton = (Button) rootView.findViewById(R.id.btn_mypager_exit);
        exitButton.setOnClickListener(this);

        // 显示用户基本信息
        loadUserInfo();
    }

    /**
     * 在我的页面会显示基本用户信息，这个方法也是为了显示(或刷新)基本信息而存在的
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(!hidden) {//当这个fragment重新显示的时候
            // Shown before the request so whichever callback runs can dismiss it.
            loadingDialog.show();
            loadUserInfo();
        }
    }

    private void loadUserInfo() {
        // Credentials are re-read on every load, so a change in the stored login between loads is
        // picked up.
        int userId = (int) PrefsUtils.getParam(activity, "userid", 0);
        String accessToken = (String) PrefsUtils.getParam(activity, "access_token", "");

        OkHttpUtils
                .post()
                .url("https://api.app.example/api/user/user_access.ashx")
                .addParams("codes", "usermy")
                .addParams("uid", userId + "")
                .addParams("token", accessToken)
                .build()
                .execute(userInfoCallback );
    }

    private class UserInfoCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e) {
            if(loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onResponse(String response) {
            Gson gson = new Gson();
            try {
                // A malformed body ends up on the same path as a response without user data.
                userInfo = gson.fromJson(response, UserInfo.class);
            } catch (JsonSyntaxException e) {
                userInfo = null;//答复不是JSON(如错误页)
            }
            // userInfo is reset here so onClick will not open the edit page with data from a
            // response that has no username.
            if (userInfo == null || userInfo.username == null) {
                userInfo = null;//出错的应答(如登录过期)没有用户信息
                // Reuses onError only to close the loading dialog; onError does not read the null
                // arguments.
                onError(null, null);
                return;
            }

            PhotoLoader.displayPhoto(activity, userInfo.headurl, avatarView);
            // An empty nickname gets a prompt text instead of a blank field.
            if ("".equals(userInfo.nickname)) {
                nicknameView.setText("请设置昵称");
            }else {
                nicknameView.setText(userInfo.nickname);
            }

            // Keeps the first three and last three characters around five asterisks, e.g. the
            // username "abcdefghijk" becomes "abc*****ijk"; both substring calls need a username
            // of at least three characters.
            String hidePhone = userInfo.username.substring(0, 3) + "*****" +
                               userInfo.username.substring(userInfo.username.length() - 3, userInfo.username.length());

            phoneView.setText(hidePhone);
            if(loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_mypager_userinfo:
                // The edit page receives the loaded avatar URL, username and nickname, so without
                // a successful load a toast is shown instead.
                if (userInfo == null) {
                    Toast.makeText(activity, "数据请求失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                intent = new Intent(activity, AlterUserInfoActivity.class);
                intent.putExtra("avator_url", userInfo.headurl);
                intent.putExtra("tel", userInfo.username);
                intent.putExtra("nick", userInfo.nickname);
                activity.startActivity(intent);
                break;
            case R.id.rl_mypager_msg:
                activity.startActivity(new Intent(activity, MessageActivity.class));
                break;
            case R.id.rl_mypager_wdm:
                activity.startActivity(new Intent(activity, WithdrawManageActivity.class));
                break;
            case R.id.rl_mypager_bill:
                intent = new Intent(activity, BillActivity.class);
                intent.putExtra("income_detail", 12);
                activity.startActivity(intent);
                break;
            case R.id.rl_mypager_advisory:
                activity.startActivity(new Intent(activity, AdvisoryActivity.class));
                break;
            case R.id.rl_mypager_aboutus:
                activity.startActivity(new Intent(activity, AboutUsActivity.class));
                break;
            case R.id.rl_mypager_business_cooperation:
                activity.startActivity(new Intent(activity, BusinessCooprerationActivity.class));
                break;
            case R.id.btn_mypager_exit:
                // The analytics event is recorded when the dialog opens, before the user confirms.
                MobclickAgent.onEvent(activity, "用户退出账户");
                showLogoutDialog();
                break;
        }
    }

    @Override
    public void onNetChange() {
        // Reads the current state from NetworkUtils rather than the application's stored value;
        // the tip is shown when it returns 1.
        if(NetworkUtils.getNetWorkState(activity) == 1) {
            netTipView.setVisibility(View.VISIBLE);
        }else {
            netTipView.setVisibility(View.GONE);
        }
    }

    private void showLogoutDialog() {
        // Builds a new dialog each time, all sharing the single LogoutClickListener instance.
        logoutDialog = new LogoutDialog(activity, logoutListener);
        logoutDialog.show();
    }

    /**
     * ---------------------------------友盟统计---------------------------------
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause so analytics counts time on this
        // page under pageName.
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
        // Undoes the listener registration made in initViews.
        NetBroadcastReceiver.listeners.remove(this);
        super.onDestroy();
    }
}
