/*
 * Shows the web page named by the "url" extra, with a back button that closes the activity. A join
 * button opens PostActivity0608, passing the "title" extra and the isRecommended flag.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 展示推荐网页，可跳转到发帖页面
 *
 */
public class RecommentTopWeb extends Activity {
	String title;
	String isRecommended;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommenttopweb);
		Intent intent = getIntent();
		String url=intent.getStringExtra("url");
		// Always "true", sent as a string under the "isRec" extra.
		isRecommended = "true";
		title = intent.getStringExtra("title");
		
		WebView web=(WebView)findViewById(R.id.web);
		ImageButton ib_backarrow=(ImageButton)findViewById(R.id.ib_backarrow);
		ib_backarrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		Button ib_join = (Button) findViewById(R.id.ib_join);
		ib_join.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), PostActivity0608.class);
				LogUtils.i("==================title============="+title);
				intent.putExtra("title", title);
				intent.putExtra("isRec", isRecommended);
				startActivity(intent);
				
			}
		});

		// LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and fetches from the
		// network only when nothing is cached.
		web.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(url);
		// Returning true after view.loadUrl keeps followed links inside this WebView instead of
		// handing them to another app.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

	}

	/**
	 * Analytics session tracking is paired between onPause and onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
