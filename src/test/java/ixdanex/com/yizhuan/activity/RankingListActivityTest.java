/*
 * Tests the ranking screen opened from the home tab after signing in. The apprentice ranking is
 * the default tab, with the top three in header views and the rest in the list. The reading tab
 * replaces both, and a text gives the user's own rank or the no-rank message. The countdown text
 * is parsed into seconds and compared with the time left until 22:00. The tests also check that it
 * drops by one per tick and stops once the screen is destroyed.
 */
package ixdanex.com.yizhuan.activity;

import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalTime;

import ixdanex.com.yizhuan.AppHost;
import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.fragment.TransmitFragmentTest;

import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.next;
import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.text;
import static ixdanex.com.yizhuan.fragment.TransmitFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RankingListActivityTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void theApprenticeRankingShowsFirstAndTheReadingTabShowsTheTopThreeTheRestAndTheOwnRank() throws Exception {
        RankingListActivity ranking = open("13800000001");
        ListView list = (ListView) ranking.findViewById(R.id.lv_ranking);
        assertTrue(((RadioButton) ranking.findViewById(R.id.rb_ranking_apprentice)).isChecked());
        // The adapter being set shows that the first apprentice answer has been applied.
        AppHost.waitFor(() -> list.getAdapter() != null);
        AppHost.settle(); // the tab's listener and initViews each ask for it
        assertEquals("138*****001", text(ranking, R.id.tv_ranking_first_name));
        assertEquals("邀请:13人", text(ranking, R.id.tv_ranking_first_readnum));
        assertEquals("139*****004", text(ranking, R.id.tv_ranking_third_name));
        assertEquals("100", text(ranking, R.id.tv_ranking_first_bonus));
        assertEquals("20", text(ranking, R.id.tv_ranking_third_bonus));
        // Only two entries follow the top three in the apprentice ranking, and the first list row
        // shows rank 4.
        assertEquals(2, list.getCount());
        assertEquals("4", TransmitFragmentTest.text(row(list, 0), R.id.tv_ranking_number));
        assertEquals("139*****005", TransmitFragmentTest.text(row(list, 0), R.id.tv_ranking_name));
        assertEquals("被邀请:3次", TransmitFragmentTest.text(row(list, 0), R.id.tv_ranking_readnum));
        // User 1 is first in the apprentice ranking.
        assertEquals("每天22:00结算，我目前排行:1加油噢!", text(ranking, R.id.tv_ranking_ranking_oneself));

        ranking.findViewById(R.id.rb_ranking_read).performClick();
        // Waits until the header holds the reading ranking's leader instead of the apprentice one.
        AppHost.waitFor(() -> text(ranking, R.id.tv_ranking_first_name).equals("139*****003"));
        assertEquals("被阅读:2100次", text(ranking, R.id.tv_ranking_first_readnum));
        assertEquals("138*****001", text(ranking, R.id.tv_ranking_second_name));
        assertEquals("¥320.50", text(ranking, R.id.tv_ranking_first_bonus));
        // Four list rows follow the top three, so their ranks run from 4 at row 0 to 7 at row 3.
        assertEquals(4, list.getCount());
        assertEquals("4", TransmitFragmentTest.text(row(list, 0), R.id.tv_ranking_number));
        assertEquals("139*****005", TransmitFragmentTest.text(row(list, 0), R.id.tv_ranking_name));
        assertEquals("被阅读:960次", TransmitFragmentTest.text(row(list, 0), R.id.tv_ranking_readnum));
        assertEquals("7", TransmitFragmentTest.text(row(list, 3), R.id.tv_ranking_number));
        // User 1 is second in the reading ranking, which matches the second-place name above.
        assertEquals("每天22:00结算，我目前排行:2加油噢!", text(ranking, R.id.tv_ranking_ranking_oneself));
    }

    @Test
    public void aUserInNeitherRankingIsToldSo() throws Exception {
        // User 2 appears in neither ranking.
        RankingListActivity ranking = open("13800000002");
        String none = "每天22:00结算，我目前排行: 没有排名 加油噢!";
        AppHost.waitFor(() -> text(ranking, R.id.tv_ranking_ranking_oneself).equals(none));
        // Lets both apprentice answers arrive before the tab switch, so the checks after it see
        // the reading answer.
        AppHost.settle();
        ranking.findViewById(R.id.rb_ranking_read).performClick();
        // The reading answer is recognised by the first bonus no longer being the apprentice value
        // 100.
        AppHost.waitFor(() -> !text(ranking, R.id.tv_ranking_first_bonus).equals("100"));
        assertEquals(none, text(ranking, R.id.tv_ranking_ranking_oneself));
    }

    @Test
    public void theCountdownTicksEverySecondTowardsTen() throws Exception {
        RankingListActivity ranking = open("13800000001");
        AppHost.waitFor(() -> !text(ranking, R.id.tv_ranking_countdown).isEmpty());
        int left = seconds(text(ranking, R.id.tv_ranking_countdown));
        // The seconds left until 22:00 today, which is negative after 22:00.
        int expected = 22 * 3600 - LocalTime.now().toSecondOfDay();
        // Adding 3 and taking floorMod 86400 accepts a countdown within 3 seconds of expected,
        // with a whole day wrapped around. For example, at 23:00 expected is -3600, and a shown
        // 82800 gives floorMod(86403, 86400) = 3.
        assertTrue(left + " s left, " + expected + " expected", Math.floorMod(left - expected + 3, 86400) <= 6);
        AppHost.waitFor(() -> seconds(text(ranking, R.id.tv_ranking_countdown)) != left);
        // One tick later exactly one second has gone. For example, 3723 becomes 3722.
        assertEquals(left - 1, seconds(text(ranking, R.id.tv_ranking_countdown)));
    }

    @Test
    public void theCountdownStopsWhenThePageCloses() throws Exception {
        // Signs in first so the screen built directly below has a session, and the controller then
        // allows the lifecycle to be driven.
        LoginActivityTest.logIn("13800000001", "123456");
        ActivityController<RankingListActivity> page = Robolectric.buildActivity(RankingListActivity.class).setup();
        TextView countdown = (TextView) page.get().findViewById(R.id.tv_ranking_countdown);
        AppHost.waitFor(() -> countdown.length() > 0);
        // Destroying the screen must stop the ticking. settle runs any pending work so the text
        // read next is final.
        page.pause().stop().destroy();
        AppHost.settle();
        String left = countdown.getText().toString();
        // Sleeping longer than one tick gives a running timer the chance to change the text before
        // it is compared.
        Thread.sleep(1500);
        AppHost.settle();
        assertEquals(left, countdown.getText().toString());
    }

    /** Signs in and opens the ranking from the home tab. */
    private static RankingListActivity open(String tel) throws Exception {
        MainActivity main = next(LoginActivityTest.logIn(tel, "123456"), MainActivity.class);
        main.findViewById(R.id.ll_home_ranking).performClick();
        return next(main, RankingListActivity.class);
    }

    /** The seconds a "倒计时:HH:mm:ss" text counts. */
    private static int seconds(String countdown) {
        // Strips the prefix and splits hours, minutes and seconds. For example, 01:02:03 gives
        // 3600 + 120 + 3 = 3723.
        String[] hms = countdown.substring("倒计时:".length()).split(":");
        return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
    }
}
