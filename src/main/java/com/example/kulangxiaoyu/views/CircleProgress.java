package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Ring showing a count out of a maximum: a grey track, an arc for count/max starting at 12
 * o'clock, and the count itself in the middle.
 */
public class CircleProgress extends RingView {

	private int currentCount;
	private int maxCount = 100;

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs, 6);
	}

	@Override
	protected float sweep() {
		// A count above the maximum draws a full ring.
		return maxCount > 0 ? 360f * Math.min(currentCount, maxCount) / maxCount : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawLabel(canvas, Integer.toString(currentCount), 4);
	}

	public void setCurrentCount(int currentCount, int maxCount) {
		this.currentCount = currentCount;
		this.maxCount = maxCount;
		invalidate();
	}
}
