/*
 * Robolectric tests open an article from the Transmit tab and check how the detail screen shows it
 * and how each share target behaves. openArticle taps a list row, takes the detail activity
 * started from MainActivity and waits until its article field is filled. It then clears queued
 * started intents, so later getNextStartedActivity calls see only what the test triggers. share
 * taps the share button and then a target on the sheet dialog, and asserts that the sheet closed.
 * Clipboard, installed activities and preferences are set or read through the application context.
 * The AppHost backend supplies the articles, and a test stops it to force a failure.
 */
package ixdanex.com.yizhuan.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import ixdanex.com.yizhuan.AppHost;
import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.view.BottomShareDialog;
import ixdanex.com.yizhuan.view.ShareBrowserDialog;
import ixdanex.com.yizhuan.view.ShareLinkDialog;
import ixdanex.com.yizhuan.view.ShareRewardDialog;

import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.next;
import static ixdanex.com.yizhuan.activity.AlterUserInfoActivityTest.text;
import static ixdanex.com.yizhuan.fragment.TransmitFragmentTest.list;
import static ixdanex.com.yizhuan.fragment.TransmitFragmentTest.openTransmitTab;
import static ixdanex.com.yizhuan.fragment.TransmitFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowDetaileContentActivityTest {
    /**
     * The text expected on the clipboard and in share intents: the first article's title followed
     * directly by its share URL for article 1 and user 1.
     */
    private static final String LINK = "每天十分钟，读懂一件新鲜事http://www.app.example/appshow/article.html?aid=1&uid=1";

    @Rule
    public AppHost host = new AppHost();

    @Test
    public void tappingAnArticleShowsItsTitleDateIncomeAndContent() throws Exception {
        ShowDetaileContentActivity detail = openArticle(0);
        // Row 0 carries aid 1 in the intent that started the detail screen.
        assertEquals(1, detail.getIntent().getIntExtra("aid", 0));
        assertEquals("每天十分钟，读懂一件新鲜事", text(detail, R.id.tv_article_title));
        // the first article was published two hours before the backend started
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 7200000)),
                text(detail, R.id.tv_article_time));
        assertEquals("被阅读一次收益0.12元", text(detail, R.id.tv_article_income));
        // The body is loaded with loadDataWithBaseURL, so its HTML is read from the shadow's last
        // data load rather than from a loaded URL.
        String page = shadowOf((WebView) detail.findViewById(R.id.wv_article)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<p>每天十分钟，读懂一件新鲜事。</p>"));
        // An ordinary article keeps the second WebView hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.wv_article2).getVisibility());
    }

    @Test
    public void aTaobaokeArticleOpensItsUrlInTheSecondPageWithoutTitleAndDate() throws Exception {
        // Row 2 is an article whose URL loads in the second WebView, with the scroll view, title
        // and date hidden.
        ShowDetaileContentActivity detail = openArticle(2);
        WebView second = (WebView) detail.findViewById(R.id.wv_article2);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals("http://www.app.example/appshow/item.html?id=3", shadowOf(second).getLastLoadedUrl());
        assertEquals(View.GONE, detail.findViewById(R.id.sv_article).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_article_title).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_article_time).getVisibility());
    }

    @Test
    public void wechatAndCopyLinkPutTitleAndShareUrlOnTheClipboard() throws Exception {
        ShowDetaileContentActivity detail = openArticle(0);
        // This target opens a reward dialog. Its copy-link button copies the link, toasts, and
        // opens a dialog that repeats the link.
        share(detail, R.id.tv_share_wexin);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward instanceof ShareRewardDialog);
        reward.findViewById(R.id.btn_share_weixin_copy_link).performClick();
        assertEquals(LINK, clipboard());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof ShareLinkDialog);
        assertEquals(LINK, ((TextView) shown.findViewById(R.id.iv_dialog_weixin_link)).getText().toString());

        // Clearing the clipboard first proves that the copy-link target writes the link itself,
        // rather than leaving the text from the step before.
        clipboardManager().clearPrimaryClip();
        share(detail, R.id.tv_share_copy_link);
        assertEquals(LINK, clipboard());
        // After copying, the latest dialog is still the bottom sheet, so this target opens no
        // other dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomShareDialog);
    }

    @Test
    public void momentsSendsTheArticleWithItsCoverToTheTimeline() throws Exception {
        ShowDetaileContentActivity detail = openArticle(0);
        // The share intent carries the cover image file, so the test waits until the activity has
        // a thumbnail URL before sharing.
        AppHost.waitFor(() -> detail.thumbUrl != null);
        share(detail, R.id.tv_share_moments);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward instanceof ShareRewardDialog);
        reward.findViewById(R.id.btn_share_weixin_copy_link).performClick();

        // The timeline share is started for a result with request code 101. It carries the link
        // text in the Kdescription extra and a PNG stream that must point to a non-empty file.
        ShadowActivity.IntentForResult sent = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(101, sent.requestCode);
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"), sent.intent.getComponent());
        assertEquals(LINK, sent.intent.getStringExtra("Kdescription"));
        assertEquals("image/png", sent.intent.getType());
        assertTrue(new File(((Uri) sent.intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        // This target sends the link in the intent and leaves the clipboard empty.
        assertNull(clipboard());
    }

    @Test
    public void browserListsTheInstalledBrowsersOfTheListAndOpensTheShareUrlInTheOnePicked() throws Exception {
        // Two launcher activities are installed. Only the one whose package the activity treats as
        // a browser is offered, and it is listed under a shorter name than its label.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        install(packages, new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main"), "Chrome浏览器");
        install(packages, new ComponentName("com.example.notes", "com.example.notes.Main"), "记事本");
        ShowDetaileContentActivity detail = openArticle(0);
        share(detail, R.id.tv_share_browser);
        Dialog browsers = ShadowDialog.getLatestDialog();
        assertTrue(browsers instanceof ShareBrowserDialog);
        GridView grid = (GridView) browsers.findViewById(R.id.gv_share);
        assertEquals(1, grid.getAdapter().getCount());
        View chrome = grid.getAdapter().getView(0, null, grid);
        assertEquals("Chrome", ((TextView) chrome.findViewById(R.id.tv_browser_name)).getText().toString());

        // Picking the entry starts an ACTION_VIEW intent for the share URL aimed at that component
        // and dismisses the browser dialog.
        grid.performItemClick(chrome, 0, 0);
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.app.example/appshow/article.html?aid=1&uid=1", opened.getDataString());
        assertEquals("com.google.android.apps.chrome.Main", opened.getComponent().getClassName());
        assertFalse(browsers.isShowing());
    }

    @Test
    public void qqAndQzoneOnlyCloseTheSheet() throws Exception {
        ShowDetaileContentActivity detail = openArticle(0);
        // Both targets are tried in turn on one activity; each must only close the sheet, starting
        // nothing and copying nothing.
        for (int target : new int[]{R.id.tv_share_qq, R.id.tv_share_qzone}) {
            share(detail, target);
            assertTrue(ShadowDialog.getLatestDialog() instanceof BottomShareDialog);
            assertNull(shadowOf(detail).getNextStartedActivity());
            assertNull(clipboard());
        }
    }

    @Test
    public void theBrowserButtonSharesThroughQqBrowserWhenThatIsInstalledAndOffersItOtherwise() throws Exception {
        ShowDetaileContentActivity detail = openArticle(0);
        share(detail, R.id.tv_share_wexin);
        // With the qqbrowser preference unset, this button starts a download page instead of
        // sharing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_weixin_uc).performClick();
        Intent download = shadowOf(detail).getNextStartedActivity();
        assertEquals("http://mktll.qq.com/qbrowser/newindex_22060.html", download.getDataString());

        // Once the preference is set, the same button reads differently and starts the browser
        // package with a bridge URL. The URL carries aid, uid and a platform parameter for the
        // moments target.
        PrefsUtils.setParam(detail, "qqbrowser", true);
        share(detail, R.id.tv_share_moments);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("QQ浏览器分享", ((TextView) reward.findViewById(R.id.btn_share_weixin_uc)).getText().toString());
        reward.findViewById(R.id.btn_share_weixin_uc).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.tencent.mtt", opened.getComponent().getPackageName());
        assertEquals("http://www.app.example/appshow/bridge.html?aid=1&uid=1&platform=pyq", opened.getDataString());
    }

    @Test
    public void aFailedRequestSaysSoAndClosesTheLoadingDialogAndShareWaitsForTheArticle() throws Exception {
        // Stopping the backend before the activity is built makes the article request fail.
        host.backend.stop();
        Intent intent = new Intent().putExtra("aid", 1);
        ShowDetaileContentActivity detail = Robolectric.buildActivity(ShowDetaileContentActivity.class, intent).setup().get();
        // Exactly one toast is awaited: the network-failure message, after which the loading
        // dialog must be dismissed.
        AppHost.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With no article loaded, the share button toasts instead of opening the sheet.
        detail.findViewById(R.id.btn_article_share).performClick();
        assertEquals("数据请求失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomShareDialog);
    }

    @Test
    public void anAnswerWithoutTheArticleSaysSoInsteadOfShowingIt() throws Exception {
        Intent intent = new Intent().putExtra("aid", 1); // not signed in: the backend refuses the token
        ShowDetaileContentActivity detail = Robolectric.buildActivity(ShowDetaileContentActivity.class, intent).setup().get();
        AppHost.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        // The refused token ends in the same failure toast as a network error, and the article
        // field stays null.
        assertNull(detail.article);
    }

    @Test
    public void momentsWithoutWechatInstalledSaysTheShareFailed() throws Exception {
        ShowDetaileContentActivity detail = openArticle(0);
        // checkActivities(true) makes Robolectric refuse to start activities that no installed
        // package resolves, so the timeline intent fails and the share toasts its failure.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share(detail, R.id.tv_share_moments);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_weixin_copy_link).performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the Transmit tab's article at a row and waits for its page. */
    static ShowDetaileContentActivity openArticle(int position) throws Exception {
        MainActivity main = openTransmitTab();
        row(list(main), position).performClick();
        ShowDetaileContentActivity detail = next(main, ShowDetaileContentActivity.class);
        // The article arrives asynchronously, and the field is non-null only once the answer has
        // been applied.
        AppHost.waitFor(() -> detail.article != null);
        // Dropping the intents queued so far keeps the launches from opening this screen out of
        // later assertions.
        shadowOf(detail).clearNextStartedActivities();
        return detail;
    }

    /** Taps the share button and a target on the share sheet, which then closes. */
    private static void share(ShowDetaileContentActivity detail, int target) {
        detail.findViewById(R.id.btn_article_share).performClick();
        // Right after the share click, the sheet is the latest dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(target).performClick();
        assertFalse(sheet.isShowing());
    }

    /**
     * Registers a launcher activity with a fixed label on the shadow package manager. It adds the
     * activity info if absent, sets the label and writes it back, then attaches a MAIN/LAUNCHER
     * filter so that queries for launchable activities find it.
     */
    public static void install(ShadowPackageManager packages, ComponentName component, String label) {
        ActivityInfo info = packages.addActivityIfNotPresent(component);
        info.nonLocalizedLabel = label;
        packages.addOrUpdateActivity(info);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(component, launcher);
    }

    public static ClipboardManager clipboardManager() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static String clipboard() {
        ClipboardManager cm = clipboardManager();
        // Returns null when no clip is present, which tests use to assert that nothing was copied;
        // otherwise returns the first item's text.
        return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }
}
