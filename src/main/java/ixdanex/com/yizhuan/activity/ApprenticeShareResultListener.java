/*
 * Reports the outcome of a share started from the apprentice page with a short toast for success,
 * failure or cancellation. No callback looks at the platform, and onError shows the same message
 * whatever the throwable is.
 */
package ixdanex.com.yizhuan.activity;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ApprenticeShareResultListener implements UMShareListener {

    final ApprenticeDetailActivity activity;

    ApprenticeShareResultListener(ApprenticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Toast.makeText(activity, " 分享成功啦", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(activity, " 分享失败啦", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(activity, " 分享取消了", Toast.LENGTH_SHORT).show();
    }
}
