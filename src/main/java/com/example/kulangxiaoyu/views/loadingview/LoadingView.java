package com.example.kulangxiaoyu.views.loadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading spinner: a quarter arc turning over a faint ring. It turns while shown and stops at
 * stopAnimation; showing it again starts it again.
 */
public class LoadingView extends View {

	private static final int DEGREES_PER_FRAME = 8;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private float startAngle;
	private boolean animating = true;

	public LoadingView(Context context) {
		super(context);
		initPaints();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		float stroke = getResources().getDisplayMetrics().density * 3;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(stroke);
		ringPaint.setColor(Color.parseColor("#33FFFFFF"));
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
		canvas.drawArc(arcRect, 0, 360, false, ringPaint);
		canvas.drawArc(arcRect, startAngle, 90, false, arcPaint);
		if (animating && isShown()) {
			startAngle = (startAngle + DEGREES_PER_FRAME) % 360;
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == VISIBLE) {
			animating = true;
			invalidate();
		}
	}

	public void stopAnimation() {
		animating = false;
	}
}
