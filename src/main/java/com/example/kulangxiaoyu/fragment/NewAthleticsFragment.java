/*
 * Hosts two pages, smash-PK and ranking, in a pager switched by two clickable header layouts.
 * onActivityCreated binds the headers, then builds the pager adapter on the child fragment
 * manager. Each header click restyles both labels and moves the pager. The adapter keeps one
 * instance of each page fragment in fields of this class.
 */
package com.example.kulangxiaoyu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.views.NoChangeViewPager;
import com.umeng.analytics.MobclickAgent;

/**
 *	运动竞技 扣杀和排行
 */
public class NewAthleticsFragment extends BaseFragment implements View.OnClickListener {
	public MyPagerAdapter pagerAdapter;

	private View rootView;
	private KillPkFragment killPkFragment;
	private RankingFragment rankingFragment;
	public MainActivity mainActivity;
	private TextView pkRankText;
	private TextView oldRankText;
	private View oldRankIndicator;
	private View pkRankIndicator;
	private NoChangeViewPager contentPager;
	private RelativeLayout pkRankLayout;
	private RelativeLayout oldRankLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.fragment_athletics_new,
				null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		bindViews();
		setupPager();
	}

	private void setupPager() {

		contentPager = (NoChangeViewPager) rootView
				.findViewById(R.id.content_viewpager);

		// The child fragment manager ties both pages to this fragment's lifecycle.
		pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		contentPager.setAdapter(pagerAdapter);
		contentPager.setCurrentItem(0);
	}

	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			switch (position) {
			case 0:
				// A repeated getItem call returns the cached instance. Positions past 1 return
				// null, and the pager never asks for them because getCount is 2.
				if (killPkFragment == null) {
					killPkFragment = new KillPkFragment();
				}
				return killPkFragment;
			case 1:
				if (rankingFragment == null) {
					rankingFragment = new RankingFragment();
				}
				return rankingFragment;
			}

			return null;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	/**
	 * Index 1 highlights the PK label (19sp, highlight color, indicator shown) and dims the
	 * ranking label. Index 2 does the reverse. Any other index changes nothing; these indexes are
	 * 1-based, while pager positions are 0 and 1.
	 */
	private void updateTabStyle(int index) {
		switch (index) {
		case 1:
			pkRankText.setTextColor(getResources().getColor(
					R.color.changci_num));
			pkRankText.setTextSize(19);
			pkRankIndicator.setVisibility(View.VISIBLE);
			oldRankText.setTextColor(getResources().getColor(
					R.color.white_bashi_alp));
			oldRankText.setTextSize(17);
			oldRankIndicator.setVisibility(View.INVISIBLE);
			break;
		case 2:
			pkRankText.setTextColor(getResources().getColor(
					R.color.white_bashi_alp));
			pkRankText.setTextSize(17);
			pkRankIndicator.setVisibility(View.INVISIBLE);
			oldRankText.setTextColor(getResources()
					.getColor(R.color.changci_num));
			oldRankText.setTextSize(19);
			oldRankIndicator.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void bindViews() {
		pkRankLayout = (RelativeLayout)rootView.findViewById(R.id.pk_rank);
		oldRankLayout = (RelativeLayout)rootView.findViewById(R.id.old_rank);
		oldRankIndicator=rootView.findViewById(R.id.view_oldrank);
		pkRankIndicator=rootView.findViewById(R.id.view_pkrank);
		oldRankText = (TextView)rootView.findViewById(R.id.oldrank);
		pkRankText = (TextView)rootView.findViewById(R.id.pkrank);
		pkRankLayout.setOnClickListener(this);
		oldRankLayout.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		// Logs the page event on every resume, not only the first.
		MobclickAgent.onEvent(getContext(), "RankingPage");
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pk_rank:
			updateTabStyle(1);
			// Style 1 pairs with page 0 and style 2 with page 1.
			contentPager.setCurrentItem(0);
			MobclickAgent.onEvent(getContext(), "SmashPK");
			break;
		case R.id.old_rank:
			updateTabStyle(2);
			contentPager.setCurrentItem(1);
			MobclickAgent.onEvent(getContext(), "Ranking");
			break;
		}
		
	}
}
