/*
 * Backs a three-page pager whose position 1 is a ranking page and position 2 a community page with
 * no content set up. Opening the ranking page shows cached profile values from preferences under a
 * waiting popup. It then sends three POST requests through xUtils: the ranking, the user's own
 * profile for the avatar, and the newest post list. parseRankEntries cuts the ranking reply into
 * JSON fragments in rankItems. applyRankData turns item 0 into the user's header and items from
 * index 2 on into guestList, which feeds the list adapter.
 */
package com.example.kulangxiaoyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.PersonmainActiviity;
import com.example.kulangxiaoyu.beans.NewsBean;
import com.example.kulangxiaoyu.beans.PostBean;
import com.example.kulangxiaoyu.beans.UserInfoBean;
import com.example.kulangxiaoyu.beans.guestBean;
import com.example.kulangxiaoyu.beans.hostBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.ByteUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.PrefsUtil;
import unnamed.RankAdapter;
import unnamed.StoragePaths;

public class MyPageAdapter
		extends
			PagerAdapter
		implements
			AdapterView.OnItemClickListener,
			RefreshListView.OnRefreshListener {
	Context context;
	private HttpUtils httpUtils;
	/**
	 * Parameters used by loadPosts; the other requests build their own.
	 */
	private RequestParams requestParams;
	private Gson gson;
	private ArrayList<PostBean.TopicData> topics;
	// 排名界面
	private TextView updateTimeView;
	private TextView rankCountView;
	private TextView signatureView;
	private TextView nameView;
	private CircleImageView avatarView;
	private RefreshListView listView;
	private UserInfoBean userInfo;
	private PopupWindow popupWindow;
	private hostBean hostInfo;
	private RankAdapter rankAdapter;
	private String userName;
	/**
	 * Fragments cut from the ranking reply: index 0 is the user's own entry, index 1 the text
	 * before the first rank key, and index 2 on the ranked users.
	 */
	List<String> rankItems = new ArrayList<String>();
	/**
	 * Ranked users shown by rankAdapter, cleared and refilled on each successful ranking load.
	 */
	List<guestBean> guestList = new ArrayList<guestBean>();
	List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * Decoded avatar kept in memory so a later load with an unchanged icon URL skips decoding.
	 */
	protected Bitmap iconBitmap;
	private boolean isLoading = false;
	/**
	 * Page number sent with each post list request.
	 */
	int pageIndex = 1;
	private int itemOffset = 0;
	private boolean hasMore = true;
	private int pageSize = 5;
	protected ArrayList<NewsBean.NewsData> newsList = new ArrayList<NewsBean.NewsData>();
	int startPage = 1;
	private boolean firstLoad = true;
	int startIndex = 0;

	public MyPageAdapter(Context context) {
		super();
		this.context = context;
		httpUtils = new HttpUtils();
		requestParams = new RequestParams();
		gson = new Gson();
		topics = new ArrayList<PostBean.TopicData>();

	}

	@Override
	public int getCount() {

		return 3;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Only positions 1 and 2 get a view; any other position returns null and adds nothing to
		// the container.
		View kuyouquanView = null;
		if (position == 1) {
			View rankView = View.inflate(context, R.layout.race, null);
			container.addView(rankView);
			initRankPage(rankView);
			// The post list is requested each time the ranking page is created; its reply only
			// replaces topics.
			loadPosts();
			return rankView;
		} else if (position == 2) {// 酷友圈页面

			kuyouquanView = View.inflate(context, R.layout.activity_kuyouquanrec, null);
			container.addView(kuyouquanView);
			initKuyouquanPage(kuyouquanView);
			return kuyouquanView;
		}
		return null;
	}

	private void initKuyouquanPage(View kuyouquanView) {
	}

	/**
	 * Splits the raw reply without a JSON parser, appending fragments to rankItems recursively.
	 * While the text still holds a "my": key, the part after it, minus its last two characters, is
	 * added first, and the part before it is parsed again. The text is then split on the current
	 * rank's key. The left part, minus its last character, is added and the right part is parsed
	 * with rank+1, until a key is missing. Example: A,"0":B,"1":C,"my":D}} yields D, A, B, C.
	 */
	private void parseRankEntries(String status, int rank) {
		String key = "\"" + Integer.toString(rank) + "\":";
		if (status.contains("\"my\":")) {
			String[] pair2 = status.split("\"my\":");
			LogUtils.i(pair2[1].substring(0, pair2[1].length() - 2));
			rankItems.add(pair2[1].substring(0, pair2[1].length() - 2));
			String s = pair2[0];
			parseRankEntries(s, rank);
		} else {
			// The key holds no regex metacharacters, so split matches it literally; anything other
			// than exactly two parts ends the recursion.
			String[] pair2 = status.split(key);
			if (pair2.length != 2) {
				LogUtils.i(pair2[0].substring(0, pair2[0].length() - 1));
				rankItems.add(pair2[0].substring(0, pair2[0].length() - 1));
			} else {
				LogUtils.i(pair2[0].substring(0, pair2[0].length() - 1));
				rankItems.add(pair2[0].substring(0, pair2[0].length() - 1));
				String s = pair2[1];
				rank++;
				parseRankEntries(s, rank);
			}
		}
	}

	/**
	 * loadRanking starts before the views are looked up; its callbacks use listView and the text
	 * views, which are assigned later in this same call.
	 */
	private void initRankPage(View rankView) {
		// 排名页
		loadRanking();
		listView = (RefreshListView) rankView.findViewById(R.id.lv_paiming);
		listView.setonRefreshListener(this);
		if (rankAdapter == null) {
			rankAdapter = new RankAdapter(context, guestList);
		}
		updateTimeView = (TextView) rankView.findViewById(R.id.tv_gengxinjishi);

		// Cached values from earlier loads show until the replies arrive; the defaults are 7 days,
		// an empty name and signature, and rank 1.
		updateTimeView.setText(PrefsUtil.getString(context, "reRank", "7") + "天");

		nameView = (TextView) rankView.findViewById(R.id.mingzi);
		nameView.setText(PrefsUtil.getString(context, "name", ""));
		userName = PrefsUtil.getString(context, "name", "");
		signatureView = (TextView) rankView.findViewById(R.id.qianming);
		signatureView.setHeight(115);
		signatureView.setText(PrefsUtil.getString(context, "signture", ""));
		// The popup is dismissed when the profile request fails or succeeds with ret 0, or when
		// applyRankData adds a ranked user.
		showWaitPopup(signatureView);
		rankCountView = (TextView) rankView.findViewById(R.id.cishu);
		rankCountView.setText(PrefsUtil.getString(context, "rank", "1"));
		avatarView = (CircleImageView) rankView.findViewById(R.id.touxiang);
		// Tapping the avatar checks the personal tab in MainActivity's static radio group.
		avatarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				MainActivity activity = (MainActivity) context;
				MainActivity.mainRadioGroup.check(R.id.rb_personal);
			}
		});

		// The profile request uses new HttpUtils and Gson instances, which replace the shared ones
		// for all later requests.
		httpUtils = new HttpUtils();
		gson = new Gson();
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserName", userName);
		// All requests here use the cookie store from ByteUtils, so they send the same cookies.
		httpUtils.configCookieStore(ByteUtils.cookieStore);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/SnsController/getUserSnsInfo", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtils.i(arg0.toString());
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
						// On failure the avatar falls back to the icon of a profile loaded
						// earlier, if there is one.
						if (userInfo != null) {
							ImageLoader.getInstance().displayImage(userInfo.errDesc.Icon, avatarView);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String status = responseInfo.result;
						// Success is detected by the text "ret":"0" in the raw reply before
						// parsing.
						if (status.contains("\"ret\":\"0\"")) {
							userInfo = gson.fromJson(status, UserInfoBean.class);
							ImageLoader.getInstance().displayImage(userInfo.errDesc.Icon, avatarView);
							if (popupWindow != null) {
								popupWindow.dismiss();
							}
						}

					}

				});

		listView.setAdapter(rankAdapter);
		listView.setOnItemClickListener(this);

	}

	private void loadPosts() {
		LogUtils.i("pageindex:" + pageIndex);
		requestParams.addBodyParameter("page", Integer.toString(pageIndex));
		requestParams.addBodyParameter("appFrom", "APACS");
		httpUtils.configCookieStore(ByteUtils.cookieStore);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/SnsController/getPostListOfNew", requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.i(arg0.result);
						if (arg0.result.contains("\"ret\":\"0\"")) {
							PostBean fromJson = gson.fromJson(arg0.result, PostBean.class);
							// The list from errDesc replaces topics; the logging below only looks
							// at the first two entries.
							topics = (ArrayList<PostBean.TopicData>) fromJson.errDesc;
							LogUtils.i(fromJson.errDesc.size() + "=============================================" + topics.size());
							if (topics.size() > 1) {
								LogUtils.i(fromJson.errDesc.get(1).UserName + "============================================="
										+ topics.get(1).UserName);
							}
						}

					}

				});
	}

	/**
	 * Inflates a full-screen popup from the application context and shows it centred over v; a
	 * touch on its content dismisses it.
	 */
	private void showWaitPopup(View v) {

		final Context context = this.context.getApplicationContext();

		View popview = View.inflate(context, R.layout.popupwindow_wait, null);	
		popview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				popupWindow.dismiss();

				return false;
			}
		});

		// The final true makes the popup focusable, so it takes input ahead of the page below.
		popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		// 使popupwindow可触摸
		popupWindow.setTouchable(true);

		// 点击其他地方消失
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

	}

	/**
	 * Asks for ranking type 0, page 0. On ret 0 both lists are cleared before parsing, so a
	 * refresh does not duplicate rows. Otherwise a toast asks the user to log out and log in
	 * again, and the old rows stay.
	 */
	private void loadRanking() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "0");
		params.addBodyParameter("page", "0");
		httpUtils.configCookieStore(ByteUtils.cookieStore);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/SportController/getRanking", params,

				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed request still resets the pull-to-refresh header.
						listView.resetHeader();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String s = arg0.result;
						LogUtils.i(s);
						if (s.contains("\"ret\":\"0\"")) {
							rankItems.clear();
							guestList.clear();
							parseRankEntries(s, 0);
							applyRankData();
						} else {
							Toast.makeText(context, "登陆失效，请注销后重新登陆", Toast.LENGTH_SHORT).show();
						}

					}

				});

	}

	/**
	 * Walks rankItems in order: index 0 fills the header views and preferences, index 1 is
	 * skipped, and every later index becomes a guestBean.
	 */
	private void applyRankData() {
		if (gson == null) {
			gson = new Gson();
		}
		for (int i = 0; i < rankItems.size(); i++) {
			if (i == 0) {
				hostInfo = gson.fromJson(rankItems.get(i), hostBean.class);
				updateTimeView.setText(hostInfo.reRank + "天");
				PrefsUtil.putString(context, "reRank", hostInfo.reRank);
				nameView.setText(hostInfo.info.UserName);

				signatureView.setText(hostInfo.info.Signature);
				// Name and signature are saved here only together, when both are non-null.
				if (hostInfo.info.UserName != null && hostInfo.info.Signature != null) {
					PrefsUtil.putString(context, "name", hostInfo.info.UserName);
					PrefsUtil.putString(context, "signture", hostInfo.info.Signature);
				}
				rankCountView.setText(hostInfo.rank);
				PrefsUtil.putString(context, "rank", hostInfo.rank);

				PrefsUtil.putString(context, "myselfid", hostInfo.info.ID);

				// The avatar file is reused only while the cached icon URL matches the current
				// one. A mismatch deletes the file, and the check below then downloads the new
				// icon.
				File file = new File(StoragePaths.myImgPath);
				if (file.exists()) {

					if (PrefsUtil.getString(context, "iconurl", "url").contentEquals(hostInfo.info.Icon)) {
						if (iconBitmap == null) {
							iconBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
						} else {
							LogUtils.i("从内存中读");
						}
						avatarView.setImageBitmap(iconBitmap);
					} else {
						file.delete();
					}
				} else {
					downloadIcon();
				}
				if (!PrefsUtil.getString(context, "iconurl", "url").contentEquals(hostInfo.info.Icon)) {
					downloadIcon();
				}

			} else if (i > 1) {
				guestBean readValue = gson.fromJson(rankItems.get(i), guestBean.class);

				// notifyDataSetChanged, the popup dismissal and the header reset run once for each
				// guest added.
				guestList.add(readValue);
				rankAdapter.notifyDataSetChanged();

				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				listView.resetHeader();
				LogUtils.i("`````````````" + guestList.size());
			}
		}
	}

	/**
	 * Downloads the icon to the fixed avatar path, shows the decoded bitmap and then records its
	 * URL, so the next applyRankData finds file and URL in step. The URL is saved even if decoding
	 * throws.
	 */
	private void downloadIcon() {
		httpUtils.download(hostInfo.info.Icon, StoragePaths.myImgPath, true, new RequestCallBack<File>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				LogUtils.i(arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				File result = arg0.result;

				try {
					InputStream in = new FileInputStream(result);
					iconBitmap = BitmapFactory.decodeStream(in);
					avatarView.setImageBitmap(iconBitmap);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				PrefsUtil.putString(context, "iconurl", hostInfo.info.Icon);

			}

		});

	}

	/**
	 * Pull-to-refresh reloads the ranking, which clears and refills guestList.
	 */
	@Override
	public void onRefresh() {

		loadRanking();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// touchMoved skips a click that ends a drag. Rows are offset by one from guestList, so
		// position 1 opens the first guest's page with that guest's ID.
		if (!listView.touchMoved) {
			Intent intent = new Intent(context, PersonmainActiviity.class);
			intent.putExtra("ID", guestList.get(position - 1).ID);
			context.startActivity(intent);
		}

	}

	@Override
	public void onLoadMore() {

	}

}
