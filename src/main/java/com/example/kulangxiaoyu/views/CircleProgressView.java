package com.example.kulangxiaoyu.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring for a value in percent (0–100): an arc starting at 12 o'clock over a grey track. The middle
 * shows the text set with setText, or the value as "n%" while no text is set.
 */
public class CircleProgressView extends View {

	private static final long ANIMATION_DURATION = 1000;

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private float value;
	private String text;
	private ValueAnimator animator;

	public CircleProgressView(Context context) {
		super(context);
		initPaints();
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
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
		canvas.drawArc(arcRect, -90, 360f * Math.max(0, Math.min(value, 100)) / 100, false, arcPaint);
		String shown = text != null ? text : Math.round(value) + "%";
		textPaint.setTextSize(size / 5);
		canvas.drawText(shown, getWidth() / 2f,
				getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void setValue(float value) {
		if (animator != null) {
			animator.cancel();
		}
		this.value = value;
		invalidate();
	}

	/** Moves the arc from the value shown now to the new value over one second. */
	public void setValueAnimated(float value) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(this.value, value);
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				CircleProgressView.this.value = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}
}
