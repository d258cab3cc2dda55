/*
 * Drives the withdraw page and the Alipay binding page through Robolectric, against the seeded
 * backend figures for two users. A signed-in user reaches the withdraw page from the Mine tab
 * through openWithdraw, and submit types an amount and presses the button. Binding is tested in
 * two halves. The withdraw page's request for a result is captured and used to build
 * RelevanceAlipayActivity, and that activity's result is then fed back into the withdraw page.
 * Toasts, main-looper idling and AppHost.waitFor are how each asynchronous answer and delayed
 * close is observed.
 */
package ixdanex.com.yizhuan.activity;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import ixdanex.com.yizhuan.AppHost;
import ixdanex.com.yizhuan.R;

import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.next;
import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.signInToMine;
import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WithdrawManageActivityTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void theBalanceAndBoundAccountShowAndAWithdrawalWithinTheBalanceIsSubmittedAndClosesThePage() throws Exception {
        // User 13800000001 has a bound Alipay account and a balance of 357.80, as the assertions
        // below expect.
        WithdrawManageActivity withdraw = openWithdraw("13800000001");
        assertEquals("可提现金额:￥357.80", text(withdraw, R.id.tv_wdm_ketixian));
        assertEquals("(余额:￥357.80)", text(withdraw, R.id.tv_wdm_yue));
        assertEquals("xiaoyi@example.com", text(withdraw, R.id.tv_apw_alipay_name));
        // Once an account is bound, the binding row stops taking clicks.
        assertFalse(withdraw.findViewById(R.id.rl_wdm_relevancealipay).isClickable());

        submit(withdraw, "100");
        AppHost.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The close after success is delayed. After 900 ms the page must still be open, and after
        // a further 100 ms it must be finishing.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertFalse(withdraw.isFinishing());
        // The balance reloads after the withdrawal: 357.80 - 100 = 257.80.
        AppHost.waitFor(() -> text(withdraw, R.id.tv_wdm_ketixian).equals("可提现金额:￥257.80"));
        assertEquals("(余额:￥257.80)", text(withdraw, R.id.tv_wdm_yue));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(withdraw.isFinishing());
    }

    @Test
    public void anAmountUnder50IsRefusedWithoutAskingAndOneOverTheBalanceShowsTheBackendsError() throws Exception {
        WithdrawManageActivity withdraw = openWithdraw("13800000001");
        // An amount of 49 is under the 50 minimum, so the toast appears at once from the local
        // check.
        submit(withdraw, "49");
        assertEquals("提现金额至少为50元", ShadowToast.getTextOfLatestToast());
        AppHost.settle();
        // Still one toast after settling, which shows no request went out that could have produced
        // a second one.
        assertEquals(1, ShadowToast.shownToastCount());

        // An amount of 358 passes the local minimum but is 0.20 over the balance, so the refusal
        // and its message come from the backend and the shown balance stays unchanged.
        submit(withdraw, "358");
        AppHost.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals("可提现金额:￥357.80", text(withdraw, R.id.tv_wdm_ketixian));
    }

    @Test
    public void bindingAlipayChecksBothFieldsAndReturnsTheAccountToTheWithdrawPage() throws Exception {
        // User 13800000002 has no bound account, so the binding row is clickable.
        WithdrawManageActivity withdraw = openWithdraw("13800000002");
        assertEquals("未关联支付宝帐号", text(withdraw, R.id.tv_apw_alipay_name));
        withdraw.findViewById(R.id.rl_wdm_relevancealipay).performClick();
        // Robolectric records the start instead of launching the activity, so the captured intent
        // is used to build the binding page by hand.
        ShadowActivity.IntentForResult request = shadowOf(withdraw).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);
        RelevanceAlipayActivity alipay = Robolectric.buildActivity(RelevanceAlipayActivity.class, request.intent).setup().get();

        // With both fields empty, the account is checked first and the name only after the account
        // is filled.
        alipay.findViewById(R.id.btn_ralipay_submit).performClick();
        assertEquals("支付宝账户不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) alipay.findViewById(R.id.et_ralipay_account)).setText("erxiao@example.com");
        alipay.findViewById(R.id.btn_ralipay_submit).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) alipay.findViewById(R.id.et_ralipay_name)).setText("李二小");
        alipay.findViewById(R.id.btn_ralipay_submit).performClick();
        AppHost.waitFor(() -> "关联成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(alipay.isFinishing());
        // The binding page closes one second after its success toast, with result code 101 and the
        // account in the "account" extra.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(alipay.isFinishing());
        assertEquals(101, shadowOf(alipay).getResultCode());
        Intent result = shadowOf(alipay).getResultIntent();
        assertEquals("erxiao@example.com", result.getStringExtra("account"));

        // Delivering the binding result back to the withdraw page makes it show the new account
        // and lock the row.
        shadowOf(withdraw).receiveResult(request.intent, 101, result);
        assertEquals("erxiao@example.com", text(withdraw, R.id.tv_apw_alipay_name));
        assertFalse(withdraw.findViewById(R.id.rl_wdm_relevancealipay).isClickable());
    }

    @Test
    public void aRefusedBindingToastsTheBackendsMessageAndKeepsThePage() throws Exception {
        // Built directly without a sign-in, so the binding request carries no valid login and the
        // backend answers that the login has expired.
        RelevanceAlipayActivity alipay = Robolectric.buildActivity(RelevanceAlipayActivity.class).setup().get();
        ((EditText) alipay.findViewById(R.id.et_ralipay_account)).setText("erxiao@example.com");
        ((EditText) alipay.findViewById(R.id.et_ralipay_name)).setText("李二小");
        alipay.findViewById(R.id.btn_ralipay_submit).performClick();
        AppHost.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(alipay.isFinishing());
        // The error path of the callback held in submitCallback shows the generic network toast
        // instead of the backend message.
        AppHost.answerAnErrorPage(alipay, "submitCallback");
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the withdraw page from the Mine tab and waits for the balance. */
    static WithdrawManageActivity openWithdraw(String tel) throws Exception {
        // Signs user tel in and lands on the Mine tab.
        MainActivity main = signInToMine(tel);
        main.findViewById(R.id.rl_mypager_wdm).performClick();
        WithdrawManageActivity withdraw = next(main, WithdrawManageActivity.class);
        // The balance text is empty until the backend answers, so a non-empty text means the
        // page's figures have loaded.
        AppHost.waitFor(() -> !text(withdraw, R.id.tv_wdm_yue).isEmpty());
        return withdraw;
    }

    /**
     * Does not wait. Each caller decides how to observe the outcome of the click.
     */
    private static void submit(WithdrawManageActivity withdraw, String amount) {
        ((EditText) withdraw.findViewById(R.id.et_wdm_sum)).setText(amount);
        withdraw.findViewById(R.id.btn_wdm_submit).performClick();
    }
}
