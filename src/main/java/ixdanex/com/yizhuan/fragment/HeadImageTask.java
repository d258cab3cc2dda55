/*
 * Runnable that fetches the head image of the fragment's current bean through ImageCache and
 * stores the returned local path in the fragment's sharePicPath; if anything throws, the trace is
 * printed and sharePicPath keeps its earlier value.
 */
package ixdanex.com.yizhuan.fragment;

import ixdanex.com.yizhuan.util.ImageCache;

/**
 * 下载用户的头像用于分享
 */
class HeadImageTask implements Runnable {

    final ApprenticeFragment.ApprenticeCallback callback;

    HeadImageTask(ApprenticeFragment.ApprenticeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            //下载头像
            callback.fragment.sharePicPath = ImageCache.getImgPath(callback.fragment.nowBean.HeadUrl, callback.fragment.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
