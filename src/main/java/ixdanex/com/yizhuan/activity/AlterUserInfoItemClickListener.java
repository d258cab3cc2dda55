package ixdanex.com.yizhuan.activity;

import ixdanex.com.yizhuan.view.ActionSheetDialog;

/**
 * Position 0 opens the camera and 1 the gallery. Any other position only closes the popup.
 */
class AlterUserInfoItemClickListener implements ActionSheetDialog.ActionSheetListener {
    final AlterUserInfoActivity activity;

    AlterUserInfoItemClickListener(AlterUserInfoActivity alterUserInfoActivity) {
        this.activity = alterUserInfoActivity;
    }

    @Override
    public void onItemClick(int position) {
        switch (position) {
            case 0:
                activity.openCamera();
                break;
            case 1:
                activity.openGallery();
                break;
            default:
                break;
        }
        // This runs for every position, so the avatar popup always closes after a tap.
        activity.avatarPopup.dismiss();
    }
}
