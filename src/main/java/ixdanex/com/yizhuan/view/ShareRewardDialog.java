/*
 * Bottom-anchored, full-width share sheet for an ArticleDetailBean, with a cancel text and two
 * buttons. For SHARE_MEDIA.WEIXIN the first button copies the title plus the share URL and opens a
 * ShareLinkDialog; for any other platform it sends an explicit ACTION_SEND to a fixed timeline
 * component. The second button opens the article's share URL in a specific browser package, or
 * opens a download page in any browser when the stored flag is false. Every click that reaches
 * onClick ends by dismissing the sheet.
 */
package ixdanex.com.yizhuan.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;

import java.io.File;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.domain.ArticleDetailBean;
import ixdanex.com.yizhuan.util.ClipboardUtils;
import ixdanex.com.yizhuan.util.PrefsUtils;

/**
 * Bottom sheet with two share routes for an article. Button labels and actions depend on the
 * "qqbrowser" preference, read once at construction, and on whether platform is SHARE_MEDIA.WEIXIN.
 */
public class ShareRewardDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private Button copyLinkButton;
    private Button ucButton;
    private TextView ucHintText;
    private TextView cancelText;
    private TextView contentText;
    private com.umeng.socialize.bean.SHARE_MEDIA platform;
    private String imagePath;
    ArticleDetailBean article;
    private ShareAction shareAction;
    private boolean qqBrowserInstalled = false;
    private String targetUrl;

    /**
     * The context must be an Activity, because the cast here fails for any other context.
     */
    public ShareRewardDialog(Context context, ArticleDetailBean article, com.umeng.socialize.bean.SHARE_MEDIA platform, String imagePath) {
        super(context, R.style.dialog_browser_style);
        this.activity = (Activity) context;
        this.article = article;
        this.platform = platform;
        this.imagePath = imagePath;
        readQqBrowserFlag();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_sharee_weixin_canal);
        // Gravity and width are set after setContentView, and lp.width takes the full width of the
        // default display in pixels.
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        //设置宽度为窗口的宽度
        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        getWindow().setAttributes(lp);
        initViews();
    }

    private void readQqBrowserFlag() {
        // The stored value is unboxed, and false is passed as the default for when nothing is
        // stored.
        Boolean param = (Boolean) PrefsUtils.getParam(activity, "qqbrowser", false);
        if (param) {
            qqBrowserInstalled = true;
        } else {
            qqBrowserInstalled = false;
        }
    }

    private void initViews() {
        cancelText = (TextView) findViewById(R.id.tv_share_weixin_cancel);
        cancelText.setOnClickListener(this);
        contentText = (TextView) findViewById(R.id.tv_share_weixin_content);
        copyLinkButton = (Button) findViewById(R.id.btn_share_weixin_copy_link);
        ucButton = (Button) findViewById(R.id.btn_share_weixin_uc);
        ucHintText = (TextView) findViewById(R.id.tv_share_weixin_uc);
        // The second button's label and hint follow the flag. When the flag is false, the label is
        // shrunk to 11 sp to fit its longer text.
        if (qqBrowserInstalled) {
            ucButton.setText("QQ浏览器分享");
            ucHintText.setText("将通过QQ浏览器跳转,请耐心等待几秒钟");
        } else {
            //textview 进行缩小为11
            ucButton.setTextSize(11);
            ucButton.setText("安装QQ浏览器分享");
            ucHintText.setText("安装QQ浏览器，一键分享");
        }

        cancelText = (TextView) findViewById(R.id.tv_share_weixin_cancel);
        copyLinkButton.setOnClickListener(this);
        ucButton.setOnClickListener(this);
        // Only for SHARE_MEDIA.WEIXIN does the first button copy the link. Otherwise it keeps its layout
        // text and starts the timeline share.
        if (platform.equals(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN)) {
            copyLinkButton.setText("复制链接");
            copyLinkButton.setBackgroundResource(R.drawable.selector_btn_white_gray);
            copyLinkButton.setTextColor(Color.parseColor("#222222"));
            ucButton.setBackgroundResource(R.drawable.selector_mypager_btn);
            ucButton.setTextColor(Color.parseColor("#ffffff"));
            contentText.setText("如果复制链接分享出现了问题，可直接选择其它分享");
        }
    }

    @Override
    public void onClick(View v) {
        // A cancel click matches no case and only dismisses. With a null article, the first button
        // also only dismisses.
        switch (v.getId()) {
            case R.id.btn_share_weixin_copy_link:
                if (article != null) {
                    if (platform.equals(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN)) {
                        copyLink();
                    } else {
                        shareToTimeline();
                    }
                }
                break;
            case R.id.btn_share_weixin_uc:
                openBrowser();
                break;
        }
        dismiss();
    }

    /**
     * 复制链接
     */
    private void copyLink() {
        // Title and URL are joined with no separator, and article.articleMode must be non-null.
        ClipboardUtils.copy(article.articleMode.atitle + article.shareUrl, activity);
        new ShareLinkDialog(activity, article.articleMode.atitle + article.shareUrl).show();
    }

    private void shareToTimeline() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A non-empty path that is not an existing file sets neither type nor stream. A null or
        // empty path sends plain text instead.
        if (imagePath != null && !imagePath.equals("")) {
            File file = new File(imagePath);
            if (file != null && file.exists() && file.isFile()) {
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, "易赚");
        intent.putExtra(Intent.EXTRA_TEXT, "易赚");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sms_body", article.articleMode.atitle);
        intent.putExtra("Kdescription", article.articleMode.atitle + article.shareUrl);
        // Explicit component in the com.tencent.mm package. If it is absent,
        // startActivityForResult throws ActivityNotFoundException, and the share fails with a toast.
        intent.setComponent(new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        try {
            // Request code 101 brings the result back to the hosting activity's onActivityResult.
            activity.startActivityForResult(intent, 101);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 打开微信
     */
    private void launchWeixin() {
        Intent i = new Intent();
        ComponentName cn = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI");
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setComponent(cn);
        activity.startActivity(i);
    }

    private void openBrowser() {
        if (qqBrowserInstalled) {
            String snsType = "";
            // Comparing by reference works because enum constants are singletons. Every platform
            // other than WEIXIN maps to the second tag.
            if (platform == com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN) {
                snsType = "wx";
            } else {
                snsType = "pyq";
            }
            // fxType "0" and "1" both append the platform tag to bridgeShareUrl, and "2" uses
            // shareUrl unchanged. Any other value leaves targetUrl as an earlier call set it, or
            // null on the first call.
            if ("0".equals(article.fxType)) {
                targetUrl = article.bridgeShareUrl + "&platform=" + snsType;
            } else if ("1".equals(article.fxType)) {
                targetUrl = article.bridgeShareUrl + "&platform=" + snsType;
            } else if ("2".equals(article.fxType)) {
                targetUrl = article.shareUrl;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(targetUrl));
            // The explicit class name pins the view intent to one browser package. If that package
            // is absent, startActivity throws ActivityNotFoundException, and nothing here catches
            // it.
            intent.setClassName("com.tencent.mtt", "com.tencent.mtt.MainActivity");
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // When the flag is false, a fixed download page opens in whichever app handles the
            // view intent.
            intent.setData(Uri.parse("http://mktll.qq.com/qbrowser/newindex_22060.html"));
            activity.startActivity(intent);
        }
    }
}
