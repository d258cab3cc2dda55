package com.umeng.socialize.media;

import android.content.Context;

/** Plain stand-in for Umeng's share service: a picture to share, by its address. */
public class UMImage {

    /**
     * The address is ignored here; Umeng's UMImage keeps it for the share.
     */
    public UMImage(Context context, String url) {
    }
}
