/*
 * Tests the login screen against the AppHost backend and provides logIn, which other tests use to
 * sign in. A wrong password gives the backend's error toast and starts nothing. The right password
 * finishes the screen, starts MainActivity and stores the user id, token and phone in the prefs.
 * An empty phone or a blank password is refused by toast straight away. An error-page answer gives
 * the network-error toast and a closed dialog.
 */
package ixdanex.com.yizhuan.activity;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ixdanex.com.yizhuan.AppHost;
import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.util.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void wrongPasswordShowsTheBackendErrorAndTheRightOneOpensMain() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_user)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("654321");
        login.findViewById(R.id.btn_login_now).performClick();
        // The wait is on any toast rather than a fixed text, so an unexpected message fails the
        // assert below with its text shown.
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.btn_login_now).performClick();
        AppHost.waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The backend gives this phone user id 1. The defaults passed to getParam (0 and empty)
        // are what come back when nothing was stored.
        assertEquals(1, PrefsUtils.getParam(login, "userid", 0));
        assertNotEquals("", PrefsUtils.getParam(login, "access_token", ""));
        assertEquals("13800000001", PrefsUtils.getParam(login, "username", ""));
    }

    @Test
    public void anEmptyPhoneOrPasswordIsRefusedWithoutAsking() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.btn_login_now).performClick();
        // The toast is read without waiting, so the empty-phone check happens before any request.
        assertEquals("手机号不能为空!", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_login_user)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText(" ");
        login.findViewById(R.id.btn_login_now).performClick();
        assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
        // Neither refusal may start another screen or finish this one.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anErrorPageForAnAnswerSaysNetworkErrorAndClosesTheDialog() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_user)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("654321");
        login.findViewById(R.id.btn_login_now).performClick();
        // The error page replaces the backend's answer to the login request. The screen must show
        // the network toast and dismiss its loading dialog.
        AppHost.answerAnErrorPage(login, "loginCallback");
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Logs in on a new login screen and waits for the answer: the screen finishes when it worked. */
    public static LoginActivity logIn(String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_user)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        // The toast count is taken before the click, so the wait ends only on a new toast and not
        // on one left over from an earlier call. For example, with 2 toasts already shown, the
        // wait ends when the count reaches 3 or the screen finishes.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.btn_login_now).performClick();
        AppHost.waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return login;
    }
}
