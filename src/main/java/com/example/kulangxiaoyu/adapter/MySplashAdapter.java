/*
 * Shows one full-screen guide image per page, taking drawable resource IDs from the constructor's
 * array. The page count is the array's length. Each page inflates the same guide layout and sets
 * its image as the background, and destroyItem removes the view when the pager drops it.
 */
package com.example.kulangxiaoyu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.coollang.apacs.R;

public class MySplashAdapter extends PagerAdapter {

	/**
	 * Drawable resource IDs, one per page, kept by reference.
	 */
	private int[] guideImages;
	private Context context;

	public MySplashAdapter(Context context, int[] guideImages) {
		super();
		this.guideImages = guideImages;
		this.context = context;
	}

	@Override
	public int getCount() {

		return guideImages.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each of positions 0 to 5 inflates a new guide view with guideImages[position] as its
		// background. The view is added to the pager and returned as the key that isViewFromObject
		// compares.
		View view = null;
		switch (position) {
		case 0:
			view = View.inflate(context, R.layout.guide_view, null);
			view.findViewById(R.id.img_splash).setBackgroundResource(guideImages[position]);
			break;
		case 1:
			view = View.inflate(context, R.layout.guide_view, null);
			view.findViewById(R.id.img_splash).setBackgroundResource(guideImages[position]);
			break;
		case 2:
			view = View.inflate(context, R.layout.guide_view, null);
			view.findViewById(R.id.img_splash).setBackgroundResource(guideImages[position]);
			break;
		case 3:
			view = View.inflate(context, R.layout.guide_view, null);
			view.findViewById(R.id.img_splash).setBackgroundResource(guideImages[position]);
			break;
		case 4:
			view = View.inflate(context, R.layout.guide_view, null);
			view.findViewById(R.id.img_splash).setBackgroundResource(guideImages[position]);
			break;
		case 5:
			view = View.inflate(context, R.layout.guide_view, null);
			view.findViewById(R.id.img_splash).setBackgroundResource(guideImages[position]);
			break;
		}
		((ViewPager) container).addView(view);
		return view;

	}

}
