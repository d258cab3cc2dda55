package cn.jpush.android.api;

import java.util.Set;

/** Plain stand-in for JPush's push service: the answer to setAliasAndTags. */
public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
