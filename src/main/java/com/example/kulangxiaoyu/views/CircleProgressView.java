package com.example.kulangxiaoyu.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Ring for a value in percent (0–100): an arc starting at 12 o'clock over a grey track. The middle
 * shows the text set with setText, or the value as "n%" while no text is set.
 */
public class CircleProgressView extends RingView {

	private static final long ANIMATION_DURATION = 1000;

	private float value;
	private String text;
	private ValueAnimator animator;

	public CircleProgressView(Context context) {
		this(context, null);
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs, 6);
	}

	@Override
	protected float sweep() {
		return 360f * Math.max(0, Math.min(value, 100)) / 100;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawLabel(canvas, text != null ? text : Math.round(value) + "%", 5);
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
