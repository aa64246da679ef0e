/*
 * Hosts a web page passed in by Intent and lets the user share it. onCreate reads the extras,
 * copies matching cookies from ByteUtils.cookieStore into the WebView's cookie store, configures
 * the WebView and loads the url. The share panel (shareRadioGroup over coverLayout) opens from the
 * share button or when page script calls jumpInvite. Both store shareUrl, shareText and a suffixed
 * shareTitle, and onCheckedChanged then strips the suffix and sends the share through ShareSDK.
 * The panel closes when the cover or webLayout is tapped, or when a channel is picked.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.coollang.apacs.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.cookie.Cookie;

import unnamed.ByteUtils;
import unnamed.Logger;
import unnamed.ShareUtil;

@SuppressLint("ResourceAsColor")
public class DataWebActivity extends Activity implements RadioGroup.OnCheckedChangeListener {

	private TextView titleView;
	private ImageButton backButton;
	private WebView webView;
	private ProgressBar progressBar;
	public LinearLayout webLayout;
	public RelativeLayout webRelativeLayout;
	private RadioGroup shareRadioGroup; // 分享里的分享渠道栏
	private RadioButton weixinRadio;
	private RadioButton qqRadio;
	private RadioButton momentsRadio;
	private RadioButton kulangShareRadio;
	private Handler handler;
	private LinearLayout coverLayout;
	/**
	 * Placeholders that the share button or jumpInvite overwrite each time they open the share
	 * panel.
	 */
	private String shareUrl = "   ";
	private String shareTitle = "   ";
	private String shareText = "  ";
	/**
	 * "0" means no image file was supplied: showOneKeyShare then shares a capture of the WebView
	 * and shareToPlatform attaches the app logo. onCreate resets it to "0" when the "file" extra
	 * is absent.
	 */
	private String shareImagePath = "0";
	private Button shareButton ;

	/**
	 * 一键分享
	 * 
	 * @param platform
	 * @param url
	 * @param title
	 * @param text
	 */
	private void showOneKeyShare(String platform, String url, String title,
			String text) {
		// Builds a one-key share for a single platform; url fills the title link, page and site
		// fields alike.
		final OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setUrl(url);
		oks.setSiteUrl(url);
		oks.setText(text);
		// Closes the share panel and its cover before the share dialog opens, with the same
		// animations the other close paths use.
		shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.roll_down));
		shareRadioGroup.setVisibility(View.GONE);
		coverLayout.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_out));
		coverLayout.setVisibility(View.GONE);
		if (shareImagePath.contentEquals("0")) {
			oks.setViewToShare(webView);
		} else {
			oks.setImageUrl(shareImagePath);
		}
		oks.setPlatform(platform);
		// 显示一键分享
		oks.show(getApplicationContext());
		// Reported as soon as the dialog is requested; no share result is awaited here.
		ShareUtil.reportShare();
	}

	/**
	 * 转发到不同平台。
	 * 
	 * @param platform
	 *            ：Wechat.NAME、WechatMoments.NAME
	 * @param url
	 *            分享URL
	 * @param title
	 *            分享title
	 * @param text
	 *            分享text
	 * @param context
	 *            上下文Context
	 */
	private void shareToPlatform(String platform, String url, String title,
			String text, Context context) {
		// Direct share without a dialog: the params go straight to the platform named by platform,
		// as a webpage card.
		Platform.ShareParams sp = new Platform.ShareParams();
		if (shareImagePath.contentEquals("0")) {
			// With no image file, the bundled logo is decoded and attached as bitmap data instead
			// of a path.
			Bitmap shareIcon = BitmapFactory.decodeResource(context
					.getResources(), R.drawable.logo);
			sp.setImageData(shareIcon);
		} else {
			sp.setImagePath(shareImagePath);
		}
		sp.setShareType(Platform.SHARE_WEBPAGE);
		shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.roll_down));
		shareRadioGroup.setVisibility(View.GONE);
		coverLayout.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_out));
		coverLayout.setVisibility(View.GONE);
		sp.setText(text);
		sp.setTitle(title);
		sp.setUrl(url);
		// ShareSDK looks the platform up by its name constant, e.g. Wechat.NAME.
		Platform pl = ShareSDK.getPlatform(platform);
		pl.share(sp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 triggers a share report; every result is still passed on to super.
		if (requestCode == 100) {
			ShareUtil.reportShare();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * RadioGroup的事件监听
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// jumpInvite and the share button append "-ceshi" to the title, and it is cut at the last
		// "-" before sharing, e.g. "Match-ceshi" becomes "Match". A title already stripped by an
		// earlier pick is left unchanged.
		if (shareTitle != null && shareTitle.endsWith("-ceshi")) {
			shareTitle = shareTitle.substring(0,shareTitle.lastIndexOf("-"));
		}
		if (checkedId == R.id.rb_weixin) {
			// Unchecking right away lets the same button report a change again on its next tap,
			// since RadioGroup only notifies on changes.
			weixinRadio.setChecked(false);
			// 调用微信分享接口
			shareToPlatform(Wechat.NAME, shareUrl, shareTitle, shareText,
					getApplicationContext());
		}
		// The rb_qq button goes to QZone through the one-key dialog, with a default text when none
		// was supplied.
		if (checkedId == R.id.rb_qq) {
			qqRadio.setChecked(false);
			// 调用QQ空间分享接口
			if(shareText==null){
				shareText="羽迹";
			}
			showOneKeyShare(QZone.NAME, shareUrl, shareTitle, shareText);
		}
		if (checkedId == R.id.rb_pengyouquanshare) {
			momentsRadio.setChecked(false);
			// 朋友圈使用text作为标题
			shareTitle = shareText;
			// 调用朋友圈分享接口
			shareToPlatform(WechatMoments.NAME, shareUrl, shareTitle,
					shareText, getApplicationContext());
		}
		// This button shares to QQ.NAME through the one-key dialog.
		if (checkedId == R.id.rb_kulangshare) {
			kulangShareRadio.setChecked(false);
			showOneKeyShare(QQ.NAME, shareUrl, shareTitle, shareText);
		}
	}
	@Override
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// Created on the main thread, so runnables that the JavaScript bridge posts here run on
		// the UI thread.
		handler = new Handler();
		progressBar = (ProgressBar) findViewById(R.id.pro_web);
		webRelativeLayout = (RelativeLayout) findViewById(R.id.rela_web);
		webLayout = (LinearLayout) findViewById(R.id.lin_web);
		coverLayout = (LinearLayout) findViewById(R.id.cover);
		coverLayout.setOnClickListener(coverClickListener);
		// Tapping the page area closes the share panel and also hides webRelativeLayout, which the
		// open paths make visible again.
		webLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.roll_down));
				shareRadioGroup.setVisibility(View.GONE);
				coverLayout.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.fade_out));
				coverLayout.setVisibility(View.GONE);
				webRelativeLayout.setVisibility(View.GONE);
			}
		});
		
		shareRadioGroup = (RadioGroup) findViewById(R.id.share_radio_web);
		shareRadioGroup.setOnCheckedChangeListener(this);
		weixinRadio = (RadioButton) findViewById(R.id.rb_weixin);
		qqRadio = (RadioButton) findViewById(R.id.rb_qq);
    	momentsRadio = (RadioButton) findViewById(R.id.rb_pengyouquanshare);
    	kulangShareRadio = (RadioButton)findViewById(R.id.rb_kulangshare);

		
		// 得到传过来的参数
		Intent intent = getIntent();
		// Final because the share button's listener captures it; it is also the page loaded below
		// and the target for copied cookies.
		final String url = intent.getStringExtra("url");
		Logger.debug("======================", "datawebActivity*url="+url);
		String title = intent.getStringExtra("title");
		final String shareTitleExtra = intent.getStringExtra("sharetitle");
		final String shareDescribe = intent.getStringExtra("sharedescribeS");
		String  sign = intent.getStringExtra("sign");
		shareImagePath = intent.getStringExtra("file");
		if(shareImagePath==null){
			shareImagePath="0";
		}
		webView = (WebView) findViewById(R.id.web);
		titleView = (TextView) findViewById(R.id.tv_head);
		shareButton = (Button) findViewById(R.id.tv_sharedd);
		// Any non-null "sign" extra hides the share button but keeps its layout space.
		if(sign!=null){
			shareButton.setVisibility(View.INVISIBLE);
		}
		// Initial title, used only if a channel is picked before the share button or jumpInvite
		// replaces it.
		shareTitle = title;
		// 标题文字的获取
		if (title != null && !"".equalsIgnoreCase(title)) {
			titleView.setText(title);
		}
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataWebActivity.this.finish();
			}
		});
		
		// Opens the panel with fade-in and roll-up animations and loads the share values from the
		// extras. The title gets the suffix that onCheckedChanged strips.
		shareButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				webRelativeLayout.setVisibility(View.VISIBLE);
				shareRadioGroup.setVisibility(View.VISIBLE);
				coverLayout.setVisibility(View.VISIBLE);
				coverLayout.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.fade_in));
				shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.roll_up));
				shareUrl =url;
				shareTitle =shareTitleExtra+"-ceshi";
				shareText = shareDescribe;
			}
		});
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		// 不支持缩放
		webSettings.setSupportZoom(false);
		webView.setBackgroundColor(getResources().getColor(R.color.transparent));
		// Keeps link navigation inside this WebView.
		webView.setWebViewClient(new UrlLoadClient());

		// 接受js的调用
		webView.addJavascriptInterface(new JavascriptBridge(this),"JavaScriptInterface");
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptEnabled(true);
		
		// This later call replaces LOAD_CACHE_ELSE_NETWORK, so LOAD_NO_CACHE is the mode in
		// effect.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAppCacheEnabled(true);
		// 开启 DOM storage API 功能
		webView.getSettings().setDomStorageEnabled(true);
		// 开启 database storage API 功能
		webView.getSettings().setDatabaseEnabled(true);
		
		// Must exist before getInstance is called here and in onResume and onPause, which run
		// after onCreate.
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		List<Cookie> cookies = ByteUtils.cookieStore.getCookies();
		List<String> vals = new ArrayList<String>();
		Logger.info("======================", cookies.size() + "");
		// Each stored cookie is serialized as "name=value;domain=...;path=...". It is handed to
		// the WebView only if its domain covers the url's host. vals grows in step with i, so
		// vals.get(i) is this cookie's string.
		for (int i = 0; i < cookies.size(); i++) {
			Cookie c = cookies.get(i);
			vals
					.add(c.getName() + "=" + c.getValue() + ";" + "domain="
							+ c.getDomain() + ";" + "path=" + c.getPath());
			if (cookieMatchesUrl(c, url)) {
				cookieManager.setCookie(url, vals.get(i));
				Logger.info("======================", vals.get(i));
			}

		}
		// Flushes the copied cookies before the page is loaded below.
		CookieSyncManager.getInstance().sync();
		
		Log.d("======================", "url="+url);
		// 网页跳转
		webView.loadUrl(url);

		// 设置WebChromeClient
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});

	}
	private static boolean cookieMatchesUrl(Cookie cookie, String url) {
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String domain = cookie.getDomain();
		if (host == null || domain == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		domain = domain.toLowerCase(Locale.US);
		if (domain.startsWith(".")) {
			domain = domain.substring(1);
		}
		return domain.length() > 0
				&& (host.equals(domain) || host.endsWith("." + domain));
	}
	/**
	 * 点击 coverLayout 执行的隐藏页面分享按钮操作
	 */
	View.OnClickListener coverClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reacts only to the cover view itself, hiding the panel and cover with their closing
			// animations.
			if (v.getId() == R.id.cover) {
				shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.roll_down));
				shareRadioGroup.setVisibility(View.GONE);
				coverLayout.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.fade_out));
				coverLayout.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * 链接直接加载在当前WebView中
	 * 
	 */
	class UrlLoadClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link here and returns true so the system does not hand it to another
			// app.
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Page script calls these methods on a non-UI thread, so view work is posted to handler;
	 * context is this activity.
	 */
	class JavascriptBridge {
		private Context context;

		public JavascriptBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void jumpInvite(final String url, final String title,
				final String text) {
			// After 100 ms on the UI thread, this opens the share panel with the page's url, text
			// and title. The title is suffixed the same way the share button does it.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					webRelativeLayout.setVisibility(View.VISIBLE);
					shareRadioGroup.setVisibility(View.VISIBLE);
					coverLayout.setVisibility(View.VISIBLE);
					coverLayout.startAnimation(AnimationUtils.loadAnimation(
							context, R.anim.fade_in));
					shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(
								context, R.anim.roll_up));
					shareUrl =url;
					shareText = text;
					shareTitle = title+"-ceshi";
				}
			}, 100);
		}

		@JavascriptInterface
		public void jumpClientGetScore() {
			DataWebActivity.this.finish();
		}

		@JavascriptInterface
		public void jumpClientAddress() {
			// The activity finishes at once; the posted start of SecondExchangeActivity runs 100
			// ms later, using this activity as context.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(context,SecondExchangeActivity.class);
					context.startActivity(intent);
				}
			}, 100);
			DataWebActivity.this.finish();
		}

		@JavascriptInterface
		public void jumpClientOrder() {
			// Uses a new Handler rather than the field; the ExchangeRecordActivity start is
			// delayed 1 ms, while finish runs at once.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
				Intent intent = new Intent(context,
							ExchangeRecordActivity.class);
				context.startActivity(intent);
				}}, 1);
			DataWebActivity.this.finish();
		}
	}
	/*
	 * 暂停时停止Cookie同步
	 */
	@Override
	public void onPause() {
		// Stops cookie syncing while the page is hidden; onResume restarts it, and the Umeng pause
		// pairs with its resume there.
		CookieSyncManager.getInstance().stopSync();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 恢复Cookie同步，友盟统计所需要
	 */
	@Override
	public void onResume() {
		CookieSyncManager.getInstance().startSync();
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
