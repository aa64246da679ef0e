/*
 * Shows a count as text above a vertical bar whose filled part animates toward timesNum divided by
 * totalTimes. setTimesNum starts a 2 s decelerating animation from the last drawn ratio. Each
 * animation step stores chartRatio and requests a redraw, and onDraw caps the ratio at 0.9 so the
 * fill never exceeds the background rectangle.
 */
package com.example.kulangxiaoyu.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.coollang.apacs.R;

import unnamed.DensityUtil;

public class RealChartView extends View {
	private Context context;
	private Paint paint;
	private int viewWidth;
	private int chartHeight;
	private ValueAnimator animator;
	private int timesNum = 0;
	private int totalTimes = 1;
	private Float previousValue = 0f;// 用于记录动画停止时候的位置，也就是开始的位置
	private float chartRatio;
	private int chartColorRes;

	public RealChartView(Context context) {
		this(context, null);
	}

	public RealChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RealChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		paint = new Paint();
		viewWidth = 50;
		chartHeight = DensityUtil.dip2px(context, 80);
		// The bar colour resource comes from a "chartColor" attribute with no namespace, and
		// defaults to R.color.red.
		chartColorRes = attrs != null ? attrs.getAttributeResourceValue(null, "chartColor",
				R.color.red) : R.color.red;
		// This is integer division of 0 by 1, so the bar starts empty.
		chartRatio = (float) (timesNum / totalTimes);
	}

	@SuppressLint("NewApi")
	private void animateTo(float from, float to) {
		if (animator != null) {
			animator.cancel();
		}
		// Cancelling the old animator first stops two animations from writing chartRatio at once.
		animator = ValueAnimator.ofFloat(from, to);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				chartRatio = (Float) animation.getAnimatedValue();
				postInvalidate();
			}
		});
		animator.setInterpolator(new DecelerateInterpolator(3.0f));
		animator.setDuration(2000);
		animator.start();
	}

	public int getTimesNum() {
		return timesNum;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 绘制文字
		paint.setTextSize(DensityUtil.sp2px(context, 9f));
		paint.setColor(context.getResources().getColor(R.color.white_wu));
		String text = Integer.toString(timesNum);
		// The text baseline sits at the text size minus 3 px, and the text is centred in the fixed
		// 50 px width.
		canvas.drawText(text, (viewWidth - paint.measureText(text)) / 2, 0
				* chartHeight + DensityUtil.sp2px(context, 9f) - 3, paint);

		// 背景矩形
		paint.setColor(context.getResources()
				.getColor(R.color.white_ershi_apl));
		// The background spans x 10 to 40 and covers the lower 90% of chartHeight, below the text.
		RectF backgroundRect = new RectF(10, (float) (DensityUtil.sp2px(context,
				9f) + 0.1 * chartHeight), 40, chartHeight
				+ DensityUtil.sp2px(context, 9f));
		canvas.drawRect(backgroundRect, paint);

		previousValue = chartRatio;

		// 绘制次数
		paint.setColor(context.getResources().getColor(chartColorRes));
		// The cap is written back into chartRatio and so becomes the next start value. For
		// example, 3 of 4 gives 0.75, so the fill top is a quarter of chartHeight below the text,
		// while 5 of 4 is drawn as 0.9.
		if (chartRatio > ((float) 0.9))
			chartRatio = (float) 0.9;
		RectF rectf = new RectF(10, (float) (DensityUtil.sp2px(context, 9f) + (1 - chartRatio)
				* chartHeight), 40, chartHeight + DensityUtil.sp2px(context, 9f));
		canvas.drawRect(rectf, paint);

		previousValue = chartRatio;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// The default width is 50 raw pixels, and the default height is the chart plus the text
		// size. Only EXACTLY specs replace these values.
		int mWidth = viewWidth;
		int mHeight = chartHeight + DensityUtil.sp2px(context, 9f);

		if (widthMode == MeasureSpec.EXACTLY) {
			mWidth = widthSize;
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			mHeight = heightSize;
		}
		setMeasuredDimension(mWidth, mHeight);

	}

	public void setTimesNum(int timesNum, int totalTimes) {
		this.timesNum = timesNum;
		this.totalTimes = totalTimes;
		// A count of 0 of 0 gives NaN, which is animated as 0. A positive count with a total of 0
		// gives infinity, which onDraw caps at 0.9.
		float ratio = (float) timesNum / (float) totalTimes;
		animateTo(previousValue, Float.isNaN(ratio) ? 0f : ratio);
	}
}
