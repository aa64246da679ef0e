/*
 * Draws a strip of narrow bars, each scaled against a fixed full value of 10000, over a filled
 * background band, with a text label under each bar. setDataTotal supplies the values and labels,
 * then triggers a new measure pass, which sizes the width from the value count, and a redraw.
 * setPaints must supply the colors, since the paints start with defaults. Pixel sizes come from dp
 * values converted through DensityUtil as the fields initialize.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import unnamed.DensityUtil;

public class BarChratViews extends View {

	private int totalWidth;  //柱状图分页总宽度
	private int totalHeight;  //默认总高度
	private int chartBottom;
	/**
	 * Field initializers run after the View constructor returns, so getContext() is already set
	 * here. This is the first bar's left edge, which onDraw advances.
	 */
	int startX = DensityUtil.dip2px(getContext(), 10);  //x轴起始X位置
	int chartTop = DensityUtil.dip2px(getContext(), 20); //x轴起始Y位置
	int spacing = 45;       //X轴间隙
	/*单个柱状图左右边距离*/

	int padding = DensityUtil.dip2px(getContext(), 5);
	int labelOffsetX = DensityUtil.dip2px(getContext(), 3);
	int paddingRight = DensityUtil.dip2px(getContext(), 5);
	/*x轴标签Y位置距离底部*/
	int labelOffsetY = DensityUtil.dip2px(getContext(), 25);

	/*单个柱状图宽*/
	int barWidth = DensityUtil.dip2px(getContext(), 6);
	/*下个柱状图X向开始*/
	int stepX = DensityUtil.dip2px(getContext(), 15) ;

	/**
	 * Gap between the top of the band and the tallest possible bar.
	 */
	private  int baselineOffset  = DensityUtil.dip2px(getContext(), 2) ;
	public BarChratViews(Context context) {
		super(context);
		initPaints();
	}

	public BarChratViews(Context context, AttributeSet attrs) {
		super(context,attrs);
		initPaints();
	}

	private Paint secondaryPaint,  barPaint, labelPaint, axisPaint;
	private List<String> values ;  //显示正文
	private String [] labels ;    //底部标题
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The band and the bars end 40 dp above the bottom, leaving room for the labels.
		chartBottom = totalHeight - DensityUtil.dip2px(getContext(), 40);

		canvas.drawRect(0, chartTop,totalWidth,chartBottom, axisPaint);
		// labels and values must be set first; values needs at least as many entries as labels,
		// each numeric.
		for (int i = 0; i < labels.length; i++) {
			float proportion;  //柱子顶部以上空白所占比例
			String label = labels[i];
			int level = Integer.parseInt(values.get(i));
			// 10000 is a full bar: level 2500 gives 0.75, so the top sits three quarters of the
			// way down from chartTop + baselineOffset.
			proportion = 1 - (float) level/10000;
			canvas.drawRect(startX, chartTop + baselineOffset + (chartBottom - chartTop - baselineOffset) * proportion, startX + barWidth, chartBottom, barPaint);
			canvas.save();
			// Centered 3 dp right of the bar's left edge and 25 dp above the bottom of the view.
			canvas.drawText(label, startX + labelOffsetX , totalHeight - labelOffsetY, labelPaint);
			canvas.restore();
			// Bars are 15 dp apart, while onMeasure allots 20 dp per value.
			startX += stepX;

		}
		// Reset so the next draw starts again from the left; later draws start at 20 dp, not the
		// initial 10 dp.
		startX = DensityUtil.dip2px(getContext(), 20);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width stays 0 until both data arrays are set; setDataTotal asks for a new measure pass.
		if(labels != null && values != null) {
			int labelLength =values.size();
			// Example: 7 values give 140 dp of width.
			totalWidth = labelLength * DensityUtil.dip2px(getContext(), 20);
		}
		totalHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(totalWidth,totalHeight);
	}

	public void setDataTotal(List<String> list,String[] labels){

		this.values = list;
		this.labels = labels;
		// The width depends on the value count, so a measure pass is needed as well as a redraw.
		requestLayout();
		invalidate();
	}

	public void setPaints(int processAxisColor, int baselineColor, int barColor, int labelTextColor){
		axisPaint.setColor(processAxisColor);
		axisPaint.setStyle(Paint.Style.FILL);
		secondaryPaint.setColor(baselineColor);
		secondaryPaint.setStyle(Paint.Style.FILL);
		barPaint.setColor(barColor);
		barPaint.setStyle(Paint.Style.FILL);
		labelPaint.setColor(labelTextColor);
		// Labels are 9 dp high and centered on the x passed to drawText.
		labelPaint.setTextSize(DensityUtil.dip2px(getContext(), 9));
		labelPaint.setTextAlign(Paint.Align.CENTER);
		invalidate();
	}
	private void initPaints() {
		secondaryPaint = new Paint();
		barPaint = new Paint();
		labelPaint = new Paint();
		axisPaint = new Paint();
	}


}
