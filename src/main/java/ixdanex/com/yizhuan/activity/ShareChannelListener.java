/*
 * Handles the slot picked in the bottom share dialog of ShowDetaileContentActivity. Each share or
 * copy choice first logs a Umeng event named after the article title plus the action.
 */
package ixdanex.com.yizhuan.activity;

import com.umeng.analytics.MobclickAgent;

import ixdanex.com.yizhuan.util.ClipboardUtils;
import ixdanex.com.yizhuan.view.BottomShareDialog;

/**
 * 分享渠道选择监听
 */
class ShareChannelListener implements BottomShareDialog.ShareListener {
    final ShowDetaileContentActivity activity;

    ShareChannelListener(ShowDetaileContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShare(int position) {
        // Positions 3 and 4 store SHARE_MEDIA.WEIXIN or WEIXIN_CIRCLE in sharePlatform and open
        // the share panel for it. Position 5 copies to the clipboard, position 6 opens the QR
        // dialog and logs no event, and any other position does nothing.
        switch (position) {
            case 3:
                MobclickAgent.onEvent(activity, activity.title + "微信分享");
                activity.sharePlatform = com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN;
                activity.showSharePanel(activity.sharePlatform);
                break;
            case 4:
                MobclickAgent.onEvent(activity, activity.title + "朋友圈分享");
                activity.sharePlatform = com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE;
                activity.showSharePanel(activity.sharePlatform);
                break;
            case 5:
                MobclickAgent.onEvent(activity, activity.title + "复制链接");
                // The article title and the share URL are joined with no separator between them.
                ClipboardUtils.copy(activity.article.articleMode.atitle + activity.article.shareUrl, activity);
                break;
            case 6:
                activity.showQrDialog();
                break;
        }
    }
}
