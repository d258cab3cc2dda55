/*
 * Receives the JPush tag and alias result and only logs the alias at error level under the "jpush"
 * tag; the response code and tags are ignored.
 */
package ixdanex.com.yizhuan.activity;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

/**
 * 极光推送标签别名设置回调
 */
class AliasCallback implements TagAliasCallback {
    final MainActivity activity;

    AliasCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void gotResult(int responseCode, String alias, Set<String> tags) {
        Log.e("jpush", alias);
    }
}
