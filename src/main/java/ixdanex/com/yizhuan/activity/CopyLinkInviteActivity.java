/*
 * Shows four invite links fetched from the server in editable fields, each with a copy button that
 * puts that field's trimmed text on the clipboard. onCreate runs initViews before loadLinks,
 * because loadLinks shows the progress dialog that initViews creates. LinkCallback fills the four
 * fields on success, toasts when the server returns an error message, and always dismisses the
 * dialog. Network changes toggle the banner and, whenever the new state is not 1, repeat the
 * request so the fields are refilled.
 */
package ixdanex.com.yizhuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.application.MyApplication;
import ixdanex.com.yizhuan.domain.CopyLinkBean;
import ixdanex.com.yizhuan.receiver.NetBroadcastReceiver;
import ixdanex.com.yizhuan.util.ClipboardUtils;
import ixdanex.com.yizhuan.util.NetworkUtils;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.view.AutoLayoutActivity;
import ixdanex.com.yizhuan.view.LoadProgressDialog.LoadingDialog;
import ixdanex.com.yizhuan.view.StatusBarUtil;
import okhttp3.Call;

public class CopyLinkInviteActivity extends AutoLayoutActivity implements View.OnClickListener,
        NetBroadcastReceiver.NetChangeListener {
    private ImageView back;
    // 网络状态栏
    private TextView netWork;

    private EditText etMyLink;
    private EditText et1;
    private EditText et2;
    private EditText et3;

    private Button btnMyLink;
    private Button btn1;
    private Button btn2;
    private Button btn3;

    private LinkCallback callback = new LinkCallback();

    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_copy_link_invite);
        StatusBarUtil.setColor(this);
        initViews();
        // 请求接口，获得数据
        loadLinks();
    }

    /**
     * Posts InviteLink with the stored token and uid, which fall back to an empty string and 0;
     * the dialog stays up until LinkCallback dismisses it.
     */
    private void loadLinks() {
        progressDialog.show();

        int userid = (Integer) PrefsUtils.getParam(this, "userid", 0);
        String token = (String) PrefsUtils.getParam(this, "access_token", "");
        OkHttpUtils.post().url("https://api.app.example/api/user/user_access.ashx")
                .addParams("codes", "InviteLink")
                .addParams("token", token)
                .addParams("uid", userid + "")
                .build().execute(callback);
    }

    private void initViews() {

        NetBroadcastReceiver.listeners.add(this);
        netWork = (TextView) findViewById(R.id.tv_net);
        // Must exist before loadLinks runs, since loadLinks calls show on it straight away.
        progressDialog = new LoadingDialog(CopyLinkInviteActivity.this);
        MyApplication.getInstance();
        if (MyApplication.networkState == 1) {
            netWork.setVisibility(View.VISIBLE);
        } else {
            netWork.setVisibility(View.GONE);
        }

        back = (ImageView) findViewById(R.id.iv_clinvite_back);
        back.setOnClickListener(CopyLinkInviteActivity.this);
        etMyLink = (EditText) findViewById(R.id.et_clinvite_mylink);
        et1 = (EditText) findViewById(R.id.et_clinvite_link_1);
        et2 = (EditText) findViewById(R.id.et_clinvite_link_2);
        et3 = (EditText) findViewById(R.id.et_clinvite_link_3);
        btnMyLink = (Button) findViewById(R.id.btn_clinvite_mylink_copy);
        btn1 = (Button) findViewById(R.id.btn_clinvite_link_1_copy);
        btn2 = (Button) findViewById(R.id.btn_clinvite_link_2_copy);
        btn3 = (Button) findViewById(R.id.btn_clinvite_link_3_copy);
        btnMyLink.setOnClickListener(CopyLinkInviteActivity.this);
        btn1.setOnClickListener(CopyLinkInviteActivity.this);
        btn2.setOnClickListener(CopyLinkInviteActivity.this);
        btn3.setOnClickListener(CopyLinkInviteActivity.this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clinvite_back:
                closePage();
                break;

            case R.id.btn_clinvite_mylink_copy:
                // Copies what the field holds at click time, so any edits the user has made are
                // copied as edited.
                ClipboardUtils.copy(etMyLink.getText().toString().trim(), this);
                break;
            case R.id.btn_clinvite_link_1_copy:
                ClipboardUtils.copy(et1.getText().toString().trim(), this);
                break;
            case R.id.btn_clinvite_link_2_copy:
                ClipboardUtils.copy(et2.getText().toString().trim(), this);
                break;
            case R.id.btn_clinvite_link_3_copy:
                ClipboardUtils.copy(et3.getText().toString().trim(), this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closePage();
    }

    @Override
    public void onNetChange() {
        int netType = NetworkUtils.getNetWorkState(getApplication());
        // State 1 only shows the banner; every other state also issues a new request, shows the
        // dialog again, and lets the response overwrite all four fields.
        if (netType == 1) {
            netWork.setVisibility(View.VISIBLE);
        } else {
            netWork.setVisibility(View.GONE);
            // 请求接口，获得数据
            loadLinks();
        }
    }

    private void closePage() {
        this.finish();
        return;
    }

    private String pageName = "手动复制链接";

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

    /**
     * Both the success and error paths dismiss the progress dialog, so every show in loadLinks is
     * matched.
     */
    private class LinkCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e) {
            // No toast on failure; the fields keep their previous text.
            progressDialog.dismiss();
        }

        @Override
        public void onResponse(String response) {
            Gson gson = new Gson();
            CopyLinkBean bean = gson.fromJson(response, CopyLinkBean.class);
            // A null or empty errmsg counts as success; any other text leaves the fields untouched
            // and shows 请求异常.
            if (bean.errmsg == null || bean.errmsg.isEmpty()) {
                // 设置好对应的EditText
                etMyLink.setText(bean.link1);
                // The server's links are offset by one from the field names: link1 fills the
                // my-link field, so link2 lands in et1 and is copied by the link_1 button.
                et1.setText(bean.link2);
                et2.setText(bean.link3);
                et3.setText(bean.link4);

            } else {
                Toast.makeText(CopyLinkInviteActivity.this, "请求异常", Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
        }
    }

}
