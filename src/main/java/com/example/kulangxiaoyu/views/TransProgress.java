package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with round ends: a translucent track filled from the left by
 * currentCount/maxCount (a training plan's completion, a PK level's wins).
 */
public class TransProgress extends View {

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private float maxCount = 100;
	private float currentCount;

	public TransProgress(Context context) {
		super(context);
		initPaints();
	}

	public TransProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		trackPaint.setColor(Color.parseColor("#33FFFFFF"));
		fillPaint.setColor(Color.parseColor("#FF6900"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = getHeight() / 2f;
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, radius, radius, trackPaint);
		float share = maxCount > 0 ? Math.max(0, Math.min(currentCount / maxCount, 1f)) : 0;
		if (share > 0) {
			// The fill is never narrower than its round ends.
			rect.right = Math.max(getHeight(), getWidth() * share);
			canvas.drawRoundRect(rect, radius, radius, fillPaint);
		}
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
