/*
 * Shows one week's training report: totals for sport time, hit count, calories and top speed,
 * arrows with the change from the previous week, and a combined line chart of per-day values.
 * onCreate takes one of two paths. With no "testFlag" extra it reads a WeekDataBean and a
 * four-entry change list from the intent; otherwise it sets storage paths, loads the current and
 * previous week directories from disk and computes the changes itself. Both paths end in
 * refreshView, which fills the text views and calls showChange for each nonzero change. It then
 * fills the per-day lists in initDayLabels and calls setupChart, which reads those lists through
 * buildLineData and computeAxisMax. Sharing captures the chart layout and hands it, with the week
 * and the changes, to ShareTrainningReportActivity.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.DayData;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.beans.WeekDataBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendDirection;
import com.github.mikephil.charting.components.Legend.LegendForm;
import com.github.mikephil.charting.components.Legend.LegendPosition;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.ResourceUtil;
import unnamed.Logger;
import unnamed.StoragePaths;
import unnamed.PrefsUtil;
import unnamed.NumberUtils;
import unnamed.DateUtils;
import unnamed.ByteUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Handles clicks for the back and share buttons; bindViews must run before refreshView or
 * showChange, since both write to the views it looks up.
 */
public class TrainningReportActivity extends Activity implements
		OnClickListener {
	/**
	 * 保存截屏边框的layout
	 */
	private RelativeLayout shareChartLayout;
	/**
	 * 返回键
	 */
	private ImageButton backArrow;
	private TextView shareView;
	/**
	 * 用户头像
	 */
	private CircleImageView userIcon;
	/**
	 * 用户名
	 */
	private TextView usernameView;
	/**
	 * 时间戳如2015.06.10~2015.06.16
	 */
	private TextView timestampView;
	/**
	 * 总运动时长
	 */
	private TextView sportTimeView;
	/**
	 * 总击球数
	 */
	private TextView numView;
	/**
	 * 总消耗
	 */
	private TextView depleteView;
	/**
	 * 出现的最大速度
	 */
	private TextView maxSpeedView;
	/**
	 * 运动时长、击球数、消耗、最大速度的升降箭头
	 */
	private ImageView upOrDownIcon01, upOrDownIcon02, upOrDownIcon03,
			upOrDownIcon04;
	/**
	 * 运动时长、击球数、消耗、最大速度变化的对比
	 */
	private TextView changeView01, changeView02, changeView03, changeView04;
	/**
	 * 综合图表
	 */
	private CombinedChart reportChart;
	/**
	 * 当前周的数据
	 */
	private WeekDataBean weekData;
	/**
	 * 当前用户
	 */
	private String currentIcon, currentUsername;
	/**
	 * 日期标记
	 */
	private String[] dayLabels;

	/**
	 * Per-day chart series with seven entries each, in dayInWeek order 2 to 7 then 1, matching
	 * dayLabels by index; refreshView recreates them empty and initDayLabels fills them.
	 */
	private List<Integer> calorieNumList;
	private List<Integer> attackNumList;
	private List<Integer> sportTimeList;
	/**
	 * 运动时长、击球数、消耗、最大速度变化对比
	 */
	private List<Integer> dataChanges;
	/**
	 * Json转换器
	 */
	private Gson gson;
	/** 应用上下文 */
	private Context context;

	/**
	 * 计算综合图表y轴的最大值(消耗、运动时长、击球数)
	 */
	private float computeAxisMax(List<Integer> calorieList,
			List<Integer> sportTimeList, List<Integer> attackNumList) {
		// Starting at 0 means negative values can never raise the maximum.
		float max = 0.0f;
		for (int i = 0; i < calorieList.size(); i++) {
			if (max <= calorieList.get(i)) {
				max = calorieList.get(i);
			}
		}
		for (int i = 0; i < sportTimeList.size(); i++) {
			// Sport time is compared at 15 times its value because buildLineData plots it at that
			// scale; both factors must stay equal or the line can run past the axis top.
			if (max <= sportTimeList.get(i) * 15) {
				max = sportTimeList.get(i) * 15;
			}
		}
		for (int i = 0; i < attackNumList.size(); i++) {
			if (max <= attackNumList.get(i)) {
				max = attackNumList.get(i);
			}
		}
		if (max == 0) {
			max = 10;
		}
		// Returns twice the largest plotted value across the three lists, with sport time taken at
		// its 15x plot scale and ties accepted through <=. A
		// max of 120 gives 240. If all are zero or the lists are empty, 10 is used, giving 20, so
		// the axis never has a zero span.
		return 2 * max;
	}

	/** 查找index */
	private int indexOfDay(int dayInWeek, List<DayData> dayData) {
		// Returns the first day whose dayInWeek matches, so duplicates after it are ignored; -1
		// tells initDayLabels to plot zeros for that day.
		int index = -1;
		for (int i = 0; i < dayData.size(); i++) {
			if (dayData.get(i).dayInWeek == dayInWeek) {
				return i;
			}
		}
		return index;
	}

	/**
	 * 根据获得的文件夹转化为weekData
	 *
	 * @param weekFile
	 * @return
	 */
	private WeekDataBean loadWeekData(File weekFile) {
		// The week's duration label is the directory name as it stands, and each file in the
		// directory is parsed as one day's JSON record.
		WeekDataBean weekData = new WeekDataBean();
		weekData.duration = weekFile.getName();
		weekData.dayData = new ArrayList<DayData>();

		File[] dayFiles = weekFile.listFiles();
		for (int j = 0; j < dayFiles.length; j++) {
			gson = new Gson();
			// 解析回来的对象
			SportMainBean sportMainBean = gson.fromJson(
					ByteUtils.readFile(dayFiles[j].getAbsolutePath()),
					SportMainBean.class);
			// A file whose parse gives null adds no day, so a week can hold fewer than seven days.
			if (sportMainBean != null) {

				DayData dayData = new DayData();
				dayData.date = sportMainBean.date;
				try {
					// On a parse failure the stack trace is printed and loading goes on, so
					// dayInWeek keeps whatever value DayData starts with.
					dayData.dayInWeek = DateUtils.getDayOfWeek(dayData.date,
							"yyyy-MM-dd");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// nullToZero turns missing counts into "0"; text that is present but not an
				// integer makes parseInt throw NumberFormatException out of this method.
				dayData.shaQiuNum = Integer
						.parseInt(nullToZero(sportMainBean.data.SportTypeAmount.SmashTimes));
				dayData.gaoQiuNum = Integer
						.parseInt(nullToZero(sportMainBean.data.SportTypeAmount.HighFarTimes));
				dayData.cuoiuNum = Integer
						.parseInt(nullToZero(sportMainBean.data.SportTypeAmount.CutTimes));
				dayData.tiaoQiuNum = Integer
						.parseInt(nullToZero(sportMainBean.data.SportTypeAmount.PickTimes));
				dayData.pingChouNum = Integer
						.parseInt(nullToZero(sportMainBean.data.SportTypeAmount.DriveTimes));
				dayData.pingDangNum = Integer
						.parseInt(nullToZero(sportMainBean.data.SportTypeAmount.ParryTimes));
				// Attack is shaQiuNum plus gaoQiuNum and defend is the other four counts; for
				// example 10 and 5 give attackNum 15.
				dayData.attackNum = dayData.shaQiuNum + dayData.gaoQiuNum;
				dayData.defendNum = dayData.pingDangNum + dayData.pingChouNum
						+ dayData.tiaoQiuNum + dayData.cuoiuNum;
				dayData.sportType = sportType(dayData.attackNum,
						dayData.defendNum);

				// The cast drops any fraction, so a calorie value of 123.9 is stored as 123.
				dayData.calorieNum = (int) NumberUtils
						.toFloat(sportMainBean.data.CarolineTotal);
				// MaxSpeed and SportDuration are parsed directly, without nullToZero.
				dayData.maxSpeed = Integer.parseInt(sportMainBean.data.MaxSpeed);
				dayData.sportTime = Integer.parseInt(sportMainBean.data.SportDuration);
				weekData.dayData.add(dayData);
			}

		}
		// Totals are summed only when at least one day was parsed; otherwise they keep the
		// WeekDataBean defaults.
		if (weekData.dayData.size() != 0) {
			weekData.weekMaxSpeed = 0;
			for (int k = 0; k < weekData.dayData.size(); k++) {
				weekData.totalCalorie += weekData.dayData.get(k).calorieNum;
				weekData.totalNum += weekData.dayData.get(k).attackNum
						+ weekData.dayData.get(k).defendNum;
				// Days with speeds 120, 95 and 130 leave weekMaxSpeed at 130; the >= test also
				// accepts ties.
				if ((weekData.dayData.get(k).maxSpeed >= weekData.weekMaxSpeed)) {
					weekData.weekMaxSpeed = weekData.dayData.get(k).maxSpeed;
				}
				weekData.weekSportTime += weekData.dayData.get(k).sportTime;
			}

		}

		return weekData;
	}
	
	/**
	 * Maps null to "0" so that Integer.parseInt yields 0 for a missing count.
	 */
	private String nullToZero(String data){
		if (data!=null) {
			return data;
		}else {
			return "0";
		}
	}

	/**
	 * 设置UI
	 *
	 * @param type
	 *            变化项的序号（运动时长、击球数、消耗、最大速度）
	 * @param delta
	 *            距离上一周的改变量
	 */
	@SuppressLint("ResourceAsColor")
	private void showChange(int type, int delta) {
		// The type index follows the order of dataChanges: 0 sport time, 1 hit count, 2 calories,
		// 3 max speed. A positive value shows the up arrow and up color; anything else shows the
		// down arrow with the absolute value.
		switch (type) {
		case 0:
			// The minute delta is turned into seconds, formatted by DateUtils.formatDuration and
			// read back as a float, and the sign of that float picks the arrow.
			float change = NumberUtils.toFloat(DateUtils.formatDuration(
					delta * 60, true));
			if (change > 0) {
				upOrDownIcon01.setBackgroundResource(R.drawable.img_up);
				upOrDownIcon01.setVisibility(View.VISIBLE);
				changeView01.setText(change + "");
				changeView01.setTextColor(getResources().getColor(R.color.up));
			} else {
				upOrDownIcon01.setBackgroundResource(R.drawable.img_down);
				upOrDownIcon01.setVisibility(View.VISIBLE);
				changeView01.setText(Math.abs(change) + "");
				changeView01.setTextColor(getResources().getColor(R.color.down));
			}
			changeView01.setVisibility(View.VISIBLE);
			break;
		case 1:
			if (delta > 0) {
				upOrDownIcon02.setBackgroundResource(R.drawable.img_up);
				upOrDownIcon02.setVisibility(View.VISIBLE);
				changeView02.setText(delta + "");
				changeView02.setTextColor(getResources().getColor(R.color.up));
			} else {
				upOrDownIcon02.setBackgroundResource(R.drawable.img_down);
				upOrDownIcon02.setVisibility(View.VISIBLE);
				changeView02.setText(Math.abs(delta) + "");
				changeView02.setTextColor(getResources().getColor(R.color.down));
			}
			changeView02.setVisibility(View.VISIBLE);
			break;
		case 2:
			if (delta > 0) {
				upOrDownIcon03.setBackgroundResource(R.drawable.img_up);
				upOrDownIcon03.setVisibility(View.VISIBLE);
				changeView03.setText(delta + "");
				changeView03.setTextColor(getResources().getColor(R.color.up));
			} else {
				upOrDownIcon03.setBackgroundResource(R.drawable.img_down);
				upOrDownIcon03.setVisibility(View.VISIBLE);
				changeView03.setText(Math.abs(delta) + "");
				changeView03.setTextColor(getResources().getColor(R.color.down));
			}
			changeView03.setVisibility(View.VISIBLE);
			break;
		case 3:
			if (delta > 0) {
				upOrDownIcon04.setBackgroundResource(R.drawable.img_up);
				upOrDownIcon04.setVisibility(View.VISIBLE);
				changeView04.setText(delta + "");
				changeView04.setTextColor(getResources().getColor(R.color.up));
			} else {
				upOrDownIcon04.setBackgroundResource(R.drawable.img_down);
				upOrDownIcon04.setVisibility(View.VISIBLE);
				changeView04.setText(Math.abs(delta) + "");
				changeView04.setTextColor(getResources().getColor(R.color.down));
			}
			changeView04.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * 设置comChart图标
	 */
	@SuppressWarnings("deprecation")
	private void setupChart(CombinedChart combinedChart) {
		// 不显示数据描述
		combinedChart.setDescription("");
		// Text the chart shows when it has no data set.
		combinedChart.setNoDataTextDescription(ResourceUtil.getString(context,
				R.string.huipai_nodates));
		combinedChart.setHighlightEnabled(true);
		// enable touch gestures
		combinedChart.setTouchEnabled(true);
		combinedChart.setDragDecelerationFrictionCoef(0.9f);
		// enable scaling and dragging
		combinedChart.setDragEnabled(true);
		combinedChart.setScaleEnabled(false);
		combinedChart.setDrawGridBackground(false);
		combinedChart.setHighlightPerDragEnabled(true);
		// if true, scaling can be done on x- and y-axis separately
		combinedChart.setPinchZoom(true);
		// 设置背景颜色
		combinedChart.setBackgroundColor(0x00000000);
		// Animates the x direction over 1500 milliseconds each time the chart is set up.
		combinedChart.animateX(1500);
		Legend l = combinedChart.getLegend();
		// 线显示法
		l.setForm(LegendForm.LINE);
		l.setTextSize(10f);
		// 字体及线的颜色
		l.setTextColor(Color.WHITE);
		// 横向排列
		l.setDirection(LegendDirection.LEFT_TO_RIGHT);
		// 设置比例块的位置，默认下方
		l.setPosition(LegendPosition.BELOW_CHART_CENTER);
		l.setFormSize(20f);
		l.setXEntrySpace(30f);
		l.setYEntrySpace(20f);

		XAxis xAxis = combinedChart.getXAxis();
		xAxis.setTextSize(12f);
		// 设置字体的颜色
		xAxis.setTextColor(Color.WHITE);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(false);
		xAxis.setSpaceBetweenLabels(1);
		xAxis.setPosition(XAxisPosition.BOTTOM);
		// The x labels come from dayLabels, so initDayLabels must have run first; refreshView
		// calls them in that order.
		CombinedData combinedData = new CombinedData(dayLabels);
		// 数值文字是白色
		combinedData.setValueTextColor(Color.WHITE);
		// 载入数据
		combinedData.setData(buildLineData());
		// The line data is built from the three lists at this point, so they must already hold
		// their seven entries.
		combinedChart.setData(combinedData);

		YAxis leftAxis = combinedChart.getAxisLeft();
		YAxis rightAxis = combinedChart.getAxisRight();
		// Only the left axis is used; buildLineData ties all three data sets to it.
		rightAxis.setEnabled(false);
		// 左侧的字体标签和轴线透明
		leftAxis.setTextColor(0x00000000);
		// Label text and axis line are transparent, so only the grid lines of the left axis are
		// visible.
		leftAxis.setAxisLineColor(0x00000000);
		// The axis maximum is computed from the lists, with sport time at its plotted 15x scale.
		leftAxis.setAxisMaxValue(computeAxisMax(calorieNumList, sportTimeList,
				attackNumList));
		leftAxis.setLabelCount(6);
		leftAxis.setAxisMinValue(-200.0f);
		leftAxis.resetAxisMinValue();
		leftAxis.setStartAtZero(false);
		leftAxis.setDrawGridLines(true);
		leftAxis.setAxisLineWidth(0.0f);
		leftAxis.setXOffset(0.0f);

	}

	/**
	 * 计算运动类型（-1不运动）
	 * 
	 * @return
	 */
	private int sportType(int attackNum, int defendNum) {
		// Returns -1 when there are no hits, 0 when attack dominates, 1 when defend dominates and
		// 2 for a mix. Attack 6 and defend 4 give 0 (6 > 4); attack 3 and defend 8 give 1 (3 < 4);
		// attack 5 and defend 8 give 2; equal counts such as 5 and 5 also give 2.
		int sportType = -1;
		if (attackNum + defendNum == 0) {
			sportType = -1;
		} else if (attackNum == 0) {
			sportType = 1;
		} else if (defendNum == 0) {
			sportType = 0;
		} else if (attackNum > defendNum) {
			sportType = 0;
		} else if (attackNum < defendNum * 0.5) {
			sportType = 1;
		} else {
			sportType = 2;
		}
		return sportType;
	}

	private void initPaths() {
		// These static StoragePaths fields are shared by whatever else reads them. An unmounted
		// card gives "" from getSdCardPath, so the root becomes "/".
		StoragePaths.storageRoot = getSdCardPath() + "/";
		StoragePaths.appDir = StoragePaths.storageRoot + "coollang/"
				+ ByteUtils.appFolderName + "/";// 存放所有运动数据的原始文件夹
		StoragePaths.myImgPath = StoragePaths.appDir + "MyImg.jpg";// 用户的头像
		StoragePaths.weekDataListDir = StoragePaths.appDir
				+ "/weekdataslist/";// 下一级目录放需要显示的数据（年月）
		StoragePaths.weekDataDir = StoragePaths.appDir
				+ "weekdatalist";// 下一级目录放需要显示的数据（年月）
	}

	private void loadWeekComparison() {

		File weekFile;
		File lastFile;

		// The current week's directory is mainDataListDir plus DateUtils.toDirName of the current
		// week string joined with "main.coollang"; the previous week is built the same way from
		// getLastWeek.
		String currentWeekPath = StoragePaths.mainDataListDir
				+ DateUtils.toDirName(DateUtils
						.getCurrentWeek(new SimpleDateFormat("yyyy-MM-dd"))
						+ "main.coollang");
		weekFile = new File(currentWeekPath);

		String lastWeekPath = StoragePaths.mainDataListDir
				+ DateUtils.toDirName(DateUtils.getLastWeek() + "main.coollang");
		lastFile = new File(lastWeekPath);

		// Four cases, by which of the two week directories exist. Each case fills dataChanges in
		// the fixed order sport time, hit count, calories, max speed. Here each entry is the
		// current value minus last week's, so 300 and 240 give 60.
		if (weekFile.exists() && lastFile.exists()) {
			LogUtils.w("=======两周均有数据==========");
			weekData = loadWeekData(weekFile);
			WeekDataBean lastWeekData = loadWeekData(lastFile);
			dataChanges = new ArrayList<Integer>();
			int deltaSportTime = weekData.weekSportTime
					- lastWeekData.weekSportTime;
			Logger.debug("TIME",
					"weekData.weekSportTime=" + weekData.weekSportTime
							+ ";lastWeekBean.weekSportTime="
							+ lastWeekData.weekSportTime);
			dataChanges.add(deltaSportTime);
			int deltaNum = weekData.totalNum - lastWeekData.totalNum;
			dataChanges.add(deltaNum);
			int deltaDeplete = weekData.totalCalorie
					- lastWeekData.totalCalorie;
			dataChanges.add(deltaDeplete);
			int deltaMaxSpeed = weekData.weekMaxSpeed
					- lastWeekData.weekMaxSpeed;
			dataChanges.add(deltaMaxSpeed);

		} else if (weekFile.exists() && !lastFile.exists()) {
			LogUtils.w("=======本周存在上周不存在==========");
			weekData = loadWeekData(weekFile);
			dataChanges = new ArrayList<Integer>();
			dataChanges.add(0);
			dataChanges.add(0);
			dataChanges.add(0);
			dataChanges.add(0);

		} else if (!weekFile.exists() && lastFile.exists()) {
			LogUtils.w("=======本周不存在上周存在==========");
			weekData = new WeekDataBean();
			weekData.weekMaxSpeed = 0;
			// The duration is the current week path with the directory prefix and the 年 and 月
			// characters removed.
			weekData.duration = currentWeekPath.replace(
					StoragePaths.mainDataListDir, "").replace("年", "").replace("月", "");

			weekData.dayData = new ArrayList<DayData>();
			for (int i = 0; i < 7; i++) {

				DayData dayData = new DayData();
				dayData.dayInWeek = i + 1;
				dayData.attackNum = 0;
				dayData.defendNum = 0;
				dayData.calorieNum = 0;
				dayData.sportTime = 0;
				weekData.dayData.add(dayData);

			}

			WeekDataBean lastWeekData = loadWeekData(lastFile);
			dataChanges = new ArrayList<Integer>();
			dataChanges.add(-lastWeekData.weekSportTime);
			dataChanges.add(-lastWeekData.totalNum);
			dataChanges.add(-lastWeekData.totalCalorie);
			dataChanges.add(-lastWeekData.weekMaxSpeed);

		} else {
			LogUtils.w("=======都不存在==========");
			dataChanges = new ArrayList<Integer>();
			dataChanges.add(0);
			dataChanges.add(0);
			dataChanges.add(0);
			dataChanges.add(0);
			weekData = new WeekDataBean();
			weekData.weekMaxSpeed = 0;
			weekData.duration = currentWeekPath.replace(
					StoragePaths.mainDataListDir, "").replace("年", "").replace("月", "");
			weekData.dayData = new ArrayList<DayData>();
			for (int i = 0; i < 7; i++) {

				DayData dayData = new DayData();
				dayData.dayInWeek = i + 1;
				dayData.attackNum = 0;
				dayData.defendNum = 0;
				dayData.calorieNum = 0;
				dayData.sportTime = 0;
				weekData.dayData.add(dayData);

			}

		}
		// Runs only after both weekData and dataChanges are set, since refreshView reads both.
		refreshView();

	}

	private void refreshView() {
		// Stored icon and user name; a null value leaves that view unchanged.
		currentIcon = PrefsUtil.getString(context,
				"currentIcon");
		currentUsername = PrefsUtil.getString(context,
				"currentUsername");
		// 设置头像
		if (currentIcon != null) {

			ImageLoader.getInstance()
					.displayImage(currentIcon, userIcon);
		}
		// 设置用户名称
		if (currentUsername != null) {
			usernameView.setText(currentUsername);
		}

		// Only nonzero changes reach showChange, so the views for zero changes keep their layout
		// state; a null list, from an intent without the extra, skips this step.
		if (dataChanges != null) {
			for (int i = 0; i < dataChanges.size(); i++) {
				if (dataChanges.get(i) != 0) {
					showChange(i, dataChanges.get(i));
				}
			}
		}
		// Turns the 年 and 月 characters in the duration into dashes.
		timestampView.setText(weekData.duration.replace("年", "-").replace("月","-"));
		// 运动时长
		sportTimeView.setText(DateUtils.formatDuration(
				weekData.weekSportTime*60, true) + "");
		// 击球数
		numView.setText(weekData.totalNum + "");
		// 消耗
		depleteView.setText(weekData.totalCalorie + "");
		// 最大速度
		maxSpeedView.setText(weekData.weekMaxSpeed + "");

		// New empty lists on each refresh keep the series at seven entries; reusing the old ones
		// would let initDayLabels append a second week.
		calorieNumList = new ArrayList<Integer>();
		attackNumList = new ArrayList<Integer>();
		sportTimeList = new ArrayList<Integer>();
		// 设置图表
		initDayLabels();
		setupChart(reportChart);

	}

	private void initDayLabels() {
		try {
			LogUtils.w("=====测试==="
					+ DateUtils.getDayOfWeek("2016-02-14", "yyyy-MM-dd"));
			LogUtils.w("=====测试==="
					+ DateUtils.getDayOfWeek("2016-02-15", "yyyy-MM-dd"));
			LogUtils.w("=====测试==="
					+ DateUtils.getDayOfWeek("2016-02-21", "yyyy-MM-dd"));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Seven day labels read from string resources, one per chart x position.
		dayLabels = new String[] { ResourceUtil.getString(context,
				R.string.myCalendar_text1), ResourceUtil.getString(context,
				R.string.myCalendar_text2), ResourceUtil.getString(context,
				R.string.myCalendar_text3), ResourceUtil.getString(context,
				R.string.myCalendar_text4), ResourceUtil.getString(context,
				R.string.myCalendar_text5), ResourceUtil.getString(context,
				R.string.myCalendar_text6), ResourceUtil.getString(context,
				R.string.myCalendar_text7) };
		int testNum = -1;
		// 按2..7再到1的顺序遍历一周的每一天
		for (int i = 2; i <= 8; i++) {
			// Walks dayInWeek 2, 3, 4, 5, 6, 7, then 8 becomes 1. After day 1 it is set back to 8,
			// so i++ makes 9 and the loop ends after exactly seven passes, with day 1 last.
			if (i == 8) {
				i = 1;
			}
			testNum = indexOfDay(i, weekData.dayData);
			// A day with no record adds zeros to all three lists so they stay aligned with the
			// labels.
			if (testNum == -1) {

				sportTimeList.add(0);
				attackNumList.add(0);
				calorieNumList.add(0);

			} else {
				calorieNumList.add(weekData.dayData.get(testNum).calorieNum);
				// This list holds attack plus defend, the day's total hit count, matching how
				// totalNum is summed.
				attackNumList.add(weekData.dayData.get(testNum).attackNum
						+ weekData.dayData.get(testNum).defendNum);
				sportTimeList.add(weekData.dayData.get(testNum).sportTime);
			}
			if (i == 1) {
				i = 8;
			}

		}

	}

	/**
	 * Builds one line set each for calories, scaled sport time and hit count, all on the left
	 * axis. Each Entry's x index is its list position, 0 to 6.
	 */
	private LineData buildLineData() {
		LogUtils.w("日期长度" + dayLabels.length + "==数据长度===="
				+ calorieNumList.size());
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> vals01 = new ArrayList<Entry>();
		for (int i = 0; i < dayLabels.length; i++) {
			// The line data's own x values are the indexes "0" to "6"; the labels shown on the
			// axis come from the CombinedData built with dayLabels.
			xVals.add(i + "");
		}
		if (vals01.size() != 0) {
			vals01.clear();
		}
		for (int i = 0; i < calorieNumList.size(); i++) {
			vals01.add(new Entry(calorieNumList.get(i), i));
		}
		// 创建LineDataSet的对象charDataSet，LineDataSet是LineData图标数据的对象
		LineDataSet charDataSet01 = new LineDataSet(vals01,
				getResources().getString(R.string.calorie_deplete_title));
		charDataSet01.setAxisDependency(AxisDependency.LEFT);
		charDataSet01.setColor(Color.rgb(255, 96, 0));
		charDataSet01.setLineWidth(4f);
		charDataSet01.setCircleSize(0f);
		charDataSet01.setFillAlpha(0);
		charDataSet01.setFillColor(Color.rgb(255, 96, 0));
		charDataSet01.setHighLightColor(Color.rgb(255, 96, 0));

		charDataSet01.setDrawCircleHole(true);
		charDataSet01.setDrawFilled(true);
		charDataSet01.setDrawCubic(true);
		charDataSet01.setDrawValues(true);

		ArrayList<Entry> vals02 = new ArrayList<Entry>();
		if (vals02.size() != 0) {
			vals02.clear();
		}
		for (int i = 0; i < sportTimeList.size(); i++) {
			// Sport time is plotted at 15 times its value; computeAxisMax uses the same factor.
			vals02.add(new Entry(sportTimeList.get(i) * 15, i));
		}
		// 创建LineDataSet的对象charDataSet，LineDataSet是LineData图标数据的对象
		LineDataSet charDataSet02 = new LineDataSet(vals02,
				getResources().getString(R.string.sport_time));
		charDataSet02.setAxisDependency(AxisDependency.LEFT);
		charDataSet02.setColor(Color.rgb(1, 157, 149));
		charDataSet02.setLineWidth(4f);
		charDataSet02.setCircleSize(0f);
		charDataSet02.setFillAlpha(0);
		charDataSet02.setFillColor(Color.rgb(1, 157, 149));
		charDataSet02.setHighLightColor(Color.rgb(1, 157, 149));

		charDataSet02.setDrawCircleHole(true);
		charDataSet02.setDrawFilled(true);
		charDataSet02.setDrawCubic(true);
		charDataSet02.setDrawValues(true);

		ArrayList<Entry> vals03 = new ArrayList<Entry>();
		if (vals03.size() != 0) {
			vals03.clear();
		}
		for (int i = 0; i < attackNumList.size(); i++) {
			vals03.add(new Entry(attackNumList.get(i), i));
		}
		// 创建LineDataSet的对象charDataSet，LineDataSet是LineData图标数据的对象
		LineDataSet charDataSet03 = new LineDataSet(vals03,
				getResources().getString(R.string.play_num_frag_sport_new));
		charDataSet03.setAxisDependency(AxisDependency.LEFT);
		charDataSet03.setColor(Color.rgb(5, 150, 190));
		charDataSet03.setLineWidth(4f);
		charDataSet03.setCircleSize(0f);
		charDataSet03.setFillAlpha(0);
		charDataSet03.setFillColor(Color.rgb(5, 150, 190));
		charDataSet03.setHighLightColor(Color.rgb(5, 150, 190));

		charDataSet03.setDrawCircleHole(true);
		charDataSet03.setDrawFilled(true);
		charDataSet03.setDrawCubic(true);
		charDataSet03.setDrawValues(true);

		// Sets are added in this order, which is the order the chart draws them and lists them in
		// the legend.
		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		sets.add(charDataSet02);
		sets.add(charDataSet03);
		sets.add(charDataSet01);

		LineData lineData = new LineData(xVals, sets);
		// Value text is drawn transparent, so no per-point numbers are visible even though each
		// set enables drawing them.
		lineData.setValueTextColor(Color.TRANSPARENT);
		lineData.setValueTextSize(9f);
		return lineData;
	}

	/**
	 * Looks up every view used later and attaches this activity as the click listener for back and
	 * share.
	 */
	private void bindViews() {
		shareChartLayout = (RelativeLayout) findViewById(R.id.rl_share_chart);
		backArrow = (ImageButton) findViewById(R.id.ib_backarrow);
		backArrow.setOnClickListener(this);
		shareView = (TextView) findViewById(R.id.tv_share);
		shareView.setOnClickListener(this);
		userIcon = (CircleImageView) findViewById(R.id.circle_icon_user);
		usernameView = (TextView) findViewById(R.id.username);
		timestampView = (TextView) findViewById(R.id.timestemp);
		sportTimeView = (TextView) findViewById(R.id.tv_sporttime);
		numView = (TextView) findViewById(R.id.tv_num);
		depleteView = (TextView) findViewById(R.id.tv_deplete);
		maxSpeedView = (TextView) findViewById(R.id.tv_maxspeed);
		upOrDownIcon01 = (ImageView) findViewById(R.id.up_or_down01);
		upOrDownIcon02 = (ImageView) findViewById(R.id.up_or_down02);
		upOrDownIcon03 = (ImageView) findViewById(R.id.up_or_down03);
		upOrDownIcon04 = (ImageView) findViewById(R.id.up_or_down04);
		changeView01 = (TextView) findViewById(R.id.tv_change01);
		changeView02 = (TextView) findViewById(R.id.tv_change02);
		changeView03 = (TextView) findViewById(R.id.tv_change03);
		changeView04 = (TextView) findViewById(R.id.tv_change04);
		reportChart = (CombinedChart) findViewById(R.id.chart_report);

	}

	private void shareReport() {

		Intent intent = new Intent(context,
				ShareTrainningReportActivity.class);
		MyApplication app = MyApplication
				.getInstance();
		// 截图时隐藏图例
		reportChart.getLegend().setEnabled(false);
		// The captured bitmap is passed through the application object, not the intent; the week
		// and changes go as extras.
		app.cachedBitmap = (ByteUtils
				.captureView(shareChartLayout));
		reportChart.getLegend().setEnabled(true);
		Bundle bundle = new Bundle();
		bundle.putSerializable("currentWeek", weekData);
		intent.putExtras(bundle);
		// The cast holds because dataChanges is always built as an ArrayList or read by
		// getIntegerArrayListExtra.
		intent.putIntegerArrayListExtra("datachange",
				(ArrayList<Integer>) dataChanges);
		startActivity(intent);

	}

	/**
	 * 获取手机SD卡的路径
	 *
	 * @return
	 */
	public String getSdCardPath() {
		// Returns the external storage root when it is mounted and "" otherwise.
		boolean exist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		File sdDir = null;
		if (exist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir != null ? sdDir.toString() : "";

	}

	@Override
	public void onClick(View v) {
		// Back closes the report; share starts shareReport; other ids are ignored.
		switch (v.getId()) {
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trainning_report);
		context = getApplicationContext();
		Intent intent = getIntent();

		// Without "testFlag" the report shows data handed in through the intent; with it, the data
		// is loaded from the files on storage.
		String testFlag = intent.getStringExtra("testFlag");
		if (testFlag == null) {
			// Reads the same "datachange" and "currentWeek" keys that shareReport writes.
			dataChanges = intent.getIntegerArrayListExtra("datachange");
			weekData = (WeekDataBean) intent
					.getSerializableExtra("currentWeek");
			bindViews();
			refreshView();
		} else {
			initPaths();
			bindViews();
			loadWeekComparison();
		}

	}

}
