/*
 * Builds the four swipeable report pages for stroke count, training time, calories and maximum
 * speed. Each page shows this week against all saved training, plus a line chart of this week's
 * daily values. For every page, instantiateItem first calls loadSportData. That call fills per-day
 * value lists and weekly sums through loadByOffset and loadWeekData, then sums every saved file in
 * computeTotals. Each page setup method binds the shared view fields to its own inflated view,
 * fills the labels and counters, and hands off to styleChart. styleChart builds the chart data
 * with buildLineData and sizes the Y axis with computeAxisMax.
 */
package com.example.kulangxiaoyu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.views.CountView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ResourceUtil;
import unnamed.StoragePaths;
import unnamed.DateUtils;
import unnamed.NumberUtils;
import unnamed.ByteUtils;

/**
 * getCount returns four pages; positions 0 to 3 map to count, time, calories and speed, and the
 * same index selects the axisMinValues entry and the branches of computeAxisMax, buildLineData and
 * styleChart.
 */
public class ChartAdapter extends PagerAdapter {


    // 报表的折线图，可以滑动 4个页面
    private Context context;

    // 本周与全部的次数、时间、卡路里、最大速度
    private int weekTimes, totalTimes;
    /**
     * maxSpeed is this week's highest single-day speed and totalMaxSpeed the highest across all
     * saved files; both take the new value on ties through >=.
     */
    private int maxSpeed, totalMaxSpeed;
    private int weekCalories, totalCalories;
    /**
     * Durations stay in the stored unit and are divided by 60 only when shown, which is why the
     * time page labels them "h".
     */
    private float weekDuration, totalDuration;
    /**
     * 各项数据的单日最大值，用于计算Y轴最大值
     */
    private int maxTimes;
    /**
     * loadWeekData only raises these by comparing against their current value and never resets
     * them, so they hold the largest single day seen since the adapter was created.
     */
    private float maxDuration;
    private int maxCalories;


    // X轴标签
    private String[] xLabels = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Current time in epoch seconds, taken once when the adapter is created; the day of week, the
     * week's dates and the day file names are all computed from it.
     */
    private String baseDate = System.currentTimeMillis() / 1000 + "";
    // 每个页面Y轴的最小值
    private float[] axisMinValues = new float[] { 0F, 0F, 50F, 0f };


    private TextView weekUnitView, totalUnitView;
    private TextView weekDataLabel, totalDataLabel;
    private CombinedChart chart;

    /**
     * The counters and text views are re-pointed by bindViews at each newly inflated page, so they
     * always refer to the page bound most recently.
     */
    private CountView weekCountView, totalCountView;

    private TextView chartTitle;

    // 准备存储每条数据的集合，对应图标中单位的每条数据
    private List<Float> timesValues, durationValues, caloriesValues, speedValues;
    // 本周每天的数据
    private List<SportMainBean> sportBeans;
    private Gson gson;

    public ChartAdapter(Context context) {
        super();
        this.context = context;
    }


    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * 初始化一个ViewPager的Item
     *
     * @param container 容器
     * @param position  Item的位置
     * @return view
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every page inflates the same layout; only the position decides what is filled into it.
        View view = View.inflate(context, R.layout.layout_chart, null);

        // 准备数据，每个页面都需要数据，所以统一的将加载数据写在这里
        loadSportData();

        // Positions outside 0 to 3 would add an unfilled layout, but getCount keeps the pager
        // within that range.
        switch (position) {
            case 0://本周训练次数+ 总次数
                setupWeekPage(view);

                break;
            case 1://本周训练时间，总时间

                setupDurationPage(view) ;


                break;
            case 2://本周训练卡路里，总卡路里

                setupCaloriesPage(view);

                break;
            case 3:// 最大速度，历史最大速度

                setupSpeedPage(view);

                break;

        }

        ((ViewPager) container).addView(view);

        return view;

    }

    /**
     * 设置速度显示
     * @param view 页面视图
     */
    private void setupSpeedPage(View view) {
        // bindViews must run first, because the label and counter fields set below point at
        // whichever page was bound last.
        bindViews(view);
        chartTitle.setText(ResourceUtil.getString(context, R.string.huipai_maxspeed));
        totalDataLabel.setText(ResourceUtil.getString(context, R.string.huipai_lsspeed));
        weekDataLabel.setText(ResourceUtil.getString(context, R.string.huipai_zspeed));
        weekUnitView.setText("Km/h");
        totalUnitView.setText("Km/h");
        // Speeds are whole numbers parsed from the files and are shown unchanged with the "Km/h"
        // unit.
        totalCountView.setValue(totalMaxSpeed);
        weekCountView.setValue(maxSpeed);
        chart = (CombinedChart) view.findViewById(R.id.chart1);
        styleChart(chart, 3);
    }

    /**
     * 设置卡路里显示
     * @param view 页面视图
     */
    private void setupCaloriesPage(View view) {

        bindViews(view);
        chartTitle.setText(ResourceUtil.getString(context, R.string.huipai_ljkcal));
        totalDataLabel.setText(ResourceUtil.getString(context, R.string.huipai_ljskcal));
        weekDataLabel.setText(ResourceUtil.getString(context, R.string.huipai_ljzkcal));
        weekUnitView.setText("Cal");
        totalUnitView.setText("Cal");
        totalCountView.setValue(totalCalories);
        weekCountView.setValue(weekCalories);
        chart = (CombinedChart) view.findViewById(R.id.chart1);
        styleChart(chart, 2);
    }


    // 设置训练时间显示
    private void setupDurationPage(View view) {
        bindViews(view);
        chartTitle.setText(ResourceUtil.getString(context, R.string.huipai_hpsj));
        totalDataLabel.setText(ResourceUtil.getString(context, R.string.huipai_ljsj));
        weekDataLabel.setText(ResourceUtil.getString(context, R.string.huipai_zsj));
        weekUnitView.setText("h");
        totalUnitView.setText("h");
        // Example: a totalDuration of 150 shows as 2.5, matching the "h" unit set above.
        totalCountView.setValue(totalDuration/60);
        weekCountView.setValue(weekDuration/60);

        chart = (CombinedChart) view.findViewById(R.id.chart1);
        styleChart(chart, 1);
    }

    /**
     * Looks up the seven shared widgets in the given page; each setup method looks up the chart
     * separately afterwards.
     */
    private void bindViews(View view) {
        weekCountView = (CountView) view.findViewById(R.id.num_week_data);
        weekUnitView = (TextView) view.findViewById(R.id.times_week_data);
        totalUnitView = (TextView) view.findViewById(R.id.times_total_data);
        weekDataLabel = (TextView) view.findViewById(R.id.week_data);
        totalDataLabel = (TextView) view.findViewById(R.id.total_data);
        chartTitle = (TextView) view.findViewById(R.id.chart_title);
        totalCountView = (CountView) view.findViewById(R.id.num_total_data);
    }

    /**
     * Fills the stroke-count page from weekTimes and totalTimes; it relies on bindViews having
     * just been called on the same view.
     */
    private void bindWeekPage() {
        chartTitle.setText(ResourceUtil.getString(context, R.string.huipai_hpcs));
        totalDataLabel.setText(ResourceUtil.getString(context, R.string.shake_title01));
        weekDataLabel.setText(ResourceUtil.getString(context, R.string.shake_title03));
        weekUnitView.setText(ResourceUtil.getString(context, R.string.frag_sportmain_unit));
        totalUnitView.setText(ResourceUtil.getString(context, R.string.frag_sportmain_unit));
        totalCountView.setValue(totalTimes);
        weekCountView.setValue(weekTimes);
    }

    private void setupWeekPage(View view) {

        bindViews(view);
        bindWeekPage();


        chart = (CombinedChart) view.findViewById(R.id.chart1);
        styleChart(chart, 0);
    }

    // 设置图表的样式和数据
    private void styleChart(CombinedChart chart, final int currentTab) {
        // 图表描述，啥也没写
        chart.setDescription("");
        // 没有数据提示
        chart.setNoDataTextDescription(ResourceUtil.getString(context, R.string.huipai_nodates));
        // 支持点击选中高亮
        chart.setHighlightEnabled(true);
        // 设置是否可以触摸
        chart.setTouchEnabled(true);
        // 拖拽减速的摩擦系数
        chart.setDragDecelerationFrictionCoef(0.9f);
        // 启用拖拽
        chart.setDragEnabled(true);
        // 禁止缩放
        chart.setScaleEnabled(false);
        // 禁用网格背景
        chart.setDrawGridBackground(false);
        // 启用滑动头标记每一个触摸位置
        chart.setHighlightPerDragEnabled(true);
        chart.setPinchZoom(true);
        // 设置图表背景颜色透明
        chart.setBackgroundColor(Color.TRANSPARENT);
        // 动画效果并持续 1.5秒
        chart.animateX(1500);
        // 得到图例
        Legend legend = chart.getLegend();
        // 将其关闭
        legend.setEnabled(false);
        // 得到x轴对象
        XAxis xAxis = chart.getXAxis();
        // 轴标签显示文字大小
        xAxis.setTextSize(12f);
        // 文字颜色
        xAxis.setTextColor(Color.WHITE);
        // 不绘制网格线
        xAxis.setDrawGridLines(false);
        // 不绘制X轴线
        xAxis.setDrawAxisLine(false);
        // 设置显示标签的倍数，1，代表显示所有的
        xAxis.setSpaceBetweenLabels(1);
        // 设置X轴显示在屏幕下方
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // The CombinedData carries the fixed Monday-to-Sunday labels, so entry index 0 sits under
        // Monday.
        CombinedData combinedData = new CombinedData(xLabels);

        // Runs after loadSportData has filled the day lists; the tab index picks which list
        // becomes the single line.
        LineData lineData = buildLineData(currentTab);

        combinedData.setData(lineData);

        chart.setData(combinedData);

        YAxis yAxis = chart.getAxisLeft();
        // 显示轴标签的文字颜色
        yAxis.setTextColor(Color.WHITE);
        // 轴线颜色为透明
        yAxis.setAxisLineColor(Color.TRANSPARENT);
        // 设置轴的最大值
        yAxis.setAxisMaxValue(computeAxisMax(currentTab));
        // Five labels are spread up to the rounded maximum from computeAxisMax.
        yAxis.setLabelCount(5);
        // 设置轴的最小值
        yAxis.setAxisMinValue(axisMinValues[currentTab]);
        // In the MPAndroidChart API, resetAxisMinValue clears the custom minimum set just above,
        // and with setStartAtZero(false) the chart then takes the lower bound from the data.
        yAxis.resetAxisMinValue();
        yAxis.setStartAtZero(false);
        // 绘制网格线
        yAxis.setDrawGridLines(true);
        // 轴线宽度为0
        yAxis.setAxisLineWidth(0);
        // 轴标签偏移位置
        yAxis.setXOffset(10);

        // Truncates, without rounding, to at most two decimals. For 1.2345 the cut index is
        // indexOf(".") + 3 = 4, giving "1.23"; "1.5" is shorter than that and is returned whole.
        ValueFormatter floatFormatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                String enValue = String.valueOf(v);
                int length = enValue.length() >= enValue.indexOf(".") + 3 ? enValue.indexOf(".") + 3 : enValue.length();
                String hValue = enValue.substring(0, length);
                return hValue;
            }
        };
        // Drops everything from the decimal point on, so 42.9 becomes "42" (truncation toward
        // zero).
        ValueFormatter intFormatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                String enValue = String.valueOf(v);
                String hValue = enValue;
                if (enValue.contains(".")) {
                    hValue = enValue.substring(0, enValue.indexOf("."));
                }
                return hValue;
            }
        };

        // Only the time page has fractional hours; counts, calories and speeds are whole numbers,
        // so the integer formatter serves both the axis labels and the point values.
        if (currentTab == 1) {
            yAxis.setValueFormatter(floatFormatter);// 更改数据类型来显示
            combinedData.setValueFormatter(floatFormatter);
        } else {
            yAxis.setValueFormatter(intFormatter);
            combinedData.setValueFormatter(intFormatter);
        }


        // 禁用y轴右侧
        YAxis yAxis_right = chart.getAxisRight();
        yAxis_right.setEnabled(false);

    }

    // 根据当前页面的最大值计算Y轴最大值
    private float computeAxisMax(int currentTab) {
        // A tab that matches no case leaves the maximum at 0.
        float axisMaxValue = 0;
        switch (currentTab) {
            case 0:
                // Rounds up to the next multiple of the value's own order of magnitude using
                // integer division: 37 gives (3+1)*10 = 40, 250 gives 300 and 1500 gives 2000. An
                // exact multiple still moves up, so 40 gives 50.
                if (maxTimes < 100) {
                    axisMaxValue = ((maxTimes / 10) + 1) * 10;
                } else if (100 <= maxTimes && maxTimes < 1000) {
                    axisMaxValue = ((maxTimes / 100) + 1) * 100;
                } else if (maxTimes >= 1000) {
                    axisMaxValue = ((maxTimes / 1000) + 1) * 1000;
                }

                break;
            case 1:
                // maxDuration is still in the stored unit while the chart plots values divided by
                // 60, so it is converted the same way: 45 gives 1, and 150 gives 150/60 + 1 = 3.5
                // through float division.
                float max = maxDuration;
                if (max <= 60) {
                    axisMaxValue = 1;
                } else {
                    axisMaxValue = (maxDuration / 60) + 1;
                }
                break;

            case 2:
                // Same order-of-magnitude rounding as the count page: 480 calories give 500.
                if (maxCalories < 100) {
                    axisMaxValue = ((maxCalories / 10) + 1) * 10;
                } else if (100 <= maxCalories && maxCalories < 1000) {
                    axisMaxValue = ((maxCalories / 100) + 1) * 100;
                } else if (maxCalories >= 1000) {
                    axisMaxValue = ((maxCalories / 1000) + 1) * 1000;
                }
                break;
            case 3:
                // Speed has only two bands, so 85 gives 90 and 1234 gives 1300.
                if (maxSpeed < 100) {
                    axisMaxValue = ((maxSpeed / 10) + 1) * 10;
                } else {
                    axisMaxValue = ((maxSpeed / 100) + 1) * 100;
                }
                break;

        }
        return axisMaxValue;
    }


    private LineData buildLineData(int currentTab) {
        // The LineData gets numeric labels "0" to "6", while the CombinedData built in styleChart
        // carries the weekday names.
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < xLabels.length; i++) {
            xVals.add(i + "");// 添加X轴数据
        }
        ArrayList<Entry> entries = new ArrayList<Entry>();
        if (entries.size() != 0)
            entries.clear();
        // Each entry's x index is its position in the day list, which runs from Monday, so
        // mid-week the later weekdays get no point.
        switch (currentTab) {
            case 0:
                for (int i = 0; i < timesValues.size(); i++) {
                    entries.add(new Entry(timesValues.get(i), i));
                }

                break;
            case 1:
                for (int i = 0; i < durationValues.size(); i++) {
                    entries.add(new Entry(durationValues.get(i), i));
                }

                break;
            case 2:
                for (int i = 0; i < caloriesValues.size(); i++) {
                    entries.add(new Entry(caloriesValues.get(i), i));
                }

                break;
            case 3:
                for (int i = 0; i < speedValues.size(); i++) {
                    entries.add(new Entry(speedValues.get(i), i));
                }

                break;
        }

        // A single orange, filled, smoothed data set bound to the left axis, the only Y axis
        // styleChart leaves enabled.
        LineDataSet lineDataSet = new LineDataSet(entries, "");
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet.setColor(Color.rgb(255, 155, 55));
        lineDataSet.setCircleColor(Color.rgb(255, 155, 55));
        lineDataSet.setLineWidth(2f);
        lineDataSet.setCircleSize(3f);
        lineDataSet.setFillAlpha(50);
        lineDataSet.setFillColor(Color.rgb(255, 155, 55));
        lineDataSet.setHighLightColor(Color.rgb(255, 155, 55));
        lineDataSet.setDrawCircleHole(true);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setDrawCubic(true);// 让线条样式变成平滑的
        lineDataSet.setDrawValues(true);// 将每个数据绘制到它在图表中的值

        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
        lineDataSets.add(lineDataSet); // add the datasets

        // create a data object with the datasets
        LineData lineData = new LineData(xVals, lineDataSets);
        lineData.setValueTextColor(Color.WHITE);
        lineData.setValueTextSize(9f);


        return lineData;
    }


    // 加载本周和全部的运动数据
    private void loadSportData() {
        // The result drives loadByOffset, whose cases treat 1 as Monday through 7 as Sunday; any
        // other value loads no days.
        int currentWeek = DateUtils.getDayOfWeek(baseDate);
        // A fresh list on each call, so repeated instantiateItem calls do not pile up days.
        sportBeans = new ArrayList<SportMainBean>();
        loadByOffset(currentWeek, sportBeans);
        // Totals are recomputed from disk for every page, separately from the week list.
        computeTotals();
    }

    /**
     * 从数据目录读取所有数据并计算总计
     */
    private void computeTotals() {
        gson = new Gson();
        List<SportMainBean> lists = new ArrayList<SportMainBean>();
        // Reset before summing so that each call reflects only the files present now.
        totalTimes = 0;
        totalDuration = 0;
        totalCalories = 0;
        totalMaxSpeed = 0;
        // Every file in the directory is parsed as a SportMainBean whatever its name, so the
        // totals include this week's days too.
        File listDirFiles = new File(StoragePaths.mainDataListDir);
        if (listDirFiles.exists()) {
            File[] files = listDirFiles.listFiles();
            for (File file : files) {
                String absolutePath = file.getAbsolutePath();
                String fileResult = ByteUtils.readFile(absolutePath);
                lists.add(gson.fromJson(fileResult, SportMainBean.class));
            }
        }
        if (lists.size() > 0) {
            for (SportMainBean sportBean : lists) {
                // A bean with null data adds nothing; a non-numeric field makes Integer.parseInt
                // throw NumberFormatException, which is not caught here.
                if (sportBean.data != null) {
                    int cutTimes = Integer.parseInt(sportBean.data.SportTypeAmount.CutTimes);
                    int flatTimes = Integer.parseInt(sportBean.data.SportTypeAmount.ParryTimes);
                    int pickTimes = Integer.parseInt(sportBean.data.SportTypeAmount.PickTimes);
                    int smashTimes = Integer.parseInt(sportBean.data.SportTypeAmount.SmashTimes);
                    int highFarTimes = Integer.parseInt(sportBean.data.SportTypeAmount.HighFarTimes);
                    int driveTimes = Integer.parseInt(sportBean.data.SportTypeAmount.DriveTimes);

                    int duration = Integer.parseInt(sportBean.data.SportDuration);
                    int calories = Integer.parseInt(sportBean.data.CarolineTotal);
                    int maxspeed = Integer.parseInt(sportBean.data.MaxSpeed);
                    // A day's stroke count is the sum of the six stroke types; loadWeekData uses
                    // the same formula for the weekly values.
                    int total = cutTimes + flatTimes + pickTimes + smashTimes + highFarTimes + driveTimes;

                    totalTimes += total;
                    totalDuration += duration;
                    totalCalories += calories;
                    if (maxspeed >= totalMaxSpeed) {
                        totalMaxSpeed = maxspeed;
                    }

                }
            }
        }
    }

    /**
     * 根据今天是星期几加载本周的数据
     *
     * @param week 星期几
     * @param list 存放每天数据的集合
     */

    private void loadByOffset(int week, List<SportMainBean> list) {
        // before is the number of days from Monday up to yesterday and after the number from
        // tomorrow to Sunday, always six in total; Wednesday (3) becomes loadWeekData(2, 4).
        switch (week) {
            case 1:// 星期一
                loadWeekData(0, 6, list);
                break;
            case 2:
                loadWeekData(1, 5, list);
                break;
            case 3:
                loadWeekData(2, 4, list);
                break;
            case 4:
                loadWeekData(3, 3, list);
                break;
            case 5:
                loadWeekData(4, 2, list);
                break;
            case 6:
                loadWeekData(5, 1, list);
                break;
            case 7:
                loadWeekData(6, 0, list);
                break;
        }
    }

    // 将每天的数据在这里全部计算出来
    private void loadWeekData(int before, int after, List<SportMainBean> list) {
        gson = new Gson();
        // One empty bean is added as the placeholder for every day that has no file; it is only
        // read afterwards.
        SportMainBean sportBean = new SportMainBean();
        // There are three branches: Monday walks forward from today, Sunday walks back six days,
        // and the other days walk back to Monday and then forward.
        if (before == 0) {
            // 周一
            for (int i = 0; i < 7; i++) {
                // Day offsets are added to baseDate in seconds before formatting; i = 2 adds
                // 172800 seconds.
                String calculateDate = formatDate(NumberUtils.toLong(baseDate) + i * 24 * 60 * 60);
                // Stops at the first day whose dateToSeconds value is not earlier than now, so
                // days still to come get no entry at all, not even a placeholder.
                if ((System.currentTimeMillis() / 1000) <= DateUtils.dateToSeconds(calculateDate)) {
                    break;
                }
                // Day files are named by the yyyy-MM-dd date followed by "main.coollang" inside
                // mainDataListDir.
                File file = new File(StoragePaths.mainDataListDir + calculateDate + "main.coollang");
                if (file.exists()) {
                    String fileResult = ByteUtils.readFile(file.getAbsolutePath());
                    list.add(gson.fromJson(fileResult, SportMainBean.class));
                } else {
                    list.add(sportBean);
                }
            }
        } else {
            if (after != 0) {
                // 周二到周六
                for (int j = before; j >= 0; j--) {
                    String calculateDate = formatDate(NumberUtils.toLong(baseDate) - j * 24 * 60 * 60);
                    File file = new File(StoragePaths.mainDataListDir + calculateDate + "main.coollang");
                    if (file.exists()) {
                        String fileResult = ByteUtils.readFile(file.getAbsolutePath());
                        list.add(gson.fromJson(fileResult, SportMainBean.class));
                    } else {
                        list.add(sportBean);
                    }
                }
                // Days after today pass through the same time check as the Monday branch, so a
                // later weekday is added only while its dateToSeconds value is before now.
                for (int k = 1; k <= after; k++) {
                    String calculateDate = formatDate(NumberUtils.toLong(baseDate) + k * 24 * 60 * 60);
                    LogUtils.w("=============当前时间=============" + formatDate(System.currentTimeMillis() / 1000) + "============日期===================" + calculateDate);
                    if ((System.currentTimeMillis() / 1000) <= DateUtils.dateToSeconds(calculateDate)) {
                        break;
                    }
                    File file = new File(StoragePaths.mainDataListDir + calculateDate + "main.coollang");
                    if (file.exists()) {
                        String fileResult = ByteUtils.readFile(file.getAbsolutePath());
                        list.add(gson.fromJson(fileResult, SportMainBean.class));
                    } else {
                        list.add(sportBean);
                    }

                }
            } else {
                // 周日
                for (int i = 6; i >= 0; i--) {
                    String calculateDate = formatDate(NumberUtils.toLong(baseDate) - i * 24 * 60 * 60);
                    File file = new File(StoragePaths.mainDataListDir + calculateDate + "main.coollang");
                    if (file.exists()) {
                        String fileResult = ByteUtils.readFile(file.getAbsolutePath());
                        list.add(gson.fromJson(fileResult, SportMainBean.class));
                    } else {
                        list.add(sportBean);
                    }

                }
            }
        }
        // An empty list leaves the value lists and weekly sums as they were before this call.
        if (list != null && list.size() > 0) {
            timesValues = new ArrayList<Float>();
            durationValues = new ArrayList<Float>();
            caloriesValues = new ArrayList<>();
            speedValues = new ArrayList<Float>();
            weekTimes = 0;
            weekDuration = 0;
            weekCalories = 0;
            maxSpeed = 0;
            for (SportMainBean item : list) {
                int totaltime = 0;
                float duration = 0;
                int calories = 0;
                int speed = 0;
                // A day with null data still adds a zero to every value list, so each list
                // position stays aligned with a day.
                if (item.data != null) {
                    int cutTimes = Integer.parseInt(item.data.SportTypeAmount.CutTimes);
                    int flatTimes = Integer.parseInt(item.data.SportTypeAmount.ParryTimes);
                    int pickTimes = Integer.parseInt(item.data.SportTypeAmount.PickTimes);
                    int smashTimes = Integer.parseInt(item.data.SportTypeAmount.SmashTimes);
                    int highFarTimes = Integer.parseInt(item.data.SportTypeAmount.HighFarTimes);
                    int driveTimes = Integer.parseInt(item.data.SportTypeAmount.DriveTimes);
                    // Parsed as an int and held as a float so the division below keeps fractions:
                    // 90 becomes 1.5.
                    duration = Integer.parseInt(item.data.SportDuration);
                    calories = Integer.parseInt(item.data.CarolineTotal);
                    speed = Integer.parseInt(item.data.MaxSpeed);
                    totaltime = cutTimes + flatTimes + pickTimes + smashTimes + highFarTimes + driveTimes;
                    if (totaltime >= maxTimes) {
                        maxTimes = totaltime;
                    }
                    if (duration >= maxDuration) {
                        maxDuration = duration;
                    }
                    if (calories >= maxCalories) {
                        maxCalories = calories;
                    }
                    // maxSpeed is both this week's figure on the speed page and the input to that
                    // page's axis scaling.
                    if (speed >= maxSpeed) {
                        maxSpeed = speed;
                    }
                    weekTimes += totaltime;
                    weekDuration += duration;
                    weekCalories += calories;
                }
                timesValues.add((float) totaltime);
                durationValues.add(duration / 60);
                caloriesValues.add((float) calories);
                speedValues.add((float) speed);
            }
        }

    }


    // 将秒数转化为日期
    private String formatDate(long time) {
        // Converts epoch seconds to a yyyy-MM-dd string in the device's default time zone; it must
        // produce the same date text used in the day file names.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(new Date(time * 1000));
    }

    // 从容器中移除页面视图
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing by object works because instantiateItem returned the page view itself.
        container.removeView((View) object);
    }


}
