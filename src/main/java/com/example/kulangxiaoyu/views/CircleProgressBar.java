package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring showing a percentage (the firmware upload): an arc for progress/100 starting at 12 o'clock
 * over a grey track, with "progress%" in the middle.
 */
public class CircleProgressBar extends View {

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private int progress;

	public CircleProgressBar(Context context) {
		super(context);
		initPaints();
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		float stroke = getResources().getDisplayMetrics().density * 6;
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

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = arcPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		arcRect.set(left + half, top + half, left + size - half, top + size - half);
		canvas.drawArc(arcRect, 0, 360, false, trackPaint);
		canvas.drawArc(arcRect, -90, 360f * Math.max(0, Math.min(progress, 100)) / 100, false, arcPaint);
		textPaint.setTextSize(size / 5);
		canvas.drawText(progress + "%", getWidth() / 2f,
				getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}
}
