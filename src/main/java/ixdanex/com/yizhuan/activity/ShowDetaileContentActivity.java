/*
 * Shows one article. It reads an article id, a display mode and a URL from the launching intent,
 * and posts the id with the stored user id and token to the user_access endpoint under the code
 * article. The returned HTML is rendered in a WebView together with the article's title, date and
 * per-read income. When the mode extra is 1, a second WebView loads the intent URL directly and
 * the title block is hidden, but the article is still fetched. The parsed article is kept in a
 * field that the share menu, share panel and QR dialog read, so sharing depends on a successful
 * response. A loading dialog opened in initViews closes when a page finishes loading or the
 * request fails.
 */
package ixdanex.com.yizhuan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.application.MyApplication;
import ixdanex.com.yizhuan.domain.ArticleDetailBean;
import ixdanex.com.yizhuan.receiver.NetBroadcastReceiver;
import ixdanex.com.yizhuan.util.BrowserUtil;
import ixdanex.com.yizhuan.util.DateUtils;
import ixdanex.com.yizhuan.util.NetworkUtils;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.util.SpanStyles;
import ixdanex.com.yizhuan.view.BottomShareDialog;
import ixdanex.com.yizhuan.view.BrowserChoiceDialog;
import ixdanex.com.yizhuan.view.AutoLayoutActivity;
import ixdanex.com.yizhuan.view.LoadProgressDialog.LoadingDialog;
import ixdanex.com.yizhuan.view.NoScrollView;
import ixdanex.com.yizhuan.view.ShareBrowserDialog;
import ixdanex.com.yizhuan.view.ShareRewardDialog;
import ixdanex.com.yizhuan.view.StatusBarUtil;
import okhttp3.Call;

/**
 * Acts as click listener and network listener; the article is requested on create, on restart and
 * whenever the network state changes to a value other than 1.
 */
public class ShowDetaileContentActivity extends AutoLayoutActivity implements
        View.OnClickListener, NetBroadcastReceiver.NetChangeListener{
    private ImageView backButton;//返回页面
    private WebView contentWebView;//显示文章的控件
    private WebView urlWebView;//显示特定url时
    private TextView titleText;//标题
    private TextView timeText;//显示时间
    private TextView incomeText;//显示收益
    /**
     * Null until a response parses with a non-null articleMode, and reset to null when a later
     * response fails, so null means no usable article.
     */
    ArticleDetailBean article;
    private LoadingDialog loadingDialog;
    private NoScrollView scrollView;//文章详情直接展示的控件
    /**
     * Copied from the istaobaoke extra on every load; it is -99 when the extra is absent, which
     * takes the non-1 branch.
     */
    private int openType ;
    private ImageView shareImage;//显示分享布局
    private TextView netTipView;//显示网络提示
    BrowserChoiceDialog browserDialog;//浏览器选择dialog
    private ArticleCallback articleCallback = new ArticleCallback();
    private Button shareButton;//显示分享布局
    /**
     * Set to the article title on each good response; used as the analytics page name and as the
     * prefix of share event names.
     */
    String title = "";

    /**
     * shareLink always shares to this platform, QQ unless reassigned.
     */
    SHARE_MEDIA sharePlatform = SHARE_MEDIA.QQ;//指定分享的平台
    UMShareListener shareListener = new ShareResultListener(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_detaile_content);
        StatusBarUtil.setColor(this);//设置状态栏颜色
        initViews();//初始化UI
        loadArticle();//加载文章
    }

    private void initViews(){
        // Same static listener registration as the other pages; removed again in onDestroy.
        NetBroadcastReceiver.listeners.add(this);
        netTipView = (TextView) findViewById(R.id.tv_net);//网络提示
        int netWorkState = MyApplication.getInstance().networkState;
        if (netWorkState==1) {
            netTipView.setVisibility(View.VISIBLE);
        } else {
            netTipView.setVisibility(View.GONE);
        }
        loadingDialog = new LoadingDialog(this);
        backButton = (ImageView) findViewById(R.id.iv_article_back);
        backButton.setOnClickListener(this);
        shareImage = (ImageView) findViewById(R.id.iv_article_share);
        shareImage.setOnClickListener(this);
        scrollView = (NoScrollView) findViewById(R.id.sv_article);
        titleText = (TextView) findViewById(R.id.tv_article_title);
        timeText = (TextView) findViewById(R.id.tv_article_time);
        shareButton = (Button) findViewById(R.id.btn_article_share);
        shareButton.setOnClickListener(this);
        contentWebView = (WebView) findViewById(R.id.wv_article);
        urlWebView = (WebView) findViewById(R.id.wv_article2);
        setupWebView(contentWebView);
        setupWebView(urlWebView);
        incomeText = (TextView) findViewById(R.id.tv_article_income);
        // Shown here and dismissed by PageFinishClient when either WebView finishes a page, or by
        // ArticleCallback.onError.
        loadingDialog.show();
    }

    /**
     * Some settings are set twice and the later call wins: the layout algorithm ends as
     * TEXT_AUTOSIZING on API 19 and above or NORMAL below, and the cache mode ends as
     * LOAD_DEFAULT.
     */
    private void setupWebView(WebView webView) {
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled (true);
        setting.setDisplayZoomControls(false);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setSupportZoom(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 19){
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }else{
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        //设置默认编码
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        // Each WebView gets its own PageFinishClient, so the first page to finish in either view
        // closes the loading dialog.
        webView.setWebViewClient(new PageFinishClient());
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 1024*3 gives 3072 bytes.
        webView. getSettings(). setAppCacheMaxSize(1024*3);
    }

    private class PageFinishClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingDialog.dismiss();
        }
    }
    @Override
    public void onNetChange() {
        int netWorkState = NetworkUtils.getNetWorkState(getApplication());
        if (netWorkState == 1) {
            netTipView.setVisibility(View.VISIBLE);
        } else {
            netTipView.setVisibility(View.GONE);
            // When the state is no longer 1 the article is requested again; in mode 1 the URL view
            // is also reloaded with the intent URL.
            loadArticle();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reloads the rendered article each time the page stops; onPause does the same.
        contentWebView.reload();
    }

    private void loadArticle(){
        // Missing extras fall back to -99 for the id and the mode, and to null for the URL.
        int aId = getIntent().getIntExtra("aid", -99);
        openType = getIntent().getIntExtra("istaobaoke",-99);
        String articleUrl = getIntent().getStringExtra("url");
        int userId = (int) PrefsUtils.getParam(this,"userid",0);

        // Mode 1 shows only the URL view; every other value, including the -99 default, shows the
        // scroll view with title and time.
        if (openType == 1) {
            urlWebView.setVisibility(View.VISIBLE);
            urlWebView.loadUrl(articleUrl);
            scrollView.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
        } else {
            urlWebView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
        }
        String token = (String) PrefsUtils.getParam(this,"access_token","");
        // The request is tagged with this activity and handled by the single articleCallback
        // instance, which every call of loadArticle reuses.
        OkHttpUtils
                .post()
                .url("https://server.example/api/user/user_access.ashx")
                .tag(this)
                .addParams("codes","article")
                .addParams("aid",aId+"")
                .addParams("uid",userId+"")
                .addParams("token",token)
                .build()
                .execute(articleCallback);
    }

    /**
     * Turns an article reply into view content and the shared article field; one instance serves
     * every request from this page.
     */
    class  ArticleCallback extends StringCallback{
        final ShowDetaileContentActivity activity = ShowDetaileContentActivity.this;
        private ArticleCallback() {
        }

        @Override
        public void onError(Call call, Exception e) {
            // Also reached from onResponse with null arguments for replies that are not usable, so
            // both paths close the dialog and show the same toast.
            loadingDialog.dismiss();
            Toast.makeText(ShowDetaileContentActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            Gson gson = new Gson();
            try {
                article = gson.fromJson(response, ArticleDetailBean.class);
            } catch (JsonSyntaxException e) {
                article = null;//答复不是JSON(如错误页)
            }
            // A reply that parses but lacks articleMode counts as a failure too, so the code below
            // and the share methods can assume articleMode is present.
            if (article == null || article.articleMode == null) {
                article = null;//出错的应答(如登录过期)没有文章
                onError(null, null);
                return;
            }
            title = article.articleMode.atitle;
            // Characters 6 to 15 of ctime, ten characters, are passed to DateUtils as the
            // timestamp, so ctime must be at least 16 characters long.
            timeText.setText(DateUtils.timeStamp2Date(article.articleMode.ctime.substring(6, 16), "yyyy-MM-dd"));
            titleText.setText(article.articleMode.atitle);
            // Wraps the body with CSS that caps image width, a viewport tag, and a jQuery script
            // that gives each .video_tencent element its own width and a height of width/1.3 and
            // sets its source to a player URL built from the element id; a width of 390 gives a
            // height of 300.
            String data = "<style>img{max-width: 100%;}p{text-indent:0px !important;}.video_tencent{max-width:100%;}</style><div class=\"div-pic\"><div class=\"yzdiv1\" style=\"width: 100%;height: 0px;\"></div>" +
                            "<script src=\"http://ajax.aspnetcdn.com/ajax/jquery/jquery-1.6.4.min.js\"></script>"
                            +"<script type=\"text/javascript\">"
                            +"$(function () {"
                            +"$(\'.video_tencent\').each(function () {"
                            +"var width = this.offsetWidth;"
                            +"var height = width / 1.3;"
                            +"var videoUrl = \"https://v.qq.com/iframe/player.html?vid=\" + this.id + \"&width=\" + width + \"&height=\" + height + \"&auto=0\";"
                            +"this.style.width = this.width = width;"
                            +"this.style.height = this.height = height;"
                            +"this.src = videoUrl;"
                            +"});"
                            +"})();"
                            +"</script>"
                            +"<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1,user-scalable=no\">\n" + article.articleMode.acontent
                            + "</div>";
            // Loaded with no base URL as utf-8 HTML; when it finishes, PageFinishClient closes the
            // loading dialog.
            contentWebView.loadDataWithBaseURL(null, data,"text/html", "utf-8", null);
            // The colored range is bounded by 7, just past the seven-character prefix, and
            // length-1, which excludes the trailing 元: for view0 0.5 the text has 11 characters,
            // the value sits at 7 to 9 and 元 at 10.
            String incomeCont = "被阅读一次收益"+article.articleMode.view0+"元";
            //设置收益文本的颜色为#EF512C
            incomeText.setText(SpanStyles.onTextColorChange(Color.parseColor("#EF512C"),incomeCont,7,incomeCont.length()-1));

            if (Patterns.WEB_URL.matcher(article.articleMode.thumb).matches()) {//缩略图为网址时另起线程处理
                new Thread(new ThumbnailLoadTask(this)).start();
            } else {
                // A thumb that is not a web URL is used as the share thumbnail unchanged; in the
                // URL case this method leaves thumbUrl as it was and starts ThumbnailLoadTask on
                // its own thread.
                thumbUrl = article.articleMode.thumb;
            }
        }
    }
    //文章分享时使用的缩略图
    String thumbUrl;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_article_back://返回
                finish();
                break;
            case R.id.iv_article_share://分享
                // The event id is the current title plus 分享, so each article gets its own event
                // name; both share controls open the same menu.
                MobclickAgent.onEvent(this,title+"分享");
                openShareMenu();
                break;
            case R.id.btn_article_share://转发
                MobclickAgent.onEvent(this,title+"转发");
                openShareMenu();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the page requests the article again, which refreshes the date, income and
        // body.
        loadArticle();
    }
    /**
     * Built fresh by openShareMenu; shareLink uses it, so shareLink must run after openShareMenu.
     */
    private ShareAction shareAction;//友盟一体化分享
    private void openShareMenu() {
        if (article == null) {//文章还未加载成功
            Toast.makeText(this, "数据请求失败", Toast.LENGTH_SHORT).show();
            return;
        }
        //指定分享的图片
        UMImage image = new UMImage(this, article.articleMode.thumb);
        // The image above is built from the raw thumb string, not from thumbUrl; the action gets
        // fixed text, that image and the article title before the platform dialog opens.
        shareAction = new ShareAction(this);
        shareAction.withText("易赚");
        shareAction.withMedia(image);
        shareAction.withTitle(article.articleMode.atitle);
        //用户可以选择分享平台
        new BottomShareDialog(this,new ShareChannelListener(this)).show();
    }

    /**
     * Adds the target link to the action built by openShareMenu and shares it to sharePlatform,
     * with shareListener receiving the result.
     */
    private void shareLink(String url){
        //指定分享的链接
        shareAction.withTargetUrl(url);
        //指定分享的平台
        shareAction.setPlatform(sharePlatform).setCallback(shareListener).share();
    }

    /**显示分享面板
     * @param type 指定分享时的平台
     */
    void showSharePanel(SHARE_MEDIA type) {
       // Passes the current article and thumbUrl; thumbUrl can still be null if nothing has
       // assigned it yet.
       new ShareRewardDialog(this, article, type, thumbUrl).show();
    }

    final void showQrDialog() {
        // Reads article.shareUrl directly, so it needs a loaded article.
        ShareBrowserDialog dialog = new ShareBrowserDialog(this, article.shareUrl);
        dialog.show();
    }

    private void openInBrowser(String url){
        // When BrowserUtil reports a browser, the URL is opened by an explicit component name;
        // otherwise a BrowserChoiceDialog is shown and kept in browserDialog.
        boolean hasBrowser = BrowserUtil.hasBrowser(this);
        if (hasBrowser){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setClassName("com.UCMobile","com.UCMobile.main.UCMobile");
            startActivity(intent);
        } else {
            browserDialog = new BrowserChoiceDialog(this, new ShareDialogClickListener(this));
            browserDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(title);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The article WebView is reloaded on every pause, before analytics ends the page.
        contentWebView.reload();
        MobclickAgent.onPageEnd(title);
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        // Pairs with the add in initViews.
        NetBroadcastReceiver.listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 覆写返回键为倒退页面
        if ((keyCode == KeyEvent.KEYCODE_BACK) && contentWebView.canGoBack()) {
            // Only contentWebView history is checked, so in mode 1 the back key skips urlWebView
            // history and closes the page once contentWebView cannot go back.
            contentWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK, which uses them to complete shares that go
        // through other apps.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
