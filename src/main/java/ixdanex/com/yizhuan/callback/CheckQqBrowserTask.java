/*
 * Runs AppUtils.isExistBrowser for package com.tencent.mtt on a background thread, then on the UI
 * thread stores the boolean in preferences under the key qqbrowser.
 */
package ixdanex.com.yizhuan.callback;

import android.content.Context;
import android.os.AsyncTask;

import ixdanex.com.yizhuan.util.AppUtils;
import ixdanex.com.yizhuan.util.PrefsUtils;

/**
 * 检测QQ浏览器
 * 
 *
 */
public class CheckQqBrowserTask extends AsyncTask<Void, Void, Boolean> {
	private Context context;

	public CheckQqBrowserTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return this.checkQqBrowser(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		this.saveResult(result);
	}

	/**
	 * Protected, so a subclass can replace the check without touching doInBackground.
	 */
	protected Boolean checkQqBrowser(Void... parms) {
		return AppUtils.isExistBrowser(context, "com.tencent.mtt");
	}

	protected void saveResult(Boolean result) {
		super.onPostExecute(result);
		PrefsUtils.setParam(context, "qqbrowser", result);// 保存检测结果
	}

}
