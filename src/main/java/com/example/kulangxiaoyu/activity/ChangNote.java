/*
 * Shows a four-page swipeable report for one session day. onCreate binds the views, sets up the
 * page dots and listeners, then reads the intent extras. It loads that day's record and all of its
 * week's records from the local database and hands both to ChangciNoteAdapter for the pager. The
 * field currentPage tracks the page shown; it drives the dots, the title taken from titles, and
 * which adapter share method the share button calls. Sharing is hidden on page 0 and whenever
 * MyApplication reports isChina as false.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.adapter.ChangciNoteAdapter;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.DayData;
import com.example.kulangxiaoyu.beans.WeekDataBean;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.MainTable;
import com.example.kulangxiaoyu.views.HackyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.ByteUtils;
import unnamed.DateUtils;
import unnamed.NumberUtils;
import unnamed.ToastUtils;

public class ChangNote extends Activity implements View.OnClickListener { 
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume so the analytics library can time this
		// screen's session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private Context context;
	private HackyViewPager viewPager;
	private ImageView[] dots;
	private ImageButton backButton;
	private TextView shareView,titleView;
	private int currentPage;
	private WeekDataBean weekData;
	private DayData dayData;
	private ChangciNoteAdapter adapter;
	private boolean isShow;
	/**
	 * These counts come from intent extras and are passed unchanged to the adapter. index is the
	 * page to open first and must be 0 to 3 to fit titles and the four dots.
	 */
	private int huipaiNum=0,calorie=0,changciNum=0,index;
	private String timeStamp;
	/**
	 * 根据时间戳,加载一周的数据
	 */
	private void loadWeekData(String timestamp){		
		// The week key is the year, a dash, then the week number, matching the WeekofYear column
		// queried below.
		String weekOfYear = DateUtils.getYear(timestamp) + "-" + DateUtils.getWeekOfYear(timestamp);
		List<MainTable> datas = 
		DataBaseUtils.selectOfWhere(MainTable.class, "WeekofYear = ?", new String[]{weekOfYear});				
		
		// With no rows weekData is not assigned, so on the first load it stays null and the
		// adapter receives null for the week.
		if (datas.size()>0) {
			weekData = new WeekDataBean();
			weekData.duration = DateUtils.toDirName(timestamp);
			weekData.dayData = new ArrayList<DayData>();
			weekData.weekMaxSpeed = 0;
			int totalSportTime=0, totalCalorie=0, totalNum=0;
			for (int i = 0; i < datas.size(); i++) {
				MainTable mTableData = datas.get(i);
				byte[] raw = ByteUtils.mainTableToRecord(mTableData);
				DayData dayData = ByteUtils.recordToDayData(raw);
				
				// Rows that fail to decode into DayData are skipped, so they count neither in the
				// totals nor in the ratio passed to setAvgRatio.
				if (dayData!=null) {
					weekData.dayData.add(dayData);	
					//本周总的卡路里,总球数
					totalCalorie += dayData.calorieNum;
					// The week's stroke total adds all six per-type counts of each decoded day.
					totalNum += dayData.gaoQiuNum+dayData.cuoiuNum+dayData.pingChouNum+
							dayData.pingDangNum+dayData.shaQiuNum+dayData.tiaoQiuNum;			
					if (weekData.weekMaxSpeed <= dayData.maxSpeed) {
						weekData.weekMaxSpeed = dayData.maxSpeed;
					}
					totalSportTime+=dayData.sportTime;
				}
				
			}
			// The ratio uses the number of days actually decoded, not the number of rows returned.
			weekData.setAvgRatio(weekData.dayData.size());
			weekData.setSportTime(totalSportTime);
			weekData.setTotalCalorie(totalCalorie);
			weekData.setTotalNum(totalNum);
		}else{
			ToastUtils.show(context, getString(R.string.no_data_on_local_ofweek), Toast.LENGTH_SHORT);
		}
			
		
		
	}
	
	/** 根据时间戳加载当天的数据*/
	private DayData loadDayData(String timestamp){
		int dayOfYear = DateUtils.toDateNumber(timestamp);
				
		// Days are keyed by day number as a decimal string, e.g. "16435" for 2014-12-31. A miss
		// shows a toast and yields null.
		if (DataBaseUtils.isExistsDate(MainTable.class, Integer.toString(dayOfYear))) {
			MainTable mTableData = DataBaseUtils.select(MainTable.class, Integer.toString(dayOfYear));
			byte[] raw = ByteUtils.mainTableToRecord(mTableData);
			DayData dayData = ByteUtils.recordToDayData(raw);
			return dayData;
		}else{
			ToastUtils.show(context, getString(R.string.no_data_on_cocal), Toast.LENGTH_SHORT);
			return null;
		}
		
	}
	
	/**
	 * Title per page, indexed by pager position 0 to 3; its length must match the four dots from
	 * initDots.
	 */
	private int[] titles = new int[]{R.string.swipe_detial,R.string.calorie_deplete_title,
			R.string.changci_report_title,R.string.sport_type_analysis_title11};
	private void initFromIntent() {
		//读取参数
		Intent intent = getIntent();		
		// NumberUtils.toInt turns each string extra into an int. The extra keys must match the
		// launching Intent exactly as written here.
		huipaiNum = NumberUtils.toInt(intent.getStringExtra("huipaiNum"));
		calorie = NumberUtils.toInt(intent.getStringExtra("calorie"));
		timeStamp = intent.getStringExtra("timeStemp");
		index = intent.getIntExtra("index", 0);
		titleView.setText(titles[index]);
		this.isShow = intent.getBooleanExtra("isShow", false);
		changciNum = NumberUtils.toInt(intent.getStringExtra("changciNum"));
		//把时间戳传进去,确定是哪天的数据
		dayData = loadDayData(timeStamp);
		loadWeekData(timeStamp);
		adapter = new ChangciNoteAdapter(context,dayData,weekData,timeStamp,huipaiNum,calorie,changciNum);
		viewPager.setAdapter(adapter);
		// Applies the same visibility rule as onPageSelected so the starting page is covered too.
		if (index==0) {
			shareView.setVisibility(View.GONE);
		}else{
			if (!MyApplication.getInstance().isChina) {
				shareView.setVisibility(View.GONE);
			}else{
				shareView.setVisibility(View.VISIBLE);
			}
		}
		viewPager.setCurrentItem(index,true);
	}	

	private void initDots() {
		// Expects at least four child ImageViews in the dot layout. A disabled dot marks the
		// current page and enabled dots mark the others.
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.linear_guidance_dots);
		dots = new ImageView[4];
		for (int i = 0; i < dots.length; i++) {
			dots[i] = (ImageView) dotLayout.getChildAt(i);
			dots[i].setEnabled(true);
		}
		currentPage=0;
		dots[currentPage].setEnabled(false);
	}

	private void shareCurrentPage() {
		// adapter is only null before initFromIntent has run.
		if(adapter==null)return;
		
		// Page 0 has no share action, so the default branch covers it.
		switch (currentPage) {
		case 1:
			MobclickAgent.onEvent(getApplicationContext(), "CalorieShare");
			adapter.shareCalorie();
			break;
		case 2:
			MobclickAgent.onEvent(getApplicationContext(), "GameRecordShare");// 比赛记录
			adapter.shareSession();
			break;
		case 3:
			MobclickAgent.onEvent(getApplicationContext(), "TechniqueStyleShare");
			adapter.shareBallStyle();
			break;
		default:
			break;
		}
	}

	public void setListeners() {		
		backButton.setOnClickListener(this);
		shareView.setOnClickListener(this);
		this.viewPager.setOnPageChangeListener(new HackyViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Visibility is updated before the guard below, so it applies even when the
				// position equals currentPage.
				if (position==0) {
					shareView.setVisibility(View.GONE);
				}else{
					boolean isChina = MyApplication.getInstance().isChina;
					shareView.setVisibility(isChina ? View.VISIBLE : View.GONE);
				}
				// Skips positions outside the four dots and a repeat of the current page. On a
				// repeat, the two calls below would disable and then re-enable the same dot.
				if (position<0||position>dots.length-1||currentPage==position) {
					return;
				}
				// Moves the disabled state from the old page's dot to the new one before
				// currentPage changes.
				dots[position].setEnabled(false);
				dots[currentPage].setEnabled(true);
				titleView.setText(titles[position]);
				currentPage=position;				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	public void bindViews() {		
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		titleView = (TextView) findViewById(R.id.tv_title);	
		shareView = (TextView) findViewById(R.id.tv_share);
		// Hidden early; initFromIntent and onPageSelected later reapply the same rule for each
		// page.
		if (!MyApplication.getInstance().isChina) {			
			shareView.setVisibility(View.GONE);
		}
		this.viewPager = (HackyViewPager)findViewById(R.id.viewPager_report);
		
		// The loading indicator shows for a fixed 2000 ms, regardless of when loading ends. The
		// Handler is created on the main thread, so the Runnable runs there.
		final View mavi = this.findViewById(R.id.AVLoadingIndicatorView);
		mavi.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mavi.setVisibility(View.GONE);
			}
		}, 2000);
	}

	@SuppressLint("NewApi")
	public Boolean setTransparentStatusBar() {
		// 设置状态栏颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Status bar colouring needs API 21 (LOLLIPOP); older versions keep the default bar.
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.daohanglan));
		}

		// Always returns false, and onCreate ignores the result.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_backarrow:
			finish();
			break;	
		case R.id.tv_share:
			shareCurrentPage();
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Runs before setContentView. The order below matters: initDots and initFromIntent use
		// views found by bindViews, and setListeners registers the page listener before
		// initFromIntent moves the pager.
		setTransparentStatusBar();
		setContentView(R.layout.activity_changci_report);
		context=this;				
		bindViews();
		initDots();
		setListeners();
		initFromIntent();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
