/*
 * Draws two axes and a row of bars whose heights are relative to the last value in the list. Each
 * bar carries its number as a label and is filled with a vertical gradient. setData replaces the
 * list and requests a redraw, and onMeasure stores the size that onDraw uses for every coordinate.
 */
package com.example.kulangxiaoyu.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ShadowChartView extends View {
	private int viewWidth;
	private int viewHeight;

	private Context context;
	private Paint textPaint;
	private Paint barPaint;
	private Paint axisPaint;// 坐标轴

	/**
	 * Starts empty; if setData passes null, onDraw returns before drawing even the axes.
	 */
	private List<Float> values;

	/**
	 * Pixel unit for the axis offsets, the gaps between bars and the outer margins.
	 */
	private int padding = 20;

	/**
	 * 渐变
	 */

	int[] coralColors = { Color.parseColor("#eef1765a"),
			Color.parseColor("#bbf1765a"), Color.parseColor("#90f1765a"),
			Color.parseColor("#88f1765a"), Color.parseColor("#66f1765a"),
			Color.parseColor("#44f1765a") },
			yellowColors = { Color.parseColor("#eeeddc49"),
					Color.parseColor("#bbeddc49"),
					Color.parseColor("#90eddc49"),
					Color.parseColor("#88eddc49"),
					Color.parseColor("#66eddc49"),
					Color.parseColor("#44eddc49") },
			greenColors = { Color.parseColor("#ee669933"),
					Color.parseColor("#bb669933"),
					Color.parseColor("#90669933"),
					Color.parseColor("#88669933"),
					Color.parseColor("#66669933"),
					Color.parseColor("#44669933") },
			blueColors = { Color.parseColor("#ee00cdff"),
					Color.parseColor("#bb00cdff"),
					Color.parseColor("#9000cdff"),
					Color.parseColor("#8800cdff"),
					Color.parseColor("#6600cdff"),
					Color.parseColor("#4400cdff") },
			gradientColors[] = { coralColors, yellowColors, greenColors,
					blueColors };
	/**
	 * 纯色
	 */
	int[] solidColors = { Color.parseColor("#88f1765a"),
			Color.parseColor("#88eddc49"), Color.parseColor("#88669933"),
			Color.parseColor("#8800cdff") };

	public ShadowChartView(Context context) {
		super(context);
		this.context = context;
		this.initPaints();
	}

	public ShadowChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initPaints();
	}

	public ShadowChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.initPaints();
	}

	private void initPaints() {
		this.textPaint = new Paint();
		this.textPaint.setColor(Color.parseColor("#ffffff"));// 白色文字

		this.barPaint = new Paint();
		this.barPaint.setAntiAlias(true);
		this.barPaint.setStyle(Paint.Style.FILL);

		this.axisPaint = new Paint();
		this.axisPaint.setStyle(Paint.Style.FILL);
		this.axisPaint.setAntiAlias(true);
		this.axisPaint.setColor(Color.parseColor("#33ffffff"));
		this.axisPaint.setStrokeWidth(3);

		values = new ArrayList<Float>();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.values == null) {
			return;
		}

		// With text size 40 and padding 20, each label's baseline sits 20 pixels above its bar
		// top, because the label uses + padding*3 and the bar uses + textSize*2.
		this.textPaint.setTextSize(40);// 字体大小

		int x0 = this.padding + 15;
		int y0 = this.padding;
		int xEnd = this.padding + 15;
		int yEnd = this.viewHeight;

		// 画y轴线
		canvas.drawLine(x0, y0, xEnd, yEnd, this.axisPaint);

		// 画x轴线
		int x0X = this.padding + 10;
		int y0X = this.viewHeight ;
		int xEndX = this.viewWidth - this.padding * 2;
		int yEndX = this.viewHeight ;
		canvas.drawLine(x0X, y0X, xEndX, yEndX, this.axisPaint);

		for (int i = 0; i < this.values.size(); i++) {
			// Picks a solid color per bar, but the shader set below supplies the fill colors.
			this.barPaint.setColor(solidColors[i % solidColors.length]);

			// 系数 = 本条值 / 最后一条值
			float last = this.values.get(this.values.size() - 1);
			// Each bar is scaled by its ratio to the last value, so the last bar reaches the top
			// of the view. A ratio above 1 places the top above the view. A zero last value sets
			// every ratio to 0.
			float ratio = last == 0 ? 0 : this.values.get(i) / last;

			// 每条宽度
			float width = (this.viewWidth - (this.values.size() + 4)
					* this.padding)
					/ this.values.size();

			float curPerlength = width * i;// 当前到第几条需要走多长
			// 画字
			canvas.drawText(String.valueOf(this.values.get(i)), curPerlength
					+ width / 2 + this.padding * (i + 3) - 60, this.viewHeight
					- this.viewHeight * ratio + this.padding * 3, this.textPaint);

			// Both x coordinates are equal, so the color changes only vertically between padding
			// and viewHeight minus padding. The color sets cycle by bar index.
			LinearGradient lg = new LinearGradient(width, this.padding, width,
					this.viewHeight - this.padding,
					gradientColors[i % gradientColors.length], null,
					Shader.TileMode.CLAMP);
			this.barPaint.setShader(lg);

			// 画阴影
			canvas.drawRect(
					curPerlength + this.padding * (i + 3), this.viewHeight
							- this.viewHeight * ratio
							+ this.textPaint.getTextSize() * 2, width * (i + 1)
							+ this.padding * (i + 3), this.viewHeight
							- this.padding, this.barPaint);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Both sizes come straight from the specs, so drawing uses whatever size the parent
		// offers.
		this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		this.setMeasuredDimension(this.viewWidth, this.viewHeight);
	}

	/**
	 * 设置柱状图数据
	 *
	 * @param data
	 */
	public void setData(List<Float> data) {
		// The list is kept as given, and a redraw is requested.
		this.values = data;
		this.invalidate();
	}
}
