package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Large ring for a stroke's speed: an arc for speed/MAX_COUNT starting at 12 o'clock over a grey
 * track. The speed number is shown beside it by the screen's own text view.
 */
public class CircleProgressBig extends RingView {

	/** Full ring, the same 300 km/h scale the real-time speed rings use. */
	private static final int MAX_COUNT = 300;

	private int currentCount;

	public CircleProgressBig(Context context) {
		this(context, null);
	}

	public CircleProgressBig(Context context, AttributeSet attrs) {
		super(context, attrs, 10);
	}

	@Override
	protected float sweep() {
		return 360f * Math.max(0, Math.min(currentCount, MAX_COUNT)) / MAX_COUNT;
	}

	public void setCurrentCount(int currentCount) {
		this.currentCount = currentCount;
		invalidate();
	}
}
