package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Ring showing a share: an arc for count/total starting at 12 o'clock over a grey track, with the
 * share as a whole percentage in the middle (a zero total shows 0%).
 */
public class CircleProgressPercent extends RingView {

	private int curCount;
	private int totalCount;

	public CircleProgressPercent(Context context) {
		this(context, null);
	}

	public CircleProgressPercent(Context context, AttributeSet attrs) {
		super(context, attrs, 5);
		arcPaint.setColor(Color.parseColor("#99CC31"));
	}

	private int percent() {
		if (totalCount <= 0) {
			return 0;
		}
		return Math.min(100, curCount * 100 / totalCount);
	}

	@Override
	protected float sweep() {
		return 360f * percent() / 100;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawLabel(canvas, percent() + "%", 5);
	}

	public void setCurCount(int curCount, int totalCount) {
		this.curCount = curCount;
		this.totalCount = totalCount;
		invalidate();
	}
}
