/*
 * Supplies banner pages for a ViewPager, one for each item in the list given to the constructor.
 * Each page shows the item's title and loads its icon through the shared ImageLoader. Tapping the
 * image opens newsShareActivity with the item's URL appended to a fixed server prefix, plus the
 * title, description, icon and id for sharing.
 */
package com.example.kulangxiaoyu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.newsShareActivity;
import com.example.kulangxiaoyu.beans.NewsList0608;

import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewPagerAdapter0608 extends PagerAdapter {
	/**
	 * 轮播展示的资讯列表
	 */
	private List<NewsList0608.ErrDescBean.BannerInfoBean> bannerList;
	private Context context;
	/**
	 * 两个参数是用于传递context资源和广告图
	 * @param context
	 * @param list
	 */
	public ViewPagerAdapter0608(Context context, List<NewsList0608.ErrDescBean.BannerInfoBean> list){
		// The list is kept by reference and getCount reads its current size, so a null list makes
		// getCount throw.
		this.bannerList = list;
		this.context = context;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		container.removeView((View)object);
	}

	@Override
	public int getCount() {
		return bannerList.size();
	}

	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		//加载资讯的布局
		View view = View.inflate(context, R.layout.information_ad, null);
		//获取该资讯的图片
		ImageView imageView = (ImageView) view.findViewById(R.id.adv);
		//图片的标题
		TextView news_title = (TextView)view.findViewById(R.id.information_banner_title);
		news_title.setText(bannerList.get(position).getTitle());

		//加载图片
		ImageLoader.getInstance().displayImage(bannerList.get(position).getIcon(), imageView);
		// The listener captures only the position and reads the list at click time, so it opens
		// whatever item is at that index then.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击后打开资讯详情页
				String title = bannerList.get(position).getTitle();
				String bannerUrl = "http://appserv.example/"+bannerList.get(position).getUrl();
				Intent intent = new Intent(context, newsShareActivity.class);
				intent.putExtra("url", bannerUrl);
				// The screen title is a fixed string resource; the item's own title goes in
				// "sharetitle".
				intent.putExtra("title", context.getString(R.string.news_detail));
				intent.putExtra("sharetitle",title);
				intent.putExtra("sharedescribeS",bannerList.get(position).getDescribe());
				intent.putExtra("file", bannerList.get(position).getIcon());
				intent.putExtra("newsId", bannerList.get(position).getID());
				context.startActivity(intent);
			}});
		container.addView(view);
		return view;
	}

	/**
	 * 指定复用的判断逻辑
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the inflated view as its key, so an identity check matches a
		// page to its view.
		return arg0 == arg1;
	}

}
