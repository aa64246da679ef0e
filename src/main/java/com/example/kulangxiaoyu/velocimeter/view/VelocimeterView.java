package com.example.kulangxiaoyu.velocimeter.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.kulangxiaoyu.views.RingView;

/**
 * Speedometer: a 270 degree dial open at the bottom whose arc shows the value out of MAX_VALUE.
 * A TextView given with setValue(value, TextView) shows the value the needle points at, and
 * follows it while the needle moves.
 */
public class VelocimeterView extends RingView {

	/** Full dial: 300 km/h, the scale the app's other speed gauges use for 270 degrees. */
	private static final float MAX_VALUE = 300;
	private static final long ANIMATION_DURATION = 600;

	private float shownValue;
	private TextView valueText;
	private ValueAnimator animator;

	public VelocimeterView(Context context) {
		this(context, null);
	}

	public VelocimeterView(Context context, AttributeSet attrs) {
		super(context, attrs, 10);
		startAngle = 135;
		trackSweep = 270;
		arcPaint.setStrokeCap(Paint.Cap.BUTT);
	}

	@Override
	protected float sweep() {
		return 270 * Math.max(0, Math.min(shownValue, MAX_VALUE)) / MAX_VALUE;
	}

	/** Shows value; with animate the needle moves there from the value shown now. */
	public void setValue(float value, boolean animate) {
		if (animator != null) {
			animator.cancel();
		}
		if (!animate) {
			show(value);
			return;
		}
		animator = ValueAnimator.ofFloat(shownValue, value);
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				show((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	/** Shows value at once and from now on writes the value shown into valueText. */
	public void setValue(float value, TextView valueText) {
		this.valueText = valueText;
		setValue(value, false);
	}

	private void show(float value) {
		shownValue = value;
		if (valueText != null) {
			valueText.setText(String.valueOf(Math.round(value)));
		}
		invalidate();
	}
}
