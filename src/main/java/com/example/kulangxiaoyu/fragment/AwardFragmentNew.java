/*
 * Shows a prize-exchange pane and an achievement-task pane, stacked in one FrameLayout and
 * switched by a radio group. The two radio cases toggle visibility and fetch the matching data:
 * prizes with score and rotating banners, or the member's task-completion list. Gson parses each
 * response into a bean field, and the adapters are rebuilt from that bean on every response.
 * onResume fetches both again. Tapping a task row opens the screen for that task, including a
 * share screen and a web invite page passed through Intent extras.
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.DataWebActivity;
import com.example.kulangxiaoyu.activity.ExchangeRecordActivity;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.activity.Realtime_New_Activity;
import com.example.kulangxiaoyu.activity.RuleExplainActivity;
import com.example.kulangxiaoyu.activity.ShareMainActivity;
import com.example.kulangxiaoyu.activity.SignActivity;
import com.example.kulangxiaoyu.beans.PrizesBean;
import com.example.kulangxiaoyu.beans.PrizesBean.errDesc.Banner;
import com.example.kulangxiaoyu.beans.PrizesBean.errDesc.Prizes;
import com.example.kulangxiaoyu.beans.TaskBean;
import com.google.gson.Gson;

import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

import unnamed.NewTaskListAdapter;
import unnamed.PrizeAdapter;
import unnamed.BannerAdapter;
import unnamed.RequestHelper;
import unnamed.ResultCallback;
import unnamed.Logger;

/**
 * 用于显示奖品和成就兑换的页面
 */
public class AwardFragmentNew extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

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
	private NewTaskListAdapter achieveAdapter;
	
	/**
	 * 成就 TaskBean
	 */
	private TaskBean taskBean;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is inflated without a parent and kept so onActivityCreated can look up the
		// radio group, texts and container inside it.
		rootView = inflater.inflate(R.layout.fragment_award_new, null, false);;
		
		return rootView;
	}
	
	/**
	 * 传给banner Adapter的第二个banner列表
	 */
	private List<Banner> banners;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host activity serves as the Context for later inflation, adapters and Intents, so
		// every other method expects onActivityCreated to have run.
		context = getActivity();
		RadioGroup rg = (RadioGroup) rootView.findViewById(R.id.fragment_award_rg);
		RadioButton exchangeRadio = (RadioButton) rootView.findViewById(R.id.fragment_award_rb_exchange);
		achieveRadio = (RadioButton) rootView.findViewById(R.id.fragment_award_rb_achieve);
		scoreText = (TextView) rootView.findViewById(R.id.fragment_award_tv_sweat);
		exchangeRecordButton = (Button) rootView.findViewById(R.id.fragment_award_btn_exchange_record);
		taskText = (TextView) rootView.findViewById(R.id.fragment_award_tv_task);
		container = (FrameLayout) rootView.findViewById(R.id.fragment_award_fl);
		exchangeView = View.inflate(context, R.layout.fragment_award_exchange_sweat, null);
		// The achievement pane uses its own layout, and its ListView must keep the id
		// fragment_award_achieve_listview for the lookup below.
		achieveView = View.inflate(context, R.layout.fragment_award_achiece_sweat_new, null);
		
		//初始化兑换和成就的View
		if(exchangeView != null) {
			viewFlow = (ViewFlow) exchangeView.findViewById(R.id.fragment_award_exchange_sweat_viewflow);
			flowIndicator = (CircleFlowIndicator) exchangeView.findViewById(R.id.fragment_award_exchange_sweat_vf_indicator);
			exchangeListView = (ListView) exchangeView.findViewById(R.id.fragment_award_exchange_sweat_listview);
			// The transparent ColorDrawable(0) selector removes the pressed highlight on prize
			// rows.
			exchangeListView.setSelector(new ColorDrawable(0));
			container.addView(exchangeView);
		}
		
		if(achieveView != null) {
			achieveListView = (ListView) achieveView.findViewById(R.id.fragment_award_achieve_listview);
			container.addView(achieveView);
		}
		// achieveView is added to the FrameLayout last and would otherwise cover the exchange
		// pane, so it starts hidden.
		achieveView.setVisibility(View.INVISIBLE);
		// Only the exchange-record button is registered with this listener here; no view in this
		// class is wired to the rule-image case in onClick.
		exchangeRecordButton.setOnClickListener(this);
		rg.setOnCheckedChangeListener(this);
		// Because this runs after setOnCheckedChangeListener, onCheckedChanged fires, shows the
		// exchange pane and loads the prizes.
		exchangeRadio.setChecked(true);
	}
	
	/*
	 * 从服务器获取到的奖品信息进行展示的方法
	 */
	private void showPrizes() {
		// This runs only after a prize response has set prizesBean and the lists; a new
		// PrizeAdapter and a new BannerAdapter are built on each call.
		scoreText.setText(prizesBean.errDesc.Score);
		prizeAdapter = new PrizeAdapter(context, prizesBean);
		
		exchangeListView.setAdapter(prizeAdapter);
		// bannerList and banners refer to the same list from errDesc.bannerInfo, so it is passed
		// twice.
		BannerAdapter bannerAdapter = new BannerAdapter(context, bannerList, banners);
		viewFlow.setAdapter(bannerAdapter);
		// The side buffer tracks the banner count, and the selection returns to the first banner
		// on each refresh.
		viewFlow.setmSideBuffer(bannerList.size());
		viewFlow.setFlowIndicator(flowIndicator);
		viewFlow.setTimeSpan(4500);
		viewFlow.setSelection(0);
		viewFlow.a();
		Logger.debug("AwardFragment", "bannerList=" + bannerList.size());
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching tabs swaps the visible pane and fetches fresh data for it, so each switch
		// triggers a request.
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
		// A successful response replaces prizesBean and the three list fields, then showPrizes
		// redraws the pane.
		RequestHelper.postSimple("https://api.server.example/PrizeController/getPrizes", new ResultCallback() {
			
			@Override
			public void onResult(String result) {
				prizesBean = gson.fromJson(result, PrizesBean.class);
				// The lists are null before the first response, hence the guards. Clearing empties
				// the lists the current adapters display until showPrizes swaps in new adapters.
				if(bannerList != null)
					bannerList.clear();
				if(prizeList != null) 
					prizeList.clear();
				if(banners != null)
					banners.clear();
				// showPrizes calls bannerList.size(), so bannerInfo must be present in the
				// response.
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
		// The parsed task data replaces taskBean, and setupAchieveList builds a new adapter and
		// item listener from it.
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
		achieveAdapter = new NewTaskListAdapter(context, taskBean);
		achieveListView.setAdapter(achieveAdapter);
		achieveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			private void openShareMain() {//打开分享界面
				Intent intent = new Intent(context, ShareMainActivity.class);
				// ShareMainActivity receives the extra jumpFlag with the value "guide".
				intent.putExtra("jumpFlag","guide");
				startActivity(intent);
			}
			
			private void openInvitePage() {//打开邀请朋友的页面
				Intent intent = new Intent(context, DataWebActivity.class);
				// DataWebActivity receives the page to load under "url" and the title to show
				// under "title".
				intent.putExtra("url", "http://api.server.example/InviteController/showInvitePage");
				intent.putExtra("title", "小羽邀您呼朋唤友,赢取积分!");
				startActivity(intent);
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are fixed to targets, so the row order produced by NewTaskListAdapter
				// must match this switch. Rows 0 to 6 each have an action; position 7 and above is
				// ignored.
				switch (position) {
				case 0:
					Intent intent = new Intent(context, SignActivity.class);
					startActivity(intent);
					break;
				case 1:
					Intent intent2 = new Intent(context, Realtime_New_Activity.class);
					startActivity(intent2);
					break;
				case 2:
					openShareMain();
					break;

				case 3:
					Intent intent3 = new Intent(context, PostActivity0608.class);
					startActivity(intent3);
					break;
					
				case 4:
					// Rows 4 and 5 select pages 1 and 0 of QuanziFragment's static viewPager,
					// which must be set before a tap.
					QuanziFragment.viewPager.setCurrentItem(1);
					break;
					
				case 5:
					QuanziFragment.viewPager.setCurrentItem(0);
					break;
				case 6:
					openInvitePage();
					break;
				default:
					break;
				}
			}
			
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// onResume follows onActivityCreated, so on first display the prize request from the radio
		// check is sent a second time here, and both panes refresh on every return.
		loadPrizes();
		loadTasks();
	}
}
