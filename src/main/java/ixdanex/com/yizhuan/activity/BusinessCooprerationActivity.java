/*
 * Shows the business contact phone number and QQ number fetched from the server, and lets the user
 * copy either one to the clipboard. onCreate wires the views before calling loadContact, so the
 * text views exist before ContactCallback writes into them. The callback stores each value behind
 * a fixed label, and the copy buttons cut that label off again by character count before copying.
 * The activity joins the static network-change listener list in initViews and leaves it in
 * onDestroy, using each change only to toggle the banner.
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
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.view.AutoLayoutActivity;
import ixdanex.com.yizhuan.view.StatusBarUtil;
import okhttp3.Call;

public class BusinessCooprerationActivity extends AutoLayoutActivity implements View.OnClickListener,
        NetBroadcastReceiver.NetChangeListener {
    private ImageView back;
    private TextView qqtext;
    private TextView teltext;
    // 网络状态栏
    private TextView netWork;

    private ContactCallback callback = new ContactCallback();
    private Button qqcopybtn;
    private Button telcopybtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_businesscooperation);
        StatusBarUtil.setColor(this);
        initViews();
        loadContact();
    }

    /**
     * Sends only the hezuo code and the stored token, with no uid; the token falls back to an
     * empty string.
     */
    private void loadContact() {

        String token = (String) PrefsUtils.getParam(this, "access_token", "");
        OkHttpUtils.post().url("https://api.app.example/api/user/user_access.ashx")
                .addParams("codes", "hezuo")
                .addParams("token", token)
                .build().execute(callback);
    }

    private class ContactCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e) {
            // A failed request only shows a toast; both labels keep whatever text they had.
            Toast.makeText(BusinessCooprerationActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            Gson gson = new Gson();
            BusinessCooprerationBean bean = gson.fromJson(response, BusinessCooprerationBean.class);
            // onClick strips these label prefixes again: 电话: is 3 characters and 商务QQ: is 5.
            teltext.setText("电话:" + bean.kefu);
            qqtext.setText("商务QQ:" + bean.qqqun);
        }
    }

    private void initViews() {

        NetBroadcastReceiver.listeners.add(this);
        netWork = (TextView) findViewById(R.id.tv_net);
        MyApplication.getInstance();
        if (MyApplication.networkState == 1) {
            netWork.setVisibility(View.VISIBLE);
        } else {
            netWork.setVisibility(View.GONE);
        }

        back = (ImageView) findViewById(R.id.iv_bcoopreration_back);
        back.setOnClickListener(BusinessCooprerationActivity.this);
        qqtext = (TextView) findViewById(R.id.tv_bcoopreration_qq);
        teltext = (TextView) findViewById(R.id.tv_bcoopreration_tel);
        qqcopybtn = (Button) findViewById(R.id.btn_bcoopreration_qq);
        telcopybtn = (Button) findViewById(R.id.btn_bcoopreration_tel);
        telcopybtn.setOnClickListener(BusinessCooprerationActivity.this);
        qqcopybtn.setOnClickListener(BusinessCooprerationActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bcoopreration_back:
                closePage();
                break;
            case R.id.btn_bcoopreration_qq:
                // The analytics event is logged before the copy, whatever text is copied.
                MobclickAgent.onEvent(this, "复制商务QQ号");
                String qqStr = qqtext.getText().toString().trim();
                // Drops the 5-character 商务QQ: label, so 商务QQ:12345 is copied as 12345. This relies
                // on onResponse having already written the labelled text.
                String qqNumber = qqStr.substring(5, qqStr.length());
                ClipboardUtils.copy(qqNumber, BusinessCooprerationActivity.this);
                break;
            case R.id.btn_bcoopreration_tel:
                MobclickAgent.onEvent(this, "复制电话");
                String telStr = teltext.getText().toString().trim();
                // 去掉"电话:"前缀
                String telNumber = telStr.substring(3, telStr.length());
                // For example, 电话:12345 is copied as 12345, after trim has removed any surrounding
                // spaces.
                ClipboardUtils.copy(telNumber, BusinessCooprerationActivity.this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closePage();
    }

    private void closePage() {
        this.finish();
        return;
    }

    @Override
    public void onNetChange() {
        int netType = NetworkUtils.getNetWorkState(getApplication());
        // Only toggles the banner; unlike the copy-link screen, the contact request is not retried
        // when the network changes.
        if (netType == 1) {
            netWork.setVisibility(View.VISIBLE);
        } else {
            netWork.setVisibility(View.GONE);
        }
    }

    private String pageName = "商务合作";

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
}
