/*
 * Shows the support contact channels and lets the user copy each one to the clipboard. onCreate
 * builds the views, registers with NetBroadcastReceiver's static listener list and posts a
 * 'keandqqqun' request. ContactInfoCallback parses the reply and writes each value behind a fixed
 * label. Each copy button later strips that label by character offset, so the labels in onResponse
 * and the offsets in onClick must change together. onNetChange toggles the netText banner, and
 * onDestroy unregisters the listener.
 */
package ixdanex.com.yizhuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.application.MyApplication;
import ixdanex.com.yizhuan.domain.BusinessCooprerationBean;
import ixdanex.com.yizhuan.receiver.NetBroadcastReceiver;
import ixdanex.com.yizhuan.util.ClipboardUtils;
import ixdanex.com.yizhuan.util.NetworkUtils;
import ixdanex.com.yizhuan.view.AutoLayoutActivity;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.view.StatusBarUtil;
import okhttp3.Call;

/**
 * 功能：我要咨询
 */
public class AdvisoryActivity extends AutoLayoutActivity implements View.OnClickListener, NetBroadcastReceiver.NetChangeListener {
    private ImageView backView;
    private TextView qqText, telText, weixinText, netText;
    private Button qqButton, telButton, weixinButton;
    /**
     * Created in the constructor, so a single instance serves the request sent from onCreate.
     */
    private ContactInfoCallback contactCallback;        //获取客服联系方式的回调

    private String pageName="我要咨询";  //用于统计

    public AdvisoryActivity() {
        contactCallback = new ContactInfoCallback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_advisory);

        StatusBarUtil.setColor(this);

        initViews();

        loadContactInfo();
    }

    /**
     * 功能：加载客服信息
     */
    private void loadContactInfo() {
        // Reads the stored token, defaulting to an empty string when none has been saved; the
        // request still goes out with that value.
        String token = (String) PrefsUtils.getParam(this, "access_token", "");
        OkHttpUtils.post()
                .url("https://api.example/api/user/user_access.ashx")
                .addParams("codes", "keandqqqun")
                .addParams("token", token)
                .build()
                .execute(contactCallback);
    }

    private void initViews() {
        // The listener list is static, so this registration must be paired with the removal in
        // onDestroy, or the receiver keeps calling into a finished activity.
        NetBroadcastReceiver.listeners.add(this);
        netText = (TextView) findViewById(R.id.tv_net);
        MyApplication.getInstance();
        // Sets the banner from the application-wide state; later changes arrive through
        // onNetChange, which queries NetworkUtils instead.
        if (MyApplication.networkState == 1) {
            netText.setVisibility(View.VISIBLE);
        } else {
            netText.setVisibility(View.GONE);
        }
        backView = (ImageView) findViewById(R.id.iv_advisory_back);
        backView.setOnClickListener(this);

        qqText = (TextView) findViewById(R.id.tv_advisory_qq);
        telText = (TextView) findViewById(R.id.tv_advisory_tel);
        weixinText = (TextView) findViewById(R.id.tv_advisory_weixin);

        qqButton = (Button) findViewById(R.id.btn_advisory_qq);
        telButton = (Button) findViewById(R.id.btn_advisory_tel);
        weixinButton = (Button) findViewById(R.id.btn_advisory_weixin);

        telButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);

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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_advisory_back:
                closePage(); //返回键
                break;
            case R.id.btn_advisory_qq:
                MobclickAgent.onEvent(this,pageName+"复制QQ群"); //手动自定义事件
                String qqStr = qqText.getText().toString().trim();
                // Offset 4 is the length of the label 'QQ群:' written in onResponse, so 'QQ群:12345'
                // copies '12345'; the text must already carry that label.
                String qqNumber = qqStr.substring(4, qqStr.length());
                ClipboardUtils.copy(qqNumber, AdvisoryActivity.this);
                break;
            case R.id.btn_advisory_tel:
                MobclickAgent.onEvent(this,pageName+"复制客服电话"); //手动自定义事件
                String telStr = telText.getText().toString().trim();
                // Offset 5 skips '客服电话:' (five characters), leaving only the number.
                String telNumber = telStr.substring(5, telStr.length());
                ClipboardUtils.copy(telNumber, AdvisoryActivity.this);
                break;
            case R.id.btn_advisory_weixin:
                MobclickAgent.onEvent(this,pageName+"复制微信公众号"); //手动自定义事件
                String weixinStr = weixinText.getText().toString().trim();
                // Offset 6 skips '微信公众号:' (six characters), leaving only the account id.
                String weixinId = weixinStr.substring(6, weixinStr.length());
                ClipboardUtils.copy(weixinId, AdvisoryActivity.this);
                break;
        }
    }

    @Override
    public void onNetChange() {
        // State code 1 shows the banner; any other code hides it.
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

    /**
     * 内部回调类
     */
    private class ContactInfoCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e) {
            // On a failed request the labels keep their layout text and only a toast is shown.
            Toast.makeText(AdvisoryActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            // Expects a JSON object with kefu, qqqun and wxgzh fields; each is shown behind the
            // label whose length the copy buttons rely on.
            Gson gson = new Gson();
            BusinessCooprerationBean mData = gson.fromJson(response, BusinessCooprerationBean.class);
            telText.setText("客服电话:" + mData.kefu);
            qqText.setText("QQ群:" + mData.qqqun);
            weixinText.setText("微信公众号:" + mData.wxgzh);
        }
    }
}
