/*
 * Maps the bottom share dialog's item numbers to actions on ApprenticeFragment: items 3 and 4 set
 * the fragment's platform and share to it, 5 copies the description plus the share URL to the
 * clipboard, and 6 opens the fragment's other share dialog. After the switch, an analytics event
 * named pageName followed by the item's label is sent.
 */
package ixdanex.com.yizhuan.fragment;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import ixdanex.com.yizhuan.util.ClipboardUtils;
import ixdanex.com.yizhuan.view.BottomShareDialog;

/**
 * 分享菜单的监听类
 */
class ShareMenuListener implements BottomShareDialog.ShareListener {

    final ApprenticeFragment fragment;

    ShareMenuListener(ApprenticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShare(int itemNum) {
        //输出对应的点击事件
        String clickEvent = "";
        switch (itemNum) {
            case 3:
                clickEvent = "微信分享";
                fragment.platform = SHARE_MEDIA.WEIXIN;
                fragment.shareToPlatform(fragment.platform);
                break;
            case 4:
                clickEvent = "朋友圈分享";
                fragment.platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                fragment.shareToPlatform(fragment.platform);
                break;
            case 5:
                clickEvent = "复制链接";
                // The copied text is the share description directly followed by the share URL,
                // with no separator between them.
                ClipboardUtils.copy(fragment.nowBean.shoutuDec + fragment.nowBean.ShareUrl, fragment.activity);
                break;
            case 6:
                fragment.showUcShareDialog();
                break;
        }

        //友盟统计事件
        MobclickAgent.onEvent(fragment.activity, fragment.pageName + clickEvent);
    }
}
