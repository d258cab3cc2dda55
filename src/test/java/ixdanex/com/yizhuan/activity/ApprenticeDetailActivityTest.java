/*
 * Covers the apprentice list opened from the apprentice tab's count: the header counts and reward
 * line, masked names with join day, hour and reward on each row, paging by pulling up, and the
 * all, valid and invalid filters. It also covers the empty view for a user with no apprentices and
 * the share sheet. Per the assertions, user 13800000001 has thirteen apprentices, nine valid and
 * four invalid, served ten to a page, while 13800000002 has none. Row and text helpers come from
 * TransmitFragmentTest, and sign-in with tab opening comes from ApprenticeFragmentTest.
 */
package ixdanex.com.yizhuan.activity;

import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import ixdanex.com.yizhuan.AppHost;
import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.adapter.ApprenticeDetailAdapter;
import ixdanex.com.yizhuan.domain.ApprenticeDetailBean;
import ixdanex.com.yizhuan.view.ShareBrowserDialog;
import ixdanex.com.yizhuan.view.ShareWeixinDialog;

import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.next;
import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.text;
import static ixdanex.com.yizhuan.activity.ShowDetaileContentActivityTest.clipboard;
import static ixdanex.com.yizhuan.fragment.ApprenticeFragmentTest.INVITE;
import static ixdanex.com.yizhuan.fragment.ApprenticeFragmentTest.openApprenticeTab;
import static ixdanex.com.yizhuan.fragment.TransmitFragmentTest.row;
import static ixdanex.com.yizhuan.fragment.TransmitFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApprenticeDetailActivityTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void theListShowsTheCountsAndEachApprenticeMaskedWithDayHourAndReward() throws Exception {
        // The day and hour expected in the first row are formatted from this instant in the
        // default zone.
        Date joined = new Date(System.currentTimeMillis() - 3 * 3600000); // the newest apprentice
        ApprenticeDetailActivity detail = openList("13800000001");
        assertEquals("所有徒弟(13)", text(detail, R.id.rb_apprentice_all));
        assertEquals("有效(9)", text(detail, R.id.rb_apprentice_yes));
        assertEquals("无效(4)", text(detail, R.id.rb_apprentice_no));
        assertEquals("好友加入立得￥2.0", text(detail, R.id.tv_adetail_get));
        ListView list = list(detail);
        // Only the first page is loaded at first: ten of the thirteen.
        assertEquals(10, list.getCount());
        View first = row(list, 0);
        assertEquals("15*****101", text(first, R.id.tv_adetail_name));
        assertEquals(new SimpleDateFormat("MM-dd").format(joined), text(first, R.id.tv_adetail_day));
        assertEquals(new SimpleDateFormat("HH:mm").format(joined), text(first, R.id.tv_adetail_hour));
        assertEquals("￥2.00", text(first, R.id.tv_adetail_sum));
        // Not every row carries the reward; the third row shows ￥0.00 where the first shows ￥2.00.
        assertEquals("￥0.00", text(row(list, 2), R.id.tv_adetail_sum));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_shoutu_no_apprentice).getVisibility());
    }

    @Test
    public void pullingUpAddsTheNextPageAndAFilterReloadsFromTheFirstPage() throws Exception {
        ApprenticeDetailActivity detail = openList("13800000001");
        // A pull-up asks for the second page, which holds the last three apprentices and is
        // appended (10 + 3 = 13), so the first page's order is kept.
        AppHost.pullUp((PullToRefreshListView) detail.findViewById(R.id.lv_shoutu));
        AppHost.waitFor(() -> list(detail).getCount() == 13);
        assertEquals("15*****101", text(row(list(detail), 0), R.id.tv_adetail_name));
        assertEquals("15*****111", text(row(list(detail), 10), R.id.tv_adetail_name));

        // Switching the filter replaces the list rather than appending, so the count becomes that
        // filter's total, 9, loaded from page one.
        detail.findViewById(R.id.rb_apprentice_yes).performClick();
        AppHost.waitFor(() -> list(detail).getCount() == 9);
        assertEquals("15*****104", text(row(list(detail), 2), R.id.tv_adetail_name));
        detail.findViewById(R.id.rb_apprentice_no).performClick();
        AppHost.waitFor(() -> list(detail).getCount() == 4);
        assertEquals("15*****103", text(row(list(detail), 0), R.id.tv_adetail_name));
    }

    @Test
    public void aUserWithoutApprenticesSeesTheNoApprenticeView() throws Exception {
        ApprenticeDetailActivity detail = openList("13800000002");
        // The empty view appears only after the answer, so the test waits for it before checking
        // that the list and the detail block are hidden.
        AppHost.waitFor(() -> detail.findViewById(R.id.tv_shoutu_no_apprentice).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.lv_shoutu).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_shoutu_detail).getVisibility());
        assertEquals("0", text(detail, R.id.tv_apprentice_apprentice));
    }

    @Test
    public void theShareButtonOffersWechatCopyLinkAndBrowsers() throws Exception {
        ApprenticeDetailActivity detail = openList("13800000001");
        share(detail, R.id.tv_share_wexin);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareWeixinDialog);
        share(detail, R.id.tv_share_copy_link);
        // The copied text is the same invite link the apprentice tab offers.
        assertEquals(INVITE, clipboard());
        share(detail, R.id.tv_share_browser);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareBrowserDialog);
    }

    @Test
    public void anApprenticeWithATwoCharacterNameIsShown() throws Exception {
        ApprenticeDetailActivity detail = openList("13800000001");
        // Ctime uses the /Date(millis)/ form the bean is parsed from. One bean is enough to render
        // one row through the adapter directly.
        ApprenticeDetailBean bean = new Gson().fromJson("{'Shoutu_stModeList':[{'UserName':'ab','Ctime':'/Date(1700000000000)/'}]}",
                ApprenticeDetailBean.class);
        View row = new ApprenticeDetailAdapter(detail, bean.Shoutu_stModeList).getView(0, null, list(detail));
        // With only two characters, the name appears whole on both sides of the stars rather than
        // the masking failing.
        assertEquals("ab*****ab", text(row, R.id.tv_adetail_name));
    }

    /** Opens the apprentice list from the apprentice tab's count and waits for its first answer. */
    private static ApprenticeDetailActivity openList(String tel) throws Exception {
        MainActivity main = openApprenticeTab(tel);
        main.findViewById(R.id.rl_shoutu_apprentice_num).performClick();
        ApprenticeDetailActivity detail = next(main, ApprenticeDetailActivity.class);
        // The all tab gains its count in brackets once the first answer arrives.
        AppHost.waitFor(() -> text(detail, R.id.rb_apprentice_all).contains("("));
        AppHost.settle(); // the page asks twice as it opens
        return detail;
    }

    private static ListView list(ApprenticeDetailActivity detail) {
        // The pull-to-refresh wrapper holds the ListView whose rows the tests read.
        return ((PullToRefreshListView) detail.findViewById(R.id.lv_shoutu)).getRefreshableView();
    }

    private static void share(ApprenticeDetailActivity detail, int target) {
        // Opens the share sheet and taps the given choice in it.
        detail.findViewById(R.id.btn_adetail_transmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
    }
}
