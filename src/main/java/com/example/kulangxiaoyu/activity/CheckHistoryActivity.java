/*
 * Shows weekly training history as a scrollable bar chart with per-week figures. On create,
 * loadData copies recent per-day JSON files from mainDataListDir into per-week folders under
 * weekDataListDir and deletes older ones. It then purges stale entries in weekDataDir, builds one
 * WeekDataBean per week folder, sorts the weeks by date and fills missing weeks with empty
 * placeholders. When scrolling, onScroll snaps the view onto a bar and then shows that week
 * through showWeek. currentIndex records the shown week; the share button sends it to
 * TrainningReportActivity along with differences from the previous week.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.DayData;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.beans.WeekDataBean;
import com.example.kulangxiaoyu.views.ScrollBarChart;
import com.example.kulangxiaoyu.views.CountView;
import com.example.kulangxiaoyu.views.MyHorizentalScrollView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ByteUtils;
import unnamed.DateUtils;
import unnamed.PhotoFileUtils;
import unnamed.ScrollListener;
import unnamed.StoragePaths;
import unnamed.ToastUtils;

public class CheckHistoryActivity extends Activity implements View.OnClickListener,ScrollListener {

	private Context context;
	private ImageButton backButton ;
	private TextView shareButton ,timeView;
	private ScrollBarChart barChart;	
	private CountView avgCalorieView ,avgJiqiuView,avgTimeView;
	private CountView totalCalorieView,totalJiqiuView,maxSpeedView;
	private MyHorizentalScrollView scrollView;
	private List<WeekDataBean> weekList ;
	private Gson gson;
	
	/**
	 * screenWidth sets the bar spacing, five bars per screen width. currentIndex is the week that
	 * is shown and shared.
	 */
	private int screenWidth,currentIndex;
	/**
	 * Guards the one-time scroll to the newest week in onWindowFocusChanged.
	 */
	private boolean firstLayout=true;

	private int getSportType(int attackNum,int defendNum) {
		int sportType;
		// Returns -1 with no strokes, 0 when attack exceeds defend or defend is zero, 1 when
		// attack is zero or below half of defend, else 2. For example, 3 attack against 10 defend
		// gives 1 because 3 is less than 5, while 6 against 10 gives 2.
		if(attackNum+defendNum==0){
			sportType=-1;
		}else if (attackNum==0) {
			sportType=1;
		}else if (defendNum==0) {
			sportType=0;
		}else if (attackNum>defendNum) {
			sportType=0;
		}else if (attackNum<(defendNum*0.5)) {
			sportType=1;
		}else{
			sportType=2;
		}
		return sportType;
	}
	
	private String valueOrZero(String value){
		// Missing counts arrive as null and are read as zero, because Integer.parseInt throws
		// NumberFormatException on null.
		if (value!=null) {
			return value;
		}else{
			return "0";
		}
	}
	
	private void loadData() {	
		File file = new File(StoragePaths.weekDataDir);

		cleanOldBackups();
		
		if (file.exists()) {
			cleanInvalidFiles(file);			
		}
		// cleanOldBackups copies recent logs into weekDataListDir before loadWeeks reads that folder,
		// so they appear in this load.
		loadWeeks();
		// weekList stays null when weekDataListDir is missing, and the chart is then left unset.
		// After sorting, the newest week is last, so it becomes the middle bar.
		if (weekList!=null) {
			sortWeeks(weekList);
			barChart.setWeekData(weekList);
			barChart.setMiddleBar(weekList.size() - 1);
		}
		MobclickAgent.onEvent(context, "HistoryRecord");
	}

	/** 清理无效缓存文件*/
	private void cleanInvalidFiles(File file) {
		// Each subfolder's files are parsed as SportMainBean JSON. A file whose date is not recent
		// is deleted, and one that parses to null is kept. File.delete only removes empty
		// directories, so folders still holding files remain.
		File[] weekFiles = file.listFiles();
		
		for (int i = 0; i < weekFiles.length; i++) {
			if (weekFiles[i].isDirectory()) {
				File[] daysFiles =weekFiles[i].listFiles();
				for (int j = 0; j < daysFiles.length; j++) {
					SportMainBean bean = new SportMainBean();
					gson = new Gson();
					bean = gson.fromJson(ByteUtils.readFile(daysFiles[j].getAbsolutePath()), SportMainBean.class);
					if (bean!=null) {						
						// Adding the suffix to the date rebuilds a name in the form isRecent
						// expects.
						if (!isRecent(bean.date+"main.coollang")) {
							daysFiles[j].delete();
						}
					}
				}	
				weekFiles[i].delete();
			}
		}	
		
		file.delete();
	}
	
	/** 对加载到的weekDate数组排序,并为缺失的周补上空数据*/
	private void sortWeeks(List<WeekDataBean> list){
		
		// Exchange sort on an array copy: pass i swaps in any later week whose duration is
		// earlier, giving ascending order. For example, W3, W1, W2 becomes W1, W3, W2 after pass 0
		// and W1, W2, W3 after pass 1.
		Object[] ary = list.toArray();
		//趟数
		for (int i = 0; i < ary.length-1; i++) {
			//每次个比较的坐标
			for (int j = i+1; j < ary.length; j++) {
				WeekDataBean dayFront = (WeekDataBean)ary[i];
				WeekDataBean dayBack= (WeekDataBean)ary[j];
				//如果前面比后面大,就交换位置
				if (DateUtils.isAfter(dayFront.duration,dayBack.duration)) {
					ary[j] = dayFront;
					ary[i] = dayBack;
				}
			}
		}		
		// The sorted order is written back into the same list so the caller's reference sees it,
		// and gaps are then filled in place.
		list.clear();
		for (int i = 0; i < ary.length; i++) {
			list.add((WeekDataBean)ary[i]);
		}
		insertGaps(list);
	}
	
	private void loadWeeks(){
		// Each subfolder becomes one week named after the folder; plain files at this level are
		// ignored.
		File file = new File(StoragePaths.weekDataListDir);
		if (file.exists()) {
			File[] files = file.listFiles();				
			// A new list is made on each call. If the folder is missing, weekList keeps its
			// previous value, which is null on the first load.
			weekList = new ArrayList<>();
			for (int i = 0; i< files.length; i++) {
				if (files[i].isDirectory()) {					
					WeekDataBean wItem = new WeekDataBean();
					wItem.duration = files[i].getName();
					wItem.dayData = new ArrayList<>();
					File[] files2 = files[i].listFiles();	
					for (int j = 0; j < files2.length; j++) {
						gson = new Gson();
						SportMainBean bean = gson.fromJson(ByteUtils.readFile(files2[j].getAbsolutePath()), SportMainBean.class);
						if (bean!=null) {
							DayData dItem = new DayData();
							dItem.date = bean.date;
							try {
								// A date that fails to parse leaves dayInWeek at its default, and
								// the day is still added.
								dItem.dayInWeek = DateUtils.getDayOfWeek(dItem.date, "yyyy-MM-dd");
							} catch (ParseException e) {								
								e.printStackTrace();
							}
							dItem.shaQiuNum = Integer.parseInt(valueOrZero(bean.data.SportTypeAmount.SmashTimes));
							dItem.gaoQiuNum = Integer.parseInt(valueOrZero(bean.data.SportTypeAmount.HighFarTimes));
							dItem.cuoiuNum = Integer.parseInt(valueOrZero(bean.data.SportTypeAmount.CutTimes));
							dItem.tiaoQiuNum = Integer.parseInt(valueOrZero(bean.data.SportTypeAmount.PickTimes));
							dItem.pingChouNum = Integer.parseInt(valueOrZero(bean.data.SportTypeAmount.DriveTimes));
							dItem.pingDangNum = Integer.parseInt(valueOrZero(bean.data.SportTypeAmount.ParryTimes));
							// Two counts make up attack and four make up defend; together they
							// form the strokes added to the week's total below.
							dItem.attackNum = dItem.shaQiuNum   +dItem.gaoQiuNum;
							dItem.defendNum = dItem.pingDangNum+dItem.pingChouNum+dItem.tiaoQiuNum+dItem.cuoiuNum;
							dItem.sportType = getSportType(dItem.attackNum, dItem.defendNum);
							dItem.calorieNum = Integer.parseInt(bean.data.CarolineTotal);	
							dItem.maxSpeed = Integer.parseInt(bean.data.MaxSpeed);
							dItem.sportTime = Integer.parseInt(bean.data.SportDuration);
							wItem.dayData.add(dItem);
						}
						
					}
					// Totals are summed only for weeks with parsed days. A week with none keeps
					// its default totals but is still added, so it still gets a bar.
					if (wItem.dayData.size() != 0) {
						wItem.weekMaxSpeed = 0;
						for (int j = 0; j < wItem.dayData.size(); j++) {
							wItem.totalCalorie += wItem.dayData.get(j).calorieNum;
							wItem.totalNum += wItem.dayData.get(j).attackNum+wItem.dayData.get(j).defendNum;
							// The result is the largest maxSpeed among the week's days.
							if (wItem.dayData.get(j).maxSpeed >= wItem.weekMaxSpeed) {
								wItem.weekMaxSpeed = wItem.dayData.get(j).maxSpeed;
							}
							wItem.weekSportTime += wItem.dayData.get(j).sportTime;
						}
					}	
									
					weekList.add(wItem);
				}
			}
			
		} else {
			ToastUtils.show(getApplicationContext(),R.string.toast_no_data, Toast.LENGTH_SHORT);
		}
	}
	
	private void showWeek(int index){
		//日期
		String dateString = weekList.get(index).duration.replace("月", "/");
		String month = dateString.substring(dateString.lastIndexOf("年")+1,
				dateString.length());
		String date = dateString.substring(dateString.indexOf("年")+1,
				dateString.indexOf("-")+1)+month;
		
		timeView.setText(date);		
		
		// Averages divide by at least 1, so a week with no days shows 0 instead of failing.
		// Integer division truncates: 1000 calories over 3 days shows 333.
		avgCalorieView.setValue(weekList.get(index).totalCalorie
				/Math.max(1, weekList.get(index).dayData.size()));
		//平均总数
		avgJiqiuView.setValue((int)Math.floor(weekList.get(index).totalNum/Math.max(1, weekList.get(index).dayData.size())));
		//平均运动时长
		avgTimeView.setValue(weekList.get(index).weekSportTime/420.0F);
		//总热量
		totalCalorieView.setValue(weekList.get(index).totalCalorie);
		//总击球
		totalJiqiuView.setValue(weekList.get(index).totalNum);
		//最大时速
		maxSpeedView.setValue(weekList.get(index).weekMaxSpeed);
		
		// Remembered so shareReport sends the week on screen.
		currentIndex=index;
	}
	
	private void backupFile(File file) {
		// The folder name comes from DateUtils.toDirName of the file name, so each file is copied
		// into the folder for its week.
		String parentPath = StoragePaths.weekDataListDir+DateUtils.toDirName(file.getName());		
		File parent = new File(parentPath);
		if (!parent.exists()) {
			parent.mkdirs();
		}
		
		PhotoFileUtils.copyFileInto(file, parent);
	}
	
	private void insertGaps(List<WeekDataBean> weekList){
		// The early return is needed because the final step reads the last element.
		if (weekList.isEmpty()) {
			return;
		}
		List<WeekDataBean> tempList = new ArrayList<>();
		// For each adjacent pair, keeps the earlier week, then appends a placeholder for every
		// week that DateUtils.findMissingWeeks reports between them. The last week is added after
		// the loop. For example, weeks 1 and 4 produce 1, 2, 3, 4.
		for (int i = 0; i < weekList.size()-1; i++) {
			tempList.add(weekList.get(i));
			List<String> gaps = DateUtils.findMissingWeeks(weekList.get(i),weekList.get(i+1));			
			if (gaps.size()!=0) {
				for (int j = 0; j < gaps.size(); j++) {
					WeekDataBean weekData = new WeekDataBean();
					weekData.totalCalorie=0;
					weekData.totalNum=0;
					weekData.weekMaxSpeed=0;
					weekData.weekSportTime=0;
					weekData.duration = gaps.get(j);
					List<DayData> dayDatas = new ArrayList<>();
					// Each placeholder gets three zeroed days with dayInWeek 2, 3 and 4 and
					// sportType -1, the no-strokes code from getSportType.
					for (int k = 0; k < 3; k++) {
						DayData dayData = new DayData();
						dayData.dayInWeek = k+2;
						dayData.shaQiuNum=0;
						dayData.gaoQiuNum=0;
						dayData.cuoiuNum=0;
						dayData.tiaoQiuNum=0;
						dayData.pingDangNum=0;
						dayData.attackNum=0;
						dayData.defendNum=0;
						dayData.sportType=-1;
						dayData.calorieNum=0;
						dayData.maxSpeed=0;
						dayData.sportTime=0;
						dayDatas.add(dayData);
					}
					weekData.dayData = dayDatas;
					
					tempList.add(weekData);
				}
			}
		}
		tempList.add(weekList.get(weekList.size()-1));
		// Results are copied back into the list that was passed in so sortWeeks sees the filled
		// list.
		weekList.clear();		
		weekList.addAll(tempList);
	}
	
	/**判断是否是最近的数据*/
	private boolean isRecent(String name){
		// name must contain main.coollang; otherwise indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException. The prefix is parsed as yyyy-MM-dd and compared with a
		// fixed cutoff.
		String timeStr = name.substring(0,name.indexOf("main.coollang"));
		//与2014-09-15比较
		return DateUtils.isAfter(timeStr, "2014-09-15", "yyyy-MM-dd");
	}
	
	private void cleanOldBackups() {

		File file = new File(StoragePaths.mainDataListDir);
		if (file.exists()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				// Recent log files are copied into a per-week folder under weekDataListDir, named by
				// DateUtils.toDirName. The originals are not removed here, while older files are
				// deleted.
				if (isRecent(files[i].getName())) {
					backupFile(files[i]);
				}else{//不是近期
					files[i].delete();
				}
			}
		} else {
			// Only shows a toast; loadWeeks still runs and shows its own toast if the week folder
			// is missing.
			ToastUtils.show(getApplicationContext(), R.string.toast_no_data, Toast.LENGTH_SHORT);
		}
	}
	
	/** 绑定控件*/
	private void bindViews() {
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		shareButton = (TextView) findViewById(R.id.tv_share);		
		timeView = (TextView) findViewById(R.id.tv_time);		
		barChart = (ScrollBarChart) findViewById(R.id.mBarChart);
		
		avgCalorieView = (CountView) findViewById(R.id.tv_avg_calorie);		
		avgJiqiuView = (CountView) findViewById(R.id.tv_avg_jiqiu);
		avgTimeView = (CountView) findViewById(R.id.tv_avg_time);
		
		totalCalorieView = (CountView) findViewById(R.id.tv_total_calorie);
		totalJiqiuView = (CountView)findViewById(R.id.tv_total_jiqiu);
		maxSpeedView = (CountView)findViewById(R.id.tv_max_speed);
		
		scrollView = (MyHorizentalScrollView) findViewById(R.id.horizontalScrollView1);
		// The activity receives scroll offsets from MyHorizentalScrollView through onScroll.
		scrollView.setOnScrollListener(this);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}
	private void shareReport(){
		// Needs at least one week. currentIndex is set on first focus or by scrolling.
		if(weekList==null  || weekList.size()==0){
			ToastUtils.show(getApplicationContext(), R.string.cant_share, Toast.LENGTH_SHORT);
		}
		else{
		Intent intent = new Intent(getApplicationContext(), TrainningReportActivity.class);
		Bundle bundle = new Bundle();
		WeekDataBean currnetWeek = weekList.get(currentIndex);
		bundle.putSerializable("currentWeek", currnetWeek);
		
		//数据比较
		if(currentIndex-1>=0){
			// Differences are added only when a previous week exists, in the order sport time,
			// total strokes, calories, max speed. Each is current minus previous, so 300 against
			// 250 calories gives 50.
			ArrayList<Integer> changeDatas = new ArrayList<Integer>();
			WeekDataBean bean = weekList.get(currentIndex-1);
			int  durationWeekChange = currnetWeek.weekSportTime - bean.weekSportTime;
			
			int totalNumChange = currnetWeek.totalNum - bean.totalNum;
			
			int totalCaloriesChange = currnetWeek.totalCalorie - bean.totalCalorie;
			
			int speedChange = currnetWeek.weekMaxSpeed - bean.weekMaxSpeed;
			changeDatas.add(durationWeekChange);
			changeDatas.add(totalNumChange);
			changeDatas.add(totalCaloriesChange);
			changeDatas.add(speedChange);
			intent.putIntegerArrayListExtra("datachange", changeDatas);
		}
		
		intent.putExtras(bundle);
		startActivity(intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_history);
		context = this;
		//屏幕宽度
		screenWidth  = (int) getResources().getDisplayMetrics().widthPixels;
		bindViews();
		loadData();		
	}		

	

	@Override
	public void onScroll(int scrollDis) {
		if(weekList==null){
			ToastUtils.show(getApplicationContext(), R.string.toast_no_data, Toast.LENGTH_SHORT);
			return ;
		}
		// Bars are screenWidth/5 wide. The index is the bar under scrollDis less a 10-pixel
		// allowance, and changeDis is how far that bar's centre lies from scrollDis. With
		// screenWidth 1080 and scrollDis 500, the index is 2450/1080 = 2 and changeDis is
		// 648-108-500 = 40, so the view scrolls 40. The next call at 540 gives changeDis 0, and
		// the week is shown.
		int currentIndex = (((scrollDis-10)*5)/screenWidth);
		//一个格子的宽度*(当前索引+1)-半个格子-scrollDis
		int changeDis = ((currentIndex+1)*screenWidth/5)-(screenWidth/10)-scrollDis;
		// Past the last week, the view returns to the last bar's centre and currentIndex is
		// clamped, without calling showWeek.
		if (currentIndex>weekList.size()-1) {
			this.scrollView.smoothScrollTo(weekList.size()*screenWidth/5-screenWidth/10, 0);			
			this.currentIndex=weekList.size()-1;
			return;
		}
		// Only when the view rests exactly on a bar centre is the bar highlighted, the week shown
		// and the scroll view released.
		if (changeDis!=0) {
			this.scrollView.smoothScrollBy(changeDis, 0);
		}else{
			barChart.setMiddleBar(currentIndex);
			showWeek(currentIndex);
			this.scrollView.release();
		}		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		//第一次进来的时候,滚动到最后
		if (scrollView==null) {
			return;
		}
		// Runs once, on the first focus after data is loaded. It scrolls toward the far right to
		// reach the newest week and selects it as currentIndex.
		if (firstLayout&&weekList!=null) {
			this.scrollView.smoothScrollTo(weekList.size()*(screenWidth), 0);
			this.currentIndex=weekList.size()-1;
			firstLayout=false;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_backarrow:
			finish();
			break;
		case R.id.tv_share:
			shareReport();
			break;

		default:
			break;
		}
		
	}

}
