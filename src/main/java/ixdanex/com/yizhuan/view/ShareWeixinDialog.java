/*
 * Presents a bottom, screen-wide sheet with two share routes for the ApprenticeNowBean data, and
 * varies its texts and actions with the share platform and a stored boolean preference. The
 * constructor reads that flag before onCreate, and initViews uses it to label the second button
 * and its hint. The first button either copies the description and link or starts a send intent
 * aimed at a fixed app component. The second opens a built share URL in a fixed browser package,
 * or an install page when the flag is off.
 */
package ixdanex.com.yizhuan.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;

import java.io.File;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.domain.ApprenticeNowBean;
import ixdanex.com.yizhuan.util.ClipboardUtils;
import ixdanex.com.yizhuan.util.PrefsUtils;

public class ShareWeixinDialog extends Dialog implements View.OnClickListener{

    private Button copyLinkButton, ucButton;
    private TextView cancelView;
    
    /**
     * Decides the first button's style and action and the tp value in openQqBrowser; it is
     * compared against SHARE_MEDIA.WEIXIN.
     */
    private com.umeng.socialize.bean.SHARE_MEDIA platform;
    private Activity activity;
    private ShareAction shareAction;
    private String shareUrl;
    /**
     * Optional image file to attach when sharing; a null or empty path means a text-only share.
     */
    private String imagePath;
    private TextView contentView;
    private TextView ucHintView;
    ApprenticeNowBean shareData;
    /**
     * Mirrors the stored preference, read once in the constructor and not refreshed while the
     * dialog exists.
     */
    private boolean qqBrowserInstalled = false;
	
    public ShareWeixinDialog(Context context, ApprenticeNowBean shareData, com.umeng.socialize.bean.SHARE_MEDIA platform,String imagePath) {
        super(context, R.style.dialog_browser_style);
        // The context must be an Activity, or this cast throws; the activity is used for
        // preferences, the clipboard and starting intents.
        activity = (Activity) context;
        this.shareData = shareData;
        this.platform = platform;
        this.imagePath = imagePath;
        readQqBrowserFlag();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sharee_weixin_canal);
		getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		
		Display d = getWindow().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏宽度
		getWindow().setAttributes(p); // 设置生效
		
		initViews();
	}
	
	private void readQqBrowserFlag() {
		// The flag picks the second button's text and whether openQqBrowser opens the share URL or
		// the install page.
		boolean result = (boolean) PrefsUtils.getParam(activity, "qqbrowser",false);
		if(result) {
			qqBrowserInstalled = true;
		} else {
			qqBrowserInstalled = false;
		}
	}

	private void initViews() {
		cancelView = (TextView) findViewById(R.id.tv_share_weixin_cancel);
		cancelView.setOnClickListener(this);
		contentView = (TextView) findViewById(R.id.tv_share_weixin_content);
	
		copyLinkButton = (Button) findViewById(R.id.btn_share_weixin_copy_link);
		ucButton = (Button) findViewById(R.id.btn_share_weixin_uc);
        ucHintView = (TextView) findViewById(R.id.tv_share_weixin_uc);
		
		if(qqBrowserInstalled) {
			ucButton.setText("QQ浏览器分享");
            ucHintView.setText("将通过QQ浏览器跳转,请耐心等待几分钟");
		} else {
			ucButton.setText("安装QQ浏览器分享");
			ucButton.setTextSize(11);
            ucHintView.setText("安装QQ浏览器，一键分享");
		}

		cancelView = (TextView) findViewById(R.id.tv_share_weixin_cancel);
		//  监听事件
		copyLinkButton.setOnClickListener(this);
		ucButton.setOnClickListener(this);
		
		// Only the WEIXIN platform restyles the buttons and turns the first one into a copy
		// action; other platforms keep the layout's styles.
		if(platform.equals(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN)) {
			copyLinkButton.setText("复制链接");
			copyLinkButton.setBackgroundResource(R.drawable.selector_btn_white_gray);
			copyLinkButton.setTextColor(Color.parseColor("#222222"));
			ucButton.setBackgroundResource(R.drawable.selector_mypager_btn);
			ucButton.setTextColor(Color.parseColor("#ffffff"));
			contentView.setText("如果复制链接分享出现了问题，可直接选择其它分享");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share_weixin_copy_link:
			// Without share data, the first button does nothing but close the dialog.
			if (shareData != null) {
			    if(platform.equals(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN)) {
				copyLink();
			    } else {
				try {
				    shareToFriends();
				} catch (Exception e) {
				    e.printStackTrace();
				}
			    }
			}
			break;
		case R.id.btn_share_weixin_uc:
			openQqBrowser();
			break;
		default:
			break;
		}
		dismiss();
	}

	private void copyLink() {
		// The clipboard text and the follow-up dialog's text are the same string: the description
		// followed directly by the share URL.
		ClipboardUtils.copy(shareData.shoutuDec+shareData.ShareUrl, activity);

		new ShareLinkDialog(activity,shareData.shoutuDec+shareData.ShareUrl).show();
	}

    private void shareToFriends() throws Exception {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);// 设置分享行为
        // A non-empty path is attached only if it names an existing regular file, typed image/png,
        // and otherwise no type is set; a null or empty path gives text/plain.
        if(imagePath != null && !imagePath.equals("")) {
        	File file = new File(imagePath);
            if (file != null && file.exists() && file.isFile()) {
                share_intent.setType("image/png");
                    share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
        } else {
        	share_intent.setType("text/plain");  
        }
        share_intent.putExtra(Intent.EXTRA_SUBJECT, "易赚"); 
        share_intent.putExtra(Intent.EXTRA_TEXT, "易赚");   
        share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        share_intent.putExtra("sms_body", shareData.shoutuDec);  
        share_intent.putExtra("Kdescription", shareData.shoutuDec+shareData.ShareUrl);
        // The explicit component sends the intent to one fixed app activity, and the chooser wraps
        // that targeted intent.
        share_intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        activity.startActivity(Intent.createChooser(share_intent, "邀请好友"));
    }

	private void launchWeixin() {
	    Intent i = new Intent();
	    ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
	            i.setAction(Intent.ACTION_MAIN);
	            i.addCategory(Intent.CATEGORY_LAUNCHER);
	            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            i.setComponent(cn);
	            activity.startActivity(i);
	}

	private void openQqBrowser() {
		if(qqBrowserInstalled) {
			String shareTo = "";
			// Any platform other than WEIXIN gets the pyq value.
			if(platform == com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN) {
				shareTo = "wx";
			} else {
				shareTo = "pyq";
			}
			
		    // fxType decides how tp joins the URL: for base U and WEIXIN, "0" gives U?tp=wx, "1"
		    // gives U&tp=wx, and "2" uses ShareUrl unchanged.
		    if("0".equals(shareData.fxType)){
		    	shareUrl = shareData.UCShareUrl + "?tp=" + shareTo;
		    }else if("1".equals(shareData.fxType)){
				shareUrl = shareData.UCShareUrl + "&tp=" + shareTo;
		    }else if("2".equals(shareData.fxType)){
		    	shareUrl = shareData.ShareUrl;
		    }
			
			Intent intent = new Intent();

			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(shareUrl));
			//Hack: 保证在指定浏览器能打开
			intent.setClassName("com.tencent.mtt", "com.tencent.mtt.MainActivity");
			activity.startActivity(intent);
		} else {
			// Without the flag, a plain VIEW intent opens the fixed install page in whatever app
			// handles it.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse("http://mktll.qq.com/qbrowser/newindex_22060.html"));
			activity.startActivity(intent);
		}
	}
}
