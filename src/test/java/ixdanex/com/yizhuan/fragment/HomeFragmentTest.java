/*
 * Tests the home tab of MainActivity: the figures it loads after login, their reload when the tab
 * is shown again, a non-JSON answer, and each entry that opens another screen. The reload test
 * signs in through SiginInActivity, then switches tabs away and back so the figures are fetched
 * again and grow by the sign-in reward. The non-JSON test reaches the fragment's private callback
 * by reflection and calls its onResponse directly.
 */
package ixdanex.com.yizhuan.fragment;

import android.app.Activity;
import android.widget.RadioButton;

import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ixdanex.com.yizhuan.AppHost;
import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.activity.BillActivity;
import ixdanex.com.yizhuan.activity.DayMakeMoneyActivity;
import ixdanex.com.yizhuan.activity.LearnMakeMoneyActivity;
import ixdanex.com.yizhuan.activity.LoginActivityTest;
import ixdanex.com.yizhuan.activity.MainActivity;
import ixdanex.com.yizhuan.activity.MessageActivity;
import ixdanex.com.yizhuan.activity.NewbieActivity;
import ixdanex.com.yizhuan.activity.RankingListActivity;
import ixdanex.com.yizhuan.activity.SiginInActivity;
import ixdanex.com.yizhuan.activity.WithDrawRecordActivity;
import ixdanex.com.yizhuan.activity.WithdrawManageActivity;
import ixdanex.com.yizhuan.application.MyApplication;

import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.next;
import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void theFiguresComeRoundedFromTheBackendAndReloadWhenTheTabIsShownAgain() throws Exception {
        MainActivity main = next(LoginActivityTest.logIn("13800000001", "123456"), MainActivity.class);
        // Right after login the balance is 357.80 and the total income is 1137.80.
        AppHost.waitFor(() -> text(main, R.id.tv_home_balance).equals("357.80"));
        assertEquals("1137.80", text(main, R.id.tv_zsr));
        // Today's income depends on the moment the test runs, so it is captured as it is shown and
        // only its change is asserted.
        BigDecimal today = new BigDecimal(text(main, R.id.tv_jrsr));

        main.findViewById(R.id.ll_home_sigin).performClick();
        SiginInActivity sign = next(main, SiginInActivity.class);
        AppHost.waitFor(() -> !text(sign, R.id.tv_sigin_sum_every).isEmpty());
        sign.findViewById(R.id.rl_sigin_sigin).performClick();
        // Signing in closes the sign-in page, but the home tab keeps its old balance until the tab
        // is shown again.
        AppHost.waitFor(sign::isFinishing);
        assertEquals("357.80", text(main, R.id.tv_home_balance));

        ((RadioButton) main.findViewById(R.id.rb_main_transmit)).performClick();
        ((RadioButton) main.findViewById(R.id.rb_main_home)).performClick();
        // The reload includes the 0.40 sign-in reward: 357.80 + 0.40 = 358.20 and 1137.80 + 0.40 =
        // 1138.20.
        AppHost.waitFor(() -> text(main, R.id.tv_home_balance).equals("358.20"));
        assertEquals("1138.20", text(main, R.id.tv_zsr));
        // BigDecimal keeps two decimals, so the sum matches the displayed string; for example,
        // 5.50 + 0.40 gives "5.90".
        assertEquals(today.add(new BigDecimal("0.40")).toString(), text(main, R.id.tv_jrsr));
    }

    @Test
    public void anAnswerThatIsNotJsonClosesTheLoadingDialogAndKeepsTheFigures() throws Exception {
        MainActivity main = next(LoginActivityTest.logIn("13800000001", "123456"), MainActivity.class);
        AppHost.waitFor(() -> text(main, R.id.tv_home_balance).equals("357.80"));
        ((RadioButton) main.findViewById(R.id.rb_main_transmit)).performClick();
        ((RadioButton) main.findViewById(R.id.rb_main_home)).performClick();
        // Reflection reaches the private fields homeFragment and callback, so renaming either one
        // breaks this test.
        Field tab = MainActivity.class.getDeclaredField("homeFragment"), callback = HomeFragment.class.getDeclaredField("callback");
        tab.setAccessible(true);
        callback.setAccessible(true);
        ((StringCallback) callback.get(tab.get(main))).onResponse("<html><body>502 Bad Gateway</body></html>");
        // An unparsable body must still close the loading dialog and leave the earlier balance in
        // place.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("357.80", text(main, R.id.tv_home_balance));
    }

    @Test
    public void theApplicationTheTabReadsIsTheRunningOne() {
        // Built without login, which is enough to compare the activity's Application with
        // MyApplication.getInstance().
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(main.getApplication(), MyApplication.getInstance());
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        MainActivity main = next(LoginActivityTest.logIn("13800000001", "123456"), MainActivity.class);
        int[] entries = {R.id.iv_home_msg, R.id.btn_home_withdraw, R.id.tv_home_income_bill, R.id.tv_home_withdraw_bill,
                R.id.ll_home_sigin, R.id.ll_home_ranking, R.id.ll_home_newbie, R.id.rl_home_learn_make_money,
                R.id.rl_home_day_make_money};
        // Kept in the same order as entries, because index i pairs each click with its expected
        // screen.
        Class<?>[] screens = {MessageActivity.class, WithdrawManageActivity.class, BillActivity.class,
                WithDrawRecordActivity.class, SiginInActivity.class, RankingListActivity.class, NewbieActivity.class,
                LearnMakeMoneyActivity.class, DayMakeMoneyActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Activity screen = next(main, screens[i].asSubclass(Activity.class));
            assertFalse(screen.isFinishing());
            if (screen instanceof BillActivity) {
                // The income bill screen is told which bill to show through the income_detail
                // extra, which must be 11, and it shows the matching title.
                assertEquals(11, screen.getIntent().getIntExtra("income_detail", 0));
                assertEquals("收入明细", text(screen, R.id.tv_bill_title));
            }
        }
    }
}
