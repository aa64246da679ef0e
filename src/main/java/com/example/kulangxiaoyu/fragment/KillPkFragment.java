/*
 * Drives the smash-PK screen. Once the host activity exists, it registers with EventBus, binds the
 * views and sends three separate server requests: the user profile, the daily task and the weekly
 * reward check. Each callback parses its reply with Gson into a field, and updateTaskViews turns
 * the daily task bean into the level, progress and claim-button state. Click handlers read those
 * same fields, so starting a PK does nothing until the profile has arrived, and claiming the task
 * reward reloads the task. EventBus events either switch to the retry state or reload the task
 * after a PK result; registration lasts until onDestroyView.
 */
package com.example.kulangxiaoyu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.KillPkEveryDayTaskBean;
import com.example.kulangxiaoyu.beans.PKAwardBean;
import com.example.kulangxiaoyu.beans.PkUserBean;
import com.example.kulangxiaoyu.beans.UserInfo;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.TransProgress;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import de.greenrobot.event.EventBus;
import unnamed.ListItemData;
import unnamed.Logger;
import unnamed.LevelUpDialog;
import unnamed.PkAwardDialog;
import unnamed.PkRewardDialog;
import unnamed.PkStartDialog;
import unnamed.PrefsUtil;
import unnamed.RequestHelper;
import unnamed.ResourceUtil;
import unnamed.ResultCallback;
import unnamed.RetryClickListener;

public class KillPkFragment extends BaseFragment implements View.OnClickListener {

	private View rootView;
	private MyApplication app;
	private Gson mGson;
	private UserInfo mUserInfo;
	/**
	 * Last parsed daily task reply. It is null until the first getTask callback, and it is also
	 * handed to the PK start dialog.
	 */
	private KillPkEveryDayTaskBean mEveryDayTask;
	private TransProgress mProgressSc;
	private TextView mTaskCantent;
	private TextView mSweatNum;
	private Button mGetSweate;
	private Button mStartPk;
	private LinearLayout mPkLayout;
	private TextView mTaskCantentNum;
	private TextView mLvNum;
	private TextView mLvName;
	private TextView mVictory;
	HttpUtils httpUtils;
	private PkUserBean mPkUser;
	/**
	 * Loading/retry overlay. Its retry action reloads only the daily task.
	 */
	private LoadingStateView mLoadingView;
	private Button mSweateChange;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.fragment_killpk, null);
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears any loading or retry state, so none is left showing after a pause.
		mLoadingView.hideAllStates();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Paired with the unregister in onDestroyView, so onEventMainThread receives events only
		// while the view exists.
		EventBus.getDefault().register(this);
		app=MyApplication.getInstance();
		// The overlay and the views must be looked up before the requests below, because their
		// callbacks write to mLoadingView, mPkLayout and the task widgets.
		initLoadingView();
		mGson = new Gson();
		httpUtils = new HttpUtils();
		bindViews();
		// The three requests are independent, and nothing orders their callbacks relative to each
		// other.
		loadUserInfo();
		loadEveryDayTask();// 获取每日随机任务
		checkWeeklyReward();// 检查每周奖励
	}

	/**
	 * 检查每周奖励
	 */
	private void checkWeeklyReward(){
		//获取今天是今年以来的第几周 然后 跟保存的周数做比较 如果现在的周数大就去检查
		//星期天时要求现在的周数比保存的周数至少大二
		Calendar calendar=Calendar.getInstance();
		int week=calendar.get(Calendar.WEEK_OF_YEAR);//周数
		int day=calendar.get(Calendar.DAY_OF_WEEK);//周几 周日(1)->周六(7)
		// The stored week defaults to 0, so on first use any current week passes the week>lastWeek
		// test.
		int lastWeek=PrefsUtil.getInt(getActivity(), "ThisWeek",0);
		if(lastWeek>week){//跨年: the stored week belongs to last year, so count it back from this year's week 1
			Calendar lastYear=Calendar.getInstance();
			lastYear.add(Calendar.YEAR,-1);
			// Year wrap: a stored 52 with a previous-year maximum of 52 becomes 0, so week 1 of
			// the new year counts as later.
			lastWeek-=lastYear.getActualMaximum(Calendar.WEEK_OF_YEAR);
		}
		Logger.debug("PK扣杀", "当前week="+week+";day="+day+";LastWeek="+lastWeek);
		// Example: stored 2, now week 3. On a Monday (day 2) the check runs. On a Sunday (day 1)
		// it needs week 4, because 3>2+1 is false.
		if(week>lastWeek&&((day==1&&week>lastWeek+1)||day>1)){//这个判断只是触发检测操作 返回的结果才会决定要不要把周数写进去
			Logger.debug("PK扣杀", "奖励result=");
			RequestHelper.postSimple("https://appserv.sportapp.example/SmashRankController/getWeekDiffNo", new ResultCallback() {
				@Override
				public void onResult(String result) {
					Logger.debug("PK扣杀", "奖励result=" + result);
					// Only a reply containing ret "0" is handled. Any other reply leaves the
					// stored week untouched, so the check repeats the next time the fragment is
					// created.
					if (result.contains("\"ret\":\"0\"")) {
						PKAwardBean bean = mGson.fromJson(result,
								PKAwardBean.class);
						if(bean.getErrDesc()!=null){
							String state=bean.getErrDesc().getState();
							// State "1" opens the inform dialog; every other state opens the
							// reward dialog.
							if(!state.contentEquals("1")){
								showRewardDialog(bean);
							}else{
								showInformDialog(bean);
							}
						}
						// Saved whenever ret is "0", even when ErrDesc is null. The raw current
						// week is stored, not the adjusted lastWeek.
						PrefsUtil.putInt(getActivity(), "ThisWeek", week);//存储周数
					}
				}
			});
		}
	}

	/**
	 * 扣杀奖励弹窗
	 * @param bean
     */
	private void showInformDialog(PKAwardBean bean) {
		PkAwardDialog dialog = new PkAwardDialog(getActivity(),
				R.style.dialog_pk_inform,bean);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touches outside do not dismiss the dialog; the same setup is used by every dialog in
		// this fragment.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 显示邀请弹窗
	 * 
	 * @param user
	 */
	private void showStartDialog(UserInfo userInfo, PkUserBean user,KillPkEveryDayTaskBean everyDayTask) {
		// everyDayTask may still be null here if getTask has not answered yet.
		PkStartDialog dialog = new PkStartDialog(getActivity(),
				R.style.dialog_pk_start, userInfo, user,everyDayTask);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 奖励弹窗
	 * 
	 * @param bean
	 */
	private void showRewardDialog(PKAwardBean bean) {
		PkRewardDialog dialog = new PkRewardDialog(getActivity(),
				R.style.dialog_pk_reward, bean);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void loadUserInfo() {
		RequestHelper.postSimple("https://appserv.sportapp.example/MemberController/getUserInfoOfNew", new ResultCallback() {
			@Override
			public void onResult(String result) {
				Logger.debug("PK扣杀", "个人信息result=" + result);
				// Until this assignment runs, the start-PK click does nothing beyond logging its
				// analytics event.
				mUserInfo = mGson.fromJson(result, UserInfo.class);
			}
		});
	}

	private void bindViews() {
		mProgressSc = (TransProgress) rootView.findViewById(R.id.progressSc);
		mPkLayout = (LinearLayout) rootView.findViewById(R.id.pk_layout);
		mLvNum = (TextView) rootView.findViewById(R.id.lv_num);
		mTaskCantentNum = (TextView) rootView
				.findViewById(R.id.task_cantent_num);
		mSweatNum = (TextView) rootView.findViewById(R.id.sweat_num);
		mLvName = (TextView) rootView.findViewById(R.id.lv_name);
		mTaskCantent = (TextView) rootView.findViewById(R.id.task_cantent);
		mVictory = (TextView) rootView.findViewById(R.id.victory);
		mSweateChange = (Button) rootView.findViewById(R.id.sweate_change);
		mStartPk = (Button) rootView.findViewById(R.id.pk_start_pk);
		mGetSweate = (Button) rootView.findViewById(R.id.get_sweate);
		mSweateChange.setOnClickListener(this);
		mStartPk.setOnClickListener(this);
		mGetSweate.setOnClickListener(this);
		// Enabled from the start. onClick disables it while an opponent is fetched, and the next
		// daily task load re-enables it.
		mStartPk.setEnabled(true);
	}

	private void receiveTaskScore(){
		RequestHelper.postSimple("https://appserv.sportapp.example/SmashRankController/getTaskScore",new ResultCallback() {
			@Override
			public void onResult(String result) {
				// The reply body is ignored: any response reloads the task and marks the claim
				// button as claimed locally.
				loadEveryDayTask();//加载任务情况
				mGetSweate.setEnabled(false);
				mGetSweate.setText(getString(R.string.pk_award_get));
			}
		});
	}
	/**
	 * 加载当前的任务
	 */
	private void loadEveryDayTask() {
		// Called at start-up, on retry, after a claim and after a PK result event.
		RequestHelper.postSimple("https://appserv.sportapp.example/SmashRankController/getTask",

		new ResultCallback() {
			@Override
			public void onResult(String result) {
				// The content is shown and the overlay hidden before the reply is parsed.
				mPkLayout.setVisibility(View.VISIBLE);
				mLoadingView.hide();
				Logger.debug("PK扣杀", "每日随机任务result=" + result);
				mEveryDayTask = mGson.fromJson(result,
						KillPkEveryDayTaskBean.class);
				updateTaskViews();
				// Re-enables the start button disabled by the start-PK click.
				mStartPk.setEnabled(true);

			}
		});
	}

	/**
	 * 更新等级任务等界面信息
	 */
	private void updateTaskViews() {
		// Task codes "1".."5" map to 0..4. Any other code leaves stateNum at -1, which matches no
		// case below, so the task text keeps its previous value.
		String state = mEveryDayTask.getErrDesc().getTaskData().getTask();
		int stateNum=-1;
		switch (state) {
		case "1":
			stateNum=0;
			break;
		case "2":
			stateNum=1;
			break;
		case "3":
			stateNum=2;
			break;
		case "4":
			stateNum=3;
			break;
		case "5":
			stateNum=4;
			break;
		}
		switch (stateNum) {
		// Each task text wraps the server value between a prefix string and a unit; for example,
		// code "5" with value 30 shows the prefix, then 30, then Km/h.
		case 0:mTaskCantent.setText(getString(R.string.pk_task1_finish)+mEveryDayTask.getErrDesc().getTaskData().getValue()+getString(R.string.pk_task1_num));
			break;
		case 1:mTaskCantent.setText(getString(R.string.pk_task2)+mEveryDayTask.getErrDesc().getTaskData().getValue()); 
			break;
		case 2:mTaskCantent.setText(getString(R.string.pk_task3)+mEveryDayTask.getErrDesc().getTaskData().getValue()+getString(R.string.pk_task3_num)); 
			break;
		case 3:mTaskCantent.setText(getString(R.string.pk_task4)+mEveryDayTask.getErrDesc().getTaskData().getValue()+getString(R.string.frag_sportmain_unit)); 
			break;
		case 4:mTaskCantent.setText(getString(R.string.pk_task5)+mEveryDayTask.getErrDesc().getTaskData().getValue()+"Km/h"); 
			break;

		}
		//"state":"0",//0未完成，1完成未领取, 2已领取
		String taskState=mEveryDayTask.getErrDesc().getTaskData().getState();
		
		// "1" enables claiming, "0" disables it and "2" shows the claimed text. Any other state
		// leaves the button as it was.
		if(taskState.contentEquals("1")){

			mGetSweate.setEnabled(true);
			mGetSweate.setText(getString(R.string.pkrank_get_sweate));
		}else if (taskState.contentEquals("0")){

			mGetSweate.setEnabled(false);
			mGetSweate.setText(getString(R.string.pkrank_get_sweate));

		}else if (taskState.contentEquals("2")){

			mGetSweate.setEnabled(false);
			mGetSweate.setText(getString(R.string.pk_award_get));
			
		}
		mSweatNum.setText(mEveryDayTask.getErrDesc().getScore());
		mTaskCantentNum.setText(mEveryDayTask.getErrDesc().getTaskData().getTaskScore());
		setLevel(Integer.parseInt(mEveryDayTask.getErrDesc().getLevel()));
		// Remaining wins = levelUpTotalTimes − times; for example, 10 and 7 gives 3 between the
		// two need strings.
		String need=(getString(R.string.pk_need))+
				(Integer.parseInt(mEveryDayTask.getErrDesc().getLevelUpTotalTimes())-Integer.parseInt(mEveryDayTask.getErrDesc().getTimes()))
				+getString(R.string.pk_need1);
		mVictory.setText(need);
		// Both bounds are scaled by 100. With a total of 10 and 7 times, max is 1000 and current
		// is 700, which is 70 percent.
		int max=100*Integer.parseInt(mEveryDayTask.getErrDesc().getLevelUpTotalTimes());
		mProgressSc.setMaxCount(max);
		mProgressSc.setCurrentCount(100*Integer.parseInt(mEveryDayTask.getErrDesc().getTimes()));
		Logger.debug("PK扣杀", "max="+max+"getTimes="+(100*Integer.parseInt(mEveryDayTask.getErrDesc().getTimes())));
	}

	/**
	 * 设置等级
	 * 
	 * @param level
	 */
	private void setLevel(int level) {
		// Only levels 1..9 are handled; any other value leaves the previous level labels showing.
		switch (level) {
		case 1:
			mLvNum.setText("Lv 1");
			mLvName.setText(getString(R.string.pkrank_lv1_name));
			break;
		case 2:
			mLvNum.setText("Lv 2");
			mLvName.setText(getString(R.string.pkrank_lv2_name));
			break;
		case 3:
			mLvNum.setText("Lv 3");
			mLvName.setText(getString(R.string.pkrank_lv3_name));
			break;
		case 4:
			mLvNum.setText("Lv 4");
			mLvName.setText(getString(R.string.pkrank_lv4_name));
			break;
		case 5:
			mLvNum.setText("Lv 5");
			mLvName.setText(getString(R.string.pkrank_lv5_name));
			break;
		case 6:
			mLvNum.setText("Lv 6");
			mLvName.setText(getString(R.string.pkrank_lv6_name));
			break;
		case 7:
			mLvNum.setText("Lv 7");
			mLvName.setText(getString(R.string.pkrank_lv7_name));
			break;
		case 8:
			mLvNum.setText("Lv 8");
			mLvName.setText(getString(R.string.pkrank_lv8_name));
			break;
		case 9:
			mLvNum.setText("Lv 9");
			mLvName.setText(getString(R.string.pkrank_lv9_name));
			break;
		}
	}

	private void initLoadingView() {
		mLoadingView = (LoadingStateView) rootView
				.findViewById(R.id.loading_state_view);
		mLoadingView.setOnRetryClickListener(new RetryClickListener() {
			@Override
			public void onRetry() {
				// Shows the loading state again before refetching, and the success callback hides
				// it.
				mLoadingView.showLoading();
				loadEveryDayTask();
			}
		});
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_sweate:
			receiveTaskScore();
			break;
		case R.id.sweate_change:
			// Checks the personal tab through MainActivity's static radio group, then posts
			// ListItemData ("1", 1, 16) to any subscriber.
			MainActivity.mainRadioGroup.check(R.id.rb_personal);
			EventBus.getDefault().post(new ListItemData("1", 1, 16));
			break;
		case R.id.pk_start_pk:
			MobclickAgent.onEvent(getContext(), "StartPK");
			// Without a messageSender, a toast is shown and the handler returns before the button
			// is disabled or any request is sent.
			if(app.messageSender==null){
				Toast.makeText(getActivity(),
						ResourceUtil.getString(getActivity(), R.string.CheckMotionActivity_text1),
						Toast.LENGTH_SHORT).show(); 
				return;
			}
			if (mUserInfo != null) {
				// The getPKUser callback does not re-enable the button; only a later
				// loadEveryDayTask callback does.
				mStartPk.setEnabled(false);
				RequestHelper.postSimple("https://appserv.sportapp.example/SmashRankController/getPKUser",
						new ResultCallback() {
							@Override
							public void onResult(String result) {
								Logger.debug("PK扣杀", "获取PK人员信息result=" + result);
								mPkUser = mGson.fromJson(result, PkUserBean.class);
								showStartDialog(mUserInfo, mPkUser,mEveryDayTask);
							}
						});
			}
			break;
		}
	}

	public void onEventMainThread(ListItemData event) {
		// Group 0, item 8: after a 2000 ms delay, the retry state replaces the content.
		if (event.itemIndex == 8
				&& event.groupIndex == 0) {
			// EventBus delivers onEventMainThread on the main thread, so this Handler posts to the
			// main looper.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mLoadingView.showRetry();
					mPkLayout.setVisibility(View.GONE);
				}
			}, 2000);
		}
		if(event.itemIndex==9&&event.groupIndex==1){
			// Text is split on "-": for example, "1-3-msg" shows LevelUpDialog with "3" and "msg".
			// Any other first field skips the dialog, and the task reloads either way.
			String s[]=event.text.split("-");
			if(s[0].contentEquals("1")){
				showMessageDialog(s[1], s[2]);
			}
			loadEveryDayTask();
		}
	}
	private void showMessageDialog(String victory,String message){
		LevelUpDialog dialog = new LevelUpDialog(getActivity(),
				R.style.dialog,victory,message);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void onDestroyView() {
		// Unregistered before the view is torn down, so no later event reaches views that are
		// gone.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
}
