/*
 * Reports the outcome of a Umeng share as a short toast saying success, failure or cancellation.
 * None of the methods reads the platform argument.
 */
package ixdanex.com.yizhuan.activity;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;

/**
 * 分享结果监听
 */
class ShareResultListener implements UMShareListener {
    final ShowDetaileContentActivity activity;

    ShareResultListener(ShowDetaileContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        Toast.makeText(activity, " 分享成功啦", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(activity, " 分享失败啦", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        Toast.makeText(activity, " 分享取消了", Toast.LENGTH_SHORT).show();
    }
}
