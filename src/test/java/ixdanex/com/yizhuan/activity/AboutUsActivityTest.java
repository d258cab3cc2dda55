/*
 * Signs in, opens the about screen from the mine tab, and checks that its back button finishes it;
 * the AppHost rule supplies the backend and the device setup.
 */
package ixdanex.com.yizhuan.activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixdanex.com.yizhuan.AppHost;
import ixdanex.com.yizhuan.R;

import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.next;
import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.signInToMine;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void opensFromTheMineTabAndItsBackButtonClosesIt() throws Exception {
        MainActivity main = signInToMine("13800000001");
        main.findViewById(R.id.rl_mypager_aboutus).performClick();
        AboutUsActivity about = next(main, AboutUsActivity.class);
        // Checked first, so the finishing state seen later is shown to come from the back click.
        assertFalse(about.isFinishing());
        about.findViewById(R.id.iv_aboutus_back).performClick();
        assertTrue(about.isFinishing());
    }
}
