/*
 * Shows a swipeable chart of two line curves, built with MPAndroidChart from data passed in
 * through updateChart. instantiateItem inflates the page, binds the chart and keeps the ViewPager
 * in a field. updateChart reads the pager's current item into currentPage and stores that page's x
 * labels, main curve, comparison curve and swing value in fields. It then rebuilds the chart
 * through buildLineData and setupChart. viewPager and the chart fields are only assigned in
 * instantiateItem, so updateChart needs it to have run first.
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

import unnamed.Logger;
import unnamed.ResourceUtil;

public class LinechartPageAdapter extends PagerAdapter {
	private Context context;
	private View chartPageView;
	private LineChart secondChart;
	private LineChart firstChart;
	private ViewPager viewPager;
	private TextView chartTitleView;
	private TextView compareCurveView;
	
	
	public LinechartPageAdapter(Context context) {
		super();
		this.context = context;
		
	}


	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 ==  arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
		
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A fresh layout is inflated on each call and replaces chartPageView; the page's init
		// binds the chart inside it before it is added to the container.
		chartPageView = View.inflate(context, R.layout.trainning_page_linechart, null);
		
		switch (position) {
		case 0:
			initFirstPage(chartPageView);
			break;
		case 1:
			initSecondPage(chartPageView);
			break;
		}
		
		// The container is kept so updateChart can later ask which page is showing.
		viewPager = (ViewPager) container;
		viewPager.addView(chartPageView);
		return chartPageView;
	}
	
	/**
	 * Page last seen by updateChart; buildLineData uses it to choose which comparison curve to
	 * draw and on which axis.
	 */
	private int currentPage = 0;
	/**
	 * X labels for page 0 and page 1, replaced by reference in updateChart.
	 */
	ArrayList<String> xValues1 = new ArrayList<String>();
	ArrayList<String> xValues2 = new ArrayList<String>();
	
	/**
	 * yValues1 is the main curve on both pages, yValues2 the comparison curve for page 0 and
	 * yValues3 the one for page 1. They start empty, so a chart built before updateChart has no
	 * points.
	 */
	ArrayList<Entry> yValues1 = new ArrayList<Entry>();
	ArrayList<Entry> yValues2 = new ArrayList<Entry>();
	ArrayList<Entry> yValues3 = new ArrayList<Entry>();
	
	
	/**
	 * Swing values per page; -1 means no swing point is marked.
	 */
	int firstSwingValue;
	int secondSwingValue;
	
 	/**
 	 * Binds the page-0 chart and draws whatever the fields hold at that moment.
 	 */
 	private void initFirstPage(View parentview) {
		firstChart = (LineChart) parentview.findViewById(R.id.mlinechart);
		LineData data = buildLineData(xValues1, new ArrayList<LineDataSet>());
		
		setupChart(firstChart, data,Color.parseColor("#004146"));

	}
	/**
	 * Builds two styled data sets, the main curve from yValues1 and a comparison curve, and wraps
	 * them with the given x labels. The swing index is the first i+1 where the main curve rises by
	 * more than 2 between neighbours, else 1. For example, values 3, 4, 7, 8 give 7-4=3 at i=1, so
	 * the index is 2. The comparison set is added to dataSets first, so it becomes data set 0.
	 */
	private LineData buildLineData(ArrayList<String> xValues,
			ArrayList<LineDataSet> dataSets) {
		LineDataSet dateSet;
		int swingIndex=1;
		LineDataSet dateSet2;
		// Language code passed to setSwingPoint: 1 when the app's isChina flag is set, else 2.
		int mLanguage = MyApplication.getInstance().isChina ? 1 : 2;;
		// The loop stops at size-1 so get(i+1) stays in range; an empty or one-point list keeps
		// the default index 1.
		for (int i = 0; i < yValues1.size()-1; i++) {
			//数据中摇摆幅度大于2，若没有大于2的，则为默认start+1
			if(yValues1.get(i+1).getVal()-yValues1.get(i).getVal()>2){
				swingIndex = i+1;
				break;
			}
			
		}
		dateSet = new LineDataSet(yValues1, "测试折线图");
		// Any page other than 0 uses yValues3 with its own swing index, found the same way, and
		// plots it on the left axis beside the main curve.
		if(currentPage!=0){
			int secondSwingIndex = 1;
			for (int i = 0; i < yValues3.size()-1; i++) {
				if(yValues3.get(i+1).getVal()-yValues3.get(i).getVal()>2){
					secondSwingIndex = i+1;
					break;
				}
			}
			dateSet2 = new LineDataSet(yValues3, "测试折线图");
			if(secondSwingValue!=-1)
				dateSet2.setSwingPoint(secondSwingIndex,secondSwingValue,currentPage,mLanguage);
			dateSet2.setAxisDependency(YAxis.AxisDependency.LEFT);
		}else{
			// Page 0 reuses the main curve's swing index and puts the comparison curve on the
			// right axis, so each curve gets its own scale.
			dateSet2 = new LineDataSet(yValues2, "测试折线图");
			if(firstSwingValue!=-1)
				dateSet2.setSwingPoint(swingIndex,firstSwingValue,currentPage,mLanguage);
			dateSet2.setAxisDependency(YAxis.AxisDependency.RIGHT);
		}
		//摇摆点
		if(firstSwingValue!=-1)
			dateSet.setSwingPoint(swingIndex,firstSwingValue,currentPage,mLanguage);
		//折线宽度
		dateSet.setDrawCircles(false);
		dateSet.setDrawCubic(true);
		dateSet.setDrawValues(false);
		dateSet.setCubicIntensity(0.2f);
		dateSet.setLineWidth(4f);
		dateSet.setCircleSize(1.75f);
		dateSet.setCircleColor(Color.WHITE);
		// Orange marks the main curve; the comparison set below has the same style in green.
		dateSet.setColor(Color.parseColor("#FF6600"));
		
		
		// Highlighting stays on so a tapped point is marked in white.
		dateSet.setHighlightEnabled(true);
		dateSet.setHighLightColor(Color.WHITE);
		dateSet.setAxisDependency(YAxis.AxisDependency.LEFT);
		

		
		dateSet2.setDrawCircles(false);
		dateSet2.setDrawCubic(true);
		dateSet2.setDrawValues(false);
		dateSet2.setHighlightEnabled(true);
		dateSet2.setCubicIntensity(0.2f);
		dateSet2.setLineWidth(4f);
		dateSet2.setCircleSize(1.75f);
		dateSet2.setCircleColor(Color.WHITE);
		dateSet2.setColor(Color.parseColor("#339966"));
		dateSet2.setHighLightColor(Color.WHITE);
		

		
		dataSets.add(dateSet2);
		dataSets.add(dateSet);
		
		return new LineData(xValues, dataSets);
	}
	
	/**
	 * Applies the shared look to a chart, sets the data and replays a 500 ms animation along x. It
	 * runs on every update, so each new data set animates in.
	 */
	private void setupChart(LineChart mLinechart1, LineData data,int circular) {
		
		mLinechart1.setDrawBorders(false);
		mLinechart1.setLogEnabled(true);
		mLinechart1.setDescription("");
		mLinechart1.setNoDataTextDescription("");
		mLinechart1.setDrawGridBackground(false);
		mLinechart1.setGridBackgroundColor(0x70FFFFFF);
		mLinechart1.setTouchEnabled(true);
		//图表拖拽
		mLinechart1.setDragEnabled(true);
		//放大缩小
		mLinechart1.setScaleEnabled(false);
		mLinechart1.setPinchZoom(false);
		mLinechart1.setBackgroundResource(R.drawable.chart_bg);
		//x轴
		XAxis xAxis = mLinechart1.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawLabels(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setDrawGridLines(false);
		// This later call overrides the one above, so x labels are drawn, in white.
		xAxis.setDrawLabels(true);
		xAxis.setTextColor(Color.WHITE);
		
		xAxis.setAxisLineColor((Color.parseColor("#1A7F82")));
		//y轴
		YAxis leftAxis = mLinechart1.getAxisLeft();
		leftAxis.setTextColor(Color.WHITE);
		// Both y axes may start above zero so the curves fill the chart's height.
		leftAxis.setStartAtZero(false);
		leftAxis.setDrawGridLines(false);

		leftAxis.setAxisLineColor(Color.parseColor("#1A7F82"));
		
		YAxis rightAxis = mLinechart1.getAxisRight();
		rightAxis.setTextColor(Color.WHITE);
		rightAxis.setStartAtZero(false);
		rightAxis.setDrawGridLines(false);
		rightAxis.setAxisLineColor(Color.parseColor("#1A7F82"));

		//data数据
		mLinechart1.setData(data);
		//数据文字说明是否显示
		Legend l = mLinechart1.getLegend();
		// The legend is off; the position, form and colour set below only matter if it is enabled
		// again.
		l.setEnabled(false);
		l.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
		l.setForm(Legend.LegendForm.LINE);
		l.setFormSize(6f);
		l.setTextColor(Color.WHITE);

		mLinechart1.animateX(500);
	}
	
	/**
	 * Fills the compare title and subtitle from string resources, binds secondChart and builds
	 * data from the page-1 labels.
	 */
	private void initSecondPage(View parentview) {
		chartTitleView = (TextView) parentview.findViewById(R.id.tv_chart_title);
		chartTitleView.setText(ResourceUtil.getString(context, R.string.activity_startentry_charttitle_compare));
		compareCurveView = (TextView) parentview.findViewById(R.id.tv_comparecurve);
		compareCurveView.setText(ResourceUtil.getString(context, R.string.activity_startentry_charttitle_compare1));
		secondChart = (LineChart) parentview.findViewById(R.id.mlinechart);
		LineData data = buildLineData(xValues2,new ArrayList<LineDataSet>());
		setupChart(firstChart, data,Color.parseColor("#004146"));
	}

	public void updateChart(ArrayList<String> xValues,
			ArrayList<Entry> yValues1, ArrayList<Entry> yValues2, int SwingValue) {
		LineData data;
		// The page is read from the pager at call time, so the data goes to whichever page is
		// showing; positions other than 0 and 1 change nothing.
		currentPage = viewPager.getCurrentItem();
		switch (currentPage) {
		case 0:
			this.xValues1 = xValues;
			this.yValues1 = yValues1;
			this.yValues2 = yValues2;
			this.firstSwingValue = SwingValue;
			Logger.debug("======================", "xValues="+xValues+";yValues1="+yValues1+";yValues2="+yValues2);
			data = buildLineData(xValues,new ArrayList<LineDataSet>());
			setupChart(firstChart, data,Color.parseColor("#004146"));
			break;
		case 1:
			// Page 1 also overwrites yValues1, the main curve shared with page 0.
			this.xValues2 = xValues;
			this.secondSwingValue = SwingValue;
			this.yValues1 = yValues1;
			this.yValues3 = yValues2;
			data = buildLineData(xValues,new ArrayList<LineDataSet>());
			setupChart(secondChart, data,Color.parseColor("#004146"));
			break;
		default:
			break;
		}
	}

}
