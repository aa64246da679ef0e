package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the app's ring views: in the largest square that fits, a grey track of trackSweep degrees
 * and over it an arc of sweep() degrees, both from startAngle (12 o'clock, full ring by default).
 * Subclasses give the sweep and may write a label in the middle with drawLabel.
 */
public abstract class RingView extends View {

	protected final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	protected float startAngle = -90;
	protected float trackSweep = 360;

	protected RingView(Context context, AttributeSet attrs, float strokeDp) {
		super(context, attrs);
		float stroke = getResources().getDisplayMetrics().density * strokeDp;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setColor(Color.parseColor("#33FFFFFF"));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(stroke);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(Color.parseColor("#FF6900"));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** The arc's sweep in degrees. */
	protected abstract float sweep();

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = arcPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		arcRect.set(left + half, top + half, left + size - half, top + size - half);
		canvas.drawArc(arcRect, startAngle, trackSweep, false, trackPaint);
		canvas.drawArc(arcRect, startAngle, sweep(), false, arcPaint);
	}

	/** Writes text in the middle, 1/divisor of the ring's size high. */
	protected void drawLabel(Canvas canvas, String text, float divisor) {
		textPaint.setTextSize(Math.min(getWidth(), getHeight()) / divisor);
		canvas.drawText(text, getWidth() / 2f,
				getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}
