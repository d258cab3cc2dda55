/*
 * Shows the apprentice-earning page. On creation and on each unhide it shows a loading dialog and
 * posts two requests: one fills the balance, income, apprentice counts and reward texts, the other
 * stores invite data in nowBean for sharing. Each callback dismisses the dialog only if it is
 * still showing, so the first reply to arrive closes it. Clicks start other activities, and the
 * detail and share entries act only once nowBean is set. The fragment stays registered with
 * NetBroadcastReceiver from initView to onDestroy to toggle a network notice, and reports page
 * views and share clicks to MobclickAgent.
 */
package ixdanex.com.yizhuan.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.activity.ApprenticeDetailActivity;
import ixdanex.com.yizhuan.activity.ApprenticeExplainDetailActivity;
import ixdanex.com.yizhuan.activity.ApprenticeSkillActivity;
import ixdanex.com.yizhuan.activity.BillActivity;
import ixdanex.com.yizhuan.activity.CopyLinkInviteActivity;
import ixdanex.com.yizhuan.activity.MessageActivity;
import ixdanex.com.yizhuan.activity.QRInviteActivity;
import ixdanex.com.yizhuan.application.MyApplication;
import ixdanex.com.yizhuan.domain.ApprenticeBean;
import ixdanex.com.yizhuan.domain.ApprenticeNowBean;
import ixdanex.com.yizhuan.util.BrowserUtil;
import ixdanex.com.yizhuan.util.NetworkUtils;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.util.SpanStyles;
import ixdanex.com.yizhuan.util.DeviceInfo;
import ixdanex.com.yizhuan.receiver.NetBroadcastReceiver;
import ixdanex.com.yizhuan.view.BottomShareDialog;
import ixdanex.com.yizhuan.view.BrowserChoiceDialog;
import ixdanex.com.yizhuan.view.LoadProgressDialog.LoadingDialog;
import ixdanex.com.yizhuan.view.ShareBrowserDialog;
import ixdanex.com.yizhuan.view.ShareWeixinDialog;

import okhttp3.Call;

/**
 * 说明:我的收徒好
 */


public class ApprenticeFragment extends Fragment implements View.OnClickListener,NetBroadcastReceiver.NetChangeListener{
    private View rootView;
    private RelativeLayout incomeLayout;
    private RelativeLayout apprenticeNumLayout;

    private LinearLayout inviteLinkLayout;
    private LinearLayout qrInviteLayout;
    private LinearLayout skillLayout;
    private LinearLayout explainLayout;

    private TextView balanceText,totalSumText,todayIncomeText,totalApprenticeText,todayApprenticeText,stjlText,tsjlText,zfjlText,ydjlText,netText;
    private Button shareButton;
    private FrameLayout msgLayout;
    /**
     * Invite data from the lijishoutu reply; the callback here leaves it non-null only when
     * HeadUrl is non-null and resets it to null on any unusable reply.
     */
    ApprenticeNowBean nowBean;
    private LoadingDialog loadingDialog;
    /**
     * One callback instance per request kind, reused by every refresh.
     */
    private ApprenticeInfoCallback infoCallback=new ApprenticeInfoCallback();
    private ApprenticeCallback nowCallback=new ApprenticeCallback();
    /**
     * Cached in onAttach and used for every intent, toast, preference read and dialog, so those
     * paths assume the fragment is attached.
     */
    Activity activity;
    /**
     * Built by showShareMenu and completed by shareWebUrl, so shareWebUrl needs the menu to have
     * been shown first.
     */
    private ShareAction shareAction;
    /**
     * Kept in a field so the dismiss listener created together with it in openUcBrowser can reach
     * the dialog.
     */
    BrowserChoiceDialog browserDialog;
    /**
     * Target used by shareWebUrl, initially SHARE_MEDIA.QQ.
     */
    SHARE_MEDIA platform= SHARE_MEDIA.QQ;
    /**
     * Image path handed to ShareWeixinDialog and shareToWeChatMoments; the invite callback sets it
     * from HeadUrl only when HeadUrl is not a web URL.
     */
    String sharePicPath;

    /**
     * Reports the outcome of the share started by shareWebUrl with a short toast for success,
     * failure or cancel.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "取消分享", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Page name for MobclickAgent page timing and the prefix of the share click event.
     */
    String pageName="收徒赚钱";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity=getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.shoutupager_pager_detaile,container,false);
        initView();
        return rootView;
    }

    private void initView() {
        loadingDialog=new LoadingDialog(activity);
        // Registered before the first state check so later connectivity changes reach onNetChange;
        // onDestroy removes it again.
        NetBroadcastReceiver.listeners.add(this);
        netText=(TextView) rootView.findViewById(R.id.tv_net);
        // The initial notice state comes from the application-wide networkState: the view is shown
        // when it equals 1 and hidden otherwise, the same rule onNetChange applies to
        // NetworkUtils.
        if (MyApplication.getInstance().networkState==1){
            netText.setVisibility(View.VISIBLE);
        }else {
            netText.setVisibility(View.GONE);
        }
        balanceText=(TextView) rootView.findViewById(R.id.tv_st_balance);
        msgLayout=(FrameLayout)rootView.findViewById(R.id.fl_st_msg);
        msgLayout.setOnClickListener(this);
        totalSumText=(TextView) rootView.findViewById(R.id.tv_st_total_sum);
        todayIncomeText=(TextView)rootView.findViewById(R.id.tv_st_today_income);
        totalApprenticeText=(TextView) rootView.findViewById(R.id.tv_st_total_apprentice);
        todayApprenticeText=(TextView)rootView.findViewById(R.id.tv_st_today_apprentice);
        stjlText=(TextView)rootView.findViewById(R.id.tv_st_stjl);
        tsjlText=(TextView)rootView.findViewById(R.id.tv_st_tsjl);
        zfjlText=(TextView)rootView.findViewById(R.id.tv_st_zfjl);
        ydjlText=(TextView)rootView.findViewById(R.id.tv_st_ydjl);
        incomeLayout=(RelativeLayout)rootView.findViewById(R.id.rl_shoutu_income);
        incomeLayout.setOnClickListener(this);
        apprenticeNumLayout=(RelativeLayout) rootView.findViewById(R.id.rl_shoutu_apprentice_num);
        apprenticeNumLayout.setOnClickListener(this);

        inviteLinkLayout=(LinearLayout)rootView.findViewById(R.id.ll_stzq_fzlj);
        inviteLinkLayout.setOnClickListener(this);
        qrInviteLayout=(LinearLayout)rootView.findViewById(R.id.ll_stzq_ewm);
        qrInviteLayout.setOnClickListener(this);
        skillLayout=(LinearLayout)rootView.findViewById(R.id.ll_stzq_stjq);
        skillLayout.setOnClickListener(this);
        explainLayout=(LinearLayout)rootView.findViewById(R.id.ll_stzq_stxj);
        explainLayout.setOnClickListener(this);
        shareButton=(Button)rootView.findViewById(R.id.btn_shoutu_share);
        shareButton.setOnClickListener(this);
        // Both requests run in parallel under one dialog, and whichever callback finishes first
        // dismisses it.
        loadingDialog.show();
        getData();
        requestNowApprentice();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A switch from hidden to shown repeats the initial load so the figures and invite data
        // are fetched again.
        if (!hidden){
            loadingDialog.show();
            getData();
            requestNowApprentice();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches by view id; the two entries that depend on invite data check nowBean first
        // and show a failure toast when it is missing.
        switch (v.getId()){
            case R.id.fl_st_msg:
                intent=new Intent(activity, MessageActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.rl_shoutu_income:
                intent=new Intent(activity, BillActivity.class);
                // Opens the bill list with the value 13 under income_detail; the home page passes
                // 11 to the same activity.
                intent.putExtra("income_detail",13);
                activity.startActivity(intent);
                break;
            case R.id.rl_shoutu_apprentice_num:
                if (nowBean!=null){
                    intent=new Intent(activity, ApprenticeDetailActivity.class);
                    // nowBean is passed as the data extra, so the detail page only opens once the
                    // invite reply has been accepted.
                    intent.putExtra("data",nowBean);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, "数据请求失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_shoutu_share:
                // The click is counted before the data check, so attempts without invite data are
                // tracked too.
                MobclickAgent.onEvent(activity, pageName + "点击分享");
                if (nowBean!=null){
                    showShareMenu();
                } else {
                    Toast.makeText(activity, "数据请求失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_stzq_fzlj:
                //复制链接邀请
                activity.startActivity(new Intent(activity, CopyLinkInviteActivity.class));
                break;
            case R.id.ll_stzq_ewm:
                //二维码邀请
                activity.startActivity(new Intent(activity, QRInviteActivity.class));
                break;
            case R.id.ll_stzq_stjq:
                activity.startActivity(new Intent(activity, ApprenticeSkillActivity.class));
                break;
            case R.id.ll_stzq_stxj:
                //收徒详细说明
                intent=new Intent(activity, ApprenticeExplainDetailActivity.class);
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * 立即收徒数据请求
     */
    private void requestNowApprentice(){
        // uid and token are read from preferences with defaults 0 and an empty string; uid is sent
        // as a decimal string.
        int uid=(Integer)PrefsUtils.getParam(activity,"userid",0);
        String token=(String)PrefsUtils.getParam(activity,"access_token","");
        // codes=lijishoutu selects the invite-data action, and the reply goes to nowCallback.
        OkHttpUtils.post()
                .url("https://service.example/api/user/user_access.ashx")
                .addParams("codes","lijishoutu")
                .addParams("token", token)
                .addParams("uid", uid + "")
                .build()
                .execute(nowCallback);

    }

    /**
     * 收徒主页数据请求
     */
    public void getData(){
        int uid=(Integer) PrefsUtils.getParam(activity,"userid",0);
        String token=(String)PrefsUtils.getParam(activity,"access_token","");
        // Same endpoint with codes=shoutu_index; infoCallback writes the reply into the summary
        // views.
        OkHttpUtils.post()
                .url("https://service.example/api/user/user_access.ashx")
                .addParams("codes","shoutu_index")
                .addParams("token", token)
                .addParams("uid",uid+"")
                .build()
                .execute(infoCallback);
    }

    @Override
    public void onNetChange() {
        // Rechecks the live state through NetworkUtils rather than the application field, showing
        // the notice when it returns 1.
        if (NetworkUtils.getNetWorkState(activity) == 1) {
            netText.setVisibility(View.VISIBLE);
        } else {
            netText.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the summary reply into ApprenticeBean and writes the amounts and reward sentences
     * into the views.
     */
    private class ApprenticeInfoCallback extends StringCallback{

        @Override
        public void onError(Call call, Exception e) {
            // isShowing is checked because the other request may already have closed the dialog.
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        }

        @Override
        public void onResponse(String response) {
            ApprenticeBean bean;
            try {
                bean=new Gson().fromJson(response, ApprenticeBean.class);
            } catch (JsonSyntaxException e) {
                // A non-JSON reply goes through the error path so the dialog still closes and no
                // view is touched.
                onError(null, e);//答复不是JSON(如错误页)
                return;
            }
            // Amounts are formatted by DeviceInfo.roundOfDouble; total income also gets the size
            // span, and today's figures get fixed prefixes and units.
            balanceText.setText(DeviceInfo.roundOfDouble(bean.AccM));
            totalSumText.setText(SpanStyles.onTextSizeChange(DeviceInfo.roundOfDouble(bean.SumM)));
            todayIncomeText.setText("今日:¥" + DeviceInfo.roundOfDouble(bean.ToDayM));

            totalApprenticeText.setText(bean.SumStNum + "");
            todayApprenticeText.setText("今日:" + bean.ToDayStNum + "人");
            String tdText="每收一名徒弟,可获得" + DeviceInfo.roundOfDouble(bean.TdJL) + "元奖励,";
            String tsText="徒孙" + DeviceInfo.roundOfDouble(bean.TsJL) + "元";
            String zfText="同时徒弟的转发内容被转发一次可获得" + DeviceInfo.roundOfDouble(bean.Tdview) + "元";
            String ydText="徒孙内容阅读奖励" + DeviceInfo.roundOfDouble(bean.Tsview) + "元";
            // Each red span starts right after the fixed prefix: 10 characters here, then 2, 17
            // and 8 below. If roundOfDouble yields 2.00, tdText has 18 characters and the span 10
            // to 15 covers 2.00元, leaving the trailing 奖励, uncoloured. The other three spans run
            // to the end of their text.
            stjlText.setText(SpanStyles.onTextColorChange(Color.RED,tdText,10,tdText.length()-3));
            tsjlText.setText(SpanStyles.onTextColorChange(Color.RED,tsText,2,tsText.length()));
            zfjlText.setText(SpanStyles.onTextColorChange(Color.RED,zfText,17,zfText.length()));
            ydjlText.setText(SpanStyles.onTextColorChange(Color.RED, ydText, 8, ydText.length()));
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    }

    /**
     * Parses the invite reply into nowBean, sets up the share image source, and rejects replies
     * that carry no image.
     */
    class ApprenticeCallback extends StringCallback{
        final ApprenticeFragment fragment = ApprenticeFragment.this;

        @Override
        public void onError(Call call, Exception e) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        }

        @Override
        public void onResponse(String response) {
            Log.e("立即收徒", response);
            Gson gson=new Gson();
            try {
                nowBean=gson.fromJson(response, ApprenticeNowBean.class);
            } catch (JsonSyntaxException e) {
                nowBean=null;//答复不是JSON(如错误页)
            }
            // A reply without HeadUrl is treated like a failed parse, which keeps the rule that a
            // non-null nowBean has an image for showShareMenu.
            if (nowBean!=null&&nowBean.HeadUrl!=null){
                if (Patterns.WEB_URL.matcher(nowBean.HeadUrl).matches()){
                    // 图片为网络地址时在子线程中准备分享图片
                    new Thread(new HeadImageTask(this)).start();
                }else {
                    // Any value Patterns.WEB_URL does not fully match is kept as a local path
                    // unchanged; shareToWeChatMoments later checks that the file exists.
                    sharePicPath=nowBean.HeadUrl;
                }
            } else {
                // 出错的应答(如登录过期)没有邀请数据
                nowBean=null;
                Toast.makeText(activity, "数据异常", Toast.LENGTH_SHORT).show();
            }
            // Dismissal runs on every outcome, including the rejected-reply path.
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    }

    /**
     * 显示分享菜单
     */
    private void showShareMenu(){
        // Relies on nowBean being non-null with HeadUrl set, which onClick checks before calling;
        // the share image is built from HeadUrl.
        UMImage shareBitmap=new UMImage(activity,nowBean.HeadUrl);
        shareAction=new ShareAction(activity);
        shareAction.withText("易赚");
        shareAction.withMedia(shareBitmap);
        shareAction.withTitle(nowBean.shoutuDec);
        // The prepared action stays in shareAction for shareWebUrl, while the bottom dialog
        // receives this fragment through its listener.
        new BottomShareDialog(activity,new ShareMenuListener(this)).show();
    }

    /**
     * 直接分享url的方式
     * @param webUrl
     */
    private void shareWebUrl(String webUrl){
        // Adds the link to the action prepared by showShareMenu, then shares to the platform field
        // with shareListener reporting the result.
        shareAction.withTargetUrl(webUrl);
        shareAction.setPlatform(platform).setCallback(shareListener).share();
    }

    void shareToPlatform(SHARE_MEDIA media){
        // Passes the current invite data, the chosen target and the prepared image path to
        // ShareWeixinDialog.
        new ShareWeixinDialog(activity,nowBean,media,sharePicPath).show();
    }

    private void shareToWeChatMoments() throws Exception{
        // A send intent aimed at one fixed external activity: with no image path it goes as plain
        // text, with an existing file as a PNG stream, and with a path to a missing file no type
        // is set.
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (sharePicPath == null || sharePicPath.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(sharePicPath);
            if (f != null && f.exists() && f.isFile()) {
                intent.setType("image/png");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, "易赚");
        intent.putExtra(Intent.EXTRA_TEXT, "易赚");
        // The explicit component set below skips any chooser; if that package is absent,
        // startActivity throws ActivityNotFoundException to the caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // sms_body carries shoutuDec, and Kdescription carries shoutuDec followed directly by
        // ShareUrl with no separator.
        intent.putExtra("sms_body", nowBean.shoutuDec);
        intent.putExtra("Kdescription", nowBean.shoutuDec + nowBean.ShareUrl);
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        activity.startActivity(intent);
    }

    /**
     * 分享到UC
     */
    final void showUcShareDialog() {
        // Hands UCShareUrl from nowBean to ShareBrowserDialog, so nowBean must already be set.
        new ShareBrowserDialog(activity,nowBean.UCShareUrl).show();
    }
    /**
     * 打开UC浏览器
     *
     * @param content
     */
    private void openUcBrowser(String content) {
        // When BrowserUtil.hasBrowser reports true, the URL opens in an explicitly named external
        // browser class; otherwise a BrowserChoiceDialog appears whose click handler only
        // dismisses it.
        if (BrowserUtil.hasBrowser(activity)) {
            Intent i = new Intent();
            i.setAction("android.intent.action.VIEW");
            i.setData(Uri.parse(content));
            i
                    .setClassName("com.UCMobile",
                            "com.UCMobile.main.UCMobile");
            // Started through the fragment itself rather than the cached activity, unlike the
            // other launches here.
            startActivity(i);
        } else {
            browserDialog=new BrowserChoiceDialog(activity,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (browserDialog!=null&&browserDialog.isShowing()) {
                        browserDialog.dismiss();
                    }
                }
            });
            browserDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause so MobclickAgent can time this
        // page.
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
        // Removing this fragment before super stops the static listener list from calling
        // onNetChange on a destroyed fragment and from keeping it reachable.
        NetBroadcastReceiver.listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so share flows that return through an activity result can
        // complete.
        UMShareAPI.get(activity).onActivityResult(requestCode,resultCode,data);
    }
}
