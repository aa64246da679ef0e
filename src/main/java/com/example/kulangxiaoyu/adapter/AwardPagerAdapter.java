/*
 * Supplies a two-page ViewPager, inflating the exchange layout at position 0 and the obtain layout
 * at position 1 and passing each to its own initializer after or before adding it to the
 * container.
 */
package com.example.kulangxiaoyu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.coollang.apacs.R;

public class AwardPagerAdapter extends PagerAdapter {
	private Context context;

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The context is taken from the container on each call, so none is needed at construction.
		context = container.getContext();
		if (position == 0) {
			View view = View.inflate(context, R.layout.exchange, null);
			initExchangeView(view);
			container.addView(view);
			return view;
		} else if (position == 1) {
			View view = View.inflate(context, R.layout.obtain, null);
			container.addView(view);
			initObtainView(view);
			return view;
		}
		// Reached only for positions other than 0 and 1, which getCount of 2 does not request.
		return null;
	}

	/**
	 * 奖励兑换界面
	 */
	private void initExchangeView(View view) {
	}

	/**
	 * 奖励获取界面
	 */
	private void initObtainView(View view) {
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
