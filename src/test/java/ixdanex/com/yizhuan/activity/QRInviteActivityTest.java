/*
 * Tests the invite screen reached from the apprentice tab, which shows a nickname line, the avatar
 * and a QR code of the invite link. NATIVE graphics mode makes drawables produce real pixels. That
 * lets the avatar's centre colour be compared with a colour computed from the avatar path, and
 * lets the QR image be drawn into a bitmap and decoded with zxing. A screen built without signing
 * in gets a refused request and a toast.
 */
package ixdanex.com.yizhuan.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import ixdanex.com.yizhuan.AppHost;
import ixdanex.com.yizhuan.R;

import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.centre;
import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.next;
import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.text;
import static ixdanex.com.yizhuan.fragment.ApprenticeFragmentTest.openApprenticeTab;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRInviteActivityTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void theInvitationShowsTheAvatarTheNicknameAndAQrOfTheInviteLink() throws Exception {
        MainActivity main = openApprenticeTab("13800000001");
        main.findViewById(R.id.ll_stzq_ewm).performClick();
        QRInviteActivity qr = next(main, QRInviteActivity.class);
        AppHost.waitFor(() -> !text(qr, R.id.tv_qr_invite_msg).isEmpty());
        assertEquals("小易    邀你一起赚钱", text(qr, R.id.tv_qr_invite_msg));
        // the backend paints user 1's avatar, head/1, in one colour made from its name; Glide keeps 16 bits of it
        int head = "head/1".hashCode() & 0x7F7F7F | 0x404040;
        // & 0x7F7F7F keeps each channel in 0..0x7F and | 0x404040 sets bit 6, so every channel of
        // the expected colour falls in 0x40..0x7F. near then allows for the precision Glide loses.
        AppHost.waitFor(() -> near(centre(((ImageView) qr.findViewById(R.id.civ_qr_avator)).getDrawable()), head));
        ImageView code = (ImageView) qr.findViewById(R.id.iv_qr_qr);
        // Polls until the drawable decodes to the invite link carrying tjr=1 for user 1. decode
        // returns null while no readable code is shown.
        AppHost.waitFor(() -> "http://www.app.example/appshow/reg.html?tjr=1".equals(decode(code.getDrawable())));
    }

    @Test
    public void aRefusedRequestSaysSo() throws Exception {
        Robolectric.buildActivity(QRInviteActivity.class).setup();
        // The wait is on any toast, then the exact text is asserted, so a different message fails
        // with its text shown.
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请求异常", ShadowToast.getTextOfLatestToast());
    }

    private static boolean near(int shown, int rgb) {
        // Shifts 0, 8 and 16 compare the blue, green and red bytes, and alpha is ignored. For
        // example, 0x405060 against 0x485868 passes with differences of 8, 8 and 8, while 0x495060
        // against 0x405060 fails on red with a difference of 9.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((shown >> shift & 0xFF) - (rgb >> shift & 0xFF)) > 8) return false;
        }
        return true;
    }

    /** Reads the QR code a picture shows, or null while it shows none (zxing reads this code best drawn small). */
    private static String decode(Drawable d) {
        // setBounds stretches the drawable over the whole 100 by 100 bitmap, whatever its own
        // size.
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 100, 100);
        d.draw(new Canvas(b));
        int[] pixels = new int[100 * 100];
        b.getPixels(pixels, 0, 100, 0, 0, 100, 100);
        try {
            // Any failure to find or read a code yields null, so a waitFor caller simply keeps
            // polling.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(100, 100, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
