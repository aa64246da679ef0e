/*
 * Shows a news page in a WebView and lets the user share it to WeChat, WeChat Moments, QZone or
 * QQ. onCreate copies cookies from the shared cookie store into the WebView for the page's host,
 * then loads the URL from the launching Intent. The share panel (radio group plus dimming cover)
 * is opened either by the share button or by page JavaScript through JsBridge.jumpInvite. Both
 * store a title, description and URL in fields that onCheckedChanged later reads to pick one of
 * two share paths. Page JavaScript can also open other activities and close this one.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.coollang.apacs.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.cookie.Cookie;

import unnamed.ShareUtil;
import unnamed.StatusBarUtil;
import unnamed.ByteUtils;

@SuppressLint("ResourceAsColor")
public class newsShareActivity extends Activity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup shareRadioGroup;
    private RadioButton weixinRadioButton, qqRadioButton, momentsRadioButton, qqFriendsRadioButton;
    private Button shareButton;
    private Handler handler;
    private WebView webView;
    /**
     * Share state read by onCheckedChanged; written by the share button, by jumpInvite and, for
     * newsId and imagePath, by onCreate from Intent extras. An imagePath of a single space means
     * no image was supplied.
     */
    private String url = "   ", shareTitle = "   ", shareDescription = "  ",imagePath=" ", newsId=" ";
    private LinearLayout coverLayout;
    public LinearLayout linWebLayout;
    public RelativeLayout relaWebLayout;
    String pageTitle;

    private ImageButton backArrowButton;
    private TextView headTitleView;
    private ProgressBar progressBar;


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);

        handler = new Handler();
        progressBar = (ProgressBar) findViewById(R.id.pro_web);
        relaWebLayout = (RelativeLayout) findViewById(R.id.rela_web);
        linWebLayout = (LinearLayout) findViewById(R.id.lin_web);
        coverLayout = (LinearLayout) findViewById(R.id.cover);
        coverLayout.setOnClickListener(coverClickListener);
        linWebLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.roll_down));
                shareRadioGroup.setVisibility(View.GONE);
                coverLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
                coverLayout.setVisibility(View.GONE);
                relaWebLayout.setVisibility(View.GONE);
            }
        });

        shareRadioGroup = (RadioGroup) findViewById(R.id.share_radio_web);
        shareRadioGroup.setOnCheckedChangeListener(this);
        weixinRadioButton = (RadioButton) findViewById(R.id.rb_weixin);
        qqRadioButton = (RadioButton) findViewById(R.id.rb_qq);
        momentsRadioButton = (RadioButton) findViewById(R.id.rb_pengyouquanshare);
        qqFriendsRadioButton = (RadioButton) findViewById(R.id.rb_kulangshare);

        Intent intent = getIntent();
        // This local copy shadows the url field; the share button's listener captures it and only
        // copies it into the field when tapped.
        final String url = intent.getStringExtra("url");
        pageTitle = intent.getStringExtra("title");
        final String title = intent.getStringExtra("sharetitle");
        final String describes = intent.getStringExtra("sharedescribeS");
        final String sign=intent.getStringExtra("sign");
        newsId = intent.getStringExtra("newsId");
        imagePath=intent.getStringExtra("file");
        webView = (WebView) findViewById(R.id.web);
        headTitleView = (TextView) findViewById(R.id.tv_head);
        shareButton = (Button) findViewById(R.id.tv_sharedd);

        // Pages opened from a push carry sign "PUSH" and get no share button.
        if (sign!=null&&sign.contentEquals("PUSH")){
            shareButton.setVisibility(View.GONE);
        }

        shareTitle = pageTitle;
        if (pageTitle != null) {
            if ("".equalsIgnoreCase(pageTitle)) {

            }
        }
        backArrowButton = (ImageButton) findViewById(R.id.ib_backarrow);
        backArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                relaWebLayout.setVisibility(View.VISIBLE);
                shareRadioGroup.setVisibility(View.VISIBLE);
                coverLayout.setVisibility(View.VISIBLE);
                coverLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
                shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.roll_up));
                // The "-ceshi" suffix is needed because onCheckedChanged cuts shareTitle at its
                // last "-". For example, "Match report" becomes "Match report-ceshi" and is cut
                // back to "Match report".
                newsShareActivity.this.url = url;
                shareTitle = title+"-ceshi";
                shareDescription = describes;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
        webView.setWebViewClient(new PageWebViewClient());
        webView.addJavascriptInterface(new JsBridge(this), "JavaScriptInterface");
        // setCacheMode is called twice; the later LOAD_NO_CACHE call is the one in effect.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        //同步cookie
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // cookieList is filled in the same order as cookies, so cookieList.get(i) is always the
        // string built from cookies.get(i). Each cookie is handed to the WebView only when its
        // domain matches the page host.
        List<Cookie> cookies = ByteUtils.cookieStore.getCookies();
        List<String> cookieList = new ArrayList<String>();
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            String string = cookie.getName() + "=" + cookie.getValue() + ";domain=" + cookie.getDomain()
                    + ";path=" + cookie.getPath();
            cookieList.add(string);
            if (hostMatchesDomain(url, cookie.getDomain())) {
                cookieManager.setCookie(url, cookieList.get(i));
            }
        }
        // Flushes the copied cookies before loadUrl so the first request already sends them.
        CookieSyncManager.getInstance().sync();
        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Returns true when the URL's host equals the cookie domain or is a subdomain of it,
     * case-insensitively and ignoring a leading dot. For example, host "m.news.example.com" and
     * domain ".example.com" give "example.com", which matches through the ".example.com" suffix.
     * Domain "ample.com" does not match, because the match has to start at a dot. Null input, a
     * URL without a host, or a domain that is empty after trimming the dot all give false.
     */
    private static boolean hostMatchesDomain(String pageUrl, String domain) {
        if (pageUrl == null || domain == null) {
            return false;
        }
        String host = Uri.parse(pageUrl).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        String d = domain.toLowerCase(Locale.ROOT);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        return d.length() > 0 && (host.equals(d) || host.endsWith("." + d));
    }

    class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            headTitleView.setText(view.getTitle());
        }
    }

    /**
     * Hides the share panel but leaves rela_web visible, unlike the lin_web listener, which also
     * hides rela_web.
     */
    View.OnClickListener coverClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.cover) {
                shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.roll_down));
                shareRadioGroup.setVisibility(View.GONE);
                coverLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
                coverLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Object exposed to page JavaScript as "JavaScriptInterface". WebView calls its methods on a
     * background thread, so view changes are posted to the activity's handler, which was created
     * on the UI thread in onCreate.
     */
    class JsBridge {
        private Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void jumpInvite(final String clientUrl, final String title, final String describe) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    relaWebLayout.setVisibility(View.VISIBLE);
                    shareRadioGroup.setVisibility(View.VISIBLE);
                    coverLayout.setVisibility(View.VISIBLE);
                    coverLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                    shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.roll_up));
                    newsShareActivity.this.url = clientUrl;
                    shareDescription = describe;
                    shareTitle = title+"-ceshi";
                }
            }, 100);
        }

        @JavascriptInterface
        public void jumpClientAddress() {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, SecondExchangeActivity.class);
                    context.startActivity(intent);
                }
            }, 100);
            // finish runs right away; the posted Runnable still starts SecondExchangeActivity
            // about 100 ms later, using the stored context.
            finish();
        }

        @JavascriptInterface
        public void jumpClientOrder() {
            // Builds its own Handler instead of using the activity's, then finishes the activity
            // while the start of ExchangeRecordActivity is still pending.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, ExchangeRecordActivity.class);
                    context.startActivity(intent);
                }
            }, 1);
            finish();
        }

        //获取积分
        @JavascriptInterface
        public void jumpClientGetScore() {
            finish();
        }
    }

    ;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 100 is reported through ShareUtil.reportShare before the
        // default handling.
        if (requestCode == 100) {
            ShareUtil.reportShare();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Opens the OnekeyShare UI with the given platform preselected. The shared link is always
     * built from newsId. The share is reported right after show() returns, not when the user
     * completes it.
     */
    private void shareViaOneKey(String platform, String url, String title, String text) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(title);
        oks.setTitleUrl("http://appserv.news-share.example/NewsController/shareNews/"+newsId);
        oks.setUrl("http://appserv.news-share.example/NewsController/shareNews/"+newsId);
        oks.setSiteUrl("http://appserv.news-share.example/NewsController/shareNews/"+newsId);

        oks.setText(text);
        shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.roll_down));
        shareRadioGroup.setVisibility(View.GONE);
        coverLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
        coverLayout.setVisibility(View.GONE);

        // With no image path, a snapshot of the WebView is shared instead of an image URL.
        if (imagePath.contentEquals(" ")){
            oks.setViewToShare(webView);
        }else{
            oks.setImageUrl(imagePath);
        }
        oks.setPlatform(platform);
        oks.show(getApplicationContext());
        ShareUtil.reportShare();
    }

    /**
     * Shares directly through the named ShareSDK platform as a web page, without the OnekeyShare
     * UI. The bundled logo bitmap stands in when imagePath is a single space.
     */
    private void shareViaSdk(String platform, String url, String title, String text,Context context) {
        Platform.ShareParams sp = new Platform.ShareParams();
        if (imagePath.contentEquals(" ")){
            sp.setImageData(BitmapFactory.decodeResource(context.getResources(),R.drawable.logo));
        }else{
            sp.setImagePath(imagePath);
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.roll_down));
        shareRadioGroup.setVisibility(View.GONE);
        coverLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
        coverLayout.setVisibility(View.GONE);
        sp.setText(text);
        sp.setTitle(title);
        sp.setUrl("http://appserv.news-share.example/NewsController/shareNews/"+newsId);
        // Looks up the platform chosen by the caller, which is not necessarily QQ despite the
        // variable name.
        Platform qq = ShareSDK.getPlatform(platform);
        qq.share(sp);
    }

    // ----------分享------------------
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Requires shareTitle to contain "-", which both opening paths ensure by appending
        // "-ceshi". It also removes the "-description" that the Moments branch appends, so a later
        // choice starts from the plain title again. For example, "News-Scores" becomes "News".
        shareTitle = shareTitle.substring(0,shareTitle.lastIndexOf("-"));
        if (checkedId == R.id.rb_weixin) {
            // Unchecking right away makes sure that choosing the same option next time changes the
            // checked state again and fires this listener. Each setChecked(false) also calls the
            // listener again, with checkedId -1, which matches no branch but still runs the cut
            // above.
            weixinRadioButton.setChecked(false);
            shareViaSdk(cn.sharesdk.wechat.friends.Wechat.NAME, url, shareTitle, shareDescription,getApplicationContext());
        }

        if (checkedId == R.id.rb_qq) {
            qqRadioButton.setChecked(false);

            shareViaOneKey(cn.sharesdk.tencent.qzone.QZone.NAME, url, shareTitle, shareDescription);

        }

        if (checkedId == R.id.rb_pengyouquanshare) {
            momentsRadioButton.setChecked(false);
            // Moments shares only a title, so the description is joined to it after a "-". The
            // next cut removes that description again.
            shareTitle = shareTitle +"-"+shareDescription;
            shareViaSdk(cn.sharesdk.wechat.moments.WechatMoments.NAME, url, shareTitle, shareDescription,getApplicationContext());
        }

        if (checkedId == R.id.rb_kulangshare) {
            qqFriendsRadioButton.setChecked(false);
            shareViaOneKey(cn.sharesdk.tencent.qq.QQ.NAME, url, shareTitle, shareDescription);

        }

    }

    /**
     * Cookie syncing and analytics session tracking stop while the activity is in the background.
     */
    public void onPause() {
        CookieSyncManager.getInstance().stopSync();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Cookie syncing and analytics session tracking restart each time the activity returns to the
     * foreground.
     */
    public void onResume() {
        CookieSyncManager.getInstance().startSync();
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
