/*
 * Hosts the frag_actrual layout, reports the screen to analytics as a named page between onResume
 * and onPause, and maps the realtime radio to pager page 1 and the trail radio to page 0.
 */
package com.example.kulangxiaoyu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.views.NoChangeViewPager;
import com.umeng.analytics.MobclickAgent;

public class TrainingFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener
{
	private NoChangeViewPager viewPager;
	View rootView;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		switch (checkedId)
		{
			case R.id.rb_realtime://实时播放
				viewPager.setCurrentItem(1,true);
				break;
			case R.id.rb_trail:
				viewPager.setCurrentItem(0,true);
				break;
		}
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.frag_actrual, null, false);
		return rootView;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Ends the analytics page started in onResume under the same name, so each visit is
		// measured from resume to pause.
		MobclickAgent.onPageEnd("ActualFragmentScreen"); //统计页面 
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("ActualFragmentScreen"); //统计页面 
	}
	
	
}
