/*
 * Covers changing the avatar from the profile page: the action sheet, the gallery pick and its
 * result, the upload, and the Mine tab showing the new picture. It also covers refused, failed,
 * cancelled and error-page uploads. Native graphics mode gives real bitmap drawing, so centre can
 * read an actual pixel. The static helpers signInToMine, openProfile, next and text are the
 * navigation steps other activity tests import; each builds the next activity from the intent the
 * previous one started.
 */
package ixdanex.com.yizhuan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ixdanex.com.yizhuan.AppHost;
import ixdanex.com.yizhuan.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlterUserInfoActivityTest {
    /**
     * Every gallery pick is answered with this one content Uri. The picture it yields is described
     * in the first test.
     */
    private static final Intent PICKED = new Intent().setData(Uri.parse("content://media/external/images/media/7"));

    @Rule
    public AppHost host = new AppHost();

    @Test
    public void galleryPickUploadsTheAvatarAndTheMineTabLoadsIt() throws Exception {
        MainActivity main = signInToMine("13800000001");
        AlterUserInfoActivity info = openProfile(main);
        // The number is masked to its first three and last three digits around five stars, so
        // 13800000001 shows as 138*****001.
        assertEquals("138*****001", text(info, R.id.tv_auinfo_telnum));

        pickFromGallery(info, Activity.RESULT_OK);
        // The upload answers asynchronously, so the test waits for the first toast before reading
        // it.
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        // Backing out and then switching tabs away and back makes the Mine tab load the user
        // again, which picks up the uploaded avatar.
        info.findViewById(R.id.iv_auinfo_back).performClick();
        ((RadioButton) main.findViewById(R.id.rb_main_home)).performClick();
        ((RadioButton) main.findViewById(R.id.rb_main_mine)).performClick();
        // Robolectric's MediaStore gives a blank picture for any Uri, which the app saves as a black
        // JPEG and uploads; the seeded avatars and the default picture are never black.
        ImageView avatar = (ImageView) main.findViewById(R.id.iv_person);
        AppHost.waitFor(() -> centre(avatar.getDrawable()) == 0xFF000000);
    }

    @Test
    public void aRefusedOrFailedUploadSaysSoAndACancelledPickSendsNothing() throws Exception {
        Intent intent = new Intent().putExtra("tel", "13800000002").putExtra("nick", "").putExtra("avator_url", "");
        AlterUserInfoActivity info = Robolectric.buildActivity(AlterUserInfoActivity.class, intent).setup().get();
        // A cancelled pick comes first. The wait for exactly one toast below shows it produced no
        // toast of its own.
        pickFromGallery(info, Activity.RESULT_CANCELED);
        info.findViewById(R.id.btn_auinfo_repalceavator).performClick();
        // Cancelling the sheet must not start the gallery.
        ShadowDialog.getLatestDialog().findViewById(R.id.actionsheet_cancel).performClick();
        assertNull(shadowOf(info).getNextStartedActivityForResult());

        // No sign-in happened in this test, and the upload is refused.
        pickFromGallery(info, Activity.RESULT_OK);
        AppHost.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("上传失败,请重试！", ShadowToast.getTextOfLatestToast());

        // Stopping the backend turns the next upload into a network failure, which shows as the
        // second toast.
        host.backend.stop();
        pickFromGallery(info, Activity.RESULT_OK);
        AppHost.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the gallery item of the avatar sheet and answers the pick with the given result. */
    private static void pickFromGallery(AlterUserInfoActivity info, int result) {
        info.findViewById(R.id.btn_auinfo_repalceavator).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.actionsheet_gallery).performClick();
        // Choosing an item must close the sheet before the gallery opens.
        assertFalse(sheet.isShowing());
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Delivers the result to the activity as the gallery would, with PICKED as data every
        // time, even for a cancel.
        shadowOf(info).receiveResult(pick.intent, result, PICKED);
    }

    /** The centre pixel of the picture Glide put into a view (the new layer of a cross-fade). */
    static int centre(Drawable d) {
        // Without unwrapping, drawing the whole cross-fade could blend the old picture into the
        // sampled pixel.
        if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(1);
        // An 8x8 bitmap is enough: the drawable is scaled into it and pixel (4,4) samples its
        // middle.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 8, 8);
        d.draw(new Canvas(b));
        return b.getPixel(4, 4);
    }

    /** Signs in through the login screen and opens the Mine tab of the main screen it leads to. */
    public static MainActivity signInToMine(String tel) throws Exception {
        MainActivity main = next(LoginActivityTest.logIn(tel, "123456"), MainActivity.class);
        ((RadioButton) main.findViewById(R.id.rb_main_mine)).performClick();
        // The phone field fills in only after the Mine tab's request answers, so a non-empty field
        // marks the tab as loaded.
        AppHost.waitFor(() -> !text(main, R.id.tv_mypager_phone).isEmpty());
        return main;
    }

    /** Opens the profile page the way the Mine tab does. */
    public static AlterUserInfoActivity openProfile(MainActivity main) {
        main.findViewById(R.id.rl_mypager_userinfo).performClick();
        return next(main, AlterUserInfoActivity.class);
    }

    /** Builds the activity that from started last, from the intent it started. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the newest started intent off the shadow's queue, so each call sees a given start
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume to visible, so its first
        // requests are sent before the helper returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anErrorPageForTheUploadSaysNetworkError() throws Exception {
        Intent intent = new Intent().putExtra("tel", "13800000002").putExtra("nick", "").putExtra("avator_url", "");
        AlterUserInfoActivity info = Robolectric.buildActivity(AlterUserInfoActivity.class, intent).setup().get();
        pickFromGallery(info, Activity.RESULT_OK);
        // The host answers the upload request, named by its callback, with an error page. The
        // loading dialog must then be closed.
        AppHost.answerAnErrorPage(info, "uploadCallback");
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
