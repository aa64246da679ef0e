/*
 * Reads the url list and the start index from the intent, hands the list to a ViewPager through
 * the inner adapter, and keeps the "n/total" label in step with the selected page. The adapter
 * builds one ImageView per page when the pager asks for it, loads the picture into it and removes
 * it again when the pager drops the page. The adapter and the label both read the urls field, so
 * onCreate sets that field before the adapter is attached.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen viewer for the pictures in "urllist", opened at index "position". Swiping moves
 * between them, a tap on a picture closes the viewer.
 */
public class CheckPhotoActivity extends Activity {
	private ArrayList<String> urls;
	private TextView indexText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_photo);
		urls = getIntent().getStringArrayListExtra("urllist");
		// A missing extra becomes an empty list, so getCount and showIndex never dereference null.
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		int position = getIntent().getIntExtra("position", 0);
		indexText = (TextView) findViewById(R.id.tv_photo_index);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_photos);
		pager.setAdapter(new PhotoPagerAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				showIndex(page);
			}
		});
		// setCurrentItem clamps an index past the end to the last picture.
		pager.setCurrentItem(position);
		// Reads the index back from the pager instead of using position, so the label matches the
		// clamped page: position 7 with 3 urls shows "3/3".
		showIndex(pager.getCurrentItem());
	}

	private void showIndex(int page) {
		// Pages are zero-based and the label is one-based, so page 0 of 4 urls shows "1/4".
		indexText.setText((page + 1) + "/" + urls.size());
	}

	class PhotoPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the ImageView that instantiateItem returns, so an identity
			// check is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(CheckPhotoActivity.this);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ImageLoader.getInstance().displayImage(urls.get(position), imageView);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the ImageView that instantiateItem added for this position.
			container.removeView((View) object);
		}
	}
}
