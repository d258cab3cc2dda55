/*
 * Reports the outcome of a share to the user: each of the three share callbacks shows a short
 * toast on the owning ApprenticeFragment's activity, whatever platform was used.
 */
package ixdanex.com.yizhuan.fragment;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享到不同平台的监听
 */
class ApprenticeShareListener implements UMShareListener {

    /**
     * Gives access to the fragment's activity, which serves as the toast context.
     */
    final ApprenticeFragment fragment;

    ApprenticeShareListener(ApprenticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Toast.makeText(fragment.activity, " 分享成功啦", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(fragment.activity, " 分享失败啦", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(fragment.activity, " 分享取消了", Toast.LENGTH_SHORT).show();
    }
}
