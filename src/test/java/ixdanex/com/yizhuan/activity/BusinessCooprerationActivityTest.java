/*
 * Checks the business-cooperation page reached from the Mine tab: the phone and QQ number load
 * from the backend into labelled fields, each copy button puts only the value on the clipboard,
 * and the back icon finishes the page.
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
import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.text;
import static ixdanex.com.yizhuan.activity.ShowDetaileContentActivityTest.clipboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BusinessCooprerationActivityTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void thePhoneAndQqComeFromTheBackendAndEachButtonCopiesItsValueWithoutTheLabel() throws Exception {
        MainActivity main = signInToMine("13800000001");
        main.findViewById(R.id.rl_mypager_business_cooperation).performClick();
        BusinessCooprerationActivity business = next(main, BusinessCooprerationActivity.class);
        // Before the answer the QQ field shows only its label ending in a colon, so the test waits
        // for a value after it.
        AppHost.waitFor(() -> !text(business, R.id.tv_bcoopreration_qq).endsWith(":"));
        assertEquals("电话:010-88886666", text(business, R.id.tv_bcoopreration_tel));
        assertEquals("商务QQ:800012345", text(business, R.id.tv_bcoopreration_qq));
        business.findViewById(R.id.btn_bcoopreration_tel).performClick();
        // The copy drops the label and colon: 电话:010-88886666 copies as 010-88886666.
        assertEquals("010-88886666", clipboard());
        business.findViewById(R.id.btn_bcoopreration_qq).performClick();
        assertEquals("800012345", clipboard());
        business.findViewById(R.id.iv_bcoopreration_back).performClick();
        assertTrue(business.isFinishing());
    }
}
