package ixdanex.com.yizhuan.fragment;

import ixdanex.com.yizhuan.util.ImageCache;

/**
 * 下载用户的头像用于分享
 */
class HeadImageTask implements Runnable {

    final ApprenticeFragment.ApprenticeCallback holder;

    HeadImageTask(ApprenticeFragment.ApprenticeCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        try {
            //下载头像
            holder.fragment.sharePicPath = ImageCache.getImgPath(holder.fragment.nowBean.HeadUrl, holder.fragment.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
