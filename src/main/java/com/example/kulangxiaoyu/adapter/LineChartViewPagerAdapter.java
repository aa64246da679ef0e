/*
 * Shows a single-page line chart of two curves, each with an optional marked swing point.
 * instantiateItem inflates the page, stores the container as viewPager, builds LineData from the
 * stored fields through buildLineData, and styles it with styleChart. updateChart later replaces
 * the stored labels, values and swing index for whichever page the pager reports as current, then
 * rebuilds that page's chart. It can only run after instantiateItem has stored the pager. Which
 * list feeds the second curve depends on currentPage.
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
import com.example.kulangxiaoyu.app.MyApplication;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

import unnamed.ResourceUtil;
import unnamed.Logger;

public class LineChartViewPagerAdapter extends PagerAdapter {
    /**
     * These are the labels for page 0 and page 1; updateChart swaps in the caller's list reference
     * rather than copying into it.
     */
    ArrayList<String> firstXLabels = new ArrayList<>();//每个item内见一个ArrayList，用来存储数据集合
    ArrayList<String> secondXLabels = new ArrayList<>();//每个item内见一个ArrayList，用来存储数据集合

    /**
     * primaryValues feeds the main curve on both pages; secondaryValues is the second curve on
     * page 0 and compareValues the second curve on page 1.
     */
    ArrayList<Entry> primaryValues = new ArrayList<>();
    ArrayList<Entry> secondaryValues = new ArrayList<>();
    ArrayList<Entry> compareValues = new ArrayList<>();

    private View pageView;

    /**
     * Swing indexes come in through updateChart, where -1 turns the mark off for that page; until
     * then the int default of 0 applies.
     */
    int firstSwing;
    int secondSwing;
    private Context context;
    private ViewPager viewPager;
    /**
     * Set from the pager in updateChart; buildLineData reads it to choose the second curve and
     * passes it to setSwingPoint.
     */
    private int currentPage = 0;
    private LineChart firstChart;
    private LineChart secondChart;
    private TextView chartTitleView;
    private TextView compareCurveView;

    public LineChartViewPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        pageView = View.inflate(context, R.layout.training_linechart, null);
        // Position 1 has its own branch, but with a count of one the pager only asks for position
        // 0.
        switch (position) {
            case 0:
                setupFirstPage(pageView);
                break;
            case 1:
                setupSecondPage(pageView);
                break;
        }
        // Stored so that updateChart can ask which page is current.
        viewPager = (ViewPager) container;
        viewPager.addView(pageView);

        return pageView;
    }

    private LineData buildLineData(ArrayList<String> xValues, ArrayList<LineDataSet> dataSets) {
        // mode is 1 when MyApplication reports isChina and 2 otherwise, and is passed to every
        // setSwingPoint call.
        int mode = MyApplication.getInstance().isChina ? 1 : 2;

        LineDataSet set1;
        // Finds the first index whose value rises by more than 2 over the previous one. For values
        // 0, 1, 5 the step at i = 1 is 4, so the position is 2; with no such step it stays 1.
        int primarySwingPosition = 1;
        for (int i = 0; i < primaryValues.size() - 1; i++) {
            if (primaryValues.get(i + 1).getVal() - primaryValues.get(i).getVal() > 2) {
                primarySwingPosition = i + 1;
                break;
            }
        }
        set1 = new LineDataSet(primaryValues, "测试折线图");

        LineDataSet set2;// 拿到一个一个的Set就能进行单独的设计了
        int secondarySwingPosition = 1;
        // On the comparison page the second curve uses compareValues on the left axis, sharing the
        // main curve's scale; on page 0 it uses secondaryValues on the right axis with its own
        // scale.
        if (currentPage != 0) {
            for (int i = 0; i < compareValues.size(); i++) {
                if (compareValues.get(i + 1).getVal() - compareValues.get(i).getVal() > 2) {
                    secondarySwingPosition = i + 1;
                    break;
                }

            }
            set2 = new LineDataSet(compareValues, "测试折线图");
            if (secondSwing != -1) {
                set2.setSwingPoint(secondarySwingPosition, secondSwing, currentPage, mode);
            }
            set2.setAxisDependency(YAxis.AxisDependency.LEFT);

            // 对比页面的第二条曲线
        } else {
            set2 = new LineDataSet(secondaryValues, "测试折线图");
            // On page 0 both curves are marked at the position found in primaryValues, using the
            // same swing value.
            if (firstSwing != -1) {
                set2.setSwingPoint(primarySwingPosition, firstSwing, currentPage, mode);
            }
            set2.setAxisDependency(YAxis.AxisDependency.RIGHT);

        }

        if (firstSwing != -1) {
            set1.setSwingPoint(primarySwingPosition, firstSwing, currentPage, mode);
        }
        set1.setDrawCircles(false);// 不绘制数据圆点
        set1.setDrawCubic(true);// 让线条样式变成平滑的
        set1.setDrawValues(false);// 不绘制数据
        set1.setCubicIntensity(0.2f);// 设置曲线光滑度，越大曲率越大
        set1.setLineWidth(2f);// 设置线的宽度
        set1.setCircleSize(1.75f);// 设置绘制圆的尺寸
        set1.setCircleColor(Color.WHITE);
        set1.setColor(Color.parseColor("#33e9e3"));// 设置曲线的颜色
        set1.setHighlightEnabled(false);
        set1.setHighLightColor(Color.WHITE);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set2.setDrawCircles(false);
        set2.setDrawCubic(true);
        set2.setDrawValues(false);
        set2.setHighlightEnabled(false);
        set2.setCubicIntensity(0.2f);
        set2.setLineWidth(2f);
        set2.setCircleSize(1.75f);
        set2.setCircleColor(Color.WHITE);
        set2.setColor(Color.parseColor("#eb8533"));
        set2.setHighLightColor(Color.WHITE);

        // set2 is added before set1, so the main curve is drawn over the second one.
        dataSets.add(set2);
        dataSets.add(set1);

        LineData data = new LineData(xValues, dataSets);
        return data;// 将生成的数据传递给调用者
    }

    /**
     * 设置第一个折线图
     */

    private void setupFirstPage(View view) {

        // 拿到折线图
        firstChart = (LineChart) view.findViewById(R.id.mlinechart);

        LineData data = buildLineData(this.firstXLabels, new ArrayList<LineDataSet>());
        int color = Color.parseColor("#004146");
        styleChart(firstChart, data, color);
    }

    /**
     * Both Y axes start at zero; only the left axis draws grid lines, and the right axis gives
     * labels for the page-0 second curve.
     */
    private void styleChart(LineChart chart, LineData data, int color) {
        chart.setDrawBorders(false); //不在图表周围绘制边框
        chart.setLogEnabled(true);
        chart.setDescription(""); // 数据描述 设置 Description 文本为空
        chart.setNoDataTextDescription(""); // 没有数据时的描述文字

        // 禁止绘制图标网格背景的矩形
        chart.setDrawGridBackground(false);
        chart.setGridBackgroundColor(1895825407);
        // 设置是否可以触摸，如为false，则不能拖动，缩放等
        chart.setTouchEnabled(true);
        //设置是否可以拖拽
        chart.setDragEnabled(true);
        //设置是否可以缩放
        chart.setScaleEnabled(false);


        chart.setPinchZoom(false);// 如果禁用，扩展可以在x轴和y轴分别完成
        XAxis xAxis = chart.getXAxis();
        //设置x轴的显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 不显示label与axisLine
        xAxis.setDrawLabels(false);
        xAxis.setDrawAxisLine(false);
        // 不显示绘制网格线
        xAxis.setDrawGridLines(false);
        // 不显示绘制X轴label文字
        xAxis.setDrawLabels(false);
        xAxis.setTextColor(Color.parseColor("#CCFFFFFF"));
        xAxis.setAxisLineColor(Color.parseColor("#1A7F82"));

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(Color.parseColor("#CCFFFFFF"));
        leftAxis.setStartAtZero(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setAxisLineColor(Color.parseColor("#1A7F82"));

        //获取右边的轴线
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setTextColor(Color.parseColor("#CCFFFFFF"));
        rightAxis.setStartAtZero(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setAxisLineColor(Color.parseColor("#1A7F82"));

        // 设置数据
        chart.setData(data);

        Legend mLegend = chart.getLegend();
        // 隐藏图例
        mLegend.setEnabled(false);
        // 图例在折线图的位置
        mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
        // 图例标签的形状
        mLegend.setForm(Legend.LegendForm.LINE);
        // 图例标签的大小
        mLegend.setFormSize(6f);
        // 图例标签文本的颜色
        mLegend.setTextColor(Color.WHITE);

        // Each call replays a 500 ms X animation, so every updateChart redraw animates again.
        chart.animateX(500);
    }

    /**
     * Sets the comparison titles, then builds the chart data from secondXLabels and the stored
     * value lists.
     */
    private void setupSecondPage(View view) {
        // 生成对比折线图的点
        chartTitleView = (TextView) view.findViewById(R.id.tv_chart_title);
        chartTitleView.setText(ResourceUtil.getString(context, R.string.activity_startentry_charttitle_compare));//设置对比页面的tabText
        compareCurveView = (TextView) view.findViewById(R.id.tv_comparecurve);
        compareCurveView.setText(ResourceUtil.getString(context, R.string.activity_startentry_charttitle_compare1));//设置比较曲线和历史记录曲线

        // 拿到第二个折线图 secondChart
        secondChart = (LineChart) view.findViewById(R.id.mlinechart);
        LineData data = buildLineData(this.secondXLabels, new ArrayList<LineDataSet>());
        int color = Color.parseColor("#004146");
        styleChart(firstChart, data, color);

    }

    /**
     * 更新当前页面的折线图
     *
     * @param xValues    X轴数据
     * @param primary    第一条曲线的数据
     * @param secondary  第二条曲线的数据
     * @param swingPoint 挥拍点，-1 表示不标记
     */
    public void updateChart(ArrayList<String> xValues, ArrayList<Entry> primary, ArrayList<Entry> secondary,int swingPoint) {
        //获取viewpager的当前page
        currentPage = viewPager.getCurrentItem();
        LineData data;
        // currentPage must be set before buildLineData runs, since that method reads it to pick
        // the second curve.
        switch (currentPage) {

            case 0:
                // Page 0 keeps its own labels and swing value but shares primaryValues with page
                // 1, so the main curve follows the latest update for either page.
                firstXLabels = xValues;
                primaryValues = primary;
                secondaryValues = secondary;

                firstSwing = swingPoint;
                Logger.debug("======================", "xValues=" + xValues + ";yValues1=" + primary + ";yValues2=" + secondary);
                data = buildLineData(xValues, new ArrayList<LineDataSet>());
                styleChart(firstChart, data, Color.parseColor("#004146"));

                break;
            case 1:
                secondXLabels = xValues;
                secondSwing = swingPoint;
                primaryValues = primary;
                compareValues = secondary;

                data = buildLineData(xValues, new ArrayList<LineDataSet>());
                styleChart(secondChart, data, Color.parseColor("#004146"));
                break;
        }
    }

    // 从容器中移除页面视图
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


}
