/*
 * Covers the nickname editor reached from the profile page. A valid new nick is saved, the editor
 * finishes and opens the main screen, and the Mine tab shows the new nick. A blank nick is stopped
 * before any request, and a refused or error-page answer leaves the editor in place. Navigation
 * reuses the helpers from AlterUserInfoActivityTest.
 */
package ixdanex.com.yizhuan.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlterUserNickActivityTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void newNickSaysSavedOpensMainWhoseMineTabShowsIt() throws Exception {
        AlterUserInfoActivity info = AlterUserInfoActivityTest.openProfile(AlterUserInfoActivityTest.signInToMine("13800000001"));
        info.findViewById(R.id.rl_auinfo_username).performClick();
        AlterUserNickActivity nick = next(info, AlterUserNickActivity.class);
        // The editor starts with the current nick passed from the profile page.
        assertEquals("小易", text(nick, R.id.et_aunick_nick));

        ((EditText) nick.findViewById(R.id.et_aunick_nick)).setText(" 易友 ");
        nick.findViewById(R.id.btn_aunick_submit).performClick();
        AppHost.waitFor(nick::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Besides finishing, a successful save starts MainActivity, which is built here from that
        // intent.
        MainActivity main = next(nick, MainActivity.class);
        ((RadioButton) main.findViewById(R.id.rb_main_mine)).performClick();
        AppHost.waitFor(() -> "易友".equals(text(main, R.id.tv_mypager_nicename)));
    }

    @Test
    public void emptyNickSendsNothingAndARefusedOneKeepsThePage() throws Exception {
        AlterUserNickActivity nick = Robolectric.buildActivity(AlterUserNickActivity.class, new Intent().putExtra("nick", "小易")).setup().get();
        ((EditText) nick.findViewById(R.id.et_aunick_nick)).setText("  ");
        nick.findViewById(R.id.btn_aunick_submit).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Not signed in: the backend refuses the token.
        ((EditText) nick.findViewById(R.id.et_aunick_nick)).setText("易友");
        nick.findViewById(R.id.btn_aunick_submit).performClick();
        // The loading dialog closing marks the refused answer as handled.
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Still one toast, the empty-nick one: the refusal adds none, starts nothing and keeps the
        // editor open.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(nick).getNextStartedActivity());
        assertFalse(nick.isFinishing());
    }

    @Test
    public void anErrorPageForAnAnswerKeepsThePage() throws Exception {
        AlterUserNickActivity nick = Robolectric.buildActivity(AlterUserNickActivity.class, new Intent().putExtra("nick", "小易")).setup().get();
        // Submits the unchanged preset nick, and the host answers that request, named by its
        // callback, with an error page.
        nick.findViewById(R.id.btn_aunick_submit).performClick();
        AppHost.answerAnErrorPage(nick, "nickCallback");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(nick.isFinishing());
    }
}
