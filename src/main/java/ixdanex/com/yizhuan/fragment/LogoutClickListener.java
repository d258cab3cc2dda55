/*
 * Handles clicks in the logout dialog: the confirm button clears the stored token, user id and
 * username, sets isFirstLogin back to true, signs the profile out of analytics, opens
 * LoginActivity and finishes the host activity. Any other button only closes the dialog.
 */
package ixdanex.com.yizhuan.fragment;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.activity.LoginActivity;
import ixdanex.com.yizhuan.util.PrefsUtils;

/**
 * 退出账户的弹框的点击监听
 */
class LogoutClickListener implements View.OnClickListener {

    final MineFragment fragment;

    LogoutClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.internal_alert_ok :
                PrefsUtils.setParam(fragment.activity, "access_token", "");
                PrefsUtils.setParam(fragment.activity, "userid", 0);
                PrefsUtils.setParam(fragment.activity, "username", "");
                PrefsUtils.setParam(fragment.activity, "isFirstLogin", true);

                MobclickAgent.onProfileSignOff();
                fragment.startActivity(new Intent(fragment.activity, LoginActivity.class));
                fragment.activity.finish();
                break;
        }

        // Runs after the switch for every button, so the dialog closes whether or not the user
        // confirmed.
        fragment.logoutDialog.dismiss();
    }
}
