/*
 * Shows the user's invitation card: their avatar, a nickname line and a QR image fetched from the
 * server. onCreate builds the views and then calls loadQrCode, which posts the stored user id and
 * token. QRCallback fills the views from the JSON reply, or shows a toast when the reply carries
 * an error message. A listener registered in initViews and removed in onDestroy reacts to
 * connectivity changes by toggling the banner and requesting the code again.
 */
package ixdanex.com.yizhuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.application.MyApplication;
import ixdanex.com.yizhuan.domain.QRBean;
import ixdanex.com.yizhuan.receiver.NetBroadcastReceiver;
import ixdanex.com.yizhuan.util.PhotoLoader;
import ixdanex.com.yizhuan.util.NetworkUtils;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.view.CircleImageView;
import ixdanex.com.yizhuan.view.AutoLayoutActivity;
import ixdanex.com.yizhuan.view.LoadProgressDialog.LoadingDialog;
import ixdanex.com.yizhuan.view.StatusBarUtil;
import okhttp3.Call;

public class QRInviteActivity extends AutoLayoutActivity implements View.OnClickListener, NetBroadcastReceiver.NetChangeListener
{
    private ImageView backButton;
    private CircleImageView avatarView;
    private TextView inviteMsgText;
    private ImageView qrImage;
    private QRCallback callback = new QRCallback();
    private LoadingDialog progressDialog;
    private TextView netStatusText;
    private String pageName = "二维码邀请";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qr_invite);
        StatusBarUtil.setColor(this);
        initViews();
        // Has to come after initViews, which creates the progressDialog that loadQrCode shows at
        // once.
        loadQrCode();
    }

    private void loadQrCode()
    {
        progressDialog.show();
        int id = (int) PrefsUtils.getParam(this, "userid", 0);
        String token = (String) PrefsUtils.getParam(this, "access_token", "");
        // The codes value selects the operation at this endpoint. Unlike the message list, this
        // request sends no page index.
        OkHttpUtils.post().url("https://service.example/api/user/user_access.ashx")
                .addParams("codes", "barcodes")
                .addParams("token", token)
                .addParams("uid", id + "")
                .build()
                .execute(callback);
    }

    private void initViews()
    {
        //网络广播
        NetBroadcastReceiver.listeners.add(this);
        //获取网络状态
        netStatusText = (TextView) findViewById(R.id.tv_net);
        progressDialog = new LoadingDialog(this);
        //获取网络状态
        if (MyApplication.getInstance().networkState==1)
        {
            netStatusText.setVisibility(View.VISIBLE);
        }else {
            netStatusText.setVisibility(View.GONE);
        }
        backButton = (ImageView) findViewById(R.id.iv_qr_back);
        backButton.setOnClickListener(this);
        avatarView = (CircleImageView) findViewById(R.id.civ_qr_avator);
        inviteMsgText = (TextView) findViewById(R.id.tv_qr_invite_msg);
        qrImage = (ImageView) findViewById(R.id.iv_qr_qr);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_qr_back:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onNetChange()
    {
        // Any state other than 1 hides the banner and requests the QR code again. So each such
        // change sends a new request and shows the loading dialog.
        if (NetworkUtils.getNetWorkState(getApplication()) == 1)
        {
            netStatusText.setVisibility(View.VISIBLE);
        } else
            {
                netStatusText.setVisibility(View.GONE);
                loadQrCode();
            }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        //统计
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        //统计
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy()
    {
        // Leaves the static listener list it joined in initViews, so connectivity changes stop
        // calling loadQrCode on this screen.
        NetBroadcastReceiver.listeners.remove(this);
        super.onDestroy();
    }

    private class QRCallback extends StringCallback
    {

        @Override
        public void onError(Call call, Exception e)
        {
            // A failed request only dismisses the dialog. The avatar, text and QR image keep
            // whatever they showed before, and the user gets no message.
            progressDialog.dismiss();
        }

        @Override
        public void onResponse(String response)
        {
            Gson gson = new Gson();
            QRBean qrBean = gson.fromJson(response, QRBean.class);
            // A non-empty errmsg makes the reply an error: a toast is shown and no view is
            // updated. A null or empty errmsg counts as success.
            if (qrBean.errmsg != null
                    && !qrBean.errmsg.equals(""))
            {
                Toast.makeText(QRInviteActivity.this, "请求异常", Toast.LENGTH_SHORT).show();
            } else {
                PhotoLoader.displayPhoto(QRInviteActivity.this, qrBean.HeadUrl, avatarView);
                // The nickname is followed by four spaces and the fixed invite phrase.
                inviteMsgText.setText(qrBean.NickName + "    邀你一起赚钱");
                // Shows default_pictrue while loading and on error, and caches both the source and
                // the resized image on disk. The image fades in with bitmap_alpha_in, after first
                // showing a thumbnail at 10% of the target size.
                Glide.with(QRInviteActivity.this)
                        .load(qrBean.ImgUrl)
                        .placeholder(R.mipmap.default_pictrue)
                        .error(R.mipmap.default_pictrue)
                        .priority(Priority.NORMAL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .animate(R.anim.bitmap_alpha_in)
                        .thumbnail(0.1f)
                        .into(qrImage);
            }
            // The dialog is dismissed on both branches, whether the reply held an error message or
            // succeeded.
            progressDialog.dismiss();
        }
    }

}
