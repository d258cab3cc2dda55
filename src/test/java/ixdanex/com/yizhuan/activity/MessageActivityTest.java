/*
 * Tests the messages screen opened from the Mine tab. Rows show title, time and content. For user
 * 1 the first page has ten rows and a pull up appends three more, while a pull down or reopening
 * the screen starts again from the first page. A user with no messages sees the no-data view
 * instead of the list. After a failed pull up, the next one still loads the second page, and an
 * error-page answer leaves the list as it was.
 */
package ixdanex.com.yizhuan.activity;

import android.view.View;
import android.widget.ListView;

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
import static ixdanex.com.yizhuan.fragment.TransmitFragmentTest.row;
import static ixdanex.com.yizhuan.fragment.TransmitFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void theMessagesShowTitleTimeAndContentPullingUpAddsAPageAndPullingDownOrReopeningStartsAgain() throws Exception {
        // Taken before signing in. Formatted to the minute as yyyy-MM-dd HH:mm, it must equal the
        // first row's time, which is two hours before now.
        Date newest = new Date(System.currentTimeMillis() - 2 * 3600000);
        MainActivity main = signInToMine("13800000001");
        MessageActivity messages = open(main);
        ListView list = list(messages);
        View first = row(list, 0);
        assertEquals("签到提醒", text(first, R.id.tv_msg_title));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(newest), text(first, R.id.tv_msg_time));
        assertEquals("今天还没有签到哦。", text(first, R.id.tv_msg_content));

        PullToRefreshListView pull = (PullToRefreshListView) messages.findViewById(R.id.ptrlv_msg);
        AppHost.pullUp(pull);
        // 10 rows from the first page plus 3 from the second give 13. The last row, index 12,
        // holds the oldest message's title.
        AppHost.waitFor(() -> list.getCount() == 13);
        assertEquals("欢迎加入易赚", text(row(list, 12), R.id.tv_msg_title));
        AppHost.pullDown(pull);
        // A pull down replaces the list with the first page again, so it is back to 10 rows with
        // the newest first.
        AppHost.waitFor(() -> list.getCount() == 10);
        assertEquals("签到提醒", text(row(list, 0), R.id.tv_msg_title));

        AppHost.pullUp(pull);
        AppHost.waitFor(() -> list.getCount() == 13);
        messages.findViewById(R.id.iv_msg_back).performClick();
        assertTrue(messages.isFinishing());
        // A newly opened screen starts from the first page even though the closed screen had
        // loaded both pages.
        assertEquals("签到提醒", text(row(list(open(main)), 0), R.id.tv_msg_title));
    }

    @Test
    public void aUserWithoutMessagesSeesTheNoDataView() throws Exception {
        MainActivity main = signInToMine("13800000002");
        main.findViewById(R.id.rl_mypager_msg).performClick();
        MessageActivity messages = next(main, MessageActivity.class);
        // The wait is for the no-data view, and the list itself must be GONE.
        AppHost.waitFor(() -> messages.findViewById(R.id.tv_msg_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, messages.findViewById(R.id.ptrlv_msg).getVisibility());
    }

    @Test
    public void aFailedPullUpSaysSoEndsTheRefreshAndTheNextOneAsksForTheSamePage() throws Exception {
        MessageActivity messages = open(signInToMine("13800000001"));
        PullToRefreshListView pull = (PullToRefreshListView) messages.findViewById(R.id.ptrlv_msg);
        // The pull up's request fails. The following pull up must still bring rows 11 to 13, which
        // shows the page number did not advance on failure.
        AppHost.failedPullUp(pull);
        AppHost.pullUp(pull);
        AppHost.waitFor(() -> list(messages).getCount() == 13);
        assertEquals("欢迎加入易赚", text(row(list(messages), 12), R.id.tv_msg_title));
        // The next request is answered with an error page. This toasts the network error and keeps
        // the 13 rows in place.
        AppHost.answerAnErrorPage(messages, "callback");
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertEquals(13, list(messages).getCount());
    }

    /** Opens the messages from the Mine tab and waits for the first page. */
    private static MessageActivity open(MainActivity main) throws Exception {
        main.findViewById(R.id.rl_mypager_msg).performClick();
        MessageActivity messages = next(main, MessageActivity.class);
        // Returns only after the first page's 10 rows are in the list, so callers can read rows at
        // once.
        AppHost.waitFor(() -> list(messages).getCount() == 10);
        return messages;
    }

    static ListView list(MessageActivity messages) {
        // The pull-to-refresh widget wraps a ListView, and the rows live in that inner view.
        return ((PullToRefreshListView) messages.findViewById(R.id.ptrlv_msg)).getRefreshableView();
    }
}
