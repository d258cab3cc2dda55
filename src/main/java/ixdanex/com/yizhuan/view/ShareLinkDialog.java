/*
 * Dialog that shows a link text, with an image that only closes it and a text that starts the
 * launcher activity of the component named in onClick and then closes it. The context passed in is
 * kept so that activity can be started.
 */
package ixdanex.com.yizhuan.view;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ixdanex.com.yizhuan.R;

public class ShareLinkDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView openWeixinText;
    private ImageView cancelImage;
    private TextView linkText;
    private String link;

    /**
     * The link is stored here and only shown once onCreate has built the views.
     */
    public ShareLinkDialog(Context context, String link) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        this.context = context;
        this.link = link;
        this.getWindow().setWindowAnimations(R.style.iosalertdialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_share_weixin);
        initViews();
    }

    private void initViews() {
        openWeixinText = (TextView) findViewById(R.id.tv_dialog_weixin);
        cancelImage = (ImageView) findViewById(R.id.iv_dialog_weixin_cancel);
        linkText = (TextView) findViewById(R.id.iv_dialog_weixin_link);
        cancelImage.setOnClickListener(this);
        openWeixinText.setOnClickListener(this);
        linkText.setText(link);
    }

    /**
     * Every registered click dismisses the dialog, and only the launch text starts an activity
     * first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_weixin:
                Intent i = new Intent();
                ComponentName cn = new ComponentName(
                        "com.tencent.mm",
                        "com.tencent.mm.ui.LauncherUI");
                i.setAction(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                // NEW_TASK lets the launch work when the stored context is not an Activity. If no
                // activity matches the component, startActivity throws ActivityNotFoundException,
                // which this method does not catch.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setComponent(cn);
                context.startActivity(i);
                break;
        }
        dismiss();
    }
}
