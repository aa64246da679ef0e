package com.example.kulangxiaoyu.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layout that acts as one button: a click on it (or on anything inside it) spreads a ripple from
 * the touch point over the whole layout, and the completion listener is called once the ripple
 * has finished.
 */
public class RippleView extends RelativeLayout {

	private static final long RIPPLE_DURATION = 300;

	public interface RippleCompleteListener {
		void onRippleComplete(RippleView rippleView);
	}

	private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RippleCompleteListener onRippleCompleteListener;
	private ValueAnimator rippleAnimator;
	private float rippleX;
	private float rippleY;
	private float rippleRadius;

	public RippleView(Context context) {
		super(context);
		init();
	}

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		setClickable(true);
		ripplePaint.setColor(Color.parseColor("#33FFFFFF"));
	}

	public void setOnRippleCompleteListener(RippleCompleteListener onRippleCompleteListener) {
		this.onRippleCompleteListener = onRippleCompleteListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The children are part of the button, so the layout takes every touch itself.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && (rippleAnimator == null || !rippleAnimator.isRunning())) {
			rippleX = event.getX();
			rippleY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		startRipple();
		return handled;
	}

	private void startRipple() {
		if (rippleAnimator != null && rippleAnimator.isRunning()) {
			return;
		}
		if (rippleX == 0 && rippleY == 0) {
			rippleX = getWidth() / 2f;
			rippleY = getHeight() / 2f;
		}
		float maxRadius = (float) Math.hypot(Math.max(rippleX, getWidth() - rippleX), Math.max(rippleY, getHeight() - rippleY));
		rippleAnimator = ValueAnimator.ofFloat(0, maxRadius);
		rippleAnimator.setDuration(RIPPLE_DURATION);
		rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				rippleRadius = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		rippleAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				rippleRadius = 0;
				rippleX = 0;
				rippleY = 0;
				invalidate();
				if (onRippleCompleteListener != null) {
					onRippleCompleteListener.onRippleComplete(RippleView.this);
				}
			}
		});
		rippleAnimator.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (rippleRadius > 0) {
			canvas.drawCircle(rippleX, rippleY, rippleRadius, ripplePaint);
		}
	}
}
