/*
 * Draws a horizontal bar: a grey track across the whole view, then an orange fill from the left
 * whose width is currentCount over maxCount. Each setter stores its value and calls invalidate, so
 * the next onDraw shows it; both values start at zero, which draws the track alone.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin download bar under the training detail header: a grey line filled from the left by
 * currentCount/maxCount (bytes downloaded of the whole).
 */
public class TransprogressDetail extends View {

	private final Paint trackPaint = new Paint();
	private final Paint fillPaint = new Paint();
	private float maxCount;
	private float currentCount;

	public TransprogressDetail(Context context) {
		super(context);
		initPaints();
	}

	public TransprogressDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		trackPaint.setColor(Color.parseColor("#4D4D4D"));
		fillPaint.setColor(Color.parseColor("#FF6900"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
		// With maxCount zero or below the share stays 0, so nothing is divided by zero; 150 of 100
		// clamps to 1, a full bar, and -5 of 100 clamps to 0.
		float share = maxCount > 0 ? Math.max(0, Math.min(currentCount / maxCount, 1f)) : 0;
		canvas.drawRect(0, 0, getWidth() * share, getHeight(), fillPaint);
	}

	public void setMaxCount(float maxCount) {
		this.maxCount = maxCount;
		invalidate();
	}

	public void setCurrentCount(float currentCount) {
		this.currentCount = currentCount;
		invalidate();
	}
}
