/*
 * Maps a tapped avatar-popup row to an action on the activity: row 0 opens the camera and row 1
 * opens the gallery.
 */
package ixdanex.com.yizhuan.activity;

class AlterUserInfoItemClickListener {
    final AlterUserInfoActivity activity;

    AlterUserInfoItemClickListener(AlterUserInfoActivity alterUserInfoActivity) {
        this.activity = alterUserInfoActivity;
    }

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
        // Runs for every position, so an unknown row just closes the popup.
        activity.avatarPopup.dismiss();
    }
}
