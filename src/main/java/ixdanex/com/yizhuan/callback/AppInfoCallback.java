/*
 * Callback that receives the AppInfo list from a background task.
 */
package ixdanex.com.yizhuan.callback;

import java.util.List;

import ixdanex.com.yizhuan.domain.AppInfo;

/**
 * AsyncTask回调结果
 *
 */
public interface AppInfoCallback {
    public void onCallBack(List<AppInfo> result);
}
