/*
 * Shows the user's profile header and sport totals above a list of weekly sport history, all from
 * one server response. loadCourseData posts page 1 and stores the parsed CourseInfoBean in
 * courseInfo. It then fills the header through bindCourseInfo and hands the history to the
 * adapter. Views and the loading view are set up in onCreateView, the first load starts in
 * onActivityCreated, and every onResume loads again. A scroll listener allows dragging the top
 * layout only while the list is at its top, and clicks lead to settings, a web page or the
 * achievements tab.
 */
package com.example.kulangxiaoyu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.SettingActivity2;
import com.example.kulangxiaoyu.activity.DataWebActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.CourseInfoBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.DragTopLayout;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.Calendar;

import unnamed.CourseHistoryAdapter;
import unnamed.Logger;
import unnamed.RequestHelper;
import unnamed.ResourceUtil;
import unnamed.ResultCallback;
import unnamed.RetryClickListener;
import unnamed.ScrollStateHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonalFragment1 extends BaseFragment implements View.OnClickListener {
	private View rootView;
	// 设置按钮
	private ImageView btn_setting;
	// 头像
	private CircleImageView headView;
	// 性别
	private ImageView sexView;
	// 姓名
	private TextView nameView;
	// 打球地点
	private TextView addressView;
	// 打球年龄
	private TextView ageView;
	// 运动历史
	private TextView courseView;
	// 运动时长
	private TextView sportTimeView;
	// 击球次数
	private TextView pickTimeView;
	// 流汗次数
	private TextView sweatTimeView;
	// 购买小玉
	private TextView buyXiaoyuView;
	private View ballCourseView;
	// 上下拉
	private DragTopLayout dragLayout;
	private ListView listView;
	private Context context;
	private CourseHistoryAdapter adapter;
	/**
	 * Null until the first successful response; onFailure and onResume check it to tell whether
	 * there is data to keep showing.
	 */
	private CourseInfoBean courseInfo;
	private Gson gson;
	private LoadingStateView loadingStateView;

	// 空值显示为"0"
	private String valueOrZero(String input) {
		// Both null and empty text give "0"; any other text passes through unchanged.
		if (input == null || "".equalsIgnoreCase(input)) {
			return "0";
		}
		return input;
	}

	// 展示加载界面
	private void initLoadingView() {
		loadingStateView = (LoadingStateView) rootView
				.findViewById(R.id.loading_state_view);
		// Retry only loads again; onResult hides the loading view once an answer arrives.
		loadingStateView.setOnRetryClickListener(new RetryClickListener() {

			@Override
			public void onRetry() {
				loadingStateView.showLoading();
				loadCourseData();

			}
		});

	}

	// 加载数据
	private void loadCourseData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", "1");

		// Only page 1 is ever requested, so the history list shows whatever that page returns.
		RequestHelper.postWithCallback(
				"https://appserv.example/SportController/getWeekSportDurationHistory", params,
				new ResultCallback() {

					@Override
					public void onFailure() {
						super.onFailure();
						// When earlier data exists, a failure is silent and the old values stay on
						// screen; the retry view appears, after 2000 ms, only before the first
						// success.
						if (courseInfo == null) {
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									loadingStateView.showRetry();

								}
							}, 2000);
						}
					}

					@Override
					public void onResult(String result) {
						loadingStateView.hide();
						// 解析bean
						courseInfo = gson
								.fromJson(result, CourseInfoBean.class);

						Logger.debug("TIME", "result=" + result);
						// 设置到ui界面
						bindCourseInfo();
						// 设置listview
						adapter.updateHistories(courseInfo.errDesc.history);
						// Logs a "BallCourse" analytics event after each successful load.
						MobclickAgent.onEvent(MyApplication.getInstance(),
								"BallCourse");

					}
				});
	}

	// 绑定数据
	private void bindCourseInfo() {

		CourseInfoBean.info.UserInfo info = courseInfo.errDesc.UserInfo;

		// 头像
		ImageLoader.getInstance().displayImage(info.Icon, headView);
		// 设置性别图标
		if ("1".equals(info.Sex)) {
			// Sex "1" gives the male icon; any other value, including null, gives the female one.
			sexView.setImageResource(R.drawable.ic_personal_male);
		} else {
			sexView.setImageResource(R.drawable.ic_personal_female);
		}
		// 名字, 如果没有名字,不显示
		if (!TextUtils.isEmpty(info.UserName)) {
			// When the name is empty, the view keeps its previous text.
			nameView.setText(info.UserName);
		}
		// 地址, 如果没有地址, 消失
		if (!TextUtils.isEmpty(info.Address)) {
			addressView.setText(info.Address);
			addressView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the address view's space in the layout, unlike GONE.
			addressView.setVisibility(View.INVISIBLE);
		}
		// 球龄
		Calendar calendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(info.SportAge)) {
			// "-1"则隐藏, 如果是年份则计算年数
			ageView.setVisibility(View.VISIBLE);
			int age ;
			// Values shorter than four characters are a count of years, and longer ones a starting
			// year; both must parse as integers or parseInt throws. Example: "3" shows 3, while
			// "-1" hides the view.
			if(info.SportAge.length() < 4){
				age = Integer.parseInt(info.SportAge);
				if (age == -1) {
					ageView.setVisibility(View.INVISIBLE);
					age = 0;
				}
			}else{
				// The current calendar year minus the stored year, so a start in the current year
				// gives 0, which is then shown as 1.
				age = calendar.get(Calendar.YEAR) - Integer.parseInt(info.SportAge);			
			}

			// 打球年龄至少为1
			age = age == 0 ? 1 : age;
			// Shown as the ball_age text, then the number, then the year text.
			ageView.setText(ResourceUtil.getString(getActivity(),
					R.string.ball_age) + age + ResourceUtil.getString(
							getActivity(), R.string.year));
		} else {
			ageView.setVisibility(View.INVISIBLE);
		}

		// 运动历史次数
		courseView.setText(valueOrZero(courseInfo.errDesc.historyCount));

		// 运动时长(小时)
		sportTimeView.setText(valueOrZero(new DecimalFormat("0.00")
				.format(Float.parseFloat(valueOrZero(courseInfo.errDesc.DurationTotal))))
				+ "h");
		// 击打次数
		Logger.debug("TIME", "courseInfoBean.errDesc.totalPickTime="
				+ courseInfo.errDesc.BattingTimes);

		pickTimeView.setText(valueOrZero(courseInfo.errDesc.BattingTimes));
		// 流汗指数
		sweatTimeView.setText(valueOrZero(courseInfo.errDesc.Score));

	}

	/**
	 * Checks rb_achieve on the static radio group in MainActivity. Then, only if QuanziFragment's
	 * static viewPager exists, it shows that pager's page at index 2.
	 */
	private void openAchieveTab(){
		// 跳到成就tab
		MainActivity.mainRadioGroup.check(R.id.rb_achieve);
		if (QuanziFragment.viewPager != null) {
			QuanziFragment.viewPager.setCurrentItem(2);
		}
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// loadingStateView was created in onCreateView, which runs before this callback.
		loadingStateView.showLoading();
		loadCourseData();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Only settings and the buy view open an activity; the sweat value switches to the
		// achievements tab and leaves intent null, so no activity is started.
		switch (v.getId()) {
		case R.id.frag_personal_iv_setting:
			intent = new Intent(getActivity(), SettingActivity2.class);
			break;
		case R.id.frag_personal_tv_buy_xiaoyu:
			intent = new Intent(getActivity(), DataWebActivity.class);
			intent.putExtra("url", "http://appserv.example/WebViewController/inviteCodeJD");
			intent.putExtra("title", getString(R.string.friends_jd));
			break;
		case R.id.frag_personal_tv_sweattime:
			openAchieveTab();
			intent = null;
			break;
		default:
			intent = null;
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_personal, null);
		context = getActivity();
		gson = new Gson();
		// 设置
		btn_setting = (ImageView) rootView
				.findViewById(R.id.frag_personal_iv_setting);
		btn_setting.setOnClickListener(this);
	
		// 上下拉切换布局
		dragLayout = (DragTopLayout) rootView.findViewById(R.id.drag_layout);	
		
		//buy xiaoyu
		buyXiaoyuView = (TextView) rootView
				.findViewById(R.id.frag_personal_tv_buy_xiaoyu);
		
		ballCourseView = rootView.findViewById(R.id.tv_ball_course);
		
		// When isChina is false the buy view is hidden, though its click listener is still
		// attached below.
		if(!MyApplication.getInstance().isChina){
			buyXiaoyuView.setVisibility(View.GONE);
		}
		
		buyXiaoyuView.setOnClickListener(this);

		headView = (CircleImageView) rootView
				.findViewById(R.id.frag_personal_iv_head);

		// 性别
		sexView = (ImageView) rootView.findViewById(R.id.frag_personal_iv_sex);

		// 姓名
		nameView = (TextView) rootView.findViewById(R.id.frag_personal_tv_name);

		// 地址
		addressView = (TextView) rootView.findViewById(R.id.frag_personal_tv_address);

		// 打球年龄
		ageView = (TextView) rootView.findViewById(R.id.frag_personal_tv_age);
		// 运动历史
		courseView = (TextView) rootView.findViewById(R.id.frag_personal_tv_course);
		// 运动时长
		sportTimeView = (TextView) rootView
				.findViewById(R.id.frag_personal_tv_sporttime);
		// 击打次数
		pickTimeView = (TextView) rootView
				.findViewById(R.id.frag_personal_tv_pickttime);
		// 流汗
		sweatTimeView = (TextView) rootView
				.findViewById(R.id.frag_personal_tv_sweattime);
		sweatTimeView.setOnClickListener(this);

		listView = (ListView) rootView.findViewById(R.id.frag_personal_listview);

		
		// Each scroll passes ScrollStateHelper.isAtTop(view) to onEvent, so the drag layout
		// follows the list's scroll position.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				onEvent(ScrollStateHelper.isAtTop(view));
			}
			
		});
	
		adapter = new CourseHistoryAdapter(getActivity());
		listView.setAdapter(adapter);

		initLoadingView();

		return rootView;
	}

	
	/**
	 * True enables dragging of the top layout and false disables it; here it is called from the
	 * list's scroll listener.
	 */
	public void onEvent(Boolean event) {
		dragLayout.setDragEnabled(event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the loading and retry views when the screen is left.
		loadingStateView.hideAllStates();		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads again on every resume. When an earlier response exists it is bound again at once,
		// so the header shows the last values until the new response arrives.
		loadCourseData();
		if (courseInfo != null) {
			bindCourseInfo();
		}
	}

}
