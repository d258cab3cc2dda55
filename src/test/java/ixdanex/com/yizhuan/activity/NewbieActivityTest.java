/*
 * Tests the newbie guide screen opened from the home tab. Each entry starts its screen with the
 * expected content extra, title and page, and the back button finishes the guide. It also provides
 * loaded, the address a screen's WebView last loaded, which other tests reuse.
 */
package ixdanex.com.yizhuan.activity;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixdanex.com.yizhuan.AppHost;
import ixdanex.com.yizhuan.R;

import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.next;
import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewbieActivityTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void eachEntryOpensItsPageWithItsTitleAndUrlAndTheBackButtonCloses() throws Exception {
        MainActivity main = next(LoginActivityTest.logIn("13800000001", "123456"), MainActivity.class);
        main.findViewById(R.id.ll_home_newbie).performClick();
        NewbieActivity newbie = next(main, NewbieActivity.class);

        newbie.findViewById(R.id.rl_newbie_one_minute).performClick();
        assertEquals("http://www.appsite.example/appshow/oneminute.html",
                loaded(next(newbie, LearnMakeMoneyActivity.class), R.id.wv_learn_make_money));
        newbie.findViewById(R.id.rl_newbie_get_more_apprentice).performClick();
        ApprenticeSkillActivity skill = next(newbie, ApprenticeSkillActivity.class);
        // The apprentice-skill entry passes content 9, and its screen shows the matching title.
        assertEquals(9, skill.getIntent().getIntExtra("content", 0));
        assertEquals("如何收更多徒弟", text(skill, R.id.tv_app_skill_title));

        int[] entries = {R.id.rl_newbie_day_make_money_100, R.id.rl_newbie_apprentice_make_money,
                R.id.rl_newbie_widthdraw_manager, R.id.rl_newbie_faq};
        String[] titles = {"如何日赚100", "收徒赚钱", "提现管理", "常见问题"};
        String[] pages = {"rz1000", "sttj", "txtj", "problem"};
        // The four entries share DayMakeMoneyActivity and differ only by content, which runs 11 to
        // 14 in order. For example, i = 2 expects content 13, the third title and txtj.html.
        for (int i = 0; i < entries.length; i++) {
            newbie.findViewById(entries[i]).performClick();
            DayMakeMoneyActivity page = next(newbie, DayMakeMoneyActivity.class);
            assertEquals(11 + i, page.getIntent().getIntExtra("content", 0));
            assertEquals(titles[i], text(page, R.id.tv_daymn_title));
            assertEquals("http://www.app.example/appshow/" + pages[i] + ".html", loaded(page, R.id.wv_day_make_money));
        }
        newbie.findViewById(R.id.iv_newbie_back).performClick();
        assertTrue(newbie.isFinishing());
    }

    /**
     * Reads the shadow WebView's last loaded URL, so no page has to be fetched.
     */
    static String loaded(Activity page, int web) {
        return shadowOf((WebView) page.findViewById(web)).getLastLoadedUrl();
    }
}
