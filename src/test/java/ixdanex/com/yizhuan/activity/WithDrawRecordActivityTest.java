/*
 * Robolectric tests of the withdrawal record list, reached through openRecords from the withdraw
 * page of a logged-in user. openRecords waits for the first page of ten rows. Rows are read from
 * the PullToRefreshListView's inner ListView, and pulling up through AppHost asks for the next
 * page. The tests check the appended rows, an empty page past the end, a failed pull, the no-data
 * view for a user without records, and hiding and reloading on connectivity broadcasts.
 */
package ixdanex.com.yizhuan.activity;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import ixdanex.com.yizhuan.AppHost;
import ixdanex.com.yizhuan.R;

import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.next;
import static ixdanex.com.yizhuan.activity.WithdrawManageActivityTest.openWithdraw;
import static ixdanex.com.yizhuan.fragment.TransmitFragmentTest.row;
import static ixdanex.com.yizhuan.fragment.TransmitFragmentTest.text;
import static ixdanex.com.yizhuan.receiver.NetBroadcastReceiverTest.broadcast;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WithDrawRecordActivityTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void theRecordsShowDayHourWayAmountAndStatusAndPullingUpAddsTheNextPage() throws Exception {
        // The newest record in the backend's data is six hours old; the day and hour columns of
        // row 0 are formatted from this same instant.
        Date newest = new Date(System.currentTimeMillis() - 6 * 3600000);
        WithDrawRecordActivity records = openRecords("13800000001");
        ListView list = list(records);
        // The first page holds ten records.
        assertEquals(10, list.getCount());
        // The expected way, amount and status of the first four rows, starting from the newest.
        String[][] rows = {{"支付宝", "￥50.00", "已提交"}, {"支付宝", "￥60.00", "审核中"}, {"支付宝", "￥50.00", "已结算"},
                {"微信", "￥80.00", "已结算"}};
        for (int i = 0; i < rows.length; i++) {
            View row = row(list, i);
            assertEquals(rows[i][0], text(row, R.id.tv_wdrecord_pay_way));
            assertEquals(rows[i][1], text(row, R.id.tv_wdrecord_pay_sum));
            assertEquals(rows[i][2], text(row, R.id.tv_wdrecord_pay_state));
        }
        assertEquals(new SimpleDateFormat("MM-dd").format(newest), text(row(list, 0), R.id.tv_wdrecord_day));
        assertEquals(new SimpleDateFormat("HH:mm").format(newest), text(row(list, 0), R.id.tv_wdrecord_hour));

        AppHost.pullUp((PullToRefreshListView) records.findViewById(R.id.ptrlv_wdrecord));
        // The second page adds two rows, making twelve. Row 0 is unchanged, so the new rows are
        // appended after the first page.
        AppHost.waitFor(() -> list.getCount() == 12);
        assertEquals("￥50.00", text(row(list, 0), R.id.tv_wdrecord_pay_sum));
        assertEquals("￥100.00", text(row(list, 11), R.id.tv_wdrecord_pay_sum));
        // an empty page past the end keeps the rows on screen
        PullToRefreshListView pull = (PullToRefreshListView) records.findViewById(R.id.ptrlv_wdrecord);
        // A third pull returns no records; the list must stay visible with twelve rows and the
        // no-data view must stay hidden.
        AppHost.pullUp(pull);
        // The refresh ending shows that the empty answer has been handled.
        AppHost.waitFor(() -> !pull.isRefreshing());
        assertEquals(View.VISIBLE, records.findViewById(R.id.ptrlv_wdrecord).getVisibility());
        assertEquals(View.GONE, records.findViewById(R.id.tv_wdrecord_no_data).getVisibility());
        assertEquals(12, list.getCount());
    }

    @Test
    public void aUserWithoutRecordsSeesTheNoDataView() throws Exception {
        // This user has no records in the backend's data, so the list is hidden and the no-data
        // view is shown.
        WithdrawManageActivity withdraw = openWithdraw("13800000002");
        withdraw.findViewById(R.id.tv_wdm_record).performClick();
        WithDrawRecordActivity records = next(withdraw, WithDrawRecordActivity.class);
        AppHost.waitFor(() -> records.findViewById(R.id.tv_wdrecord_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, records.findViewById(R.id.ptrlv_wdrecord).getVisibility());
    }

    @Test
    public void theListHidesWhileOfflineAndComesBackReloadedWithTheNetwork() throws Exception {
        WithDrawRecordActivity records = openRecords("13800000001");
        AppHost.pullUp((PullToRefreshListView) records.findViewById(R.id.ptrlv_wdrecord));
        AppHost.waitFor(() -> list(records).getCount() == 12);
        // A broadcast with no network type hides the list.
        broadcast(null);
        assertEquals(View.GONE, records.findViewById(R.id.ptrlv_wdrecord).getVisibility());
        broadcast(ConnectivityManager.TYPE_WIFI);
        AppHost.settle();
        assertEquals(View.VISIBLE, records.findViewById(R.id.ptrlv_wdrecord).getVisibility());
        // After the Wi-Fi broadcast the list reloads from the first page, so twelve rows drop back
        // to ten.
        assertEquals(10, list(records).getCount());
    }

    @Test
    public void aFailedPullUpSaysSoEndsTheRefreshAndTheNextOneAddsTheSecondPage() throws Exception {
        WithDrawRecordActivity records = openRecords("13800000001");
        PullToRefreshListView pull = (PullToRefreshListView) records.findViewById(R.id.ptrlv_wdrecord);
        // The failed pull must end its refresh so the next pull can run; that pull adds the second
        // page, whose last amount is at row 11.
        AppHost.failedPullUp(pull);
        AppHost.pullUp(pull);
        AppHost.waitFor(() -> list(records).getCount() == 12);
        assertEquals("￥100.00", text(row(list(records), 11), R.id.tv_wdrecord_pay_sum));
    }

    /** Opens the records from the withdraw page's entry and waits for the first page. */
    private static WithDrawRecordActivity openRecords(String tel) throws Exception {
        WithdrawManageActivity withdraw = openWithdraw(tel);
        withdraw.findViewById(R.id.tv_wdm_record).performClick();
        WithDrawRecordActivity records = next(withdraw, WithDrawRecordActivity.class);
        AppHost.waitFor(() -> list(records).getCount() == 10);
        return records;
    }

    private static ListView list(WithDrawRecordActivity records) {
        return ((PullToRefreshListView) records.findViewById(R.id.ptrlv_wdrecord)).getRefreshableView();
    }
}
