/*
 * Tests the Mine tab of MainActivity: the logout confirmation and what logging out clears, and the
 * user row when the profile has not loaded or the token has expired. exit clicks the logout button
 * and returns the dialog it shows, first cancelled and then confirmed. After the confirmed logout,
 * the test builds a fresh SplashActivity to check that it routes to login.
 */
package ixdanex.com.yizhuan.fragment;

import android.app.Dialog;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import ixdanex.com.yizhuan.AppHost;
import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest;
import ixdanex.com.yizhuan.activity.LoginActivityTest;
import ixdanex.com.yizhuan.activity.LoginActivity;
import ixdanex.com.yizhuan.activity.MainActivity;
import ixdanex.com.yizhuan.activity.SplashActivity;
import ixdanex.com.yizhuan.util.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void exitAskedThenConfirmedClearsTheLoginAndOpensLoginAlsoFromTheSplash() throws Exception {
        MainActivity main = AlterUserInfoActivityTest.signInToMine("13800000001");
        // The token is kept so the test can show that cancelling leaves the login untouched.
        String token = (String) PrefsUtils.getParam(main, "access_token", "");
        Dialog ask = exit(main);
        assertEquals("确定要退出登录吗?", ((TextView) ask.findViewById(R.id.tv_dialog_content)).getText().toString());
        ask.findViewById(R.id.internal_alert_cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());
        assertEquals(token, PrefsUtils.getParam(main, "access_token", ""));

        ask = exit(main);
        // Confirming finishes MainActivity, opens LoginActivity and clears the stored login.
        ask.findViewById(R.id.internal_alert_ok).performClick();
        assertFalse(ask.isShowing());
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The defaults passed ("x", 1) differ from the expected values, so each assertion proves
        // an empty value was stored rather than a default returned.
        assertEquals("", PrefsUtils.getParam(main, "access_token", "x"));
        assertEquals(0, PrefsUtils.getParam(main, "userid", 1));
        assertEquals("", PrefsUtils.getParam(main, "username", "x"));

        // With the login cleared, the splash screen moves on to LoginActivity once two seconds of
        // the main looper have run.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theUserRowBeforeTheProfileHasComeOrWithAnExpiredTokenSaysTheRequestFailed() throws Exception {
        MainActivity main = AlterUserInfoActivityTest.next(LoginActivityTest.logIn("13800000001", "123456"), MainActivity.class);
        ((RadioButton) main.findViewById(R.id.rb_main_mine)).performClick();
        // Clicked before the profile answer has arrived, so there is nothing to open yet.
        main.findViewById(R.id.rl_mypager_userinfo).performClick();
        assertEquals("数据请求失败", ShadowToast.getTextOfLatestToast());
        AppHost.waitFor(() -> !AlterUserInfoActivityTest.text(main, R.id.tv_mypager_phone).isEmpty());

        // Switching to Home and back to Mine makes the tab request the profile again, this time
        // with a token the backend refuses.
        PrefsUtils.setParam(main, "access_token", "expired");
        ((RadioButton) main.findViewById(R.id.rb_main_home)).performClick();
        ((RadioButton) main.findViewById(R.id.rb_main_mine)).performClick();
        // Waits for the loading dialog to close, so the refused reload has finished before its
        // toast is cleared.
        AppHost.waitFor(() -> !TransmitFragmentTest.loading());
        ShadowToast.reset();
        main.findViewById(R.id.rl_mypager_userinfo).performClick();
        assertEquals("数据请求失败", ShadowToast.getTextOfLatestToast());
    }

    private static Dialog exit(MainActivity main) {
        main.findViewById(R.id.btn_mypager_exit).performClick();
        // The dialog the exit button has just shown is the latest one, and it must be showing.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        return ask;
    }
}
