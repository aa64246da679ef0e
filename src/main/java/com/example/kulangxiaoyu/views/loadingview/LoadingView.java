package com.example.kulangxiaoyu.views.loadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.example.kulangxiaoyu.views.RingView;

/**
 * Loading spinner: a quarter arc turning over a faint ring. It turns while shown and stops at
 * stopAnimation; showing it again starts it again.
 */
public class LoadingView extends RingView {

	private static final int DEGREES_PER_FRAME = 8;

	private boolean animating = true;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs, 3);
		startAngle = 0;
	}

	@Override
	protected float sweep() {
		return 90;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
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
