package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/** Plain stand-in for Umeng's share service: share() tells the listener that no share platform is here. */
public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener listener;

    /**
     * The activity is ignored, as are the text, title, link and image given below; only the
     * platform and listener are kept.
     */
    public ShareAction(Activity activity) {
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) listener.onError(platform, new Throwable("本机没有分享平台"));
    }
}
