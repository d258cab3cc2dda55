package ixdanex.com.yizhuan.activity;

import android.content.Intent;
import android.net.Uri;

import ixdanex.com.yizhuan.domain.VersionBean;
import ixdanex.com.yizhuan.view.UpdateDialog;

/**
 * Update prompt's answer: on confirm the new version's URL opens in a browser; cancel does nothing.
 */
class UpdateDialogListener implements UpdateDialog.ConfirmListener {
    final MainActivity activity;
    final VersionBean bean;

    UpdateDialogListener(MainActivity activity, VersionBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onCallBack(int isConfirm) {
        // Only 1 counts as confirm; any other value does nothing.
        if (isConfirm == 1) {
            // With no app to handle the view intent, startActivity throws
            // ActivityNotFoundException.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.data.url)));
        }
    }
}
