/*
 * Update prompt built on internal_fullscreen_dialog that reports the user's choice to a
 * ConfirmListener, 0 for cancel or 1 for OK, and then dismisses itself. The callback is passed at
 * construction and must be non-null, because onClick calls it without a check.
 */
package ixdanex.com.yizhuan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ixdanex.com.yizhuan.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private ConfirmListener callback;
    private TextView cancelText;
    private TextView okText;
    private TextView contentText;

    public UpdateDialog(Context context, ConfirmListener callback) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        this.callback = callback;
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
        cancelText = (TextView) findViewById(R.id.internal_alert_cancel);
        contentText.setText("有新的版本，是否立即更新?");
        okText = (TextView) findViewById(R.id.internal_alert_ok);
        okText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    /**
     * The callback runs before dismiss, so the listener gets the choice while the dialog is still
     * showing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.internal_alert_cancel:
                callback.onCallBack(0);
                break;
            case R.id.internal_alert_ok:
                callback.onCallBack(1);
                break;
        }
        dismiss();
    }

    /**
     * Callers implement this interface, and isConfirm is 1 only when the OK button was clicked.
     */
    public interface ConfirmListener {
        void onCallBack(int isConfirm);
    }
}
