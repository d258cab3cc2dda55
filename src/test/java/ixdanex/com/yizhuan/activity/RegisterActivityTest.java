/*
 * Robolectric tests drive the registration screen against the backend held by the AppHost rule.
 * Each test types a phone number and asks for a code, then types the code the backend recorded for
 * that number and a password, and taps register. The askCode helper builds the activity and waits
 * for a new toast, so the code request has been answered before a test reads host.backend.smsCode.
 * The checks cover the countdown on the code button, the screen opened on success, the user id and
 * token stored in preferences, and the toasts for bad input or error pages.
 */
package ixdanex.com.yizhuan.activity;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;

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
import ixdanex.com.yizhuan.util.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * An eleven-digit number that no seeded user has; the first test expects it to register as
     * user 9.
     */
    private static final String NEW_PHONE = "13700000009";

    @Rule
    public AppHost host = new AppHost();

    @Test
    public void aCodeToANewNumberRegistersAndOpensMainSignedIn() throws Exception {
        RegisterActivity reg = askCode(NEW_PHONE);
        Button getCode = reg.findViewById(R.id.btn_register_getcode);
        // Once a code is sent, the button is disabled and its text becomes a countdown ending in
        // the resend suffix, so another request cannot be made at once.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后重发"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        type(reg, R.id.et_register_msg_code, host.backend.smsCode(NEW_PHONE));
        type(reg, R.id.et_register_password, "abc123");
        reg.findViewById(R.id.btn_register_now).performClick();
        // Registration answers asynchronously, so the test waits for the activity to finish before
        // checking what it started and stored.
        AppHost.waitFor(reg::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertEquals(9, PrefsUtils.getParam(reg, "userid", 0)); // the seed's users are 1 to 8
        assertNotEquals("", PrefsUtils.getParam(reg, "access_token", ""));
    }

    @Test
    public void aBadNumberSendsNoCodeAndAnEmptyOrWrongCodeDoesNotRegister() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Ten digits, one short of a valid number. The activity must reject it without a request,
        // keep the button enabled, and leave the backend with no code for it.
        type(reg, R.id.et_register_phonenumber, "1380000000");
        reg.findViewById(R.id.btn_register_getcode).performClick();
        assertEquals("电话号码有误", ShadowToast.getTextOfLatestToast());
        assertTrue(reg.findViewById(R.id.btn_register_getcode).isEnabled());
        assertNull(host.backend.smsCode("1380000000"));

        reg = askCode(NEW_PHONE);
        type(reg, R.id.et_register_password, "abc123");
        reg.findViewById(R.id.btn_register_now).performClick();
        // This toast is read right after the click with no wait, so the empty-code check happens
        // before any request.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        // A leading zero gives a code that is non-empty but differs from the one sent, so the
        // request reaches the backend and is refused.
        type(reg, R.id.et_register_msg_code, "0" + host.backend.smsCode(NEW_PHONE));
        reg.findViewById(R.id.btn_register_now).performClick();
        AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertFalse(reg.isFinishing());
        // Preferences still hold the default 0, so no user was signed in.
        assertEquals(0, PrefsUtils.getParam(reg, "userid", 0));
    }

    @Test
    public void aCodeWithoutAskingOneAndErrorPagesForAnswersKeepTheScreen() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.et_register_phonenumber, NEW_PHONE);
        type(reg, R.id.et_register_msg_code, "123456");
        type(reg, R.id.et_register_password, "abc123");
        reg.findViewById(R.id.btn_register_now).performClick();
        // No code was ever requested for this number, so the backend refuses any code typed in.
        AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The second argument names the callback that receives the error page; the screen must
        // toast and stay open.
        AppHost.answerAnErrorPage(reg, "authCodeCallback");
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        reg.findViewById(R.id.btn_register_now).performClick();
        AppHost.answerAnErrorPage(reg, "registerCallback");
        // Three toasts are expected since the test began, and the loading dialog must already be
        // dismissed.
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void aPhoneWithoutSimRegistersToo() throws Exception {
        // Clearing the subscriber id stands for a device with no SIM, so registration must not
        // depend on it.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(null);
        RegisterActivity reg = askCode(NEW_PHONE);
        type(reg, R.id.et_register_msg_code, host.backend.smsCode(NEW_PHONE));
        type(reg, R.id.et_register_password, "abc123");
        reg.findViewById(R.id.btn_register_now).performClick();
        AppHost.waitFor(reg::isFinishing);
    }

    /**
     * Builds a fresh activity, types the number and taps the code button, then waits for the toast
     * count to grow. The count is read before the click, so the wait ends only on a toast that
     * this request caused.
     */
    private RegisterActivity askCode(String phone) throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.et_register_phonenumber, phone);
        int toasts = ShadowToast.shownToastCount();
        reg.findViewById(R.id.btn_register_getcode).performClick();
        AppHost.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return reg;
    }

    private static void type(RegisterActivity reg, int id, String text) {
        ((EditText) reg.findViewById(id)).setText(text);
    }
}
