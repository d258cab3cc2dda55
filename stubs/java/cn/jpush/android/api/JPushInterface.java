package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/** Plain stand-in for JPush's push service: no pushes arrive; alias and tags are taken at once. */
public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        callback.gotResult(0, alias, tags);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
