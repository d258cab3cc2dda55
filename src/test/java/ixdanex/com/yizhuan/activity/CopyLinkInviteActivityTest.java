/*
 * Covers the copy-link invite page opened from the apprentice tab. Four invite links load into
 * fields and each copy button copies its own link. A request made without signing in is refused
 * with a toast and leaves the fields empty. A network change during the first load must not leave
 * a loading dialog open.
 */
package ixdanex.com.yizhuan.activity;

import android.app.Dialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ixdanex.com.yizhuan.AppHost;
import ixdanex.com.yizhuan.R;

import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.next;
import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.text;
import static ixdanex.com.yizhuan.activity.ShowDetaileContentActivityTest.clipboard;
import static ixdanex.com.yizhuan.fragment.ApprenticeFragmentTest.openApprenticeTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CopyLinkInviteActivityTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void theFourLinksShowAndEachCopyButtonCopiesItsOwn() throws Exception {
        MainActivity main = openApprenticeTab("13800000001");
        main.findViewById(R.id.ll_stzq_fzlj).performClick();
        CopyLinkInviteActivity invite = next(main, CopyLinkInviteActivity.class);
        // The test waits until the last field holds a link before checking all four.
        AppHost.waitFor(() -> !text(invite, R.id.et_clinvite_link_3).isEmpty());
        int[] fields = {R.id.et_clinvite_mylink, R.id.et_clinvite_link_1, R.id.et_clinvite_link_2, R.id.et_clinvite_link_3};
        int[] buttons = {R.id.btn_clinvite_mylink_copy, R.id.btn_clinvite_link_1_copy, R.id.btn_clinvite_link_2_copy, R.id.btn_clinvite_link_3_copy};
        String[] links = {"http://www.app.example/appshow/reg.html?tjr=1", "http://www.appsite.example/appshow/reg.html?tjr=1",
                "http://www.service.example/appshow/reg.html?tjr=1", "http://www.appserver.example/appshow/reg.html?tjr=1"};
        for (int i = 0; i < 4; i++) {
            assertEquals(links[i], text(invite, fields[i]));
            invite.findViewById(buttons[i]).performClick();
            assertEquals(links[i], clipboard());
        }
        // Every copy shows a toast; only the latest is checked.
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedRequestSaysSoAndLeavesTheFieldsEmpty() throws Exception {
        // Built without signing in, so the page's request is refused.
        CopyLinkInviteActivity invite = Robolectric.buildActivity(CopyLinkInviteActivity.class).setup().get();
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请求异常", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(invite, R.id.et_clinvite_mylink));
    }

    @Test
    public void aNetworkReturningDuringTheLoadLeavesNoLoadingDialogOpen() throws Exception {
        // Only create() runs, so onNetChange below is called while the first request is still
        // pending.
        CopyLinkInviteActivity invite = Robolectric.buildActivity(CopyLinkInviteActivity.class).create().get();
        invite.onNetChange(); // the network returns while the first answer is on its way
        // Waiting for two toasts lets both answers arrive before the dialogs are checked.
        AppHost.waitFor(() -> ShadowToast.shownToastCount() == 2);
        // Checks every dialog ever shown, not only the latest, so a loading dialog left open
        // behind a later one still fails the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
