package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 270 degree gauge, open at the bottom: the arc starts at 135 degrees (lower left) and sweeps
 * clockwise by the degree set, over a grey track of the full 270 degrees. The value passed with the
 * degree is written in the middle.
 */
public class AcProgressBar extends RingView {

	private static final float MAX_DEGREE = 270;

	private float currentDegree;
	private float targetDegree;
	private float step;
	private int value;

	public AcProgressBar(Context context) {
		this(context, null);
	}

	public AcProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, 8);
		startAngle = 135;
		trackSweep = MAX_DEGREE;
		trackPaint.setStrokeCap(Paint.Cap.ROUND);
		trackPaint.setColor(Color.parseColor("#323332"));
		arcPaint.setColor(Color.parseColor("#FF6600"));
		textPaint.setColor(Color.parseColor("#FF6600"));
	}

	@Override
	protected float sweep() {
		return Math.max(0, Math.min(currentDegree, MAX_DEGREE));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// While animating, each frame moves one step toward the target.
		if (Math.abs(targetDegree - currentDegree) > step && step > 0) {
			currentDegree += targetDegree > currentDegree ? step : -step;
			invalidate();
		} else {
			currentDegree = targetDegree;
		}
		super.onDraw(canvas);
		drawLabel(canvas, Integer.toString(value), 4);
	}

	/**
	 * Sets the arc to degree (0–270) and the number shown to value. With animate the arc moves to
	 * the new degree in about 20 frames; without it the arc is drawn there at once.
	 */
	public void setDegree(float degree, boolean animate, int value) {
		this.targetDegree = degree;
		this.value = value;
		if (animate) {
			step = Math.abs(targetDegree - currentDegree) / 20;
		} else {
			step = 0;
			currentDegree = degree;
		}
		invalidate();
	}
}
