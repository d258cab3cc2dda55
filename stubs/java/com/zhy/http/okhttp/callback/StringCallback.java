package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/** Working replacement for okhttputils' StringCallback: the answer's body text, or the failure. */
public abstract class StringCallback {

    /**
     * Only these two; okhttputils' callbacks also have onBefore, onAfter and inProgress.
     */
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
