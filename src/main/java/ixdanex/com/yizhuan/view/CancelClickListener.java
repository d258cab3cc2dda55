/*
 * Click handler that only dismisses its share dialog, without calling the dialog's share listener.
 */
package ixdanex.com.yizhuan.view;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final BottomShareDialog dialog;

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

	CancelClickListener(BottomShareDialog dialog) {
		this.dialog=dialog;
	}
}
