/*
 * Robolectric tests cover the daily sign-in page: the figures it loads from the backend, signing
 * once, being refused a second time the same day, and a refused token. open taps the home tab's
 * sign-in entry on MainActivity, takes the started activity and waits until the three-day sum is
 * filled, which shows the backend's answer has been applied. Sign-in state lives in the AppHost
 * backend, so a second open in the same test sees the first signing.
 */
package ixdanex.com.yizhuan.activity;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ixdanex.com.yizhuan.AppHost;
import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.util.PrefsUtils;

import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.next;
import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SiginInActivityTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void theRewardStreakAndSumsShowSigningClosesThePageAndASecondSigningIsRefused() throws Exception {
        // The expected figures assume the backend's seed for this user: a three-day streak and
        // 0.40 for today's signing.
        MainActivity main = next(LoginActivityTest.logIn("13800000001", "123456"), MainActivity.class);
        SiginInActivity sign = open(main);
        assertEquals("签到", text(sign, R.id.tv_sigin_is_sigin));
        assertEquals("¥0.40", text(sign, R.id.tv_sigin_sum_every));
        assertEquals("连续签到3天", text(sign, R.id.tv_sigin_totalday));
        assertEquals("¥0.60", text(sign, R.id.tv_sigin_sum_3));
        assertEquals("¥2.90", text(sign, R.id.tv_sigin_sum_7));
        assertEquals("¥10.90", text(sign, R.id.tv_sigin_sum_15));
        sign.findViewById(R.id.rl_sigin_sigin).performClick();
        // Signing answers asynchronously and closes the page, so the toast is read after the wait.
        AppHost.waitFor(sign::isFinishing);
        assertEquals("签到成功，获得0.4元", ShadowToast.getTextOfLatestToast());

        SiginInActivity again = open(main);
        assertEquals("今天已签到", text(again, R.id.tv_sigin_is_sigin));
        assertEquals(View.GONE, again.findViewById(R.id.tv_sigin_sum_every).getVisibility());
        // The streak went from three to four days, and today's reward figure is now hidden.
        assertEquals("连续签到4天", text(again, R.id.tv_sigin_totalday));
        again.findViewById(R.id.rl_sigin_sigin).performClick();
        // The count of two covers the success toast from the first page and this refusal; the page
        // must stay open.
        AppHost.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        again.findViewById(R.id.iv_sigin_back).performClick();
        AppHost.waitFor(again::isFinishing);
    }

    @Test
    public void aRefusedTokenToastsTheBackendsMessageAndShowsNoFigures() throws Exception {
        // Built directly without logging in, so the backend refuses the token.
        SiginInActivity sign = Robolectric.buildActivity(SiginInActivity.class).setup().get();
        AppHost.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(sign, R.id.tv_sigin_sum_every));
        // A failed load stores nothing under sigin_day.
        assertEquals("", PrefsUtils.getParam(sign, "sigin_day", ""));
    }

    @Test
    public void openingThePageWithoutSigningStillOffersTheSigningNextTime() throws Exception {
        MainActivity main = next(LoginActivityTest.logIn("13800000001", "123456"), MainActivity.class);
        // Backing out without tapping sign-in must leave the signing offered on the next visit.
        open(main).findViewById(R.id.iv_sigin_back).performClick();
        SiginInActivity again = open(main);
        assertEquals("签到", text(again, R.id.tv_sigin_is_sigin));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_sigin_sum_every).getVisibility());
    }

    /** Opens the sign-in page from the home tab and waits for the backend's figures. */
    private static SiginInActivity open(MainActivity main) throws Exception {
        main.findViewById(R.id.ll_home_sigin).performClick();
        SiginInActivity sign = next(main, SiginInActivity.class);
        AppHost.waitFor(() -> !text(sign, R.id.tv_sigin_sum_3).isEmpty());
        return sign;
    }
}
