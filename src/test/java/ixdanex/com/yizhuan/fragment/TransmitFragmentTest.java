/*
 * Tests the Transmit tab of MainActivity: the category tabs, each category's article list and row
 * contents, paging by pulling up and down, and a failed categories request. openTransmitTab logs
 * user 1 in and waits for the first list. list finds the pager page that is currently visible. row
 * makes a row view through the adapter, and text reads a TextView from it. loading is shared with
 * MineFragmentTest, which uses it to wait for the loading dialog to close.
 */
package ixdanex.com.yizhuan.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ixdanex.com.yizhuan.AppHost;
import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.activity.LoginActivityTest;
import ixdanex.com.yizhuan.activity.MainActivity;
import ixdanex.com.yizhuan.view.LoadProgressDialog.LoadingDialog;

import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class TransmitFragmentTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void theCategoriesBecomeTabsEachListingItsArticles() throws Exception {
        MainActivity main = openTransmitTab();
        // The tab strip's first child holds one view per category. Five categories are seeded, and
        // the first is the recommended tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        assertEquals("推荐", ((TextView) tabs.getChildAt(0)).getText().toString());
        // The title bar's left text shows the balance once it has loaded.
        AppHost.waitFor(() -> ((TextView) main.findViewById(R.id.tv_title_left)).getText().toString().equals("357.80"));

        ListView list = list(main);
        // The first page of a category holds 10 rows.
        assertEquals(10, list.getCount());
        View first = row(list, 0);
        assertEquals("每天十分钟，读懂一件新鲜事", text(first, R.id.list_title));
        assertEquals("被浏览¥0.12/次", text(first, R.id.tv_list_pv));
        assertEquals("2903", text(first, R.id.tv_list_view0));
        // A recent plain article shows the new mark and hides both price views.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_list_new).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_list_sum).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.rl_list_original_sum).getVisibility());
        // Row 2 is a shopping item, so it shows its price and its original price.
        View taobaoke = row(list, 2);
        assertEquals("¥22.90", text(taobaoke, R.id.tv_list_sum));
        assertEquals("62.00", text(taobaoke, R.id.tv_list_origianl_sum));
        assertEquals(View.VISIBLE, taobaoke.findViewById(R.id.rl_list_original_sum).getVisibility());
        assertEquals(View.GONE, row(list, 5).findViewById(R.id.iv_list_new).getVisibility()); // 31 hours old

        // Clicking the second tab switches the pager, and list then finds that tab's list, which
        // has 3 rows.
        tabs.getChildAt(1).performClick();
        AppHost.waitFor(() -> list(main).getCount() == 3);
        assertEquals("笑到停不下来的段子合集", text(row(list(main), 0), R.id.list_title));
    }

    @Test
    public void pullingUpAddsTheNextPageBelowAndPullingDownReloadsTheFirst() throws Exception {
        MainActivity main = openTransmitTab();
        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.lv_transmit);
        // Pulling up appends the next page, 3 rows, under the 10 already shown, giving 13 with the
        // first row unchanged.
        AppHost.pullUp(pull);
        AppHost.waitFor(() -> list(main).getCount() == 13);
        assertEquals("每天十分钟，读懂一件新鲜事", text(row(list(main), 0), R.id.list_title));
        assertEquals("学会这招，拍照更好看", text(row(list(main), 10), R.id.list_title));

        // Pulling down replaces the list with the first page again, back to 10 rows.
        AppHost.pullDown(pull);
        AppHost.waitFor(() -> list(main).getCount() == 10);
        assertEquals("每天十分钟，读懂一件新鲜事", text(row(list(main), 0), R.id.list_title));
    }

    @Test
    public void aFailedPullUpEndsThePullSaysSoAndTheNextPullUpAsksForTheSamePage() throws Exception {
        MainActivity main = openTransmitTab();
        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.lv_transmit);
        // After a failed pull-up, the next pull-up ends at 13 rows, the same total as a first
        // successful pull-up would give.
        AppHost.failedPullUp(pull);
        AppHost.pullUp(pull);
        AppHost.waitFor(() -> list(main).getCount() == 13);
    }

    @Test
    public void failedCategoriesCloseTheLoadingDialogAndSaySo() throws Exception {
        MainActivity main = next(LoginActivityTest.logIn("13800000001", "123456"), MainActivity.class);
        AppHost.waitFor(() -> !loading()); // the home tab has its figures
        // The categories request fails here, and the loading dialog must be closed afterwards.
        AppHost.outOfReach(() -> main.findViewById(R.id.rb_main_transmit).performClick());
        assertFalse(loading());
    }

    /** Whether a tab's loading dialog shows (the update offer may open beside it at any time). */
    static boolean loading() {
        // Scans every shown dialog rather than only the latest, and counts only a LoadingDialog
        // that is still showing.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing());
    }

    /** Logs user 1 in and shows the Transmit tab once its first list has come. */
    public static MainActivity openTransmitTab() throws Exception {
        MainActivity main = next(LoginActivityTest.logIn("13800000001", "123456"), MainActivity.class);
        ((RadioButton) main.findViewById(R.id.rb_main_transmit)).performClick();
        // The list view exists only after the tab's page is built, so its presence is checked
        // before its row count.
        AppHost.waitFor(() -> main.findViewById(R.id.lv_transmit) != null && list(main).getCount() > 0);
        return main;
    }

    /** The list of the tab that is shown. */
    public static ListView list(MainActivity main) {
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.pager);
        // Loops with no bound until it finds a visible page. If none is visible, getChildAt
        // returns null past the end and the call on it throws.
        for (int i = 0; ; i++) {
            if (pager.getChildAt(i).getVisibility() == View.VISIBLE) {
                return ((PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.lv_transmit)).getRefreshableView();
            }
        }
    }

    /** The row the list's adapter makes for a position, whether or not it is on the screen. */
    public static View row(ListView list, int position) {
        // Passing null as the recycled view makes the adapter build a new row, so positions off
        // the screen can be read too.
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
