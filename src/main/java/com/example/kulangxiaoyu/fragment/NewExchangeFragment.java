/*
 * Shows the community area as a tabbed pager with a tab strip and a post button. The adapter
 * offers three pages when the application's isChina flag is set and only the first page otherwise,
 * and the same flag decides how the strip lays out its tabs. Tapping the post button starts the
 * post activity for a result. When that activity returns data, this fragment posts a string event
 * over EventBus, moves the pager to position 1 and, if a share id came back, opens a share dialog.
 */
package com.example.kulangxiaoyu.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import unnamed.ShareDialog;

/**发布-图文-信息
 */
public class NewExchangeFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Static, so it is shared by every instance; each onActivityCreated overwrites it with the
	 * newest view.
	 */
	public static ViewPager exchangePager;
	public MainActivity mainActivity;
	public MyPagerAdapter pagerAdapter;
	private static int POST_REQUEST_CODE = 10;
	private PagerSlidingTabStrip tabStrip;
	private DisplayMetrics displayMetrics;
	private NewsFragmentNew informationFragment;
	private PushedFragment0608 trendsFragment;
	private View rootView;
	private ImageView postImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_new_exchange, null, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		displayMetrics = this.getResources().getDisplayMetrics();
		exchangePager = (ViewPager) rootView.findViewById(R.id.pager_exchange);
		tabStrip = (PagerSlidingTabStrip) rootView
				.findViewById(R.id.exchange_tabs);
		postImage=(ImageView) rootView.findViewById(R.id.ptoto);
		// This adapter uses the activity's fragment manager, not the child manager.
		pagerAdapter = new MyPagerAdapter(mainActivity.getSupportFragmentManager());
		exchangePager.setCurrentItem(1);
		exchangePager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(exchangePager);
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Positions 0..2 log their analytics event and then show the post button; any
				// other position returns before the button is touched.
				switch (position) {
				case 0:MobclickAgent.onEvent(getContext(), "Moments");
					break;
				case 1:MobclickAgent.onEvent(getContext(), "News");
					break;
				case 2:MobclickAgent.onEvent(getContext(), "Gossip");
					break;
				default:
					return;
				}
				postImage.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
		
			}
		});
		styleTabs();
		postImage.setOnClickListener(this);
	}

	/**
	 * 美化tabs
	 */
	private void styleTabs() {

		// Follows the same isChina flag that sets the page count in getCount.
		if (MyApplication.getInstance().isChina) {
			tabStrip.setShouldExpand(false);
		} else {
			tabStrip.setShouldExpand(true);
		}

		// As an ARGB int, 0x000000 has zero alpha.
		tabStrip.setDividerColor(0x000000);

		// Sizes are converted from dp/sp to pixels: 0 dp stays 0, and the 3 dp indicator becomes 9
		// px at density 3.
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));

		tabStrip.setUnderlineColorResource(R.color.tabs_underline_color);

		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, displayMetrics));

		// A 17 sp size becomes 51 px at a scaled density of 3.
		tabStrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 17, displayMetrics));

		tabStrip.setIndicatorColor(Color.parseColor("#ff6900"));

		tabStrip.setSelectedTextColor(Color.parseColor("#ff6900"));

		tabStrip.setTextColor(this.getResources().getColor(R.color.bantouming));

		tabStrip.setTabBackground(0);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onEvent(getContext(), "CommunicationPage");
	}

	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * The titles are read when the adapter is built, so the fragment must already be attached
		 * to call getString.
		 */
		private final String[] titles = {
				NewExchangeFragment.this
						.getString(R.string.fragment_newExchange_public),
				NewExchangeFragment.this
						.getString(R.string.fragment_newExchange_push),
				NewExchangeFragment.this.getString(R.string.frag_text1) };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			// With isChina set there are three pages; otherwise only position 0 is ever requested.
			return MyApplication.getInstance().isChina ? titles.length:1;
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				// Position 0 builds a new PushedFragment0608 on every call, while position 1
				// reuses a cached one of the same class.
				return new PushedFragment0608();
			case 1:
				if (trendsFragment == null) {
					trendsFragment = new PushedFragment0608();
				}
				return trendsFragment;
			case 2:
				if (informationFragment == null) {
					informationFragment = new NewsFragmentNew();
				}
				return informationFragment;
			}
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ptoto:
			Intent intent = new Intent(getActivity(), PostActivity0608.class);
			// The result comes back in onActivityResult under POST_REQUEST_CODE.
			startActivityForResult(intent , POST_REQUEST_CODE );
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		//分享弹窗

			if(requestCode == POST_REQUEST_CODE && data != null){
				// Reached only for POST_REQUEST_CODE with non-null data; resultCode is not
				// checked, so any returned Intent qualifies.
				EventBus.getDefault().post("PostActivity");
				exchangePager.setCurrentItem(1);
				String url = data.getStringExtra("URL");
				String title = data.getStringExtra("TITLE");
				String picUrl = data.getStringExtra("PICURL");
				// The default 100 applies when the extra is absent, and 100 means no share dialog
				// is shown.
				int shareid = data.getIntExtra("SHAREID",100);

				String slogan = "";

				// The slogan text depends on the same isChina flag used for the tabs.
				if (MyApplication.getInstance().isChina) {
					slogan = "羽动小将";
				} else {
					slogan = "ShuttlePal";
				}
				if (shareid != 100) {
					ShareDialog dialog = new ShareDialog(getActivity(), url,
							title, slogan, picUrl, shareid);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();
				}

			}

	}

}
