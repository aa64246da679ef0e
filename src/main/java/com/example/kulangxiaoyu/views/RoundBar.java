/*
 * Draws seven gradient-filled rounded bars, each with a weekday label under it, and sizes every
 * bar as a share of the largest value in a list of numeric strings. setProgress stores the list,
 * records its maximum and starts ProgressAnimation. For 400 ms that animation writes each parsed
 * value, scaled by the interpolated time, into animatedValues and asks for a redraw. onDraw turns
 * each animated value into a percentage of maxValue and then into a top coordinate within
 * usableHeight, which onMeasure derives from the measured height.
 */
package com.example.kulangxiaoyu.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.example.kulangxiaoyu.app.MyApplication;

import java.text.NumberFormat;
import java.util.List;

import unnamed.DensityUtil;

public class RoundBar extends View {
	public Paint whitePaint, grayPaint, textPaint, barPaint;
	/**
	 * Raw bar values as decimal strings, set only by setProgress; every animation frame parses the
	 * first seven again, so each of them must parse as an int.
	 */
	public List<String> valueList;
	/**
	 * Values drawn on the current frame; its length of seven fixes the number of bars and the size
	 * of every per-bar array.
	 */
	public int[] animatedValues;
	public String[] labels;
	public ProgressAnimation progressAnimation;
	/**
	 * screenWidth becomes the measured width; scrollOffset times half of it widens the strip on
	 * the left whose bars onDraw skips.
	 */
	public int screenWidth, viewHeight, usableHeight, scrollOffset = 0;
	public int[] barLefts, barRights, barTops, barBottoms, barCenters,
			barValueTops;
	final int barStep = DensityUtil.dip2px(getContext(), 20); // bar间隔
	final int barMargin = DensityUtil.dip2px(getContext(), 15); // bar左边距
	private int[] unusedValues = { 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Largest value from the last setProgress; while it is 0, onDraw gives each bar a fixed 1%
	 * height instead of dividing by it.
	 */
	int maxValue;
	private int scale = 1;

	public RoundBar(Context context) {
		super(context);
		init(context, null);
	}

	public RoundBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * 实体类初始化
	 * 
	 * @param context
	 * @param attrs
	 */
	private void init(Context context, AttributeSet attrs) {
		// 获取手机分辨率信息
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		float density = dm.density;
		screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// isChina is tested first, so it wins if both flags are set; onDraw tests the same flag to
		// pick the label's left shift.
		if (MyApplication.getInstance().isChina) {
			labels = new String[] { "一", "二", "三", "四", "五", "六", "日" };
		} else if (MyApplication.getInstance().isIndonesia) {
			labels = new String[] { "Sen", "Sel", "Rab", "Kam", "Jum", "Sab",
					"Ming" };
		} else {
			labels = new String[] { "MON", "TUE", "WED", "THU", "FRI", "SAT",
					"SUN" };
		}
		// All zeros, so before any setProgress call, with maxValue still 0, each bar is drawn as
		// the 1% stub.
		animatedValues = new int[] { 0, 0, 0, 0, 0, 0, 0 };

		barLefts = new int[animatedValues.length];
		barRights = new int[animatedValues.length];
		barTops = new int[animatedValues.length];
		barBottoms = new int[animatedValues.length];
		barCenters = new int[animatedValues.length];
		barValueTops = new int[animatedValues.length];

		progressAnimation = new ProgressAnimation();
		progressAnimation.setDuration(400);
		whitePaint = new Paint();
		grayPaint = new Paint();
		textPaint = new Paint();
		barPaint = new Paint();
		textPaint.setColor(Color.parseColor("#7FFFFFFF"));
		whitePaint.setColor(Color.parseColor("#7FFFFFFF"));
		grayPaint.setColor(Color.LTGRAY);
		textPaint.setTextSize(DensityUtil.dip2px(getContext(), 8));
	}

	/**
	 * 逐渐加载柱状图的数值
	 */
	class ProgressAnimation extends Animation {

		private ProgressAnimation() {
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// Before the end, values are truncated fractions, e.g. 80 at time 0.5 gives 40; the
			// last frame writes the exact parsed values so truncation cannot leave a bar short, as
			// 7 × 0.99 would give 6.
			if (interpolatedTime < 1.0f) {
				for (int i = 0; i < animatedValues.length; i++) {
					animatedValues[i] = (int) (Integer.parseInt(valueList
							.get(i)) * interpolatedTime);
				}
			} else {
				for (int i = 0; i < animatedValues.length; i++) {
					animatedValues[i] = Integer.parseInt(valueList.get(i));
				}
			}
			postInvalidate();
		}
	}

	/**
	 * 取最大值
	 * 
	 * @param valueList
	 */
	private void updateMaxValue(List<String> valueList) {
		// 遍历所有的值记录最大值
		maxValue = Integer.parseInt(valueList.get(0));
		// The scan covers the whole list, so entries after the seventh can raise maxValue although
		// only seven bars are drawn; an empty list throws at get(0).
		for (int i = 0; i < valueList.size(); i++) {
			int value = Integer.parseInt(valueList.get(i));
			if (value > maxValue) {
				maxValue = value;
			}
		}
	}

	/**
	 * 算出比例
	 * 
	 * @param value
	 * @param sportToal
	 * @return
	 */
	public float percentage(int value, int sportToal) {
		// Rounds to at most two fraction digits through the default-locale NumberFormat and parses
		// the text back, e.g. 1 of 3 gives "33.33" and so 33.33f.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		String t = nf.format((float) value / sportToal * 100);
		// Locales with a comma decimal separator produce "33,33", which Float.parseFloat rejects,
		// so the comma becomes a dot.
		if (t.contains(",")) {
			t = t.replace(",", ".");
		}
		return Float.parseFloat(t);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (animatedValues != null && animatedValues.length > 0) {
			int animatedValue;
			for (int i = 0; i < animatedValues.length; i++) {
				animatedValue = animatedValues[i];
				barPaint.setAntiAlias(true);
				barPaint.setStyle(Paint.Style.FILL);
				barPaint.setTextSize(25);
				barPaint.setColor(Color.parseColor("#6DCAEC"));
				RectF rectF = new RectF();
				// Left and right get the same x, the bar's centre line; the drawn width comes only
				// from the offsets applied to rectF below.
				barLefts[i] = barMargin + barStep * i;
				barRights[i] = barMargin + barStep * i;

				// Example: with usableHeight 200 the top is 198, a 2 px stub.
				if (maxValue == 0) {
					barTops[i] = (int) (usableHeight - usableHeight * 1 / 100f);
					barValueTops[i] = (int) (usableHeight - usableHeight * 1 / 100f);
				} else {
					// Example: 50 of maxValue 200 is 25%, so with usableHeight 200 the top is 200
					// - 50 = 150; y grows downward, so a smaller top means a taller bar.
					barTops[i] = (int) (usableHeight - usableHeight
							* percentage(animatedValue, maxValue) / 100f);
					barValueTops[i] = (int) (usableHeight - usableHeight
							* percentage(animatedValue, maxValue) / 100f);
				}
				barBottoms[i] = viewHeight;
				barCenters[i] = barMargin + barStep * i;
				rectF.left = barLefts[i] - DensityUtil.dip2px(getContext(), 2);
				rectF.right = barRights[i] + DensityUtil.dip2px(getContext(), 3);
				rectF.top = barTops[i] - DensityUtil.dip2px(getContext(), 0);
				rectF.bottom = barBottoms[i]
						- DensityUtil.dip2px(getContext(), 15);
				// With scrollOffset 0 this threshold equals the first bar's left edge, and the
				// test is strict, so no bar is skipped.
				if (rectF.left < barMargin
						+ Math.abs(scrollOffset * (screenWidth / 2))
						- DensityUtil.dip2px(getContext(), 2)) {
					continue;
				}
				Shader mLinearGradient = new LinearGradient(
						barLefts[i],
						barBottoms[i] - DensityUtil.dip2px(getContext(), 2),
						barRights[i], barTops[i], Color.parseColor("#e0b45e"),
						Color.parseColor("#ff8560"), Shader.TileMode.CLAMP);// 线性渐变
				barPaint.setShader(mLinearGradient);// 给画笔设置渲染
				if (MyApplication.getInstance().isChina) {
					canvas.drawText(labels[i], barMargin + barStep * i
							- DensityUtil.dip2px(getContext(), 4), viewHeight
							- DensityUtil.dip2px(getContext(), 5), textPaint);// 画星期
				} else {
					canvas.drawText(labels[i], barMargin + barStep * i
							- DensityUtil.dip2px(getContext(), 10), viewHeight
							- DensityUtil.dip2px(getContext(), 5), textPaint);// 画星期
				}
				canvas.drawRoundRect(rectF, 9, 9, barPaint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		viewHeight = getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		// dip2px(22) is held back at the bottom for the labels, so a bar at 100% has its top at y
		// 0.
		usableHeight = viewHeight - DensityUtil.dip2px(getContext(), 22);
		setMeasuredDimension(screenWidth, viewHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * 设置数值
	 * 
	 * @param valueList
	 */
	public void setProgress(List<String> valueList) {
		// Order matters: valueList must be set before the animation parses it, and maxValue before
		// frames are drawn against it.
		this.valueList = valueList;
		updateMaxValue(valueList);
		startAnimation(progressAnimation);
	}
}
