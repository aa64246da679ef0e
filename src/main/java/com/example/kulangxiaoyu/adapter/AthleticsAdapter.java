/*
 * Supplies the three pages of a ViewPager that rank users by hit count, total calories and
 * duration. Each page has a total/week/month selector, a pull-to-refresh list and a header showing
 * the user's own rank. Building a page stores its views in per-page fields and calls loadRankings,
 * which posts the page type and chosen period to the ranking service. parseRankJson splits the
 * reply into the shared rankJsonList, and populateData turns those pieces into beans that fill the
 * header and the page's list. Radio changes and pull-to-refresh run the same path, and the shared
 * refreshing flag and loadingPopup decide whether the loading overlay appears.
 */
package com.example.kulangxiaoyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.PersonmainActiviity;
import com.example.kulangxiaoyu.beans.CaloriMyBean;
import com.example.kulangxiaoyu.beans.NumberMyBean;
import com.example.kulangxiaoyu.beans.TimeMyBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import unnamed.AthleticRankAdapter;
import unnamed.CaloriRankAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.NumberRankAdapter;
import unnamed.PrefsUtil;
import unnamed.RequestHelper;
import unnamed.ResourceUtil;
import unnamed.ResultCallback;

public class AthleticsAdapter extends PagerAdapter {
	private Context context;
	/**
	 * Per-page value sent as the request's "class" parameter: 2 for total, 0 for week, 1 for
	 * month, as set by the checked-change listeners. A reply is applied only if its page still
	 * holds the value the request was sent with.
	 */
	private int numberPeriod = 2;
	private int caloriPeriod = 2;
	private int timePeriod = 2;
	private RefreshListView numberListView, caloriListView, timeListView;

	private NumberRankAdapter numberAdapter;
	private CaloriRankAdapter caloriAdapter;
	private AthleticRankAdapter timeAdapter;
	/**
	 * Loading overlay. It is non-null while a load it belongs to is pending, and a reply or
	 * failure sets it back to null so the next load can build a new one.
	 */
	private PopupWindow loadingPopup;

	/**
	 * Header views for the hit-count page, filled from the user's own entry in populateData; they
	 * are replaced each time the page is instantiated.
	 */
	private TextView numberRankView, numberUnitView;
	private CircleImageView numberHeadView;
	private TextView numberNameView, numberSignView, numberAddressView, numberCaloriView;
	private TextView caloriRankView, caloriUnitView;
	private CircleImageView caloriHeadView;
	private TextView caloriNameView, caloriSignView, caloriAddressView, caloriCaloriView;
	private TextView timeRankView, timeUnitView;
	private CircleImageView timeHeadView;
	private TextView timeNameView, timeSignView, timeAddressView, timeDurationView;

	private HttpUtils httpUtils;
	private RequestParams requestParams;
	private Gson gson;

	/**
	 * Last parsed own-rank entry for each page, exposed through the getters below.
	 */
	private NumberMyBean numberBean;
	private CaloriMyBean caloriBean;
	private TimeMyBean timeBean;

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// Position 0 is hit count, 1 is calories and 2 is duration, matching the MENU codes each
		// page passes to loadRankings.
		return 3;
	}

	private RadioButton numberTotalButton, caloriTotalButton, timeTotalButton;
	private LoadingView loadingView;


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// All three pages inflate the same layout; the init method chosen below decides which set
		// of fields receives its views.
		View view = View.inflate(context, R.layout.viewpager_athletic, null);

		if (position == 0) {
			initNumberPage(view);
		} else if (position == 1) {
			initCaloriPage(view);
		} else if (position == 2) {
			initTimePage(view);
		}
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	public AthleticsAdapter(Context context) {
		super();
		this.context = context;
		httpUtils = new HttpUtils();
		requestParams = new RequestParams();
		gson = new Gson();
	}

	/**
	 * 运动排行
	 * 
	 * @param view
	 */
	private void initNumberPage(View view) {
		RadioGroup group = (RadioGroup) view
				.findViewById(R.id.viewpager_athletic_radio_group);
		numberTotalButton = (RadioButton) view.findViewById(R.id.viewpager_athletic_radio_total);
		RadioButton week = (RadioButton) view
				.findViewById(R.id.viewpager_athletic_radio_week);
		RadioButton month = (RadioButton) view
				.findViewById(R.id.viewpager_athletic_radio_month);

		numberRankView = (TextView) view
				.findViewById(R.id.athletic_lv_head_tv_ranking);
		numberUnitView = (TextView) view
				.findViewById(R.id.athletic_lv_head_tv_unit);
		numberHeadView = (CircleImageView) view
				.findViewById(R.id.athletic_lv_head_civ_head);
		numberNameView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_name);
		numberSignView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_sign);
		numberAddressView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_address);
		numberCaloriView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_calori);

		numberListView = (RefreshListView) view
				.findViewById(R.id.viewpager_athletic_listview);
		// The adapter is created once and reused when the page is rebuilt, so rows from the
		// previous load show at once in the new list view.
		if (this.numberAdapter == null) {
			this.numberAdapter = new NumberRankAdapter(context, numberRankList);
		}
		this.numberListView.setAdapter(this.numberAdapter);

		this.numberListView
				.setonRefreshListener(new RefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Marks this load as a pull-to-refresh, so showLoading builds no overlay
						// and clears the flag instead.
						refreshing = true;
						loadRankings(0);
					}

					@Override
					public void onLoadMore() {
					}
				});

		this.numberHeadView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
					// Casts the context to MainActivity, so this adapter must be built with that
					// activity; checking rb_personal switches its main tab to the personal page.
					MainActivity ma = (MainActivity) context;
					ma.mainRadioGroup.check(R.id.rb_personal);
			}
		});

		this.numberListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (!RefreshListView.touchMoved) {// 只有 touchMoved = false的时候，才为true，也就是点击是有效的
					Intent intent = new Intent(context,
							PersonmainActiviity.class);
					// The clicked position is reduced by one, so position 1 opens the user at
					// index 0 of numberRankList.
					intent.putExtra("ID", numberRankList.get(arg2 - 1).ID);
					context.startActivity(intent);
				}
			}
		});

		group.setOnCheckedChangeListener(new NumberCheckedListener());
		// If the total button is not already checked, this fires the listener set just above,
		// which also calls loadRankings. The second call finds loadingPopup set, so it builds no
		// second overlay.
		numberTotalButton.setChecked(true);
		loadRankings(0);
	}

	/**
	 * 热量排行
	 * 
	 * @param view
	 */
	private void initCaloriPage(View view) {
		RadioGroup group = (RadioGroup) view
				.findViewById(R.id.viewpager_athletic_radio_group);
		caloriTotalButton = (RadioButton) view.findViewById(R.id.viewpager_athletic_radio_total);
		RadioButton week = (RadioButton) view
				.findViewById(R.id.viewpager_athletic_radio_week);
		RadioButton month = (RadioButton) view
				.findViewById(R.id.viewpager_athletic_radio_month);

		caloriRankView = (TextView) view
				.findViewById(R.id.athletic_lv_head_tv_ranking);
		caloriUnitView = (TextView) view
				.findViewById(R.id.athletic_lv_head_tv_unit);
		caloriHeadView = (CircleImageView) view
				.findViewById(R.id.athletic_lv_head_civ_head);
		caloriNameView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_name);
		caloriSignView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_sign);
		caloriAddressView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_address);
		caloriCaloriView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_calori);

		caloriListView = (RefreshListView) view
				.findViewById(R.id.viewpager_athletic_listview);
		if (this.caloriAdapter == null) {
			// Same reuse rule as the hit-count adapter: only the list view is new when the page is
			// rebuilt.
			this.caloriAdapter = new CaloriRankAdapter(context, caloriRankList);
		}
		this.caloriListView.setAdapter(this.caloriAdapter);

		this.caloriListView
				.setonRefreshListener(new RefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						refreshing = true;
						loadRankings(1);
					}

					@Override
					public void onLoadMore() {

					}
				});

		group.setOnCheckedChangeListener(new CaloriCheckedListener());
		// As on the hit-count page, this may trigger a load through CaloriCheckedListener before
		// the explicit loadRankings(1) below.
		caloriTotalButton.setChecked(true);
		caloriHeadView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					MainActivity ma = (MainActivity) context;
					ma.mainRadioGroup.check(R.id.rb_personal);
			}
		});
		this.caloriListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (!RefreshListView.touchMoved) {// 只有 touchMoved = false的时候，才为true，也就是点击是有效的
					Intent intent = new Intent(context,
							PersonmainActiviity.class);
					// Position minus one gives the index into caloriRankList.
					intent.putExtra("ID", caloriRankList.get(arg2 - 1).ID);
					context.startActivity(intent);
				}
			}
		});
		loadRankings(1);
	}

	/**
	 * 时间排行
	 * 
	 * @param view
	 */
	private void initTimePage(View view) {
		RadioGroup group = (RadioGroup) view
				.findViewById(R.id.viewpager_athletic_radio_group);
		timeTotalButton = (RadioButton) view.findViewById(R.id.viewpager_athletic_radio_total);
		RadioButton week = (RadioButton) view
				.findViewById(R.id.viewpager_athletic_radio_week);
		RadioButton month = (RadioButton) view
				.findViewById(R.id.viewpager_athletic_radio_month);

		timeRankView = (TextView) view
				.findViewById(R.id.athletic_lv_head_tv_ranking);
		timeUnitView = (TextView) view
				.findViewById(R.id.athletic_lv_head_tv_unit);
		timeHeadView = (CircleImageView) view
				.findViewById(R.id.athletic_lv_head_civ_head);
		timeNameView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_name);
		timeSignView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_sign);
		timeAddressView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_address);
		// The duration value goes into the view whose id names calories, because all pages share
		// one layout.
		timeDurationView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_calori);

		timeListView = (RefreshListView) view
				.findViewById(R.id.viewpager_athletic_listview);
		if (this.timeAdapter == null) {
			// The duration list uses AthleticRankAdapter over timeRankList.
			this.timeAdapter = new AthleticRankAdapter(context, timeRankList);
		}
		this.timeListView.setAdapter(this.timeAdapter);

		this.timeListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshing = true;
				loadRankings(2);
			}

			@Override
			public void onLoadMore() {

			}
		});

		group.setOnCheckedChangeListener(new TimeCheckedListener());
		timeTotalButton.setChecked(true);

		this.timeHeadView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					MainActivity ma = (MainActivity) context;
					ma.mainRadioGroup.check(R.id.rb_personal);
			}
		});

		this.timeListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!RefreshListView.touchMoved) {// 只有 touchMoved = false的时候，才为true，也就是点击是有效的
					Intent intent = new Intent(context,
							PersonmainActiviity.class);
					// Position minus one gives the index into timeRankList.
					intent.putExtra("ID", timeRankList.get(position - 1).ID);
					context.startActivity(intent);
				}
			}
		});

		loadRankings(2);
	}

	/**
	 * 加载弹框
	 */
	private void showLoading(View anchor) {
		// The overlay is built only when none is pending and the load is not a pull-to-refresh.
		// Otherwise the refreshing flag is cleared, so it suppresses the overlay for exactly one
		// load.
		if (loadingPopup == null && !refreshing) {
			View view = View.inflate(context,
					R.layout.layout_loading_popu, null);
			loadingView = (LoadingView) view.findViewById(R.id.loadView);

			view.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touching the overlay dismisses it and hides the animation; returning false
					// leaves the event unconsumed. The field stays set until the reply or failure
					// clears it.
					loadingPopup.dismiss();
					loadingView.setVisibility(View.GONE);
					return false;
				}
			});

			// The window is full screen and focusable, so it covers the whole pager while a load
			// runs.
			loadingPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			loadingPopup.setTouchable(true);
			loadingPopup.setTouchInterceptor(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			// Gives the window a background, which older Android versions need before it responds
			// to the back key and outside touches.
			loadingPopup.setBackgroundDrawable(new BitmapDrawable());
			loadingPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
			loadingView.setVisibility(View.VISIBLE);
		} else {
			refreshing = false;
		}

	}

	/**
	 * selectedPeriod uses the PERIOD_* numbering (total 0, month 1, week 2), not the per-page
	 * values sent to the server (total 2, week 0, month 1).
	 */
	public int getSelectedPeriod() {
		return this.selectedPeriod;
	}

	public void setSelectedPeriod(int arg0) {
		this.selectedPeriod = arg0;
	}

	public NumberMyBean getNumberBean() {
		return this.numberBean;
	}

	/**
	 * Shared by all three pages and refilled on every reply. Index 0 holds the user's own entry,
	 * index 1 holds the text before the first numbered key, and later indexes hold one ranked user
	 * each.
	 */
	public List<String> rankJsonList = new ArrayList<String>();
	public List<NumberMyBean.NumberOhterBean> numberRankList = new ArrayList<>();
	public List<CaloriMyBean.CaloriOhterBean> caloriRankList = new ArrayList<>();
	public List<TimeMyBean.TimeOhterBean> timeRankList = new ArrayList<>();

	/**
	 * 获取不同展示项的排名信息
	 */
	public void loadRankings(final int code) {
		// A code outside 0–2 leaves periodStr empty and shows no overlay.
		String periodStr = "";
		if (code == MENU_NUMBER) {
			showLoading(numberRankView);
			periodStr = String.valueOf(numberPeriod);
		} else if (code == MENU_CALORI) {
			showLoading(caloriRankView);
			periodStr = String.valueOf(caloriPeriod);
		} else if (code == MENU_TIME) {
			showLoading(timeRankView);
			periodStr = String.valueOf(timePeriod);
		}

		RequestParams requestParams = new RequestParams();
		// Captured so the reply can be checked against the page's period at the time it arrives.
		final String sentPeriod = periodStr;

		// "type" is the page code 0–2. "page" is always "0", so only the first page of results is
		// requested.
		requestParams.addBodyParameter("type", String.valueOf(code));
		requestParams.addBodyParameter("class", periodStr);
		requestParams.addBodyParameter("page", "0");
		requestParams.addBodyParameter("appFrom", "APACS");

		String url = "https://appserv.sportserver.example/SportController/getRankByType";
		RequestHelper.postWithCallback(url, requestParams, new ResultCallback() {

			@Override
			public void onFailure() {
				super.onFailure();

				// On failure the overlay is closed and cleared, and only the requesting page's
				// pull header is reset.
				if (loadingPopup != null) {
					loadingPopup.dismiss();
					loadingView.setVisibility(View.GONE);
					loadingPopup = null;
				}
				if (code == MENU_NUMBER) {
					numberListView.resetHeader();
				} else if (code == MENU_CALORI) {
					caloriListView.resetHeader();
				} else if (code == MENU_TIME) {
					timeListView.resetHeader();
				}
			}

			@Override
			public void onResult(String json) {
				// A reply for a period that is no longer selected is ignored.
				if (!sentPeriod.equals(currentPeriod(code))) {
					return;
				}

				// Cleared first because parseRankJson only appends and the list is shared between
				// pages.
				rankJsonList.clear();
				parseRankJson(json, 0);
				populateData(code);
			}
		});
	}

	/**
	 * Returns the page's current period in the same string form loadRankings sent, or "" for any
	 * other code, which matches the empty periodStr sent for such codes.
	 */
	private String currentPeriod(int code) {
		if (code == MENU_NUMBER) {
			return String.valueOf(numberPeriod);
		} else if (code == MENU_CALORI) {
			return String.valueOf(caloriPeriod);
		} else if (code == MENU_TIME) {
			return String.valueOf(timePeriod);
		}
		return "";
	}

	/**
	 * 主要是为了将打包的字符串拆分，逐条存入列表
	 */
	private void parseRankJson(String json, int num) {

		// The reply is split on its keys rather than parsed as a whole. For
		// {"0":{A},"1":{B},"my":{M}...}, the first call takes the text after "my": and drops its
		// last two characters. Each later call splits on "0":, "1":, and so on, storing the text
		// before the key minus its final comma. This gives [M, "{" minus one, {A}, {B}].
		String str = "\"" + Integer.toString(num) + "\":";
		String[] strings;
		// The own-rank split happens on the first call. After it, json keeps only the text before
		// "my":.
		if (json.contains("\"my\":")) {
			strings = json.split("\"my\":");
			String string = strings[1];
			string = string.substring(0, string.length() - 2);
			rankJsonList.add(string);
			json = strings[0];
		} else {
			strings = json.split(str);
			// If the key for num is absent, this is the last piece. Its trailing comma is dropped
			// and recursion stops.
			if (strings.length != 2) {
				String string = strings[0];
				string = string.substring(0, string.length() - 1);
				rankJsonList.add(string);
				return;
			} else {
				String string = strings[0];
				string = string.substring(0, string.length() - 1);
				rankJsonList.add(string);
				json = strings[1];
				// Moves to the next numbered key, so each recursion consumes exactly one ranked
				// entry.
				num++;
			}
		}

		parseRankJson(json, num);
	}

	/**
	 * 填充控件数据
	 */
	private void populateData(int category) {
		// Only the requesting page's list is cleared; the other pages keep their rows.
		if (category == MENU_NUMBER) {
			numberRankList.clear();
		} else if (category == MENU_CALORI) {
			caloriRankList.clear();
		} else if (category == MENU_TIME) {
			timeRankList.clear();
		}
		if (this.gson == null) {
			this.gson = new Gson();
		}
		if (loadingPopup != null) {
			loadingPopup.dismiss();
			loadingView.setVisibility(View.GONE);
			loadingPopup = null;
		}
		// Index 1 is neither handled as the user's own entry nor as a ranked user, so it is
		// skipped.
		for (int i = 0; i < rankJsonList.size(); i++) {
			String str = rankJsonList.get(i);
			if (i == 0) {
				// 我的排名
				if (category == MENU_NUMBER) {
					this.numberBean = this.gson.fromJson(str,
							NumberMyBean.class);
					// rank and the info fields are shown as the server sends them; the unit text
					// comes from a string resource here and is a literal on the other two pages.
					this.numberRankView.setText(this.numberBean.rank);
					this.numberUnitView.setText(ResourceUtil.getString(
							this.context, R.string.activity_shareheath_tvdanwei));
					this.numberNameView.setText(this.numberBean.info.UserName);
					this.numberSignView.setText(this.numberBean.info.Signature);
					this.numberAddressView
							.setText(this.numberBean.info.Address);
					this.numberCaloriView
							.setText(this.numberBean.info.BattingTimes);
					ImageLoader.getInstance().displayImage(this.numberBean.info.Icon,
							this.numberHeadView);
					Log.e("AthleticsAdapter",
							"myNumber.info.Icon=" + this.numberBean.info.Icon);
					// The user's icon value is saved under "myselfid", and each page overwrites
					// the same key.
					PrefsUtil.putString(this.context, "myselfid",
							this.numberBean.info.Icon);
				} else if (category == MENU_CALORI) {
					this.caloriBean = this.gson.fromJson(str,
							CaloriMyBean.class);
					this.caloriRankView.setText(this.caloriBean.rank);
					this.caloriUnitView.setText("Cal");
					this.caloriNameView.setText(this.caloriBean.info.UserName);
					this.caloriSignView.setText(this.caloriBean.info.Signature);
					this.caloriAddressView
							.setText(this.caloriBean.info.Address);
					this.caloriCaloriView
							.setText(this.caloriBean.info.Caroline);
					ImageLoader.getInstance().displayImage(this.caloriBean.info.Icon,
							this.caloriHeadView);
					PrefsUtil.putString(this.context, "myselfid",
							this.caloriBean.info.Icon);
				} else if (category == MENU_TIME) {
					this.timeBean = this.gson
							.fromJson(str, TimeMyBean.class);
					this.timeRankView.setText(this.timeBean.rank);
					this.timeUnitView.setText("h");
					this.timeNameView.setText(this.timeBean.info.UserName);
					this.timeSignView.setText(this.timeBean.info.Signature);
					this.timeAddressView
							.setText(this.timeBean.info.Address);
					this.timeDurationView
							.setText(this.timeBean.info.Duration);
					ImageLoader.getInstance().displayImage(this.timeBean.info.Icon,
							this.timeHeadView);
					PrefsUtil.putString(this.context, "myselfid",
							this.timeBean.info.Icon);
				}
			} else if (i > 1) {
				// 其他用户的排名
				if (category == MENU_NUMBER) {
					// Entries at index 2 and later become rows, in reply order.
					NumberMyBean.NumberOhterBean bean = this.gson.fromJson(str,
							NumberMyBean.NumberOhterBean.class);
					numberRankList.add(bean);
				} else if (category == MENU_CALORI) {
					CaloriMyBean.CaloriOhterBean bean = this.gson.fromJson(str,
							CaloriMyBean.CaloriOhterBean.class);
					caloriRankList.add(bean);
				} else if (category == MENU_TIME) {
					TimeMyBean.TimeOhterBean bean = this.gson.fromJson(str,
							TimeMyBean.TimeOhterBean.class);
					timeRankList.add(bean);
				}
			}
		}
		if (category == MENU_NUMBER) {
			// The adapter is set again before setItems so the list view is bound to it, then the
			// pull header is reset.
			this.numberListView.setAdapter(this.numberAdapter);
			this.numberAdapter.setItems(numberRankList);
			this.numberListView.resetHeader();
		} else if (category == MENU_CALORI) {
			this.caloriListView.setAdapter(this.caloriAdapter);
			this.caloriAdapter.setItems(caloriRankList);
			this.caloriListView.resetHeader();
		} else if (category == MENU_TIME) {
			this.timeListView.setAdapter(this.timeAdapter);
			this.timeAdapter.setItems(timeRankList);
			this.timeListView.resetHeader();
		}
	}

	/**
	 * Maps the checked button to the per-page value and the shared selectedPeriod, then reloads
	 * the hit-count page.
	 */
	class NumberCheckedListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.viewpager_athletic_radio_total:
				numberPeriod = 2;
				setSelectedPeriod(PERIOD_TOTAL);
				break;
			case R.id.viewpager_athletic_radio_week:
				numberPeriod = 0;
				setSelectedPeriod(PERIOD_WEEK);
				break;
			case R.id.viewpager_athletic_radio_month:
				numberPeriod = 1;
				setSelectedPeriod(PERIOD_MONTH);
				break;
			default:
				// An unknown id returns without reloading.
				return;
			}
			loadRankings(MENU_NUMBER);
		}
	}

	public CaloriMyBean getCaloriBean() {
		return this.caloriBean;
	}

	/**
	 * Same mapping as NumberCheckedListener, applied to caloriPeriod and the calorie page.
	 */
	class CaloriCheckedListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.viewpager_athletic_radio_total:
				caloriPeriod = 2;
				setSelectedPeriod(PERIOD_TOTAL);
				break;
			case R.id.viewpager_athletic_radio_week:
				caloriPeriod = 0;
				setSelectedPeriod(PERIOD_WEEK);
				break;
			case R.id.viewpager_athletic_radio_month:
				caloriPeriod = 1;
				setSelectedPeriod(PERIOD_MONTH);
				break;
			default:
				return;
			}
			loadRankings(MENU_CALORI);
		}
	}

	public TimeMyBean getTimeBean() {
		return this.timeBean;
	}

	/**
	 * Same mapping, applied to timePeriod and the duration page.
	 */
	class TimeCheckedListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.viewpager_athletic_radio_total:
				timePeriod = 2;
				setSelectedPeriod(PERIOD_TOTAL);
				break;
			case R.id.viewpager_athletic_radio_week:
				timePeriod = 0;
				setSelectedPeriod(PERIOD_WEEK);
				break;
			case R.id.viewpager_athletic_radio_month:
				timePeriod = 1;
				setSelectedPeriod(PERIOD_MONTH);
				break;
			default:
				return;
			}
			loadRankings(MENU_TIME);
		}
	}

	// ~~~~~~~~~~共通属性~~~~~~~~~~
	private int selectedPeriod = PERIOD_TOTAL;
	/**
	 * Set by pull-to-refresh and consumed by the next showLoading call.
	 */
	private boolean refreshing = false;

	/**
	 * Values held by selectedPeriod; they do not match the per-page values sent to the server.
	 */
	private final static int PERIOD_WEEK = 2;// 周数据
	private final static int PERIOD_MONTH = 1;// 月数据
	private final static int PERIOD_TOTAL = 0;// 总数据

	// 排位信息菜单选项
	private final static int MENU_NUMBER = 0;// 击打次数
	/**
	 * Page codes, also sent to the server as "type".
	 */
	private final static int MENU_CALORI = 1;// 总热量
	private final static int MENU_TIME = 2;// 时长
}
