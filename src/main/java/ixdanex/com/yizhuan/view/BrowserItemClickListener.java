package ixdanex.com.yizhuan.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import ixdanex.com.yizhuan.domain.AppInfo;

class BrowserItemClickListener implements AdapterView.OnItemClickListener {
		final ShareBrowserDialog se;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the dialog's browser list directly, matching the adapter's getItem.
		AppInfo app = se.browsers.get(position);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(se.url));
		// Targets the chosen browser's activity explicitly, so no app chooser appears.
		intent.setClassName(app.pkgName, app.activityName);
		se.context.startActivity(intent);
		// The dialog closes after the browser is launched.
		se.dismiss();
	}

	BrowserItemClickListener(ShareBrowserDialog se) {
		this.se=se;
	}
}
