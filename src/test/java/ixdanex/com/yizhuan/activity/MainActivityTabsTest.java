/*
 * Checks tab switching on MainActivity. Home is checked and shown at start, and clicking each
 * radio button in turn shows its fragment inside the container and hides the one shown before. The
 * test reads the activity's fragment fields directly, and apprenticeTab hands one of them to tests
 * in another package.
 */
package ixdanex.com.yizhuan.activity;

import android.view.View;
import android.widget.RadioButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ixdanex.com.yizhuan.AppHost;
import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.fragment.ApprenticeFragment;
import android.support.v4.app.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void eachTabShowsItsFragmentAndHidesThePreviousOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_main_home)).isChecked());
        assertShown(main, main.homeFragment);

        Fragment previous = main.homeFragment;
        // The order ends on home, so the mine fragment's hiding is checked too, and home is shown
        // again after having been hidden.
        int[] tabs = {R.id.rb_main_transmit, R.id.rb_main_apprentice, R.id.rb_main_mine, R.id.rb_main_home};
        for (int tab : tabs) {
            ((RadioButton) main.findViewById(tab)).performClick();
            // Maps the clicked tab id to the fragment field it should show. Any id other than the
            // first three falls through to home.
            Fragment shown = tab == R.id.rb_main_transmit ? main.transmitFragment
                    : tab == R.id.rb_main_apprentice ? main.apprenticeFragment
                    : tab == R.id.rb_main_mine ? main.mineFragment : main.homeFragment;
            assertShown(main, shown);
            assertTrue(previous.isHidden());
            // The previous fragment must be hidden at the fragment level, and its view must also
            // be GONE.
            assertEquals(View.GONE, previous.getView().getVisibility());
            previous = shown;
        }
    }

    /** The apprentice tab's fragment, for tests in its package that wait on its fields. */
    public static ApprenticeFragment apprenticeTab(MainActivity main) {
        return main.apprenticeFragment;
    }

    private static void assertShown(MainActivity main, Fragment fragment) {
        assertNotNull(fragment);
        View view = fragment.getView();
        assertEquals(View.VISIBLE, view.getVisibility());
        // The view's parent must be the container, which proves the fragment was added there and
        // not elsewhere.
        assertEquals(main.findViewById(R.id.rl_mian_container), view.getParent());
    }
}
