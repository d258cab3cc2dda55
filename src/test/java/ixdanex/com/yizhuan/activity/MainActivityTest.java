/*
 * Tests what MainActivity does when it starts. It asks the backend for the latest version; when
 * the installed versionCode is lower, it shows an UpdateDialog whose OK button opens a download
 * address and whose cancel button opens nothing. It also stores under the key qqbrowser whether a
 * certain browser package with a launcher activity is installed. Tests prepare the installed
 * version or packages through the shadow PackageManager before building the screen. They read
 * dialogs, started intents and the prefs file afterwards.
 */
package ixdanex.com.yizhuan.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import ixdanex.com.yizhuan.AppHost;
import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.view.UpdateDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public AppHost host = new AppHost();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * This is the prefs file the app writes to, so the tests read exactly what the screen stored.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("yizhuan_file", Context.MODE_PRIVATE);

    @Test
    public void aNewerVersionAsksToUpdateAndOnlyOkOpensItsDownload() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog ask = updateDialog();
        assertEquals("有新的版本，是否立即更新?", ((TextView) ask.findViewById(R.id.tv_dialog_content)).getText().toString());
        ask.findViewById(R.id.internal_alert_ok).performClick();
        assertFalse(ask.isShowing());
        // opened skips the other started intents and returns the address of the first ACTION_VIEW
        // intent.
        assertEquals("http://www.app.example/download/yizhuan-1.2.1.apk", opened(main));

        // A fresh screen asks again, so a new dialog appears. Cancel must close it and start no
        // VIEW intent.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ask = updateDialog();
        ask.findViewById(R.id.internal_alert_cancel).performClick();
        assertFalse(ask.isShowing());
        assertNull(opened(main));
    }

    @Test
    public void theLatestVersionAsksNothing() throws Exception {
        // The installed versionCode is set to 11, which the test expects to be no older than the
        // version the backend offers.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 11;
        Robolectric.buildActivity(MainActivity.class).setup();
        // settle lets the version request complete first. Without it, the loop could run before
        // any dialog appears and pass for the wrong reason.
        AppHost.settle();
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown instanceof UpdateDialog);
    }

    @Test
    public void anInstalledQqBrowserIsStoredForTheShareDialogs() throws Exception {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName qq = new ComponentName("com.tencent.mtt", "com.tencent.mtt.MainActivity");
        // The activity together with a MAIN/LAUNCHER filter makes the package show up for a
        // launcher-intent query.
        packages.addActivityIfNotPresent(qq);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(qq, launcher);

        Robolectric.buildActivity(MainActivity.class).setup();
        // The check finishes asynchronously, so the test polls until the stored flag turns true.
        AppHost.waitFor(() -> prefs.getBoolean("qqbrowser", false));
    }

    @Test
    public void withoutQqBrowserFalseIsStoredAndAStoredTrueIsNotCheckedAgain() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The wait is for the key to exist, not for its value, because false is both the expected
        // value and an easy default.
        AppHost.waitFor(() -> prefs.contains("qqbrowser"));
        // A default of true means only a stored false can pass this assert.
        assertFalse(prefs.getBoolean("qqbrowser", true));

        // commit writes synchronously, so the next screen sees true when it starts.
        prefs.edit().putBoolean("qqbrowser", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.settle();
        // No package was added, so a fresh check would have written false. The surviving true
        // shows no check ran.
        assertTrue(prefs.getBoolean("qqbrowser", false));
    }

    /** The address of the page the screen opened; the permission request is started too. */
    private static String opened(MainActivity main) {
        // Drains the queue of started intents. The permission request is skipped, and the data of
        // the first ACTION_VIEW intent is returned, or null if there is none.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(started.getAction())) return started.getDataString();
        }
        return null;
    }

    private static Dialog updateDialog() throws Exception {
        // A one-element array lets the lambda record the dialog it found, since a lambda can only
        // capture effectively final locals.
        Dialog[] found = new Dialog[1];
        AppHost.waitFor(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                // The type filter skips other dialogs such as the loading one. isShowing leaves
                // out the update dialog already closed by an earlier screen, so the second call
                // finds the new dialog.
                if (shown instanceof UpdateDialog && shown.isShowing()) found[0] = shown;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void anErrorPageForTheVersionAsksNothing() throws Exception {
        host.backend.stop(); // only the error page answers
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.answerAnErrorPage(main, "versionCallback");
        // After the error page no UpdateDialog may have been shown at all, not even one that was
        // later closed.
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown instanceof UpdateDialog);
    }
}
