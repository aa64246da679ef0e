package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Ring showing a percentage (the firmware upload): an arc for progress/100 starting at 12 o'clock
 * over a grey track, with "progress%" in the middle.
 */
public class CircleProgressBar extends RingView {

	private int progress;

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, 6);
	}

	@Override
	protected float sweep() {
		return 360f * Math.max(0, Math.min(progress, 100)) / 100;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawLabel(canvas, progress + "%", 5);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}
}
