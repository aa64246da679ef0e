package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 270 degree gauge, open at the bottom: the arc starts at 135 degrees (lower left) and sweeps
 * clockwise by the degree set, over a grey track of the full 270 degrees. The value passed with the
 * degree is written in the middle.
 */
public class AcProgressBar extends View {

	private static final float MAX_DEGREE = 270;

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private float currentDegree;
	private float targetDegree;
	private float step;
	private int value;

	public AcProgressBar(Context context) {
		super(context);
		initPaints();
	}

	public AcProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		float stroke = getResources().getDisplayMetrics().density * 8;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setStrokeCap(Paint.Cap.ROUND);
		trackPaint.setColor(Color.parseColor("#323332"));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(stroke);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(Color.parseColor("#FF6600"));
		textPaint.setColor(Color.parseColor("#FF6600"));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = arcPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		arcRect.set(left + half, top + half, left + size - half, top + size - half);
		canvas.drawArc(arcRect, 135, MAX_DEGREE, false, trackPaint);
		// While animating, each frame moves one step toward the target.
		if (Math.abs(targetDegree - currentDegree) > step && step > 0) {
			currentDegree += targetDegree > currentDegree ? step : -step;
			invalidate();
		} else {
			currentDegree = targetDegree;
		}
		canvas.drawArc(arcRect, 135, Math.max(0, Math.min(currentDegree, MAX_DEGREE)), false, arcPaint);
		textPaint.setTextSize(size / 4);
		canvas.drawText(Integer.toString(value), getWidth() / 2f,
				getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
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
