/*
 * Draws one gradient-filled rounded bar per BarItem with its label underneath, scaling heights
 * against the largest item value. setData swaps in a list, recomputes maxValue and requests
 * layout, because barWidth is derived only while measuring and chartHeight only in onMeasure.
 * onDraw then lays the bars out left to right, each barWidth wide and barSpacing apart. A
 * constructor that takes an AttributeSet reads title, gapWidth and labelPadding from XML.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.coollang.apacs.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BarItem;

public class RoundBarChart extends View {
	/**
	 * barWidth is written only as a side effect of measuring and stays 0 until a measure pass sees
	 * items.
	 */
	private int barWidth, gapWidth, labelPadding;
	private String title;
	private Paint paint = new Paint();
	/**
	 * Serves both as the horizontal gap between bars and as part of the vertical offset above the
	 * labels.
	 */
	private int barSpacing = 30;
	private int cornerRadius = 8;
	private int bottomPadding = 20, topPadding = 10;
	private List<BarItem> items = new ArrayList<BarItem>();
	private int maxValue = 0, chartHeight = 0;// 最大值，柱状图可用高度

	/**
	 * Skips readAttributes, so labelPadding stays 0 and anti-aliasing is never turned on for
	 * paint.
	 */
	public RoundBarChart(Context context) {
		super(context);
	}

	public RoundBarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs, 0, 0);
	}

	public RoundBarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs, defStyle, 0);
	}

	private int measureWidth(int widthMeasureSpec) {
		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		int specSize = MeasureSpec.getSize(widthMeasureSpec);
		int result = 0;

		switch (specMode) {
		case MeasureSpec.AT_MOST:
			// The viewport is smaller than the content, crop the content if
			// possible.
			int contentWidth = computeContentWidth(specSize);
			result = Math.min(specSize, contentWidth);
			break;
		case MeasureSpec.UNSPECIFIED:
			// The viewport has no size limitations, use the size of the content.
			result = computeContentWidth(specSize);
			break;
		case MeasureSpec.EXACTLY:
			// We're being pretty explicit here.
			result = specSize;

			int itemCount = this.items.size();
			if (itemCount > 0) {
				// EXACTLY reserves one spacing per item: 600 px, no padding, 4 items and 30 px
				// spacing give (600 - 120) / 4 = 120 px bars.
				int allSpacing = itemCount * barSpacing;
				int view = result - this.getPaddingLeft() - this.getPaddingRight();
				view -= allSpacing;
				barWidth = (view / itemCount);
			}
			break;
		}

		return result;
	}

	// 查找最大的y轴上的值
	private void findMaxValue() {
		if (items == null) {
			return;
		}
		BarItem item;
		// Only the current list counts, so a smaller list than the last one scales to its own maximum.
		maxValue = 0;
		// The strict comparison starting from 0 keeps maxValue at 0 when every value is 0 or
		// negative.
		for (int i = 0; i < items.size(); i++) {
			item = items.get(i);
			if (maxValue < item.getValue()) {
				maxValue = item.getValue();
			}
		}
	}

	private void readAttributes(Context context, AttributeSet attrs,
			int defStyle, int styleId) {
		// 解析xml看xml上设置了那些属性
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.roundBarChart, defStyle, styleId);
		// getIndexCount counts only attributes that actually have values, so unset ones keep their
		// field defaults.
		int count = a.getIndexCount();

		for (int ii = 0; ii < count; ++ii) {
			int attr = a.getIndex(ii);

			// getIndex returns a position within R.styleable.roundBarChart, so these cases follow
			// that array's order.
			switch (attr) {
			case 0:
				title = a.getString(attr);
				break;
			case 1:
				gapWidth = a.getInt(attr, gapWidth);
				break;
			case 2:
				labelPadding = a.getInt(attr, labelPadding);
				break;
			default:
				break;
			}
		}

		// A TypedArray must be recycled once read and not used afterwards.
		a.recycle();

		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
	}

	private int computeContentWidth(int specSize) {
		if (this.items != null && items.size() > 0) {
			int width = 0 + this.getPaddingLeft() + this.getPaddingRight();
			int contentSize = specSize - width;

			int itemCount = this.items.size();
			// The result is specSize minus (count - 1) spacings: 600 px, 4 items and 30 px spacing
			// give 510, and barWidth 510 / 4 = 127 by integer division.
			int allSpacing = (itemCount - 1) * barSpacing;
			width = width + (contentSize - allSpacing);
			barWidth = (contentSize - allSpacing) / items.size();
			return width;
		} else
			return 0;
	}

	/**
	 * 算出比例
	 * 
	 * @param value
	 * @param sportToal
	 * @return
	 */
	public float percentage(int value, int sportToal) {
		return (float) value / sportToal * 100;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (items == null) {
			return;
		}
		BarItem item;
		int count = items.size();
		int width = barWidth;
		int space = barSpacing;
		Shader mLinearGradient;
		float startLeft, endLeft, currentTop, currentBtom;
		for (int i = 0; i < count; i++) {
			// 柱状体颜色画笔
			item = items.get(i);
			int color = item.getColor();
			paint.setColor(color);
			// 设置画出柱状体的起始左端位置和终点右结束位置
			startLeft = i * width + i * space;
			endLeft = (i + 1) * width + i * space;
			// 设置柱状体的起始的Y坐标位置
			currentTop = getHeight() - percentage(item.getValue(), maxValue)
					* chartHeight / 100
					- (bottomPadding + barSpacing + labelPadding);
			// Example: height 400 with bottomPadding 20, barSpacing 30 and labelPadding 0 gives
			// chartHeight 300 and a base at 350; a 25% item has its top 75 px higher, at 275.
			currentBtom = getHeight()
					- (bottomPadding + barSpacing + labelPadding);
			// 柱状体
			RectF fRectF = new RectF(startLeft + 12, currentTop, endLeft,
					currentBtom);
			// 动态渐变线性
			mLinearGradient = new LinearGradient(startLeft + 12, currentBtom,
					endLeft, currentTop, new int[] {
							Color.parseColor("#e0b45e"),
							Color.parseColor("#ff8560") }, null,
					Shader.TileMode.CLAMP);
			// Once a shader is set it supplies the fill, and only this colour's alpha still
			// applies.
			paint.setColor(Color.parseColor("#e0b45e"));
			paint.setShader(mLinearGradient);
			canvas.drawRoundRect(fRectF, 12, 12, paint);
			// 底下文字
			paint.setColor(this.getResources().getColor(R.color.half_white));
			// The label's x is the bar's midpoint and its baseline sits bottomPadding below the
			// bar's base.
			canvas.drawText(item.getLabel(), (endLeft + startLeft) / 2,
					currentBtom + bottomPadding, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		chartHeight = height - ((bottomPadding + barSpacing) * 2)
				- labelPadding;
		setMeasuredDimension(width, height);
	}

	/**
	 * Keeps the caller's list itself; requestLayout is needed because barWidth is recomputed only
	 * during measurement.
	 */
	public void setData(ArrayList<BarItem> list) {
		this.items = list;
		findMaxValue();
		this.requestLayout();
		this.invalidate();
	}
}
