/*
 * Edits the user profile: shows the avatar and a masked phone number from intent extras, links to
 * the nickname and password pages, and replaces the avatar. The replace button opens an
 * ActionSheet whose listener launches the camera or gallery. onActivityResult shrinks the returned
 * bitmap, shows it and saves it to a file, and uploadAvatar posts that file as multipart 'imgsrc'.
 * AvatarUploadCallback reports success when the reply's code is "1" and closes the loading dialog
 * either way. Network-banner handling follows the same register-in-initViews, remove-in-onDestroy
 * pairing as the other pages.
 */
package ixdanex.com.yizhuan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.application.MyApplication;
import ixdanex.com.yizhuan.domain.AvatorUpLoadBean;
import ixdanex.com.yizhuan.receiver.NetBroadcastReceiver;
import ixdanex.com.yizhuan.util.ImageUtils;
import ixdanex.com.yizhuan.util.NetworkUtils;
import ixdanex.com.yizhuan.util.PhotoLoader;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.view.ActionSheet;
import ixdanex.com.yizhuan.view.CircleImageView;
import ixdanex.com.yizhuan.view.AutoLayoutActivity;
import ixdanex.com.yizhuan.view.SpotsDialog.LoadingDialog;
import ixdanex.com.yizhuan.view.StatusBarUtil;
import okhttp3.Call;

/**
 * 功能：修改用户资料
 */
public class AlterUserInfoActivity extends AutoLayoutActivity implements View.OnClickListener, NetBroadcastReceiver.NetChangeListener {
    private LoadingDialog progressDialog;
    private CircleImageView avatarView;
    private ImageView backView;
    private TextView telText, netText;
    private RelativeLayout usernameLayout, passwordLayout;
    private Button replaceAvatarButton;

    /**
     * Kept to forward as the 'nick' extra to AlterUserNickActivity.
     */
    private String nickname;

    /**
     * Full number from the intent; the screen shows a masked copy, but the password page receives
     * this unmasked value.
     */
    private String phone;

    private AvatarUploadCallback uploadCallback;

    /**
     * Request codes that tell apart the results coming back to onActivityResult.
     */
    private static final int REQUEST_CAMERA = 101;
    private static final int REQUEST_GALLERY = 102;
    private static final int REQUEST_CROP = 103;

    /**
     * Both bitmap dimensions are divided by this before upload, e.g. 800x600 becomes 200x150;
     * integer division drops remainders.
     */
    private static final int SCALE_DIVISOR = 4;

    private String pageName = "修改资料";  //用于统计

    public AlterUserInfoActivity() {
        uploadCallback = new AvatarUploadCallback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_alteruserinfo);

        StatusBarUtil.setColor(this);

        // Order matters: initViews creates avatarView and telText, which loadUserData writes into.
        initViews();

        loadUserData();

        // Built after the views; it is first shown by uploadAvatar, which only runs after a
        // picture result.
        progressDialog = new LoadingDialog(this, "头像上传中...");
    }

    private void loadUserData() {
        Intent intent = getIntent();
        nickname = intent.getStringExtra("nick");
        String avatar = intent.getStringExtra("avator_url");
        phone = intent.getStringExtra("tel");
        PhotoLoader.displayPhoto(AlterUserInfoActivity.this, avatar, avatarView);
        // Keeps the first and last three characters around five stars, so '12345678901' becomes
        // '123*****901'; the 'tel' extra must hold at least three characters.
        String simplePhone = phone.substring(0, 3) + "*****" + phone.substring(phone.length() - 3, phone.length());        //手机号处理
        telText.setText(simplePhone);
    }

    private void initViews() {
        NetBroadcastReceiver.listeners.add(this);           //注册网络改变监听
        netText = (TextView) findViewById(R.id.tv_net);
        MyApplication.getInstance();
        if (MyApplication.networkState == 1) {
            netText.setVisibility(View.VISIBLE);
        } else {
            netText.setVisibility(View.GONE);
        }

        backView = (ImageView) findViewById(R.id.iv_auinfo_back);
        backView.setOnClickListener(this);
        avatarView = (CircleImageView) findViewById(R.id.civ_auinfo_avator);
        replaceAvatarButton = (Button) findViewById(R.id.btn_auinfo_repalceavator);
        usernameLayout = (RelativeLayout) findViewById(R.id.rl_auinfo_username);
        passwordLayout = (RelativeLayout) findViewById(R.id.rl_auinfo_alterpw);
        telText = (TextView) findViewById(R.id.tv_auinfo_telnum);

        replaceAvatarButton.setOnClickListener(this);
        usernameLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);

        // popupItemListener is a field initializer, so it already exists when the constructor
        // finishes and can be handed to the sheet here.
        avatarPopup = new ActionSheet(this);
        avatarPopup.setItemText("拍照", "选择相册");
        avatarPopup.setItemClickListener(popupItemListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_auinfo_back:
                closePage();
                break;
            case R.id.btn_auinfo_repalceavator:
                MobclickAgent.onEvent(this, pageName + "更换头像"); //手动自定义事件
                avatarPopup.showPopupWindow();
                break;
            case R.id.rl_auinfo_username:
                Intent nickIntent = new Intent(this, AlterUserNickActivity.class);
                nickIntent.putExtra("nick", nickname);
                startActivity(nickIntent);
                break;
            case R.id.rl_auinfo_alterpw:
                Intent pwIntent = new Intent(this, AlterPasswordActivity.class);
                // Passes the unmasked number; AlterPasswordActivity sends it with its SMS and
                // update requests.
                pwIntent.putExtra("tel", phone);
                startActivity(pwIntent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closePage();
    }

    private void closePage() {
        finish();
    }

    // 头像来源选择：拍照或相册
    private ActionSheet.ActionSheetListener popupItemListener = new ActionSheet.ActionSheetListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.actionsheet_camera) {
                // 拍照上传
                AlterUserInfoActivity.this.openCamera();
            } else if (v.getId() == R.id.actionsheet_gallery) {
                // 从相册中选择
                AlterUserInfoActivity.this.openGallery();
            }
            // The sheet is closed after either choice, and also after a tap on any other item,
            // which launches nothing.
            avatarPopup.closePopupWindow();
        }

        @Override
        public void onDismiss() {

        }
    };

    ActionSheet avatarPopup;

    final void openGallery() {
        // 从相册中选择
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        // Asks for any image type; the picked content Uri comes back in data.getData().
        startActivityForResult(i, REQUEST_GALLERY);
    }

    // 拍照
    final void openCamera() {
        // Capture is only started when external storage reports MEDIA_MOUNTED; otherwise a toast
        // is shown and no activity is launched.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            i.putExtra("autofocus", true);
            startActivityForResult(i, REQUEST_CAMERA);
        } else {
            Toast.makeText(AlterUserInfoActivity.this, "SDCard不可用",
                    Toast.LENGTH_SHORT).show();
        }
    }

    // 裁剪图片
    private void cropImage(Uri uri, int size) {
        // Requests a square crop of size by size pixels, returned inline as a bitmap extra and
        // reported under REQUEST_CROP.
        Intent i = new Intent("com.android.camera.action.CROP");
        i.setDataAndType(uri, "image/*");
        i.putExtra("crop", "true");
        // aspectX,aspectY是裁剪框宽高的比例
        i.putExtra("aspectX", 1);
        i.putExtra("aspectY", 1);
        // outputX,outputY是保存后照片的宽高
        i.putExtra("outputX", size);
        i.putExtra("outputY", size);
        i.putExtra("return-data", true);
        startActivityForResult(i, REQUEST_CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers or results without an Intent skip all handling; super is still called
        // below in every case.
        if (resultCode == RESULT_OK && null != data) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // 用户点击拍照
                    try {
                        // 取得图片数据
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        // Without an EXTRA_OUTPUT Uri, the camera returns only a small preview
                        // bitmap in the 'data' extra, and that preview is what gets scaled here.
                        Bitmap cameraBitmap = ImageUtils.zoomBitmap(bitmap, bitmap.getWidth() / SCALE_DIVISOR, bitmap.getHeight() / SCALE_DIVISOR);
                        // The source is recycled only after zoomBitmap has produced the scaled
                        // copy; any exception from here to the upload call ends in the failure
                        // toast.
                        bitmap.recycle();
                        avatarView.setImageBitmap(cameraBitmap);
                        String cameraFile = ImageUtils.saveBitmapToSDCrad(cameraBitmap);
                        Log.e("相机拍照图片路径", cameraFile);
                        uploadAvatar(cameraFile);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(AlterUserInfoActivity.this, "上传失败,请重试！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case REQUEST_GALLERY:

                    // 用户从相册选取照片
                    try {
                        Uri uri = data.getData();
                        // Loads the full-resolution image, so large photos are decoded in full
                        // before the divide-by-four scaling.
                        Bitmap galleryBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        Bitmap bitmap = ImageUtils.zoomBitmap(galleryBitmap, galleryBitmap.getWidth() / SCALE_DIVISOR, galleryBitmap.getHeight() / SCALE_DIVISOR);
                        galleryBitmap.recycle();
                        avatarView.setImageBitmap(bitmap);
                        String galleryFile = ImageUtils.saveBitmapToSDCrad(bitmap);
                        uploadAvatar(galleryFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(AlterUserInfoActivity.this, "上传失败,请重试！", Toast.LENGTH_SHORT).show();
                    }

                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 功能：上传更换头像
     */
    private void uploadAvatar(String filePath) {
        // The dialog is shown before the request and closed by AvatarUploadCallback on both
        // success and error.
        progressDialog.show();
        int userid = (int) PrefsUtils.getParam(this, "userid", 0);
        String token = (String) PrefsUtils.getParam(this, "access_token", "");
        File imgFile = new File(filePath);
        // Sent as a multipart request whose file part is named 'imgsrc' and uses the saved file's
        // own name; the id goes as decimal text, defaulting to 0.
        OkHttpUtils.post()
                .url("https://api.example/api/user/user_access.ashx")
                .addParams("codes", "uploadheadurl")
                .addParams("token", token)
                .addParams("uid", "" + userid)
                .addFile("imgsrc", imgFile.getName(), imgFile)
                .build()
                .execute(uploadCallback);
    }

    @Override
    public void onNetChange() {
        if (NetworkUtils.getNetWorkState(getApplication()) == 1) {
            netText.setVisibility(View.VISIBLE);
        } else {
            netText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);  //统计activity名称
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Removes the static-list registration made in initViews; without it the receiver would
        // keep calling onNetChange on this destroyed page.
        NetBroadcastReceiver.listeners.remove(this);
        super.onDestroy();
    }

    /**
     * 内部回调类
     */
    private class AvatarUploadCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e) {
            Toast.makeText(AlterUserInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            progressDialog.cancel();
        }

        @Override
        public void onResponse(String response) {
            Gson gson = new Gson();
            AvatorUpLoadBean mData;
            try {
                mData = gson.fromJson(response, AvatorUpLoadBean.class);
            } catch (JsonSyntaxException e) {
                // A non-JSON body is routed to onError with a null call, giving the same toast and
                // dialog cancel as a network failure.
                onError(null, e);//答复不是JSON(如错误页)
                return;
            }
            // code is compared as the string "1"; any other value, including null, counts as
            // failure.
            if ("1".equals(mData.code)) {
                Toast.makeText(AlterUserInfoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AlterUserInfoActivity.this, "上传失败,请重试！", Toast.LENGTH_SHORT).show();
            }
            progressDialog.cancel();
        }
    }
}
