/*
 * Supplies four fixed pages that explain the index metrics, all built from one layout.
 * instantiateItem inflates the layout and then, by position, sets the title text, its left icon
 * and the description. Pages are removed on destroy and matched to their keys by identity.
 */
package com.example.kulangxiaoyu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.coollang.apacs.R;

public class ZhiShuViewPagerAdapter extends PagerAdapter {

	/** 用于加载布局和资源的context **/
	private Context context;

	public ZhiShuViewPagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** 四个数据指标 **/
	@Override
	public int getCount() {
		// Fixed at four, matching the four cases in instantiateItem.
		return 4;
	}

	/**
	 * Each created page overwrites these two fields, so they only point at the views of the last
	 * page built.
	 */
	private TextView descView;
	private RadioButton titleButton;

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// Each call inflates a new view, and the container must be a ViewPager because the view is
		// added through a cast to it.
		View view = View.inflate(context, R.layout.layout_zhishu, null);
		// Positions 0 to 3 pick the matching title, icon and description resources; any other
		// position adds the layout with its default text.
		switch (position) {
		case 0:
			// 文字显示控件
			titleButton = (RadioButton) view.findViewById(R.id.zhishu_title);
			titleButton.setText(R.string.zhishu_popu_title01);
			// 图标的添加
			titleButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(
					R.drawable.changci_bfl), null, null, null);
			// 文字描述控件
			descView = (TextView) view.findViewById(R.id.zhishu_desc);
			descView.setText(R.string.zhishu_desc01);
			break;

		case 1:
			titleButton = (RadioButton) view.findViewById(R.id.zhishu_title);
			titleButton.setText(R.string.zhishu_popu_title02);
			titleButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(
					R.drawable.changci_nl), null, null, null);
			descView = (TextView) view.findViewById(R.id.zhishu_desc);
			descView.setText(R.string.zhishu_desc02);
			break;

		case 2:
			titleButton = (RadioButton) view.findViewById(R.id.zhishu_title);
			titleButton.setText(R.string.zhishu_popu_title03);
			titleButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(
					R.drawable.changci_fyl), null, null, null);
			descView = (TextView) view.findViewById(R.id.zhishu_desc);
			descView.setText(R.string.zhishu_desc03);
			break;
		case 3:
			titleButton = (RadioButton) view.findViewById(R.id.zhishu_title);
			titleButton.setText(R.string.zhishu_popu_title04);
			titleButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(
					R.drawable.changci_dk), null, null, null);
			descView = (TextView) view.findViewById(R.id.zhishu_desc);
			descView.setText(R.string.zhishu_desc04);
			break;
		}
		((ViewPager) container).addView(view);
		return view;
	}

	/**
	 * 指定复用的判断逻辑
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view as its key, so an identity check matches a page to
		// its view.
		return arg0 == arg1;
	}

}
