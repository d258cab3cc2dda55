/*
 * Checks, under Robolectric, how the app follows connectivity changes: broadcast() sets the
 * shadowed ConnectivityManager's active network and sends the connectivity broadcast, after which
 * the tests read MyApplication.networkState and the tv_net tip views. The first test opens several
 * screens and a paged message list, drops the network and then restores it. The second builds
 * MainActivity before and after going online. The third sets up and destroys each listed screen
 * and expects NetBroadcastReceiver.listeners to be empty each time.
 */
package ixdanex.com.yizhuan.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import ixdanex.com.yizhuan.AppHost;
import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.activity.*;
import ixdanex.com.yizhuan.application.MyApplication;
import ixdanex.com.yizhuan.domain.ApprenticeNowBean;

import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetBroadcastReceiverTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void aLostNetworkShowsTheTipOnEveryOpenScreenAndItsReturnHidesItAndReloadsTheList() throws Exception {
        MainActivity main = next(LoginActivityTest.logIn("13800000001", "123456"), MainActivity.class);
        int[] tabs = {R.id.rb_main_transmit, R.id.rb_main_apprentice, R.id.rb_main_mine};
        // Clicking through the three other tabs creates their pages, so the tab container holds
        // the four children that assertTips expects. The last click leaves the mine tab showing,
        // which is where rl_mypager_advisory is found.
        for (int tab : tabs) ((RadioButton) main.findViewById(tab)).performClick();
        main.findViewById(R.id.rl_mypager_advisory).performClick();
        AdvisoryActivity advisory = next(main, AdvisoryActivity.class);
        ((RadioButton) main.findViewById(R.id.rb_main_home)).performClick();
        main.findViewById(R.id.iv_home_msg).performClick();
        MessageActivity messages = next(main, MessageActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) messages.findViewById(R.id.ptrlv_msg);
        ListView rows = list.getRefreshableView();
        // The first load gives 10 rows, and pulling up adds 3 to make 13. The later wait for 10,
        // after the network returns, shows that the list is loaded again from its first page
        // rather than kept.
        AppHost.waitFor(() -> rows.getCount() == 10);
        AppHost.pullUp(list);
        AppHost.waitFor(() -> rows.getCount() == 13);

        // With no active network the state becomes 1. The tip shows on all four tabs and on both
        // other screens, and the message list is hidden.
        broadcast(null);
        assertEquals(1, MyApplication.networkState);
        assertTips(View.VISIBLE, main, messages, advisory);
        assertEquals(View.GONE, list.getVisibility());

        // Wi-Fi gives state 2, and the next test shows that mobile gives 3; both count as online.
        broadcast(ConnectivityManager.TYPE_WIFI);
        assertEquals(2, MyApplication.networkState);
        assertTips(View.GONE, main, messages, advisory);
        assertEquals(View.VISIBLE, list.getVisibility());
        AppHost.waitFor(() -> rows.getCount() == 10);
    }

    @Test
    public void aScreenOpenedOfflineShowsTheTipAtOnceAndAMobileNetworkCountsAsOnline() throws Exception {
        broadcast(null);
        // This screen is built after the offline broadcast, so it must show the tip from setup
        // alone, with no further broadcast.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.tv_net).getVisibility());

        broadcast(ConnectivityManager.TYPE_MOBILE);
        assertEquals(3, MyApplication.networkState);
        assertEquals(View.GONE, offline.findViewById(R.id.tv_net).getVisibility());
        // A screen built while online starts with the tip hidden.
        MainActivity online = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, online.findViewById(R.id.tv_net).getVisibility());
    }

    @Test
    public void aClosedScreenNoLongerListens() {
        Class<?>[] screens = {MainActivity.class, LoginActivity.class, RegisterActivity.class, ForgetPasswordActivity.class,
                AlterPasswordActivity.class, AlterUserInfoActivity.class, AlterUserNickActivity.class, MessageActivity.class,
                BillActivity.class, WithdrawManageActivity.class, WithDrawRecordActivity.class, RelevanceAlipayActivity.class,
                AdvisoryActivity.class, BusinessCooprerationActivity.class, CopyLinkInviteActivity.class, QRInviteActivity.class,
                RankingListActivity.class, SiginInActivity.class, ApprenticeDetailActivity.class, ApprenticeSkillActivity.class,
                ApprenticeExplainDetailActivity.class, DayMakeMoneyActivity.class, LearnMakeMoneyActivity.class,
                ShowDetaileContentActivity.class};
        ApprenticeNowBean invitation = new ApprenticeNowBean();
        invitation.HeadUrl = "";
        for (Class<?> screen : screens) {
            // Every screen gets the same intent, carrying a phone number under tel and an
            // ApprenticeNowBean under data, so that screens which read these extras can complete
            // setup.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("tel", "13800000001").putExtra("data", invitation);
            Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().destroy();
            // Destroying a screen must leave no listener behind; the screen's simple name in the
            // message tells which one failed.
            assertEquals(screen.getSimpleName(), 0, NetBroadcastReceiver.listeners.size());
        }
    }

    /** Switches the device to a network of this type, or to none, as the system announces it. */
    public static void broadcast(Integer type) {
        // A null type clears the active network; otherwise a connected NetworkInfo of that type
        // becomes active.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the receivers that the broadcast queued on the main looper, so callers can assert
        // right after this returns.
        ShadowLooper.idleMainLooper();
    }

    private static void assertTips(int visibility, MainActivity main, Activity... screens) {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.rl_mian_container);
        // Four pages: the home tab plus the three tabs clicked in the first test.
        assertEquals(4, tabs.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals("tab " + i, visibility, tabs.getChildAt(i).findViewById(R.id.tv_net).getVisibility());
        }
        for (Activity screen : screens) {
            assertEquals(screen.getLocalClassName(), visibility, screen.findViewById(R.id.tv_net).getVisibility());
        }
    }
}
