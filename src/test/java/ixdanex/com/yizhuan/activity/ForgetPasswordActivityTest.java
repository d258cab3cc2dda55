/*
 * Drives the password reset screen against the AppHost backend. The first test opens the screen
 * from the login screen's link and requests an SMS code for a phone. It reads that code back from
 * the backend, submits a new password, and expects the screen to finish and start LoginActivity.
 * logIn then shows that the old password gets the backend's error toast and only the new password
 * finishes the login screen. The other tests keep the screen open on an empty code, a wrong code,
 * a code for a phone that never requested one, and an error-page answer.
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void aCodeAndANewPasswordReturnToLoginWhereOnlyTheNewOneWorks() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_forget_pw).performClick();
        // The intent the click started is used to build the reset screen, so the screen gets
        // whatever extras the login screen put in it.
        Intent forgetIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), forgetIntent.getComponent().getClassName());
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, forgetIntent).setup().get();

        ((EditText) forget.findViewById(R.id.et_fpw_phonenumber)).setText("13800000002");
        forget.findViewById(R.id.btn_fpw_getcode).performClick();
        // The code request runs asynchronously. Polling until the backend holds a code for this
        // phone makes sure the code field is filled with a real value.
        AppHost.waitFor(() -> host.backend.smsCode("13800000002") != null);
        ((EditText) forget.findViewById(R.id.et_fpw_msg_code)).setText(host.backend.smsCode("13800000002"));
        ((EditText) forget.findViewById(R.id.et_fpw_password)).setText("newpw1");
        forget.findViewById(R.id.btn_fpw_submit).performClick();
        // Submitting is asynchronous as well, and the screen finishing is the success signal. The
        // started intent is read only after it.
        AppHost.waitFor(forget::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());

        // The old password 123456 no longer signs in after the reset.
        assertFalse(LoginActivityTest.logIn("13800000002", "123456").isFinishing());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(LoginActivityTest.logIn("13800000002", "newpw1").isFinishing());
    }

    @Test
    public void anEmptyOrWrongCodeKeepsTheScreen() throws Exception {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.et_fpw_phonenumber)).setText("13800000002");
        forget.findViewById(R.id.btn_fpw_getcode).performClick();
        AppHost.waitFor(() -> host.backend.smsCode("13800000002") != null);
        ((EditText) forget.findViewById(R.id.et_fpw_password)).setText("newpw1");
        // The code field was left empty. The toast is checked without waiting, so the empty check
        // happens before any request is sent.
        forget.findViewById(R.id.btn_fpw_submit).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) forget.findViewById(R.id.et_fpw_msg_code)).setText("0" + host.backend.smsCode("13800000002"));
        forget.findViewById(R.id.btn_fpw_submit).performClick();
        // The wrong-code answer arrives asynchronously, so the test waits for the toast text
        // instead of asserting at once.
        AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
    }

    @Test
    public void aCodeWithoutAskingOneAndAnErrorPageForAnAnswerKeepTheScreen() throws Exception {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.et_fpw_phonenumber)).setText("13800000002");
        ((EditText) forget.findViewById(R.id.et_fpw_msg_code)).setText("123456");
        ((EditText) forget.findViewById(R.id.et_fpw_password)).setText("newpw1");
        // No code was requested for this phone, so any submitted code draws the wrong-code toast.
        forget.findViewById(R.id.btn_fpw_submit).performClick();
        AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        forget.findViewById(R.id.btn_fpw_submit).performClick();
        // The second submit gets an error page as its answer. The screen must then toast the
        // network error, close its dialog and stay open.
        AppHost.answerAnErrorPage(forget, "resetCallback");
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(forget.isFinishing());
    }
}
