/*
 * Acts on the row picked in the apprentice page's bottom share dialog. Positions 1 and 3 share to
 * WeChat and position 4 to WeChat Moments, each by storing the platform in sharePlatform and then
 * calling share. Position 5 copies the share text plus the URL to the clipboard, and position 6
 * opens the share-URL dialog. Any other position, including 2, does nothing.
 */
package ixdanex.com.yizhuan.activity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import ixdanex.com.yizhuan.util.ClipboardUtils;
import ixdanex.com.yizhuan.view.BottomShareDialog;

class ShareMenuListener implements BottomShareDialog.ShareListener {
    final ApprenticeDetailActivity activity;

    ShareMenuListener(ApprenticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShare(int position) {
        switch (position) {
            case 1:
            case 3:
                // Each analytics event name joins the page name, the action and shoutuDesc.
                MobclickAgent.onEvent(activity, activity.pageName + "微信分享" + activity.shoutuDesc);
                activity.sharePlatform = SHARE_MEDIA.WEIXIN;
                activity.share(activity.sharePlatform);
                break;
            case 4:
                //分享到微信朋友圈
                MobclickAgent.onEvent(activity, activity.pageName + "朋友圈分享" + activity.shoutuDesc);
                activity.sharePlatform = SHARE_MEDIA.WEIXIN_CIRCLE;
                activity.share(activity.sharePlatform);
                break;
            case 5:
                //复制链接
                MobclickAgent.onEvent(activity, activity.pageName + "复制链接" + activity.shoutuDesc);
                ClipboardUtils.copy(
                        activity.apprenticeInfo.shoutuDec + activity.apprenticeInfo.ShareUrl,
                        activity);
                break;
            case 6:
                activity.showShareUrlDialog();
                break;
            default:
                break;
        }
    }
}
