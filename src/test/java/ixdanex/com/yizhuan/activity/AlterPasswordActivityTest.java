/*
 * Drives the password-change screen under Robolectric, from the profile page through requesting an
 * SMS code and typing it in with a new password, then signing in again with that password. It also
 * covers the failure paths: an empty code, a wrong code, and an error-page answer. The AppHost
 * rule supplies the backend, whose issued code the tests read back, and the waiting helpers that
 * let asynchronous answers land before the assertions run.
 */
package ixdanex.com.yizhuan.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ixdanex.com.yizhuan.AppHost;
import ixdanex.com.yizhuan.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlterPasswordActivityTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void aCodeAndANewPasswordFromTheProfilePageChangeThePassword() throws Exception {
        // The seeded password must work before the change, so the final sign-in with the new one
        // proves the change happened.
        assertTrue(LoginActivityTest.logIn("13800000001", "123456").isFinishing());
        Intent profileIntent = new Intent(RuntimeEnvironment.getApplication(), AlterUserInfoActivity.class)
                .putExtra("tel", "13800000001").putExtra("nick", "").putExtra("avator_url", "http://img.app.example/img/head/1.png");
        AlterUserInfoActivity profile = Robolectric.buildActivity(AlterUserInfoActivity.class, profileIntent).setup().get();
        profile.findViewById(R.id.rl_auinfo_alterpw).performClick();
        // The profile page passes the phone number on in this intent, which is why the number
        // field below already shows it.
        Intent alterIntent = shadowOf(profile).getNextStartedActivity();
        AlterPasswordActivity alter = Robolectric.buildActivity(AlterPasswordActivity.class, alterIntent).setup().get();
        assertEquals("13800000001", ((TextView) alter.findViewById(R.id.et_apw_phonenumber)).getText().toString());

        alter.findViewById(R.id.btn_apw_getcode).performClick();
        // The code arrives asynchronously, so the test polls the backend until it has issued one
        // for this number before typing it in.
        AppHost.waitFor(() -> host.backend.smsCode("13800000001") != null);
        ((EditText) alter.findViewById(R.id.et_apw_msg_code)).setText(host.backend.smsCode("13800000001"));
        ((EditText) alter.findViewById(R.id.et_apw_password)).setText("newpw1");
        // Clearing earlier starts makes the check after submit see only what the submit itself
        // launched. A success just finishes this screen and returns to the profile page, which
        // stays open.
        shadowOf(alter).clearNextStartedActivities();
        alter.findViewById(R.id.btn_apw_submit).performClick();
        AppHost.waitFor(alter::isFinishing);
        assertNull(shadowOf(alter).getNextStartedActivity());
        assertFalse(profile.isFinishing());
        // Only a successful sign-in with the new password proves the backend stored it.
        assertTrue(LoginActivityTest.logIn("13800000001", "newpw1").isFinishing());
    }

    @Test
    public void anEmptyOrWrongCodeKeepsTheScreen() throws Exception {
        LoginActivityTest.logIn("13800000001", "123456");
        Intent alterIntent = new Intent(RuntimeEnvironment.getApplication(), AlterPasswordActivity.class).putExtra("tel", "13800000001");
        AlterPasswordActivity alter = Robolectric.buildActivity(AlterPasswordActivity.class, alterIntent).setup().get();
        alter.findViewById(R.id.btn_apw_getcode).performClick();
        AppHost.waitFor(() -> host.backend.smsCode("13800000001") != null);
        ((EditText) alter.findViewById(R.id.et_apw_password)).setText("newpw1");
        alter.findViewById(R.id.btn_apw_submit).performClick();
        // With no code typed the screen refuses at once with a toast, so no wait is needed before
        // reading it.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) alter.findViewById(R.id.et_apw_msg_code)).setText("0" + host.backend.smsCode("13800000001"));
        alter.findViewById(R.id.btn_apw_submit).performClick();
        AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(alter.isFinishing());
    }

    @Test
    public void anErrorPageForAnAnswerKeepsTheScreen() throws Exception {
        Intent alterIntent = new Intent(RuntimeEnvironment.getApplication(), AlterPasswordActivity.class).putExtra("tel", "13800000001");
        AlterPasswordActivity alter = Robolectric.buildActivity(AlterPasswordActivity.class, alterIntent).setup().get();
        ((EditText) alter.findViewById(R.id.et_apw_msg_code)).setText("123456");
        ((EditText) alter.findViewById(R.id.et_apw_password)).setText("newpw1");
        alter.findViewById(R.id.btn_apw_submit).performClick();
        // Nobody signed in and no code was requested here. The host answers the submit's request,
        // named by its callback, with an error page, which must close the loading dialog, toast a
        // network error and leave the screen open.
        AppHost.answerAnErrorPage(alter, "passwordCallback");
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(alter.isFinishing());
    }
}
