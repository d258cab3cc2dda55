package ixdanex.com.yizhuan;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.Backend;
import ixdanex.com.yizhuan.receiver.NetBroadcastReceiver;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test host: starts the backend replacement (which points the JVM's http proxy at itself), sets the
 * device up as a phone has it (permissions granted at install, a SIM), and waits for answers.
 */
public class AppHost extends ExternalResource {
    public Backend backend;

    @Override
    protected void before() throws IOException {
        // Started first, since the http proxy it sets must be in place before any screen makes a
        // request.
        backend = Backend.start();
        NetBroadcastReceiver.listeners.clear(); // a new process starts with no screens listening
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the test starts any screen, as an install grant would be.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
    }

    @Override
    protected void after() {
        try { // answers still on their way reach the main looper before the test's end clears it, not the next test
            // Reads OkHttpUtils' private static CLIENT. If it is renamed there, every test's
            // teardown fails with AssertionError.
            Field client = OkHttpUtils.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            // Waits at most 400 × 10 ms, about 4 s, then stops the backend anyway.
            for (int i = 0; i < 400 && ((OkHttpClient) client.get(null)).dispatcher().runningCallsCount() > 0; i++) {
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            // Stopped even when waiting fails.
            backend.stop();
        }
    }

    /** Runs the main looper until the condition holds (answers arrive on OkHttp's threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round runs the main looper first, so answers already posted are handled. The limit
        // is about 4 s of sleep.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Checked once more, so a condition met in the last round still passes.
        assertTrue("timed out waiting", condition.call());
    }

    /** Lets answers that are on their way arrive, for checks that nothing follows them. */
    public static void settle() throws Exception {
        // A fixed 50 rounds, about 0.5 s, with no condition to end early.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Scrolls the list to its end and drags the finger up past it, as a user loads the next page. */
    public static void pullUp(PullToRefreshListView list) {
        pull(list, true);
    }

    /** Scrolls the list to its start and drags the finger down past it, as a user reloads it. */
    public static void pullDown(PullToRefreshListView list) {
        pull(list, false);
    }

    /** Runs the action while the backend is out of reach (a closed proxy port) and waits for the failure. */
    public static void outOfReach(Runnable action) throws Exception {
        // Relies on Backend.start having set https.proxyPort; if it were unset, restoring null in
        // finally would throw.
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1");
        try {
            action.run();
            // Waits for the screen's network-error toast.
            waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    /** Pulls the list up while the backend is out of reach and waits for the failure. */
    public static void failedPullUp(PullToRefreshListView pull) throws Exception {
        outOfReach(() -> pullUp(pull));
        // After the failure, the list must have left its refreshing state.
        assertFalse(pull.isRefreshing());
    }

    /** Hands the screen's callback (its field of that name) an error page for an answer, as one arrives. */
    public static void answerAnErrorPage(Object screen, String callback) throws Exception {
        // getDeclaredField finds only fields declared on the screen's own class, not inherited
        // ones.
        Field field = screen.getClass().getDeclaredField(callback);
        field.setAccessible(true);
        ((StringCallback) field.get(screen)).onResponse("<html><body>Server Error</body></html>");
    }

    private static void pull(PullToRefreshListView list, boolean up) {
        ListView view = list.getRefreshableView();
        // Puts the list at its end or start first, so the pull view accepts the drag.
        view.setSelection(up ? view.getCount() - 1 : 0);
        // Lets the selection apply before the touches arrive.
        ShadowLooper.idleMainLooper();
        long t = SystemClock.uptimeMillis();
        // Starts 1 px inside the edge and drags 100 dp. At density 2 in an 800 px list, a pull up
        // goes from 799 to 599.
        float from = up ? list.getHeight() - 1 : 1, to = from + (up ? -100 : 100) * view.getResources().getDisplayMetrics().density;
        // Down, a single move and up, all at the same timestamp.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, to, 0));
    }
}
