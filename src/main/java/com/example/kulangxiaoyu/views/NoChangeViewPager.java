package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that the finger cannot swipe: its pages change only through setCurrentItem, from the
 * screen's own tabs or buttons. Touches still reach the page's views.
 */
public class NoChangeViewPager extends ViewPager {

	public NoChangeViewPager(Context context) {
		super(context);
	}

	public NoChangeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
