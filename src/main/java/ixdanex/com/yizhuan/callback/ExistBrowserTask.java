/*
 * Fetches the installed-browser list through AppUtils.getExistBrowser on a background thread, then
 * hands it on the UI thread to the AppInfoCallback given at construction.
 */
package ixdanex.com.yizhuan.callback;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import ixdanex.com.yizhuan.domain.AppInfo;
import ixdanex.com.yizhuan.util.AppUtils;

/**
 * 加载已安装的浏览器
 * 
 *
 */
public class ExistBrowserTask extends AsyncTask<Void, Void, List<AppInfo>> {
	private Context context;
	private AppInfoCallback callback;

	public ExistBrowserTask(Context context, AppInfoCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected List<AppInfo> doInBackground(Void... params) {
		return this.loadBrowsers(params);
	}

	@Override
	protected void onPostExecute(List<AppInfo> result) {
		this.notifyCallback(result);
	}

	protected List<AppInfo> loadBrowsers(Void... parms) {
		return AppUtils.getExistBrowser(context);
	}

	/**
	 * The list is passed through unchanged, and a null callback throws NullPointerException here.
	 */
	protected void notifyCallback(List<AppInfo> result) {
		super.onPostExecute(result);
		this.callback.onCallBack(result);
	}

}
