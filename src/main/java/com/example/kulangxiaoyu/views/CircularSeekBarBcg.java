/*
 * Draws a progress ring: a faint full circle, a clamped arc from the top, and a filled dot where
 * the arc ends. The setters only store a value and invalidate, and onDraw works out all the
 * geometry again from the current view size on each pass.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress track drawn behind the real-time counters: an arc for progress/maxProgress
 * starting at 12 o'clock over a grey ring, with a dot at the arc's end.
 */
public class CircularSeekBarBcg extends View {

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private int progress;
	private int maxProgress = 100;

	public CircularSeekBarBcg(Context context) {
		super(context);
		initPaints();
	}

	public CircularSeekBarBcg(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		float stroke = getResources().getDisplayMetrics().density * 4;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setColor(Color.parseColor("#33FFFFFF"));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(stroke);
		arcPaint.setColor(Color.parseColor("#FF6900"));
		dotPaint.setColor(Color.parseColor("#FF6900"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ring is pulled in by the dot's radius (1.5 times the 4dp stroke) so the dot stays
		// inside the view. At density 2 the stroke is 8px and the dot radius 12px, so a 200px view
		// gets a radius of 88px.
		float dotRadius = arcPaint.getStrokeWidth() * 1.5f;
		float size = Math.min(getWidth(), getHeight());
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = size / 2 - dotRadius;
		arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(arcRect, 0, 360, false, trackPaint);
		// Progress is clamped to 0..maxProgress, and a maxProgress of zero or less draws no arc
		// instead of dividing by zero. For example, 30 of 120 gives 90 degrees.
		float sweep = maxProgress > 0 ? 360f * Math.max(0, Math.min(progress, maxProgress)) / maxProgress : 0;
		canvas.drawArc(arcRect, -90, sweep, false, arcPaint);
		// Canvas angles count from 3 o'clock, so taking 90 off the sweep puts the dot at the arc's
		// end. A 90-degree sweep puts it at (cx + radius, cy).
		double angle = Math.toRadians(sweep - 90);
		canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), dotRadius, dotPaint);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
		invalidate();
	}
}
