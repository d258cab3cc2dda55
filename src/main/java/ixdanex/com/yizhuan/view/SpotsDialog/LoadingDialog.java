/*
 * Keeps its message from construction and puts it into the layout only in onCreate; the window's
 * animation and transparent background are set up front.
 */
package ixdanex.com.yizhuan.view.SpotsDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import ixdanex.com.yizhuan.R;

/**
 * Loading dialog with a message under the animation, on a transparent window.
 */
public class LoadingDialog extends Dialog {
    private final String message;

    public LoadingDialog(Context context, String message) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        this.message = message;
        this.getWindow().setWindowAnimations(R.style.loading_dialog);
        this.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message view exists only after the layout is set, so this order is required.
        this.setContentView(R.layout.dialog_spots_loading);
        ((TextView) findViewById(R.id.tv_loading_message)).setText(message);
    }
}
