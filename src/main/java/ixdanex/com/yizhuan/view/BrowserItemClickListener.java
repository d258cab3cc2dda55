/*
 * Opens the dialog's URL in whichever browser was tapped in the grid, then closes the dialog.
 */
package ixdanex.com.yizhuan.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import ixdanex.com.yizhuan.domain.AppInfo;

class BrowserItemClickListener implements AdapterView.OnItemClickListener {
		final ShareBrowserDialog dialog;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid position indexes the same browsers list the adapter shows; the explicit package and
		// activity make only that app handle the VIEW intent.
		AppInfo app = dialog.browsers.get(position);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(dialog.url));
		intent.setClassName(app.pkgName, app.activityName);
		dialog.context.startActivity(intent);
		dialog.dismiss();
	}

	BrowserItemClickListener(ShareBrowserDialog dialog) {
		this.dialog=dialog;
	}
}
