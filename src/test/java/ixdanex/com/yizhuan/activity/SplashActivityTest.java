/*
 * Robolectric tests of the splash screen advance the main looper by hand to get past its delay,
 * without the AppHost rule. They check that the next screen starts at two seconds and not at 1.9,
 * that the isFirstLogin and lastLogin preferences choose the next screen, and that backing out
 * during the delay starts nothing.
 */
package ixdanex.com.yizhuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.util.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY_MS = 24L * 3600 * 1000;

    @Test
    public void firstLaunchShowsVersionThenLoginAfterTheDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("V 1.2.0.6", ((TextView) splash.findViewById(R.id.tv)).getText().toString());

        // After 1900 ms nothing has started; 100 ms more reaches 2000 ms, where the login screen
        // is started and the splash finishes.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(LoginActivity.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginWithinSevenDaysOpensMainAndAnOlderOneTheLoginScreen() {
        // With the first login marked done, lastLogin decides: 6 days ago falls inside the
        // seven-day window, 8 days ago outside it.
        PrefsUtils.setParam(RuntimeEnvironment.getApplication(), "isFirstLogin", false);
        PrefsUtils.setParam(RuntimeEnvironment.getApplication(), "lastLogin", System.currentTimeMillis() - 6 * DAY_MS);
        assertEquals(MainActivity.class.getName(), nextScreen(launchAndWait()));

        PrefsUtils.setParam(RuntimeEnvironment.getApplication(), "lastLogin", System.currentTimeMillis() - 8 * DAY_MS);
        assertEquals(LoginActivity.class.getName(), nextScreen(launchAndWait()));
    }

    @Test
    public void backDuringTheDelayOpensNoScreen() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back finishes the splash, and the controller takes it through destroy before the looper
        // passes the delay, so the pending start must not fire.
        splash.get().onBackPressed();
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    private static SplashActivity launchAndWait() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds reaches the delay measured in the first test.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return splash;
    }

    private static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }
}
