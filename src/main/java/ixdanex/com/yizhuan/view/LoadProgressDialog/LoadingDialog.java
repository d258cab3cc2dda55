/*
 * Dialog with a transparent window and its own animation style that shows the dialog_load_progress
 * layout. The UberProgressView in that layout starts animating by itself once its window becomes
 * visible.
 */
package ixdanex.com.yizhuan.view.LoadProgressDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import ixdanex.com.yizhuan.R;

public class LoadingDialog extends Dialog {
    private UberProgressView progressView;
    public LoadingDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        // Window settings are applied in the constructor, before show(), so they already hold on
        // the first display.
        this.getWindow().setWindowAnimations(R.style.loading_dialog);

        //将window的背景色设置为透明的
        this.getWindow().setBackgroundDrawableResource(R.color.transparent);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_load_progress);
        // Only a reference is kept here, because the view schedules its own animation frames.
        progressView = (UberProgressView)findViewById(R.id.uber_progress);

    }

}
