/*
 * Shows two switchable panes stacked in one FrameLayout. One is a prize-exchange pane with a
 * score, an auto-rotating banner strip and a prize list; the other is an achievement-task list.
 * onActivityCreated inflates both panes and checks the exchange radio button, which fires
 * onCheckedChanged to toggle visibility and start the matching request. Each request callback
 * parses the JSON with Gson into a bean field, then rebuilds the adapters through showPrizes or
 * setupAchieveList. onResume requests both data sets again, so both panes refresh whenever the
 * fragment comes back to the foreground.
 */
package com.example.kulangxiaoyu.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.ExchangeRecordActivity;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.activity.RealtimeActivity;
import com.example.kulangxiaoyu.activity.RuleExplainActivity;
import com.example.kulangxiaoyu.activity.SignActivity;
import com.example.kulangxiaoyu.beans.PrizesBean;
import com.example.kulangxiaoyu.beans.PrizesBean.errDesc.Banner;
import com.example.kulangxiaoyu.beans.PrizesBean.errDesc.Prizes;
import com.example.kulangxiaoyu.beans.TaskBean;
import com.google.gson.Gson;

import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

import unnamed.TaskListAdapter;
import unnamed.PrizeAdapter;
import unnamed.BannerAdapter;
import unnamed.RequestHelper;
import unnamed.ResultCallback;
import unnamed.Logger;

/**
 * 用于显示奖品和成就兑换的页面
 */
public class AwardFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

	/**
	 * 顶层View
	 */
	private View rootView;
	
	/**
	 * 容器
	 */
	private FrameLayout container;
	
	/**
	 * 成就兑换的Radiobutton
	 */
	public RadioButton achieveRadio;
	
	/**
	 * 流汗兑换奖品的view
	 */
	private View exchangeView;
	
	/**
	 * 成就任务的view
	 */
	private View achieveView;
	
	/**
	 * 流汗显示的数字
	 */
	private TextView scoreText;
	
	/**
	 * 跳转到兑换记录的btn
	 */
	private Button exchangeRecordButton;
	
	/**
	 * 显示成就tasks的标题
	 */
	private TextView taskText;
	
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * gson
	 */
	private Gson gson;
	
	/**
	 * 获取到的bannerList
	 */
	private List<Banner> bannerList;
	
	/**
	 * 获取到的可以兑换的奖品列表
	 */
	private List<Prizes> prizeList;
	
	/**
	 * 通过网络获取到的奖品List wrapper类
	 */
	private PrizesBean prizesBean;
	
	/**
	 * 可兑换列表的Adapter
	 */
	private PrizeAdapter prizeAdapter;
	
	/**
	 * 可兑换列表
	 */
	private ListView exchangeListView;
	
	/**
	 * 点击跳转到规则说明的图标
	 */
	private ImageView ruleImage;
	
	/**
	 * 顶部的ViewFlow
	 */
	private ViewFlow viewFlow;
	
	/**
	 * 顶部ViewFlow的indicator
	 */
	private CircleFlowIndicator flowIndicator;
	
	/**
	 * 成就显示的ListView
	 */
	private ListView achieveListView;
	
	/**
	 * 成就显示的Adapter
	 */
	private TaskListAdapter achieveAdapter;
	
	/**
	 * 成就 TaskBean
	 */
	private TaskBean taskBean;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated with a null root, so its root layout_* attributes have no parent to
		// resolve against. rootView is kept so onActivityCreated can find child views in it.
		rootView = inflater.inflate(R.layout.fragment_award, null, false);;
		return rootView;
	}
	
	/**
	 * 传给banner Adapter的第二个banner列表
	 */
	private List<Banner> banners;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The activity is stored as the Context for inflation, adapters and Intents; every later
		// method reads this field, so all of them depend on onActivityCreated having run first.
		context = getActivity();
		RadioGroup rg = (RadioGroup) rootView.findViewById(R.id.fragment_award_rg);
		RadioButton exchangeRadio = (RadioButton) rootView.findViewById(R.id.fragment_award_rb_exchange);
		achieveRadio = (RadioButton) rootView.findViewById(R.id.fragment_award_rb_achieve);
		scoreText = (TextView) rootView.findViewById(R.id.fragment_award_tv_sweat);
		ruleImage = (ImageView) rootView.findViewById(R.id.fragment_award_iv_requestion);
		exchangeRecordButton = (Button) rootView.findViewById(R.id.fragment_award_btn_exchange_record);
		taskText = (TextView) rootView.findViewById(R.id.fragment_award_tv_task);
		container = (FrameLayout) rootView.findViewById(R.id.fragment_award_fl);
		// Both panes are inflated separately and added to the FrameLayout, where they overlap;
		// only their visibility decides which one is seen.
		exchangeView = View.inflate(context, R.layout.fragment_award_exchange_sweat, null);
		achieveView = View.inflate(context, R.layout.fragment_award_achieve_sweat, null);
		
		//初始化兑换和成就的View
		if(exchangeView != null) {
			viewFlow = (ViewFlow) exchangeView.findViewById(R.id.fragment_award_exchange_sweat_viewflow);
			flowIndicator = (CircleFlowIndicator) exchangeView.findViewById(R.id.fragment_award_exchange_sweat_vf_indicator);
			exchangeListView = (ListView) exchangeView.findViewById(R.id.fragment_award_exchange_sweat_listview);
			// ColorDrawable(0) is a fully transparent color, so tapping a prize row shows no
			// selector highlight.
			exchangeListView.setSelector(new ColorDrawable(0));
			container.addView(exchangeView);
		}
		
		if(achieveView != null) {
			achieveListView = (ListView) achieveView.findViewById(R.id.fragment_award_achieve_listview);
			container.addView(achieveView);
		}
		// Without this, achieveView would cover the exchange pane on start, because it is added to
		// the FrameLayout after it.
		achieveView.setVisibility(View.INVISIBLE);
		ruleImage.setOnClickListener(this);
		exchangeRecordButton.setOnClickListener(this);
		rg.setOnCheckedChangeListener(this);
		// This is checked after the listener is registered, so onCheckedChanged runs, shows the
		// exchange pane and sends the first prize request.
		exchangeRadio.setChecked(true);
	}
	
	/*
	 * 从服务器获取到的奖品信息进行展示的方法
	 */
	private void showPrizes() {
		// This is called only from the prize callback, after prizesBean and the list fields have
		// been replaced. It builds new adapters on every refresh instead of updating the old ones.
		scoreText.setText(prizesBean.errDesc.Score);
		prizeAdapter = new PrizeAdapter(context, prizesBean);
		
		exchangeListView.setAdapter(prizeAdapter);
		// bannerList and banners are both assigned errDesc.bannerInfo, so the adapter receives the
		// same list reference twice.
		BannerAdapter bannerAdapter = new BannerAdapter(context, bannerList, banners);
		viewFlow.setAdapter(bannerAdapter);
		// The side buffer is set to the banner count, and the selection goes back to the first
		// banner on every refresh.
		viewFlow.setmSideBuffer(bannerList.size());
		viewFlow.setFlowIndicator(flowIndicator);
		viewFlow.setTimeSpan(4500);
		viewFlow.setSelection(0);
		viewFlow.a();
		Logger.debug("AwardFragment", "bannerList=" + bannerList.size());
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case shows one pane, hides the other and requests that pane's data again, so every
		// tab switch triggers a network call.
		switch (checkedId) {
		case R.id.fragment_award_rb_exchange:
			exchangeRecordButton.setVisibility(View.VISIBLE);
			taskText.setVisibility(View.INVISIBLE);
			exchangeView.setVisibility(View.VISIBLE);
			achieveView.setVisibility(View.INVISIBLE);
			loadPrizes();
			break;

		case R.id.fragment_award_rb_achieve:
			exchangeRecordButton.setVisibility(View.INVISIBLE);
			taskText.setVisibility(View.VISIBLE);
			exchangeView.setVisibility(View.INVISIBLE);
			achieveView.setVisibility(View.VISIBLE);
			loadTasks();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The rule image and the exchange-record button are the two views registered with this
		// listener; both open their activity without extras.
		switch (v.getId()) {
		case R.id.fragment_award_iv_requestion:
			Intent intent = new Intent(context, RuleExplainActivity.class);
			startActivity(intent);
			break;
		case R.id.fragment_award_btn_exchange_record:
			Intent	intentExchange = new Intent(context, ExchangeRecordActivity.class);
			startActivity(intentExchange);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 从服务器获取可兑换的奖品信息
	 */
	private void loadPrizes() {
		gson = new Gson();
		// The callback replaces prizesBean and the three list fields from the response, then
		// redraws through showPrizes.
		RequestHelper.postSimple("https://api.server.example/PrizeController/getPrizes", new ResultCallback() {
			
			@Override
			public void onResult(String result) {
				prizesBean = gson.fromJson(result, PrizesBean.class);
				// The null guards are needed because the lists stay unset until the first response
				// arrives. Clearing the old list also empties the list the current adapters still
				// hold, until showPrizes installs new ones.
				if(bannerList != null)
					bannerList.clear();
				if(prizeList != null) 
					prizeList.clear();
				if(banners != null)
					banners.clear();
				// errDesc.bannerInfo must not be null, because showPrizes calls bannerList.size()
				// on it.
				bannerList = prizesBean.errDesc.bannerInfo;
				banners = prizesBean.errDesc.bannerInfo;
				prizeList = prizesBean.errDesc.Prizes;
				showPrizes();
			}
		});
	}
	
	/**
	 * 从服务器获取成就任务的完成信息
	 */
	private void loadTasks() {
		gson = new Gson();
		// Each response replaces taskBean and then rebuilds the achievement adapter and its click
		// listener.
		RequestHelper.postSimple("https://api.server.example/ScoreController/getMemberTaskFinished", new ResultCallback() {
			
			@Override
			public void onResult(String result) {
				taskBean = gson.fromJson(result, TaskBean.class);
				setupAchieveList();
			}
		});
	}
	
	/**
	 * 显示成就列表，点击条目跳转到对应任务
	 */
	private void setupAchieveList() {
		achieveAdapter = new TaskListAdapter(context, taskBean);
		achieveListView.setAdapter(achieveAdapter);
		achieveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions are hard-wired to destinations, so the row order produced by
				// TaskListAdapter must match this switch; position 6 and above does nothing.
				switch (position) {
				case 0:
					Intent intent = new Intent(context, SignActivity.class);
					startActivity(intent);
					break;
				case 1:
					Intent intent2 = new Intent(context, RealtimeActivity.class);
					startActivity(intent2);
					break;
				case 2:
					// This checks rb_sport through MainActivity's static radio group, which must
					// already be assigned when the row is tapped.
					MainActivity.mainRadioGroup.check(R.id.rb_sport);
					Toast.makeText(context, "摇一摇分享吧", Toast.LENGTH_SHORT).show();
					break;

				case 3:
					Intent intent3 = new Intent(context, PostActivity0608.class);
					startActivity(intent3);
					break;
					
				case 4:
					// Rows 4 and 5 select pages 1 and 0 of QuanziFragment's static viewPager,
					// which must already exist at tap time.
					QuanziFragment.viewPager.setCurrentItem(1);
					break;
					
				case 5:
					QuanziFragment.viewPager.setCurrentItem(0);
					break;
				default:
					break;
				}
			}
			
		});
	}
	@Override
	public void onResume() {
		// onResume runs after onActivityCreated, so on first display the prize request fired by
		// the radio check is followed by a second one here.
		super.onResume();
		loadPrizes();
		loadTasks();
	}
}
