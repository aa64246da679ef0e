/*
 * Shows a paged list of posts for the current user or, when the "isOther" extra is true, for
 * another member, fetched by POST from one of two server endpoints. onCreate reads the intent
 * extras, runs initViews and then requests page 1 through loadPosts. Pull-to-refresh goes through
 * onRefresh, which resets the page to 1 and swaps in a new adapter; load-more goes through
 * onLoadMore and loadPosts, which append to the existing adapter. All requests share the page
 * counter, the two adapters and the cookie store held by ByteUtils, and a full-screen loading
 * popup covers the screen after the first window focus.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.TopicBean;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import unnamed.ByteUtils;
import unnamed.DensityUtil;
import unnamed.MyTopicAdapter;
import unnamed.ResourceUtil;

public class TopicActivity extends Activity implements
		View.OnClickListener, RefreshListView.OnRefreshListener {
	// 顶部布局
	private TextView titleView;
	private ImageButton backButton;
	private ImageButton rightButton;

	private RefreshListView listView;
	/**
	 * Adapter for the user's own posts; it stays null until the first successful response for that
	 * list.
	 */
	private MyTopicAdapter myAdapter;
	// 初始加载话题
	private int startPage = 1;
	private int counter = 0;
	boolean isLoading = false;
	boolean canRefresh = true;
	private String userId;
	private String userName;
	private String sex;
	private boolean isOther;

	/**
	 * Adapter for another member's posts, filled the same way when isOther is true.
	 */
	protected MyTopicAdapter memberAdapter;
	/**
	 * Page number sent with each request: onLoadMore increments it and onRefresh resets it to 1.
	 */
	private int page = 1;
	/**
	 * One-shot flag: the popup is shown on the first focus gain rather than in onCreate, because
	 * showAtLocation needs the activity window to be attached.
	 */
	private boolean showPopupOnFocus;
 	private PopupWindow loadingPopup;
	private int itemWidth;
	private LoadingView loadingView;

	// item 触发
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LogUtils.i("Item触发");
			// 点击过程手指移动不触发
			if (!listView.touchMoved) {
				TopicBean.TopicData itemInfo = (TopicBean.TopicData) listView
						.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(TopicActivity.this, TopicDetailActivity.class);
				intent.putExtra("postID", itemInfo.ID);
				startActivity(intent);
			}

		}
	};

	@SuppressWarnings("deprecation")
	private void showLoadingPopup() {
		View view = View.inflate(this.getApplicationContext(),
				R.layout.layout_loading_popu, null);
		loadingView = (LoadingView) view.findViewById(R.id.loadView);
				 
		// -1 for width and height is MATCH_PARENT, so the popup covers the whole window; true
		// makes it focusable.
		loadingPopup = new PopupWindow(view, -1, -1, true);
		loadingPopup.setTouchable(true);
		// Returning false passes every touch on to the popup's normal handling instead of
		// consuming it.
		loadingPopup.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});
		// An empty background drawable lets the popup react to the back key and outside touches on
		// older platform versions.
		loadingPopup.setBackgroundDrawable(new BitmapDrawable());
		// titleView only supplies the window token; the popup is centred in the window.
		loadingPopup.showAtLocation(titleView, Gravity.CENTER, 0, 0);
		loadingView.setVisibility(View.VISIBLE);

	}

	/**
	 * 网络请求话题列表
	 */
	private void loadPosts() {
		final Gson gson = new Gson();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCookieStore(ByteUtils.cookieStore);
		RequestParams params;
		// Both branches send the same page and userID parameters and differ only in endpoint and
		// adapter.
		if (isOther) {
			params = new RequestParams();
			params.addBodyParameter("page", Integer.toString(page));
			params.addBodyParameter("userID", userId);

			httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://appserv.example/SnsController/getMemberPostList",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtils.i(error.toString());
							if (null != loadingPopup) {
								loadingPopup.dismiss();
								
								loadingView.setVisibility(View.GONE);
								 
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> resultInfo) {
							LogUtils.i(resultInfo.result);
							// Success is detected by a substring match on the raw text. Any other
							// reply is ignored, and this callback does not dismiss the popup.
							if (resultInfo.result
									.contains("\"ret\":\"0\"")) {

								TopicBean topicBean = gson.fromJson(
										resultInfo.result, TopicBean.class);
								// The first page creates the adapter; later pages reach addItems
								// and are appended. Each item is itemWidth minus 5 dp wide.
								if (memberAdapter == null) {

									memberAdapter = new MyTopicAdapter(
											TopicActivity.this
													.getApplicationContext(),
											topicBean.errDesc,
											itemWidth
													- DensityUtil.dip2px(
															TopicActivity.this,
															5F));
									listView.setAdapter(memberAdapter);
								} else {

									memberAdapter.addItems(topicBean.errDesc);

								}

							}
						}
					});

		} else {

			params = new RequestParams();
			params.addBodyParameter("page", Integer.toString(page));
			params.addBodyParameter("userID", userId);

			httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://appserv.example/SnsController/getMyPostList",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtils.i(error.toString());
							if (null != loadingPopup) {
								loadingPopup.dismiss();
								loadingView.setVisibility(View.GONE);
							}

						}

						@Override
						public void onSuccess(ResponseInfo<String> resultInfo) {
							LogUtils.i(resultInfo.result);
							if (resultInfo.result
									.contains("\"ret\":\"0\"")) {

								TopicBean topicBean = gson.fromJson(
										resultInfo.result, TopicBean.class);
								if (myAdapter == null) {

									myAdapter = new MyTopicAdapter(
											TopicActivity.this
													.getApplicationContext(),
											topicBean.errDesc,
											itemWidth - DensityUtil.dip2px(
													TopicActivity.this, 5F));
									listView.setAdapter(myAdapter);
								} else {

									myAdapter.addItems(topicBean.errDesc);

								}

							}
						}
					});
		}

	}

	/**
	 * 界面初始化
	 */
	private void initViews() {

		titleView = (TextView) findViewById(R.id.tv_head);

		if (isOther) {
			// A sex value of "0" selects one "their posts" title and any other value selects the
			// other. Only the other-member view reads this extra.
			if (sex.contentEquals("0")) {
				titleView.setText(ResourceUtil.getString(
						this.getApplicationContext(),
						R.string.activity_personalmain_ftadongtai));

			} else {
				titleView.setText(ResourceUtil
						.getString(this.getApplicationContext(),
								R.string.activity_personalmain_tadongtai));

			}

		} else {
			titleView
					.setText(ResourceUtil.getString(this.getApplicationContext(),
							R.string.activity_moment_head));
		}

		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		rightButton = (ImageButton) findViewById(R.id.ib_right);
		// The right button is hidden, and its case in onClick does nothing.
		rightButton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		listView = (RefreshListView) findViewById(R.id.lv_topiclist);
		listView.setonRefreshListener(this);

		listView.setOnItemClickListener(itemClickListener);

		// One third of the screen width left after 126 dp of margins. For example, on a 1080 px
		// screen where 126 dp is 378 px, this gives (1080 - 378) / 3 = 234 px.
		itemWidth = (((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - DensityUtil
				.dip2px(this, 126F)) / 3;
	}

	@Override
	public void onRefresh() {
		// Resetting the page here means the next onLoadMore asks for page 2.
		page = 1;
		// The pull header is reset after one second, whether or not the response has arrived.
		new Handler().postDelayed(new Runnable() {
			public void run() {

				listView.resetHeader();
			}
		}, 1000);

		final Gson gson = new Gson();
		RequestParams params;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCookieStore(ByteUtils.cookieStore);
		if (isOther) {

			params = new RequestParams();
			params.addBodyParameter("page", "1");
			params.addBodyParameter("userID", userId);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://appserv.example/SnsController/getMemberPostList",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtils.i(error.toString());
							if (null != loadingPopup) {
								loadingPopup.dismiss();
								loadingView.setVisibility(View.GONE);

							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> resultInfo) {
							// This callback passes the response through ByteUtils.decode before
							// logging, checking and parsing it; the other three callbacks use the
							// raw text.
							LogUtils.i(ByteUtils.decode(resultInfo.result));
							if (ByteUtils.decode(resultInfo.result).contains(
									"\"ret\":\"0\"")) {

								TopicBean topicBean = gson.fromJson(
										ByteUtils.decode(resultInfo.result),
										TopicBean.class);
								// Refresh always builds a new adapter, so pages appended earlier
								// are dropped and only page 1 is shown.
								memberAdapter = new MyTopicAdapter(
										TopicActivity.this
												.getApplicationContext(),
										topicBean.errDesc,
										itemWidth - DensityUtil.dip2px(
												TopicActivity.this, 5F));
								listView.setAdapter(memberAdapter);

							}
						}
					});

		} else {

			params = new RequestParams();
			params.addBodyParameter("page", "1");
			params.addBodyParameter("userID", userId);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://appserv.example/SnsController/getMyPostList",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtils.i(error.toString());
							if (null != loadingPopup) {
								loadingPopup.dismiss();
								loadingView.setVisibility(View.GONE);
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> resultInfo) {
							LogUtils.i(resultInfo.result);
							if (resultInfo.result
									.contains("\"ret\":\"0\"")) {

								TopicBean topicBean = gson.fromJson(
										resultInfo.result, TopicBean.class);
								// Same replacement as the member branch, for the user's own list.
								myAdapter = new MyTopicAdapter(
										TopicActivity.this
												.getApplicationContext(),
										topicBean.errDesc,
										itemWidth - DensityUtil.dip2px(
												TopicActivity.this, 5F));
								listView.setAdapter(myAdapter);

							}
						}
					});
		}
	}

	@Override
	public void onLoadMore() {
		// Increments before loading, so the request carries the next page; loadPosts then appends
		// it to the current adapter.
		page++;
		loadPosts();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ib_backarrow:
			finish();
			break;
		case R.id.ib_right:
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_topic);
		Intent getIntent = this.getIntent();
		// isOther defaults to false, which selects the user's own post list; ID is sent as userID
		// in every request.
		isOther = getIntent.getBooleanExtra("isOther", false);
		sex = getIntent.getStringExtra("Sex");
		userId = getIntent.getStringExtra("ID");
		userName = getIntent.getStringExtra("UserName");

		showPopupOnFocus = true;
		// The timer starts here, but the popup only exists after the first focus gain. If focus
		// comes later than 2 seconds, the popup is not dismissed here, and only a failed request
		// closes it.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (null != loadingPopup) {
					loadingPopup.dismiss();
					loadingView.setVisibility(View.GONE);
				}

			}
		}, 2000);

		// initViews must run first, because the request callbacks use listView and itemWidth,
		// which it sets.
		initViews();
		loadPosts();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Umeng session statistics; this onPause call is paired with the onResume call below.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Clearing the flag after the first show stops the popup from reappearing on later focus
		// changes.
		if (showPopupOnFocus) {
			this.showLoadingPopup();
			showPopupOnFocus = false;
		}
	}

}
