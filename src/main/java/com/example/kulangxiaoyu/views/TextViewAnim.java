package com.example.kulangxiaoyu.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose number rolls to each new value: the text counts from the number shown now to
 * the new one in ANIMATION_DURATION ms.
 */
public class TextViewAnim extends TextView {

	private static final long ANIMATION_DURATION = 500;

	private int shownNumber;
	private ValueAnimator animator;

	public TextViewAnim(Context context) {
		super(context);
	}

	public TextViewAnim(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void animateTo(int number) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(shownNumber, number);
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				shownNumber = (Integer) animation.getAnimatedValue();
				setText(String.valueOf(shownNumber));
			}
		});
		animator.start();
	}
}
