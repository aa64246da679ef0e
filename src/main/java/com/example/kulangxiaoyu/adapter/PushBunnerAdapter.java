/*
 * Pages through a list of pushed banners, one page per banner. Each page loads the banner's icon
 * into its image view with Universal Image Loader. Tapping the icon opens newsShareActivity with
 * that banner's URL, title, description, icon and ID as extras. The boolean given to the
 * constructor only decides whether the title strip gets the black_san background or stays
 * transparent.
 */
package com.example.kulangxiaoyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.newsShareActivity;
import com.example.kulangxiaoyu.beans.PushedBeans;

import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;

public class PushBunnerAdapter extends PagerAdapter {
    private Context context;
    private boolean highlighted;
    /**
     * The list is read by index both when a page is built and later when it is tapped. It must
     * stay non-null and keep at least as many entries as the pager believes it has.
     */
    private List<PushedBeans.PushedData.BannerData> banners;

    public PushBunnerAdapter(Context context, List<PushedBeans.PushedData.BannerData> banners, boolean highlighted) {
        this.banners = banners;
        this.context = context;
        this.highlighted = highlighted;
    }

    @Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView((View) view);
	}

	@Override
	public int getCount() {
		// The adapter has one page per banner; a null list throws here.
		return banners.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		View view = View.inflate(context, R.layout.information_ad, null);
		ImageView adView = (ImageView) view.findViewById(R.id.adv);
		TextView title = (TextView) view.findViewById(R.id.information_banner_title);
        title.setBackgroundResource(highlighted ? R.color.black_san : R.color.transparent);
        ImageLoader.getInstance().displayImage(banners.get(position).getIcon(), adView);
		adView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                // The banner is looked up again at click time with the captured position, so the
                // extras come from whatever the list holds at that index when the user taps.
                String title = banners.get(position).getTitle();
                String pushurl = banners.get(position).getUrl();
				Intent intent = new Intent(context, newsShareActivity.class);
				
				intent.putExtra("url", pushurl);
				intent.putExtra("sign", "PUSH");
				// The screen title is always the news_detail string; the banner's own title
				// travels separately as "sharetitle".
				intent.putExtra("title", context.getString(R.string.news_detail));
				intent.putExtra("sharetitle", title);
				intent.putExtra("sharedescribeS", banners.get(position).getDescribe());
				intent.putExtra("file", banners.get(position).getIcon());
				intent.putExtra("newsId", banners.get(position).getID());
				context.startActivity(intent);
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
