/*
 * Tests the apprentice tab of MainActivity: the figures and reward rules it loads, the share
 * dialogs built from the invitation it fetches, the skill and explanation pages, and an avatar
 * download that is cut off midway. openApprenticeTab signs a user in, switches to the tab and
 * waits until both the invitation (nowBean) and the balance have arrived. share then opens the
 * bottom share dialog and picks a target in it. Clipboard, package-manager and started-activity
 * shadows stand in for WeChat, browsers and copying. Expected values that depend on the clock are
 * computed with today, so the assertions hold at any hour.
 */
package ixdanex.com.yizhuan.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.ResolveInfo;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDate;
import java.time.LocalDateTime;

import ixdanex.com.yizhuan.AppHost;
import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.activity.ApprenticeExplainDetailActivity;
import ixdanex.com.yizhuan.activity.ApprenticeSkillActivity;
import ixdanex.com.yizhuan.activity.LoginActivityTest;
import ixdanex.com.yizhuan.activity.MainActivity;
import ixdanex.com.yizhuan.util.ImageCache;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.view.BottomShareDialog;
import ixdanex.com.yizhuan.view.ShareBrowserDialog;
import ixdanex.com.yizhuan.view.ShareLinkDialog;
import ixdanex.com.yizhuan.view.ShareWeixinDialog;

import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.next;
import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.text;
import static ixdanex.com.yizhuan.activity.MainActivityTabsTest.apprenticeTab;
import static ixdanex.com.yizhuan.activity.ShowDetaileContentActivityTest.clipboard;
import static ixdanex.com.yizhuan.activity.ShowDetaileContentActivityTest.clipboardManager;
import static ixdanex.com.yizhuan.activity.ShowDetaileContentActivityTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApprenticeFragmentTest {
    /**
     * The invitation text for user 1, with tjr=1 in its link. It is what the copy actions and the
     * Moments intent must carry unchanged.
     */
    public static final String INVITE = "我在易赚看文章赚零花钱，快来一起赚！http://www.app.example/appshow/reg.html?tjr=1";

    @Rule
    public AppHost host = new AppHost();

    @Test
    public void theTabShowsBalanceIncomeApprenticesAndTheRewardRules() throws Exception {
        MainActivity main = openApprenticeTab("13800000001");
        assertEquals("357.80", text(main, R.id.tv_st_balance));
        assertEquals("38.00", text(main, R.id.tv_st_total_sum));
        // the seeded apprentice reward came an hour ago and the newest apprentice three hours ago
        assertEquals("今日:¥" + (today(1) ? "5.50" : "0.00"), text(main, R.id.tv_st_today_income));
        assertEquals("13", text(main, R.id.tv_st_total_apprentice));
        // Near midnight the expected figures change. For example, at 02:00 the apprentice from
        // three hours back joined at 23:00 yesterday, so the expected count is 0.
        assertEquals("今日:" + (today(3) ? 1 : 0) + "人", text(main, R.id.tv_st_today_apprentice));
        assertEquals("每收一名徒弟,可获得2.00元奖励,", text(main, R.id.tv_st_stjl));
        assertEquals("徒孙0.50元", text(main, R.id.tv_st_tsjl));
        assertEquals("同时徒弟的转发内容被转发一次可获得0.02元", text(main, R.id.tv_st_zfjl));
        assertEquals("徒孙内容阅读奖励0.01元", text(main, R.id.tv_st_ydjl));
        // red returns only the run under the colour span, so these checks show that just the
        // amounts are highlighted.
        assertEquals("2.00元", red((TextView) main.findViewById(R.id.tv_st_stjl)));
        assertEquals("0.02元", red((TextView) main.findViewById(R.id.tv_st_zfjl)));
    }

    @Test
    public void sharingBeforeTheInvitationHasLoadedSaysTheRequestFailed() throws Exception {
        // The test clicks share right after login without waiting, so the invitation has not
        // arrived yet and sharing must refuse.
        MainActivity main = next(LoginActivityTest.logIn("13800000001", "123456"), MainActivity.class);
        ((RadioButton) main.findViewById(R.id.rb_main_apprentice)).performClick();
        main.findViewById(R.id.btn_shoutu_share).performClick();
        assertEquals("数据请求失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomShareDialog);
        AppHost.waitFor(() -> apprenticeTab(main).nowBean != null); // lets the answers land in this test
    }

    @Test
    public void wechatAndCopyLinkCopyTheInvitationAndMomentsSendsItWithTheAvatar() throws Exception {
        MainActivity main = openApprenticeTab("13800000001");
        // The WeChat target copies the invitation through its copy-link button and then replaces
        // itself with ShareLinkDialog.
        share(main, R.id.tv_share_wexin);
        Dialog wechat = ShadowDialog.getLatestDialog();
        assertTrue(wechat instanceof ShareWeixinDialog);
        assertEquals("复制链接", ((TextView) wechat.findViewById(R.id.btn_share_weixin_copy_link)).getText().toString());
        wechat.findViewById(R.id.btn_share_weixin_copy_link).performClick();
        assertEquals(INVITE, clipboard());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareLinkDialog);

        // The clipboard is cleared before each step, so every clipboard assertion proves a fresh
        // copy rather than a leftover one.
        clipboardManager().clearPrimaryClip();
        share(main, R.id.tv_share_copy_link);
        assertEquals(INVITE, clipboard());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        clipboardManager().clearPrimaryClip();
        // The Moments share attaches the avatar image, so the test waits until its local path is
        // known.
        AppHost.waitFor(() -> apprenticeTab(main).sharePicPath != null);
        share(main, R.id.tv_share_moments);
        Dialog moments = ShadowDialog.getLatestDialog();
        assertTrue(moments instanceof ShareWeixinDialog);
        moments.findViewById(R.id.btn_share_weixin_copy_link).performClick();
        // The started activity wraps the real share intent in EXTRA_INTENT, and the assertions
        // read that inner intent.
        Intent sent = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"), sent.getComponent());
        assertEquals(INVITE, sent.getStringExtra("Kdescription"));
        // The attached image must be a non-empty file on disk.
        assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        // Unlike the WeChat target, Moments sends the text in the intent and leaves the clipboard
        // untouched.
        assertNull(clipboard());
    }

    @Test
    public void theBrowserTargetOpensTheUcShareUrlInThePickedBrowser() throws Exception {
        // Registers a Chrome launcher entry, plus a second launcher app whose label is a Spanned
        // rather than a plain String.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName chrome = new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main");
        install(packages, chrome, "Chrome浏览器");
        ResolveInfo notes = new ResolveInfo(); // a launcher app whose label is styled text
        notes.activityInfo = packages.addActivityIfNotPresent(new ComponentName("com.example.notes", "com.example.notes.Main"));
        notes.nonLocalizedLabel = Html.fromHtml("<b>记事本</b>");
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), notes);
        MainActivity main = openApprenticeTab("13800000001");
        share(main, R.id.tv_share_browser);
        Dialog browsers = ShadowDialog.getLatestDialog();
        assertTrue(browsers instanceof ShareBrowserDialog);
        GridView grid = (GridView) browsers.findViewById(R.id.gv_share);
        // Clicks grid position 0 with a freshly made row view, which the started intent shows
        // resolves to Chrome.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The UC share URL ends in the user id, which is 1 here.
        assertEquals("http://www.app.example/appshow/shoutu/1.html", opened.getDataString());
        assertEquals(chrome, opened.getComponent());
    }

    @Test
    public void theQqBrowserButtonOffersTheDownloadOrOpensTheUcUrlMarkedWithThePlatform() throws Exception {
        MainActivity main = openApprenticeTab("13800000001");
        share(main, R.id.tv_share_wexin);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_weixin_uc).performClick();
        // With the qqbrowser preference unset, the UC button opens the QQ Browser download page.
        assertEquals("http://mktll.qq.com/qbrowser/newindex_22060.html", shadowOf(main).getNextStartedActivity().getDataString());

        // Once qqbrowser is true, each target opens the URL in package com.tencent.mtt, tagged
        // tp=wx for WeChat and tp=pyq for Moments.
        PrefsUtils.setParam(main, "qqbrowser", true);
        String[] targets = {"wx", "pyq"};
        int[] buttons = {R.id.tv_share_wexin, R.id.tv_share_moments};
        for (int i = 0; i < 2; i++) {
            share(main, buttons[i]);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_weixin_uc).performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals("com.tencent.mtt", opened.getComponent().getPackageName());
            assertEquals("http://www.app.example/appshow/shoutu/1.html?tp=" + targets[i], opened.getDataString());
        }
    }

    @Test
    public void theSkillAndExplanationEntriesLoadTheirPages() throws Exception {
        MainActivity main = openApprenticeTab("13800000001");
        main.findViewById(R.id.ll_stzq_stjq).performClick();
        ApprenticeSkillActivity skill = next(main, ApprenticeSkillActivity.class);
        assertEquals("收徒技巧", text(skill, R.id.tv_app_skill_title));
        // Each entry page loads its fixed page into its WebView, which loaded reads back.
        assertEquals("http://www.service.example/appshow/more.html", loaded(skill.findViewById(R.id.wv_apprentice_skill)));
        main.findViewById(R.id.ll_stzq_stxj).performClick();
        ApprenticeExplainDetailActivity explain = next(main, ApprenticeExplainDetailActivity.class);
        assertEquals("http://www.service.example/appshow/sttj.html", loaded(explain.findViewById(R.id.wv_apprentice_explain_detail)));
    }

    @Test
    public void anExpiredTokenSaysTheDataIsWrongAndLeavesNothingToShareOrList() throws Exception {
        MainActivity main = next(LoginActivityTest.logIn("13800000001", "123456"), MainActivity.class);
        // The token is swapped before the tab is opened, so every request the tab makes is
        // refused.
        PrefsUtils.setParam(main, "access_token", "expired");
        ((RadioButton) main.findViewById(R.id.rb_main_apprentice)).performClick();
        AppHost.waitFor(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.rl_shoutu_apprentice_num).performClick(); // the list needs the invitation
        assertEquals("数据请求失败", ShadowToast.getTextOfLatestToast());
        // Clears the toast from the previous step, so the next assertion cannot pass on stale
        // text.
        ShadowToast.reset();
        main.findViewById(R.id.btn_shoutu_share).performClick();
        assertEquals("数据请求失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAvatarDownloadThatBreaksOffIsNotKeptForSharing() throws Exception {
        // Port 0 takes any free port, with a backlog of 1, listening on loopback only.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = server.accept()) { // sends part of the picture, then the connection drops
                    // Consumes the request, up to 4096 bytes, before answering.
                    s.getInputStream().read(new byte[4096]);
                    // Announces a chunk of 0x400 (1024) bytes but sends only four, and closing the
                    // socket leaves the body short.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n\u0089PNG".getBytes("ISO-8859-1"));
                } catch (IOException ignored) {
                }
            }).start();
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/head/1.png";
            // The download may or may not throw for the short body. Either way, no file may remain
            // afterwards.
            try {
                ImageCache.getImgPath(url, RuntimeEnvironment.getApplication());
            } catch (IOException expected) {
            }
            // The cached avatar is expected as url.hashCode() + ".png" in ImageCache's file
            // directory.
            assertFalse(new File(ImageCache.getFileCache(RuntimeEnvironment.getApplication()), url.hashCode() + ".png").exists());
        }
    }

    /** Signs in, opens the apprentice tab and waits for its figures and the invitation. */
    public static MainActivity openApprenticeTab(String tel) throws Exception {
        MainActivity main = next(LoginActivityTest.logIn(tel, "123456"), MainActivity.class);
        ((RadioButton) main.findViewById(R.id.rb_main_apprentice)).performClick();
        // Both conditions are needed because the invitation and the balance arrive in separate
        // answers.
        AppHost.waitFor(() -> apprenticeTab(main).nowBean != null && !text(main, R.id.tv_st_balance).isEmpty());
        // Drops the starts made while opening the tab, so each test's getNextStartedActivity sees
        // only its own.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Whether an event the given hours before now fell on today's date. */
    private static boolean today(int hours) {
        // For example, at 00:30 with hours 1, the event time is 23:30 on the previous date, so the
        // result is false.
        return LocalDateTime.now().minusHours(hours).toLocalDate().equals(LocalDate.now());
    }

    private static String red(TextView view) {
        Spanned text = (Spanned) view.getText();
        // Takes the first ForegroundColorSpan. If the text has none, indexing [0] throws.
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    private static String loaded(View web) {
        // The shadow records the last URL handed to the WebView, whether or not a page actually
        // rendered.
        return shadowOf((WebView) web).getLastLoadedUrl();
    }

    private static void share(MainActivity main, int target) {
        // Opens the bottom share dialog, then clicks target inside whichever dialog is now the
        // latest.
        main.findViewById(R.id.btn_shoutu_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
    }
}
