/*
 * Confirm dialog that reuses the internal_fullscreen_dialog layout, shows a fixed install prompt
 * and hands both button clicks to a listener from the caller. The listener must tell the buttons
 * apart by view id and must dismiss the dialog itself, since nothing here does.
 */
package ixdanex.com.yizhuan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ixdanex.com.yizhuan.R;

public class BrowserChoiceDialog extends Dialog {
    private final View.OnClickListener clickListener;
    private TextView contentText;
    private TextView cancelText;
    private TextView okText;

    /**
     * The listener is stored before onCreate so that initViews can attach it to both buttons once
     * the layout exists.
     */
    public BrowserChoiceDialog(Context context, View.OnClickListener listener) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        this.clickListener = listener;
        this.getWindow().setWindowAnimations(R.style.iosalertdialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.internal_fullscreen_dialog);
        initViews();
    }

    private void initViews() {
        contentText = (TextView) findViewById(R.id.tv_dialog_content);
        contentText.setText("未安装UC浏览器，是否安装？");
        cancelText = (TextView) findViewById(R.id.internal_alert_cancel);
        okText = (TextView) findViewById(R.id.internal_alert_ok);
        okText.setOnClickListener(clickListener);
        cancelText.setOnClickListener(clickListener);
    }

    /**
     * contentText is only assigned in initViews, which runs during onCreate, so call this after
     * show(); before that the field is null, and onCreate would overwrite the text anyway.
     */
    public void setContent(String content){
        contentText.setText(content);
    }
}
