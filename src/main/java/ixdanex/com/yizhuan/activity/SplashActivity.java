/*
 * Shows the version name for two seconds, then routes the user to either the main screen or the
 * login screen. onCreate posts message 0 with a 2000 ms delay to a SplashHandler. navigateNext
 * picks the target from the first-login flag and the last login time, and onDestroy removes the
 * pending message.
 */
package ixdanex.com.yizhuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.util.DateUtils;
import ixdanex.com.yizhuan.util.PrefsUtils;

public class SplashActivity extends Activity {
    private TextView versionText;//版本号
    private Handler handler = new SplashHandler(this);
    private boolean isFirstLogin = true;
    /**
     * 7*24*3600*1000 = 604,800,000 ms, seven days; the product fits in int before it is widened to
     * long.
     */
    private long loginExpireMs = 7*24*3600*1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        versionText = (TextView) findViewById(R.id.tv);
        versionText.setText("V " + getVersion());
        handler.sendEmptyMessageDelayed(0,2000);
    }

    @Override
    protected void onDestroy() {
        handler.removeMessages(0);//离开启动页后不再跳转
        super.onDestroy();
    }

    /**
     * 跳转到下一个页面
     */
    final void navigateNext(){
        isFirstLogin = (boolean) PrefsUtils.getParam(this, "isFirstLogin", true);//获取是否为第一次登录　字段
        long lastLoginMs = (long) PrefsUtils.getParam(this, "lastLogin", 0l);//上次登录时间
        long nowTimeMs = DateUtils.timeStampMillis();
        // Goes to the main screen only when a login happened before and less than seven days ago;
        // otherwise the login screen opens.
        if (isFirstLogin == false && (nowTimeMs - lastLoginMs) < loginExpireMs) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Finishing here means back from the next screen does not return to the splash.
        finish();
    }
    /**
     * 版本号
     */
    public String getVersion() {
        // Stays null if the package lookup throws, and the label then reads V null.
        String version = null;
        try {
            version = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
