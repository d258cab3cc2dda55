package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/** Plain stand-in for Umeng's share service: there is no share result to hand back. */
public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Ignored; Umeng's passes the platform's result on to the listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
