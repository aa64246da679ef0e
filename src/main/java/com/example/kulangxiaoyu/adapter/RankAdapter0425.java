/*
 * Backs a three-page ViewPager of leaderboards: smash speed on page 0, count on page 1 (request
 * type 0) and duration on page 2 (request type 2). instantiateItem inflates one shared layout,
 * binds that page's views into fields and starts its network load at once. The load callbacks fill
 * the current user's header row, wire a one-shot like button and hand the remaining entries to the
 * page's list adapter. Count and duration responses are cut into JSON fragments by string
 * splitting in parseRankEntries before Gson reads them, while the smash response is read whole.
 * classId, set by reloadRank, is sent with every request.
 */
package com.example.kulangxiaoyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.PersonmainActiviity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.NumberMyBean;
import com.example.kulangxiaoyu.beans.TimeMyBean;
import com.example.kulangxiaoyu.beans.killRankBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import unnamed.NumberRankAdapter;
import unnamed.AthleticRankAdapter;
import unnamed.KillRankAdapter;
import unnamed.RequestHelper;
import unnamed.ResultCallback;
import unnamed.RetryClickListener;
import unnamed.ListItemData;
import unnamed.ResourceUtil;
import unnamed.Logger;
import unnamed.ByteUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import de.greenrobot.event.EventBus;

public class RankAdapter0425 extends PagerAdapter {
	private String[] pageTitles;
	private Context context;
	/**
	 * Loading/retry overlays, one per page. Each is reassigned whenever its page is instantiated,
	 * so it refers to that page's most recent view and stays null until the page is first built.
	 */
	private LoadingStateView smashLoadingView;
	private LoadingStateView numberLoadingView;
	private LoadingStateView timeLoadingView;
	private TextView smashRankText;
	private TextView smashNameText;
	private TextView smashAddressText;
	private TextView smashSignText;
	private TextView smashLikesText;
	private TextView smashSpeedText;
	private TextView smashUnitText;
	private CircleImageView smashHeadImage;
	private LinearLayout smashContentView;
	private RefreshListView smashListView;
	private KillRankAdapter smashAdapter;
	private TextView timeRankText;// 排名
	private TextView timeNameText;// 名字
	private TextView timeAddressText;// 地址
	private TextView timeSignText;// 个性签名
	private TextView timeLikesText;// 点赞的数量
	private TextView timeUnitText;// 单位
	private TextView timeDurationText;// 锻炼总时长
	private RefreshListView timeListView;
	private LinearLayout timeContentView;
	private CircleImageView timeHeadImage;
	private AthleticRankAdapter mTimeAdapter;
	private TextView numberRankText;// 排名
	private TextView numberNameText;// 名字
	private TextView numberAddressText;// 地址
	private TextView numberSignText;// 个性签名
	private TextView numberLikesText;// 点赞的数量
	private TextView numberUnitText;// 单位
	private TextView numberBattingText;// 锻炼总次数
	private RefreshListView numberListView;
	private NumberRankAdapter numberAdapter;
	private LinearLayout numberContentView;
	private CircleImageView numberHeadImage;
	/**
	 * Last parsed responses. The like click handlers read the like count from these when adding
	 * one, so a newer response changes the base they count from.
	 */
	private killRankBean smashRankData;
	private NumberMyBean numberMyData;
	private TimeMyBean timeMyData;
	private Gson gson;
	/**
	 * Fragments cut from the latest count or duration response. Index 0 is the current user's
	 * entry, index 1 is the text before the first numbered entry and is never bound, and index 2
	 * onward are ranked users. Both request types share this list, and it is cleared before each
	 * parse.
	 */
	public List<String> rankEntries = new ArrayList<String>();// 存放RankList各个节点的数据
	public List<NumberMyBean.NumberOhterBean> numberRankList = new ArrayList<NumberMyBean.NumberOhterBean>();
	public List<TimeMyBean.TimeOhterBean> timeRankList = new ArrayList<TimeMyBean.TimeOhterBean>();
	private int lastLoadedType = 0;
	/**
	 * Sent as the class parameter of each rank request; it stays 0 until reloadRank changes it.
	 */
	private int classId = 0;
	private boolean hasLoaded = false;
	/**
	 * Replaced, not refilled, by each smash response. Item clicks read this field, so they see the
	 * same list the adapter was last given.
	 */
	public List<killRankBean.RankData.RankListData> smashRankList = new ArrayList<killRankBean.RankData.RankListData>();

	/**
	 * pageTitles supplies the tab title for each position.
	 */
	public RankAdapter0425(Context context, String[] pageTitles) {
		this.context = context;
		this.pageTitles = pageTitles;
	}

	@Override
	public int getCount() {
		// The page count is fixed at three, so pageTitles needs at least three entries or
		// getPageTitle throws ArrayIndexOutOfBoundsException.
		return 3;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are keyed by their own root view, which is the object instantiateItem returns.
		return arg0 == arg1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return pageTitles[position];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// All three pages share one layout; only the init method chosen below decides which fields
		// get bound and which request starts. A position outside 0..2 gets an unbound, empty page.
		View view = View.inflate(context, R.layout.rank_item_new, null);
		switch (position) {
		case 0:
			initSmashRankView(view);
			break;
		case 1:
			initNumberRankView(view);
			break;
		case 2:
			initTimeRankView(view);
			break;

		default:
			break;
		}
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// Hides the overlay through the field, which points at the page's most recently
		// instantiated view.
		switch (position) {
		case 0:
			smashLoadingView.hideAllStates();
			break;
		case 1:
			numberLoadingView.hideAllStates();
			break;
		case 2:
			timeLoadingView.hideAllStates();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化杀球速度排名
	 */
	private void initSmashRankView(View view) {
		smashLoadingView = (LoadingStateView) view.findViewById(R.id.loading_state_view);
		// Retry shows the spinner first, then re-runs the same request; that request's callbacks
		// later hide the spinner or show retry again.
		smashLoadingView.setOnRetryClickListener(new RetryClickListener() {

			@Override
			public void onRetry() {
				smashLoadingView.showLoading();
				loadSmashSpeedRank();
			}
		});
		smashContentView = (LinearLayout) view.findViewById(R.id.contentView);
		smashRankText = (TextView) view.findViewById(R.id.athletic_lv_head_tv_ranking);
		smashNameText = (TextView) view.findViewById(R.id.athletic_lv_head_tv_name);
		smashAddressText = (TextView) view.findViewById(R.id.athletic_lv_head_tv_address);
		smashSignText = (TextView) view.findViewById(R.id.athletic_lv_head_tv_sign);
		smashSpeedText = (TextView) view.findViewById(R.id.athletic_lv_head_tv_calori);
		smashListView = (RefreshListView) view.findViewById(R.id.viewpager_athletic_listview);
		smashUnitText = (TextView) view.findViewById(R.id.athletic_lv_head_tv_unit);
		smashLikesText = (TextView) view.findViewById(R.id.tv_zan);
		// The unit text depends on the application's isIndonesia flag.
		if (MyApplication.getInstance().isIndonesia) {
			smashUnitText.setText("Km/jam");
		} else {
			smashUnitText.setText("Km/h");
		}
		smashHeadImage = (CircleImageView) view.findViewById(R.id.athletic_lv_head_civ_head);
		// A new adapter is built on each instantiation, over the current list, so rows from an
		// earlier load show until the new response arrives.
		smashAdapter = new KillRankAdapter(context, smashRankList);
		smashListView.setAdapter(smashAdapter);
		smashListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadSmashSpeedRank();
			}

			// Only pull-to-refresh reloads; load-more has no action.
			@Override
			public void onLoadMore() {
			}
		});
		// Tapping the user's own avatar selects the personal tab. context must be a MainActivity,
		// or the cast throws ClassCastException.
		smashHeadImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) context).mainRadioGroup.check(R.id.rb_personal);
			}
		});
		smashListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// touchMoved skips clicks that ended a drag. The list is indexed at position - 1,
				// so position 1 opens the first ranked user, passing the ID, UserName and Icon
				// extras.
				if (!smashListView.touchMoved) {
					Intent intent = new Intent(context, PersonmainActiviity.class);
					intent.putExtra("ID", smashRankList.get(position - 1).getUserID());
					intent.putExtra("UserName", smashRankList.get(position - 1).getUserName());
					intent.putExtra("Icon", smashRankList.get(position - 1).getIcon());
					context.startActivity(intent);
				}
			}
		});
		// The load starts only after every view is bound, so the callbacks can write to these
		// fields.
		loadSmashSpeedRank();
	}

	/**
	 * 初始化次数排名
	 */
	private void initNumberRankView(View view) {
		numberLoadingView = (LoadingStateView) view.findViewById(R.id.loading_state_view);
		numberLoadingView.setOnRetryClickListener(new RetryClickListener() {

			@Override
			public void onRetry() {
				numberLoadingView.showLoading();
				loadRankByType(0);
			}
		});
		RelativeLayout rebperson = (RelativeLayout) view.findViewById(R.id.rebpersonol);
		numberContentView = (LinearLayout) view.findViewById(R.id.contentView);
		numberRankText = (TextView) view.findViewById(R.id.athletic_lv_head_tv_ranking);
		numberNameText = (TextView) view.findViewById(R.id.athletic_lv_head_tv_name);
		numberAddressText = (TextView) view.findViewById(R.id.athletic_lv_head_tv_address);
		numberSignText = (TextView) view.findViewById(R.id.athletic_lv_head_tv_sign);
		numberBattingText = (TextView) view.findViewById(R.id.athletic_lv_head_tv_calori);
		numberListView = (RefreshListView) view.findViewById(R.id.viewpager_athletic_listview);
		numberUnitText = (TextView) view.findViewById(R.id.athletic_lv_head_tv_unit);
		numberHeadImage = (CircleImageView) view.findViewById(R.id.athletic_lv_head_civ_head);
		numberLikesText = (TextView) view.findViewById(R.id.tv_zan);
		// Unlike the smash page, this adapter is created once and reused across instantiations.
		if (numberAdapter == null) {
			numberAdapter = new NumberRankAdapter(context, numberRankList);
		}
		numberListView.setAdapter(numberAdapter);
		numberListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadRankByType(0);
			}

			@Override
			public void onLoadMore() {
			}
		});
		numberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!numberListView.touchMoved) {
					// Entries with a null ID open no profile.
					if (numberRankList.get(position - 1).ID != null) {
						Intent intent = new Intent(context, PersonmainActiviity.class);
						intent.putExtra("ID", numberRankList.get(position - 1).ID);
						intent.putExtra("UserName", numberRankList.get(position - 1).UserName);
						intent.putExtra("Icon", numberRankList.get(position - 1).Icon);
						context.startActivity(intent);
					}
				}
			}
		});

		numberHeadImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) context).mainRadioGroup.check(R.id.rb_personal);
			}
		});
		// Type 0 serves this page; type 2 serves the duration page.
		lastLoadedType = 0;
		loadRankByType(0);
	}

	/**
	 * 初始化时长排名
	 */
	private void initTimeRankView(View view) {
		timeLoadingView = (LoadingStateView) view.findViewById(R.id.loading_state_view);
		timeLoadingView.setOnRetryClickListener(new RetryClickListener() {

			@Override
			public void onRetry() {
				timeLoadingView.showLoading();
				loadRankByType(2);
			}
		});
		timeContentView = (LinearLayout) view.findViewById(R.id.contentView);
		timeRankText = (TextView) view.findViewById(R.id.athletic_lv_head_tv_ranking);
		timeNameText = (TextView) view.findViewById(R.id.athletic_lv_head_tv_name);
		timeAddressText = (TextView) view.findViewById(R.id.athletic_lv_head_tv_address);
		timeSignText = (TextView) view.findViewById(R.id.athletic_lv_head_tv_sign);
		timeDurationText = (TextView) view.findViewById(R.id.athletic_lv_head_tv_calori);
		timeListView = (RefreshListView) view.findViewById(R.id.viewpager_athletic_listview);
		timeUnitText = (TextView) view.findViewById(R.id.athletic_lv_head_tv_unit);
		timeHeadImage = (CircleImageView) view.findViewById(R.id.athletic_lv_head_civ_head);
		timeLikesText = (TextView) view.findViewById(R.id.tv_zan);
		if (mTimeAdapter == null) {
			mTimeAdapter = new AthleticRankAdapter(context, timeRankList);
		}
		// Only the Indonesian unit is set in code; otherwise the layout's own unit text stays.
		if (MyApplication.getInstance().isIndonesia) {
			timeUnitText.setText("jam");
		}
		timeListView.setAdapter(mTimeAdapter);
		timeListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadRankByType(2);
			}

			@Override
			public void onLoadMore() {
			}
		});
		timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!timeListView.touchMoved) {
					if (timeRankList.get(position - 1).ID != null) {
						Intent intent = new Intent(context, PersonmainActiviity.class);
						intent.putExtra("ID", timeRankList.get(position - 1).ID);
						intent.putExtra("UserName", timeRankList.get(position - 1).UserName);
						intent.putExtra("Icon", timeRankList.get(position - 1).Icon);
						context.startActivity(intent);
					}
				}
			}
		});
		timeHeadImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) context).mainRadioGroup.check(R.id.rb_personal);
			}
		});
		lastLoadedType = 2;
		loadRankByType(2);
	}

	private void loadSmashSpeedRank() {
		// Gson is created lazily and shared with bindRankData.
		if (gson == null) {
			gson = new Gson();
		}
		RequestParams rankparams = new RequestParams();
		// classId is sent as a string, so 0 becomes "0".
		rankparams.addBodyParameter("class", classId + "");
		rankparams.addBodyParameter("appFrom", "APACS");
		RequestHelper.postWithCallback("https://api.rankserver.example/SportController/getSmashSpeedRank", rankparams, new ResultCallback() {
			@Override
			public void onFailure() {
				super.onFailure();
				// On failure, the page switches to its retry state after two seconds and its pull
				// header is reset. Handler() binds to the calling thread's Looper, so this
				// callback must run on a thread that has one.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						smashLoadingView.showRetry();
						smashContentView.setVisibility(View.GONE);
						smashListView.resetHeader();
					}
				}, 2000);
				// The same ListItemData event is posted on both failure and success.
				EventBus.getDefault().post(new ListItemData("1", 1, 19));

			}

			@Override
			public void onResult(String data) {
				EventBus.getDefault().post(new ListItemData("1", 1, 19));
				// Gson returns null for empty input, which leaves the page untouched; otherwise
				// each getter below expects ErrDesc and My to be present.
				smashRankData = gson.fromJson(data, killRankBean.class);
				if (smashRankData != null) {
					smashRankText.setText(smashRankData.getErrDesc().getMy().getNo());
					ImageLoader.getInstance().displayImage(smashRankData.getErrDesc().getMy().getIcon(), smashHeadImage);
					smashNameText.setText(smashRankData.getErrDesc().getMy().getUserName());
					smashSignText.setText(smashRankData.getErrDesc().getMy().getSignature());
					smashAddressText.setText(smashRankData.getErrDesc().getMy().getAddress());
					smashSpeedText.setText(smashRankData.getErrDesc().getMy().getSmashSpeed());
					Logger.debug("devuser", "getLikes" + smashRankData.getErrDesc().getMy().getLikes());

					smashLikesText.setText(smashRankData.getErrDesc().getMy().getLikes());
					
					Logger.debug("devuser", "getIsLike" + smashRankData.getErrDesc().getMy().getIsLike());
					// An IsLike value containing "0" is treated as not liked: the count is shown
					// unselected and gets a click handler. Any other value is shown selected, and
					// no handler is attached here.
					if (smashRankData.getErrDesc().getMy().getIsLike().contains("0")) {
						smashLikesText.setSelected(false);
						smashLikesText.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Clicks are disabled before sending, so a second tap cannot post
								// another like while this one is pending. Failure re-enables the
								// click; success leaves it disabled.
								smashLikesText.setClickable(false);
								HttpUtils httpUtils = new HttpUtils();
								com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
								// The smash page sends the application's deviceId as likeuid,
								// while the count and duration pages send the user's info ID.
								requestParams.addBodyParameter("likeuid", MyApplication.getInstance().deviceId);
								// Uses the cookie store held in ByteUtils, so this request carries
								// the same cookies as other requests that use that store.
								httpUtils.configCookieStore(ByteUtils.cookieStore);
								httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.rankserver.example/SportController/addRankLike", requestParams, new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException arg0, String arg1) {
										Logger.debug("devuser", "onFailure" + arg1);
										smashLikesText.setClickable(true);
									}

									@Override
									public void onSuccess(ResponseInfo<String> arg0) {
										Logger.debug("devuser", "onSuccess" + arg0.result);
										// Shows the response's count plus one, so "12" becomes
										// "13". A non-numeric Likes string makes Integer.parseInt
										// throw NumberFormatException. The bean itself is not
										// updated.
										smashLikesText.setText(Integer.toString(Integer.parseInt(smashRankData.getErrDesc().getMy().getLikes()) + 1));
										smashLikesText.setSelected(true);
										smashLikesText.setClickable(false);
										EventBus.getDefault().post(new ListItemData("1", 1, 67));
									}
								});

							}
						});
					} else {
						smashLikesText.setSelected(true);
					}

					// The field now points at the response's list. The adapter is reattached
					// before it receives that list, and the header is reset on both the success
					// and failure paths.
					smashRankList = smashRankData.getErrDesc().getRankList();
					smashListView.setAdapter(smashAdapter);
					smashAdapter.setRankList(smashRankList);
					smashLoadingView.hide();
					smashContentView.setVisibility(View.VISIBLE);
					smashListView.resetHeader();
					// The rank number is hidden when the user's speed is exactly "0".
					smashRankText.setVisibility(smashRankData.getErrDesc().getMy().getSmashSpeed().contentEquals("0") ? View.INVISIBLE : View.VISIBLE);
				}

			}
		});
	}

	private void loadRankByType(final int type) {
		// Only types 0 and 2 carry classId; any other type sends an empty class. Page is always
		// "0", so only the first page is fetched.
		String classNo = (type == 0 || type == 2) ? String.valueOf(classId) : "";

		RequestParams rankparams = new RequestParams();
		rankparams.addBodyParameter("type", String.valueOf(type));
		rankparams.addBodyParameter("class", classNo);
		rankparams.addBodyParameter("page", "0");
		rankparams.addBodyParameter("appFrom", "APACS");
		RequestHelper.postWithCallback("https://api.rankserver.example/SportController/getRankByType", rankparams, new ResultCallback() {
			@Override
			public void onFailure() {
				super.onFailure();
				EventBus.getDefault().post(new ListItemData("1", 1, 19));
				// Failure handling per type mirrors the smash page; other types only post the
				// event.
				switch (type) {
				case 0:
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							numberLoadingView.showRetry();
							numberContentView.setVisibility(View.GONE);
							numberListView.resetHeader();
						}
					}, 2000);

					break;
				case 2:
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							timeLoadingView.showRetry();
							timeContentView.setVisibility(View.GONE);
							timeListView.resetHeader();
						}
					}, 2000);

					break;
				default:
					break;
				}
			}

			@Override
			public void onResult(String data) {
				EventBus.getDefault().post(new ListItemData("1", 1, 19));
				// Content is made visible before the response is parsed and bound.
				switch (type) {
				case 0:
					numberLoadingView.hide();
					numberContentView.setVisibility(View.VISIBLE);
					break;
				case 2:
					timeLoadingView.hide();
					timeContentView.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				// The list is cleared here rather than in parseRankEntries because that method
				// recurses and only appends.
				rankEntries.clear();
				parseRankEntries(data, 0);
				bindRankData(type);
			}
		});
	}

	/**
	 * Splits the response text, not a JSON tree. If "my": is present, the text after it, minus its
	 * last two characters, is added first, and the text before it is parsed again. Then the text
	 * is split on "0":, "1": and so on; each piece before a key, minus its last character, is
	 * added, until a key is missing. For example, {"E":{"0":{A},"1":{B},"my":{M}}} yields {M},
	 * {"E":, {A}, {B}.
	 */
	private void parseRankEntries(String jsonData, int pageIndex) {
		// The key includes its quotes and colon, so pageIndex 3 gives "3": and does not match
		// inside "13":.
		String pageKey = "\"" + Integer.toString(pageIndex) + "\":";
		if (jsonData.contains("\"my\":")) {
			String[] arr = jsonData.split("\"my\":");
			rankEntries.add(arr[1].substring(0, arr[1].length() - 2));
			parseRankEntries(arr[0], pageIndex);
		} else {
			String[] temp = jsonData.split(pageKey);
			// Any piece count other than two ends the recursion. Since split drops a trailing
			// empty piece, a key at the very end also leaves one piece.
			if (temp.length != 2) {
				rankEntries.add(temp[0].substring(0, temp[0].length() - 1));
			} else {
				rankEntries.add(temp[0].substring(0, temp[0].length() - 1));
				// ++pageIndex moves on to the next numbered key.
				parseRankEntries(temp[1], ++pageIndex);
			}
		}
	}

	/**
	 * Rebuilds the type's list from rankEntries: entry 0 fills the header row and like button, and
	 * entries from 2 on become list rows in order. The list is cleared first, so a response with
	 * no ranked entries leaves it empty.
	 */
	private void bindRankData(int type) {
		if (type == 0) {
			numberRankList.clear();
		} else if (type == 2) {
			timeRankList.clear();
		}
		if (gson == null) {
			gson = new Gson();
		}
		// i == 1 matches neither branch, so the prefix fragment is never passed to Gson.
		for (int i = 0; i < rankEntries.size(); i++) {
			if (i == 0) {
				if (type == 0) {
					numberMyData = gson.fromJson(rankEntries.get(i), NumberMyBean.class);
					numberRankText.setText(numberMyData.rank);
					numberUnitText.setText(ResourceUtil.getString(context, R.string.activity_shareheath_tvdanwei));
					numberNameText.setText(numberMyData.info.UserName);
					numberAddressText.setText(numberMyData.info.Address);
					numberSignText.setText(numberMyData.info.Signature);
					numberBattingText.setText(numberMyData.info.BattingTimes);
					// The rank is hidden when BattingTimes is exactly "0".
					numberRankText.setVisibility(numberMyData.info.BattingTimes.contentEquals("0") ? View.INVISIBLE : View.VISIBLE);
					ImageLoader.getInstance().displayImage(numberMyData.info.Icon, numberHeadImage);
					numberLikesText.setText(numberMyData.info.getLikes());
					if (numberMyData.info.getIsLike().contains("0")) {
						numberLikesText.setSelected(false);
						numberLikesText.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								numberLikesText.setClickable(false);
								HttpUtils httpUtils = new HttpUtils();
								com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
								requestParams.addBodyParameter("likeuid", numberMyData.info.ID);
								httpUtils.configCookieStore(ByteUtils.cookieStore);
								httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.rankserver.example/SportController/addRankLike", requestParams, new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException arg0, String arg1) {
										Logger.debug("devuser", "onFailure" + arg1);
										numberLikesText.setClickable(true);
									}

									@Override
									public void onSuccess(ResponseInfo<String> arg0) {
										Logger.debug("devuser", "onSuccess" + arg0.result);
										// Adds one to the parsed count; a non-numeric Likes string
										// throws NumberFormatException here.
										numberLikesText.setText(Integer.toString(Integer.parseInt(numberMyData.info.getLikes()) + 1));
										numberLikesText.setSelected(true);
										numberLikesText.setClickable(false);
										EventBus.getDefault().post(new ListItemData("1", 1, 67));
									}
								});

							}
						});
					} else {
						numberLikesText.setSelected(true);
					}
				} else if (type == 2) {

					timeMyData = gson.fromJson(rankEntries.get(i), TimeMyBean.class);
					timeRankText.setText(timeMyData.rank);
					timeNameText.setText(timeMyData.info.UserName);
					timeAddressText.setText(timeMyData.info.Address);
					timeSignText.setText(timeMyData.info.Signature);
					timeDurationText.setText(timeMyData.info.Duration);
					// A Duration of "0.0" or "0" hides the rank; another zero form such as "0.00"
					// still shows it.
					timeRankText.setVisibility((timeMyData.info.Duration.contentEquals("0.0") || timeMyData.info.Duration.contentEquals("0")) ? View.INVISIBLE : View.VISIBLE);
					ImageLoader.getInstance().displayImage(timeMyData.info.Icon, timeHeadImage);
					timeLikesText.setText(timeMyData.info.getLikes());
					if (timeMyData.info.getIsLike().contains("0")) {
						timeLikesText.setSelected(false);
						timeLikesText.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								timeLikesText.setClickable(false);
								HttpUtils httpUtils = new HttpUtils();
								com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
								requestParams.addBodyParameter("likeuid", timeMyData.info.ID);
								httpUtils.configCookieStore(ByteUtils.cookieStore);
								httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.rankserver.example/SportController/addRankLike", requestParams, new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException arg0, String arg1) {
										Logger.debug("devuser", "onFailure" + arg1);
										timeLikesText.setClickable(true);
									}

									@Override
									public void onSuccess(ResponseInfo<String> arg0) {
										Logger.debug("devuser", "onSuccess" + arg0.result);
										timeLikesText.setText(Integer.toString(Integer.parseInt(timeMyData.info.getLikes()) + 1));
										timeLikesText.setSelected(true);
										timeLikesText.setClickable(false);
										EventBus.getDefault().post(new ListItemData("1", 1, 67));
									}
								});
							}
						});
					} else {
						timeLikesText.setSelected(true);
					}
				}

			} else if (i > 1) {
				switch (type) {
				case 0:
					// Each ranked fragment is read as the type's row bean, in response order.
					NumberMyBean.NumberOhterBean bean = gson.fromJson(rankEntries.get(i), NumberMyBean.NumberOhterBean.class);
					numberRankList.add(bean);
					break;
				case 2:
					TimeMyBean.TimeOhterBean bean1 = gson.fromJson(rankEntries.get(i), TimeMyBean.TimeOhterBean.class);
					timeRankList.add(bean1);
					break;
				default:
					break;
				}
			}
		}
		// The adapter is reattached before the new items are set, and the pull header is then
		// reset.
		switch (type) {
		case 0:
			numberListView.setAdapter(numberAdapter);
			numberAdapter.setItems(numberRankList);
			numberListView.resetHeader();
			break;
		case 2:
			timeListView.setAdapter(mTimeAdapter);
			mTimeAdapter.setItems(timeRankList);
			timeListView.resetHeader();
			break;
		default:
			break;
		}
	}

	/**
	 * classNo replaces classId for later requests as well. Position 0 refreshes smash and count,
	 * positions 1 and 2 refresh all three pages, and any other position only notifies. The
	 * callbacks write to the bound view fields of each refreshed page.
	 */
	public void reloadRank(int classNo, int position) {
		classId = classNo;
		switch (position) {
		case 0:
			loadSmashSpeedRank();
			loadRankByType(0);
			break;
		case 1:
		case 2:
			loadSmashSpeedRank();
			loadRankByType(0);
			loadRankByType(2);
			break;
		default:
			break;
		}
		// Runs right after the requests start, before any response arrives.
		notifyDataSetChanged();
	}

	/**
	 * The null checks cover pages never instantiated; each bound overlay has all its states
	 * hidden.
	 */
	public void stopAllLoading() {
		if (smashLoadingView != null) {
			smashLoadingView.hideAllStates();
		}
		if (numberLoadingView != null) {
			numberLoadingView.hideAllStates();
		}
		if (timeLoadingView != null) {
			timeLoadingView.hideAllStates();
		}

	}
}
