/*
 * Opens the advisory screen from the mine tab and checks the three contact lines filled from the
 * backend's answer. Then it checks that each copy button puts only the value after the label on
 * the clipboard and shows a toast.
 */
package ixdanex.com.yizhuan.activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ixdanex.com.yizhuan.AppHost;
import ixdanex.com.yizhuan.R;

import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.next;
import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.signInToMine;
import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.text;
import static ixdanex.com.yizhuan.activity.ShowDetaileContentActivityTest.clipboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdvisoryActivityTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void theContactsComeFromTheBackendAndEachButtonCopiesItsValueWithoutTheLabel() throws Exception {
        MainActivity main = signInToMine("13800000001");
        main.findViewById(R.id.rl_mypager_advisory).performClick();
        AdvisoryActivity advisory = next(main, AdvisoryActivity.class);
        // Waits until the WeChat line no longer ends with the colon, that is, until its value has
        // been filled in.
        AppHost.waitFor(() -> !text(advisory, R.id.tv_advisory_weixin).endsWith(":"));
        assertEquals("客服电话:400-800-1234", text(advisory, R.id.tv_advisory_tel));
        assertEquals("QQ群:512345678", text(advisory, R.id.tv_advisory_qq));
        assertEquals("微信公众号:易赚资讯", text(advisory, R.id.tv_advisory_weixin));
        // Buttons and expected clip values pair by index, so both arrays must keep the same order.
        int[] buttons = {R.id.btn_advisory_tel, R.id.btn_advisory_qq, R.id.btn_advisory_weixin};
        String[] values = {"400-800-1234", "512345678", "易赚资讯"};
        for (int i = 0; i < buttons.length; i++) {
            advisory.findViewById(buttons[i]).performClick();
            assertEquals(values[i], clipboard());
            // Checked after each click; the latest toast is the one that click just showed.
            assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        }
        advisory.findViewById(R.id.iv_advisory_back).performClick();
        assertTrue(advisory.isFinishing());
    }
}
