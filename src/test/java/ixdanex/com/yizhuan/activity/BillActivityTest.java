/*
 * Covers the bill screen opened from two places. From the Mine tab it shows income and spending
 * with a withdrawal tab; from the home screen it shows income only, without that tab. Rows come
 * ten to a page: pull-up appends the next page, pull-down reloads the first, and each type tab
 * marks itself and reloads its own type from page one. openBill waits for the first page and then
 * settles, because the screen asks twice as it opens. assertRow checks one row's icon resource,
 * title and signed sum.
 */
package ixdanex.com.yizhuan.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import ixdanex.com.yizhuan.AppHost;
import ixdanex.com.yizhuan.R;

import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.next;
import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.signInToMine;
import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.text;
import static ixdanex.com.yizhuan.fragment.TransmitFragmentTest.row;
import static ixdanex.com.yizhuan.fragment.TransmitFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillActivityTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void fromMineTheBillShowsIncomeAndSpendingAndPullingUpAddsTheNextPageUntilItIsOpenedAgain() throws Exception {
        // The expected day and hour of the first row are formatted from this instant in the
        // default zone.
        Date read = new Date(System.currentTimeMillis() - 1800000); // the newest bill, half an hour old
        MainActivity main = signInToMine("13800000001");
        BillActivity bill = openBill(main, R.id.rl_mypager_bill);
        assertEquals(12, bill.getIntent().getIntExtra("income_detail", 0));
        assertEquals("收支明细", text(bill, R.id.tv_bill_title));
        assertEquals(View.VISIBLE, bill.findViewById(R.id.rb_bill_withdraw).getVisibility());
        ListView list = list(bill);
        assertEquals(10, list.getCount());
        View first = row(list, 0);
        assertEquals(new SimpleDateFormat("MM-dd").format(read), text(first, R.id.tv_bill_day));
        assertEquals(new SimpleDateFormat("HH:mm").format(read), text(first, R.id.tv_bill_hour));
        // Sums are shown with a sign and three decimals, for example +60.000 for income and
        // -50.000 for a withdrawal.
        assertRow(first, R.mipmap.yue, "阅读", "+60.000");
        assertEquals("文章被阅读收益", text(first, R.id.tv_bill_content));
        assertRow(row(list, 1), R.mipmap.tu, "收徒", "+5.500");
        assertRow(row(list, 2), R.mipmap.bao, "红包", "+0.300");
        assertRow(row(list, 3), R.mipmap.ti, "提现", "-50.000");

        PullToRefreshListView pull = (PullToRefreshListView) bill.findViewById(R.id.ptrlv_bill);
        AppHost.pullUp(pull);
        // The second page is appended after the first ten, so row 0 stays the same and row 10 is
        // the second page's first row.
        AppHost.waitFor(() -> list.getCount() == 20);
        assertRow(row(list, 0), R.mipmap.yue, "阅读", "+60.000");
        assertRow(row(list, 10), R.mipmap.bao, "红包", "+0.100");
        // after a pull-down, the pull-up adds the second page, not the first again
        AppHost.pullDown(pull);
        AppHost.waitFor(() -> list.getCount() == 10);
        AppHost.pullUp(pull);
        AppHost.waitFor(() -> list.getCount() == 20);
        assertRow(row(list, 10), R.mipmap.bao, "红包", "+0.100");

        bill.findViewById(R.id.iv_bill_back).performClick();
        assertTrue(bill.isFinishing());
        // Opening the bill again starts from one page, not the twenty loaded before.
        assertEquals(10, list(openBill(main, R.id.rl_mypager_bill)).getCount());
    }

    @Test
    public void fromHomeTheBillShowsIncomeOnlyWithoutTheWithdrawalTabAndItsIconOpensTheMessages() throws Exception {
        MainActivity main = next(LoginActivityTest.logIn("13800000001", "123456"), MainActivity.class);
        BillActivity bill = openBill(main, R.id.tv_home_income_bill);
        assertEquals(View.GONE, bill.findViewById(R.id.rb_bill_withdraw).getVisibility());
        ListView list = list(bill);
        assertEquals(10, list.getCount());
        // No row of the home-screen bill is spending; none of the ten sums starts with a minus.
        for (int i = 0; i < 10; i++) assertFalse(text(row(list, i), R.id.tv_bill_sum).startsWith("-"));
        // With withdrawals left out, row 3 here is a red packet rather than the -50.000 withdrawal
        // of the Mine bill.
        assertRow(row(list, 3), R.mipmap.bao, "红包", "+0.200");
        bill.findViewById(R.id.iv_bill_msg).performClick();
        // The message icon opens the message list, and the test waits for its first page of ten.
        MessageActivity messages = next(bill, MessageActivity.class);
        AppHost.waitFor(() -> MessageActivityTest.list(messages).getCount() == 10);
    }

    @Test
    public void eachTabMarksItselfAndReloadsItsTypeFromTheFirstPage() throws Exception {
        BillActivity bill = openBill(signInToMine("13800000001"), R.id.rl_mypager_bill);
        ListView list = list(bill);
        // Loading a second page first lets each tab switch prove it reloads from page one, back to
        // ten rows.
        AppHost.pullUp((PullToRefreshListView) bill.findViewById(R.id.ptrlv_bill));
        AppHost.waitFor(() -> list.getCount() == 20);
        int[] tabs = {R.id.rb_bill_read, R.id.rb_bill_apprentice, R.id.rb_bill_withdraw, R.id.rb_bill_redbao, R.id.rb_bill_all};
        // The last tab, all, returns to the mixed list whose first row is a reading row, hence the
        // repeated title.
        String[] titles = {"阅读", "收徒", "提现", "红包", "阅读"};
        for (int i = 0; i < tabs.length; i++) {
            bill.findViewById(tabs[i]).performClick();
            for (int tab : tabs) {
                // Only the tapped tab's text turns white; all other tabs are black.
                assertEquals(tab == tabs[i] ? Color.WHITE : Color.BLACK, ((RadioButton) bill.findViewById(tab)).getCurrentTextColor());
            }
            String title = titles[i];
            // Waiting for both ten rows and the new first title avoids reading the previous tab's
            // list before the reload lands.
            AppHost.waitFor(() -> list.getCount() == 10 && text(row(list, 0), R.id.tv_bill_title).equals(title));
            AppHost.settle();
            // All ten rows are checked only for the four typed tabs, since the all tab mixes
            // types.
            for (int r = 0; r < 10 && i < 4; r++) assertEquals(title, text(row(list, r), R.id.tv_bill_title));
        }
        // On the all tab, row 3 is a withdrawal again, matching the first page of the Mine bill.
        assertEquals("提现", text(row(list, 3), R.id.tv_bill_title));
    }

    @Test
    public void aFailedPullUpSaysSoEndsTheRefreshAndTheNextOneAddsTheSecondPage() throws Exception {
        BillActivity bill = openBill(signInToMine("13800000001"), R.id.rl_mypager_bill);
        PullToRefreshListView pull = (PullToRefreshListView) bill.findViewById(R.id.ptrlv_bill);
        // The failed pull-up must end the refresh so another pull-up can start, and must not
        // advance the page; the next pull-up still brings page two.
        AppHost.failedPullUp(pull);
        AppHost.pullUp(pull);
        AppHost.waitFor(() -> list(bill).getCount() == 20);
        assertRow(row(list(bill), 10), R.mipmap.bao, "红包", "+0.100");
        // The host answers the pending request, named by its callback, with an error page. The
        // toast is then a network error and the twenty rows stay.
        AppHost.answerAnErrorPage(bill, "callback");
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertEquals(20, list(bill).getCount());
    }

    /** Opens the bill from an entry of the main screen and waits for both of its first answers. */
    private static BillActivity openBill(MainActivity main, int entry) throws Exception {
        main.findViewById(entry).performClick();
        BillActivity bill = next(main, BillActivity.class);
        // Ten rows mark the first page; settle then covers the screen's second request.
        AppHost.waitFor(() -> list(bill).getCount() == 10);
        AppHost.settle();
        return bill;
    }

    private static ListView list(BillActivity bill) {
        return ((PullToRefreshListView) bill.findViewById(R.id.ptrlv_bill)).getRefreshableView();
    }

    private static void assertRow(View row, int icon, String title, String sum) {
        // getCreatedFromResId tells which mipmap the icon came from, so the icon is checked by
        // resource, not by pixels.
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.iv_bill_logo)).getDrawable()).getCreatedFromResId());
        assertEquals(title, text(row, R.id.tv_bill_title));
        assertEquals(sum, text(row, R.id.tv_bill_sum));
    }
}
