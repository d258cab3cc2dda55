/*
 * Runnable that resolves the apprentice's HeadUrl to an image path through ImageCache and stores
 * it in the activity's headUrl field.
 */
package ixdanex.com.yizhuan.activity;

import ixdanex.com.yizhuan.util.ImageCache;

class HeadImageLoader implements Runnable {
    final ApprenticeDetailActivity activity;

    HeadImageLoader(ApprenticeDetailActivity apprenticeDetailActivity) {
        this.activity = apprenticeDetailActivity;
    }

    @Override
    public void run() {
        try {
            activity.headUrl = ImageCache.getImgPath(activity.apprenticeInfo.HeadUrl, activity);
        } catch (Exception e) {
            // On any failure the stack trace is printed and headUrl keeps its previous value.
            e.printStackTrace();
        }
    }
}
