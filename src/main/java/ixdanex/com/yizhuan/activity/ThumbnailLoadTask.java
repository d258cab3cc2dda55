/*
 * Stores, in the activity's thumbUrl, what ImageCache.getImgPath returns for the article's thumb.
 * Any exception is printed and leaves thumbUrl unchanged.
 */
package ixdanex.com.yizhuan.activity;

import ixdanex.com.yizhuan.util.ImageCache;

/**
 * 加载缩略图的任务
 */
class ThumbnailLoadTask implements Runnable {
    final ShowDetaileContentActivity.ArticleCallback callback;

    ThumbnailLoadTask(ShowDetaileContentActivity.ArticleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            callback.activity.thumbUrl = ImageCache.getImgPath(callback.activity.article.articleMode.thumb, callback.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
