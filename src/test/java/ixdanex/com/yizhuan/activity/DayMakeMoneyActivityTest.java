/*
 * Tests two web-page screens reached from the home tab, with the AppHost rule supplying the
 * backend. The first test signs in, follows each home entry, checks the title and the address the
 * WebView last loaded, then presses the back button and expects the screen to finish. The second
 * test builds the day screen directly and fires its WebView client callbacks so the loading dialog
 * closes. It then fills the WebView history so that the first back key steps back inside the page
 * and only the second back key finishes the screen.
 */
package ixdanex.com.yizhuan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ixdanex.com.yizhuan.AppHost;
import ixdanex.com.yizhuan.R;

import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.next;
import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.text;
import static ixdanex.com.yizhuan.activity.NewbieActivityTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DayMakeMoneyActivityTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void theHomeEntriesLoadTheLearningAndDayMakeMoneyPagesAndTheirBackButtonsClose() throws Exception {
        // logIn returns the login screen after it has finished, and next is used here to reach the
        // MainActivity that it started.
        MainActivity main = next(LoginActivityTest.logIn("13800000001", "123456"), MainActivity.class);
        main.findViewById(R.id.rl_home_learn_make_money).performClick();
        LearnMakeMoneyActivity learn = next(main, LearnMakeMoneyActivity.class);
        assertEquals("http://www.appsite.example/appshow/oneminute.html", loaded(learn, R.id.wv_learn_make_money));
        learn.findViewById(R.id.iv_learnmm_back).performClick();
        assertTrue(learn.isFinishing());

        main.findViewById(R.id.rl_home_day_make_money).performClick();
        DayMakeMoneyActivity day = next(main, DayMakeMoneyActivity.class);
        assertEquals("如何日赚100", text(day, R.id.tv_daymn_title));
        assertEquals("http://www.app.example/appshow/rz1000.html", loaded(day, R.id.wv_day_make_money));
        day.findViewById(R.id.iv_daymm_back).performClick();
        assertTrue(day.isFinishing());
    }

    @Test
    public void theLoadingDialogClosesWhenAPageFinishesAndTheBackKeyGoesBackInThePageBeforeItClosesIt() throws Exception {
        DayMakeMoneyActivity day = Robolectric.buildActivity(DayMakeMoneyActivity.class).setup().get();
        // The loading dialog opened during setup is the latest dialog at this point, so it is
        // captured before anything else can open one.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        WebView web = (WebView) day.findViewById(R.id.wv_day_make_money);
        // This arms the shadow so that the next loadUrl fires the page-started and page-finished
        // callbacks on the screen's WebViewClient. idleMainLooper then runs any posted work before
        // the dialog is checked.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl("http://www.app.example/appshow/sttj.html");
        ShadowLooper.idleMainLooper();
        assertFalse(loading.isShowing());

        // Two history entries make canGoBack true, so the first back press should call goBack
        // instead of finishing the screen.
        shadowOf(web).pushEntryToHistory("http://www.app.example/appshow/rz1000.html");
        shadowOf(web).pushEntryToHistory("http://www.app.example/appshow/sttj.html");
        back(day);
        // Exactly one goBack means the first press was spent inside the page. The screen is still
        // open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(day.isFinishing());
        // After that goBack the shadow history has no earlier entry, so this press must finish the
        // screen.
        back(day);
        assertTrue(day.isFinishing());
    }

    /** Presses and releases the back key. */
    private static void back(Activity page) {
        // A full press sends down and then up, so a handler on either event sees it.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
