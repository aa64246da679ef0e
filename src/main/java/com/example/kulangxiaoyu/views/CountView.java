package com.example.kulangxiaoyu.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that counts up to the number it is given: the text runs from 0 to the value in
 * COUNT_DURATION ms and ends on the value itself. Whole numbers are shown without decimals, float
 * values with one decimal.
 */
public class CountView extends TextView {

	private static final long COUNT_DURATION = 800;

	private ValueAnimator animator;

	public CountView(Context context) {
		super(context);
	}

	public CountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValue(int value) {
		startCount(ValueAnimator.ofInt(0, value));
	}

	public void setValue(float value) {
		startCount(ValueAnimator.ofFloat(0, value));
	}

	private void startCount(ValueAnimator counter) {
		if (animator != null) {
			animator.cancel();
		}
		animator = counter;
		animator.setDuration(COUNT_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Object value = animation.getAnimatedValue();
				if (value instanceof Float) {
					setText(String.valueOf(Math.round((Float) value * 10) / 10f));
				} else {
					setText(String.valueOf(value));
				}
			}
		});
		animator.start();
	}
}
