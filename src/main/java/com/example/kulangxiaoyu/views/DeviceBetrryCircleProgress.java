package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Ring for the racket's battery (and the training target): an arc for count/max starting at 12
 * o'clock over a grey track. The number itself is shown by the screen's own text.
 */
public class DeviceBetrryCircleProgress extends RingView {

	private int curCount;
	private int maxCount = 100;

	public DeviceBetrryCircleProgress(Context context) {
		this(context, null);
	}

	public DeviceBetrryCircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs, 8);
	}

	@Override
	protected float sweep() {
		return maxCount > 0 ? 360f * Math.max(0, Math.min(curCount, maxCount)) / maxCount : 0;
	}

	public void setCurCount(int curCount, int maxCount) {
		this.curCount = curCount;
		this.maxCount = maxCount;
		invalidate();
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
		invalidate();
	}
}
