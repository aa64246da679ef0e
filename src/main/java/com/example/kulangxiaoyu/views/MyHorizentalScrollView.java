package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import unnamed.ScrollListener;

/**
 * HorizontalScrollView that tells its listener where it came to rest: once the scroll position has
 * stayed unchanged for STOP_DELAY ms with no finger down, the listener gets the scroll x. The
 * listener usually scrolls on to centre a bar, which reports again when that scroll stops; release
 * drops a report still waiting.
 */
public class MyHorizentalScrollView extends HorizontalScrollView {

	private static final long STOP_DELAY = 100;

	private ScrollListener onScrollListener;
	private boolean touching;

	private final Runnable stopCheck = new Runnable() {
		@Override
		public void run() {
			if (!touching && onScrollListener != null) {
				onScrollListener.onScroll(getScrollX());
			}
		}
	};

	public MyHorizentalScrollView(Context context) {
		super(context);
	}

	public MyHorizentalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(ScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	public void release() {
		removeCallbacks(stopCheck);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Every move pushes the check back, so it runs only after the scroll has stopped.
		removeCallbacks(stopCheck);
		postDelayed(stopCheck, STOP_DELAY);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			removeCallbacks(stopCheck);
			postDelayed(stopCheck, STOP_DELAY);
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}
}
