/*
 * Checks the learn-to-earn web screen. Its loading dialog closes once the WebView reports a
 * finished page, and network broadcasts drive the tv_net notice. A broadcast with no network shows
 * the notice. A Wi-Fi broadcast hides it and makes the WebView load the screen's start page again.
 */
package ixdanex.com.yizhuan.activity;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;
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

import static ixdanex.com.yizhuan.receiver.NetBroadcastReceiverTest.broadcast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LearnMakeMoneyActivityTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void theLoadingDialogClosesWhenAPageFinishesAndTheReturningNetworkReloadsThePage() throws Exception {
        LearnMakeMoneyActivity learn = Robolectric.buildActivity(LearnMakeMoneyActivity.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        WebView web = (WebView) learn.findViewById(R.id.wv_learn_make_money);
        // This arms the page-load callbacks so that the loadUrl below reaches the screen's
        // WebViewClient. The looper is then idled before the dialog check.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl("http://www.appsite.example/appshow/more.html");
        ShadowLooper.idleMainLooper();
        assertFalse(loading.isShowing());

        // Passing null stands here for the loss of connectivity, after which the notice must be
        // visible.
        broadcast(null);
        assertEquals(View.VISIBLE, learn.findViewById(R.id.tv_net).getVisibility());
        broadcast(ConnectivityManager.TYPE_WIFI);
        assertEquals(View.GONE, learn.findViewById(R.id.tv_net).getVisibility());
        // The last loaded address is the start page, not more.html loaded above, which shows that
        // the reconnect reloaded the page.
        assertEquals("http://www.appsite.example/appshow/oneminute.html", shadowOf(web).getLastLoadedUrl());
    }
}
