package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Large ring for a stroke's speed: an arc for speed/MAX_COUNT starting at 12 o'clock over a grey
 * track. The speed number is shown beside it by the screen's own text view.
 */
public class CircleProgressBig extends View {

	/** Full ring, the same 300 km/h scale the real-time speed rings use. */
	private static final int MAX_COUNT = 300;

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private int currentCount;

	public CircleProgressBig(Context context) {
		super(context);
		initPaints();
	}

	public CircleProgressBig(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		float stroke = getResources().getDisplayMetrics().density * 10;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setColor(Color.parseColor("#33FFFFFF"));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(stroke);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(Color.parseColor("#FF6900"));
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
		canvas.drawArc(arcRect, -90, 360f * Math.max(0, Math.min(currentCount, MAX_COUNT)) / MAX_COUNT, false, arcPaint);
	}

	public void setCurrentCount(int currentCount) {
		this.currentCount = currentCount;
		invalidate();
	}
}
