/*
 * Shows the user's sign-in streak and rewards and lets them sign in for the day. On create it
 * queries the user_access endpoint with the code signed_query and fills in the streak, the daily
 * amount and the 3-, 7- and 15-day totals. Tapping the sign-in area posts the code signed with the
 * same user id and token. A successful sign-in stores a per-user, per-day marker in preferences,
 * which initViews compares on the next open to show the signed state, and then the page closes.
 * Both requests reuse single callback instances, and the page follows network changes through
 * NetBroadcastReceiver.
 */
package ixdanex.com.yizhuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.application.MyApplication;
import ixdanex.com.yizhuan.domain.SiginBean;
import ixdanex.com.yizhuan.domain.SiginDataBean;
import ixdanex.com.yizhuan.receiver.NetBroadcastReceiver;
import ixdanex.com.yizhuan.util.DeviceInfo;
import ixdanex.com.yizhuan.util.NetworkUtils;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.view.AutoLayoutActivity;
import ixdanex.com.yizhuan.view.LoadProgressDialog.LoadingDialog;
import ixdanex.com.yizhuan.view.StatusBarUtil;
import okhttp3.Call;

public class SiginInActivity extends AutoLayoutActivity implements View.OnClickListener, NetBroadcastReceiver.NetChangeListener{

    private ImageView backButton;
    private RelativeLayout signLayout;
    private TextView everyDayMoneyText;
    private TextView totalDayText;
    private TextView isSignedText;
    private TextView sum3Text;
    private TextView sum7Text;
    private TextView sum15Text;
    private TextView netTipView;
    /**
     * userId and accessToken are filled by loadSignData and reused by sendSign, so a sign-in goes
     * out with the values read at the most recent load.
     */
    private int userId;
    private String accessToken;
    private LoadingDialog loadingDialog;
    private SignDataCallback signDataCallback = new SignDataCallback();
    private SignCallback signCallback = new SignCallback();
    private String pageTitle = "签到";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_siginin);
        StatusBarUtil.setColor(this);
        // initViews must run first: it creates the loadingDialog that loadSignData shows at once.
        initViews();
        loadSignData();
    }

    private void loadSignData(){
        loadingDialog.show();
        // Defaults of 0 and an empty token apply when nothing is stored.
        userId = (int) PrefsUtils.getParam(this,"userid",0);
        accessToken = (String) PrefsUtils.getParam(this,"access_token","");
        OkHttpUtils
                .post()
                .url("https://server.example/api/user/user_access.ashx")
                .addParams("codes","signed_query")
                .addParams("token",accessToken)
                .addParams("uid",userId + "")
                .build()
                .execute(signDataCallback);
    }

    private void initViews(){
        // Removed again in onDestroy.
        NetBroadcastReceiver.listeners.add(this);
        netTipView = (TextView) findViewById(R.id.tv_net);//网络提示
        loadingDialog = new LoadingDialog(this);
        int netWorkState = MyApplication.getInstance().networkState;
        if (netWorkState==1) {
            netTipView.setVisibility(View.VISIBLE);
        } else {
            netTipView.setVisibility(View.GONE);
        }
        backButton = (ImageView) findViewById(R.id.iv_sigin_back);
        backButton.setOnClickListener(this);
        signLayout = (RelativeLayout) findViewById(R.id.rl_sigin_sigin);
        signLayout.setOnClickListener(this);
        isSignedText = (TextView) findViewById(R.id.tv_sigin_is_sigin);
        totalDayText = (TextView) findViewById(R.id.tv_sigin_totalday);
        everyDayMoneyText = (TextView) findViewById(R.id.tv_sigin_sum_every);
        sum3Text = (TextView) findViewById(R.id.tv_sigin_sum_3);
        sum7Text = (TextView) findViewById(R.id.tv_sigin_sum_7);
        sum15Text = (TextView) findViewById(R.id.tv_sigin_sum_15);
        // Compares today's marker for the current user with the stored one; a new day or a
        // different user id makes them differ, and the default unsigned text stays.
        boolean isSigned = signedDay().equals(PrefsUtils.getParam(this, "sigin_day", ""));
        if (isSigned) {//若今天已经签到，改变显示效果
            isSignedText.setText("今天已签到");
            everyDayMoneyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sigin_back:
                finishPage();
                break;
            case R.id.rl_sigin_sigin:
                // The event is logged and a request is sent on every tap, so repeated taps send
                // repeated sign-in requests.
                MobclickAgent.onEvent(this,"用户签到");
                sendSign();
                break;
            default:
                break;
        }

    }

    private void sendSign(){
        OkHttpUtils
                .post()
                .url("https://server.example/api/user/user_access.ashx")
                .addParams("codes","signed")
                .addParams("token",accessToken)
                .addParams("uid",userId + "")
                .build()
                .execute(signCallback);
    }

    //当前用户今天的签到标记：用户id@日期，签到成功时保存
    private String signedDay(){
        // For user id 42 this is 42@ followed by today's local date as yyyy-MM-dd; building it in
        // one place keeps the check in initViews and the value saved by SignCallback in the same
        // form.
        return PrefsUtils.getParam(this,"userid",0) + "@" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish after the default back handling.
        finishPage();
    }

    private void finishPage(){
        finish();
    }
    @Override
    public void onNetChange() {
        int netWorkState = NetworkUtils.getNetWorkState(getApplication());
        if (netWorkState == 1) {
            netTipView.setVisibility(View.VISIBLE);
        } else {
            netTipView.setVisibility(View.GONE);
            // When the state is no longer 1 the sign data is queried again, which also shows the
            // loading dialog.
            loadSignData();
        }
    }

    private class SignDataCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e) {
            // Only the dialog is closed; the views keep whatever they showed before.
            loadingDialog.dismiss();
        }

        @Override
        public void onResponse(String response) {
            Gson gson = new Gson();
            SiginDataBean bean = gson.fromJson(response, SiginDataBean.class);
            if (bean != null) {
                // A non-empty errmsg marks a failed query: the toast shows the bean's msg field
                // and the values stay as they were.
                if (bean.errmsg != null && !"".equals(bean.errmsg)) {
                    Toast.makeText(SiginInActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
                } else {
                    // Each amount is passed through DeviceInfo.roundOfDouble and prefixed with ¥;
                    // the streak is shown as 连续签到N天.
                    everyDayMoneyText.setText("¥" + DeviceInfo.roundOfDouble(bean.signedMoney));
                    totalDayText.setText("连续签到"+bean.signedDay+"天");
                    sum3Text.setText("¥"+DeviceInfo.roundOfDouble(bean.Day0));//前3天总收益
                    sum7Text.setText("¥"+DeviceInfo.roundOfDouble(bean.Day3));//前7天总收益
                    sum15Text.setText("¥"+DeviceInfo.roundOfDouble(bean.Day7));//前15天总收益
                }
            }
            // Dismissed whether or not a bean came back.
            loadingDialog.dismiss();
        }
    }
    private class SignCallback extends StringCallback{

        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onResponse(String response) {
            Gson gson = new Gson();
            SiginBean bean = gson.fromJson(response, SiginBean.class);
            if (bean != null) {
                // errmsg takes priority over result; the sign-in counts only when errmsg is empty
                // and result is 1.
                if (bean.errmsg != null && !"".equals(bean.errmsg)) {
                    Toast.makeText(SiginInActivity.this, bean.errmsg, Toast.LENGTH_SHORT).show();
                } else {
                    if (bean.result == 1) {
                        // The marker is stored first, so a reopened page shows 今天已签到 even though
                        // this page finishes right after.
                        PrefsUtils.setParam(SiginInActivity.this, "sigin_day", signedDay());
                        isSignedText.setText("今天已签到");
                        Toast.makeText(SiginInActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
                        SiginInActivity.this.finish();

                    }
                }
            } else {
                // A null bean gives a general failure toast, and the page stays open.
                Toast.makeText(SiginInActivity.this, "请求失败!", Toast.LENGTH_SHORT).show();
            }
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
        NetBroadcastReceiver.listeners.remove(this);
        super.onDestroy();
    }
}
