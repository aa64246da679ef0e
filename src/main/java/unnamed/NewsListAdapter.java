/*
 * Shows news items as list rows with image, title, description and publish time, and appends
 * further pages through addNews. The list and read map given to the constructor are kept and grown
 * in place, so the caller's own collections change too. In getView, the read map keyed by publish
 * time decides whether a row shows its time label or its divider line.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.NewsBeanNew;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 *
 * 资讯中心ListView的适配器
 *
 */
public class NewsListAdapter extends BaseAdapter {
	private String emptyText = "";
	private boolean initialLoad = true;
	Context context;
	private HttpUtils httpUtils;
	List<NewsBeanNew.NewsBeanNewData.newsListData> newsList;
	Map<String, String> readMap;

	public NewsListAdapter(Context context, List<NewsBeanNew.NewsBeanNewData.newsListData> newsList,
			Map<String, String> readMap) {
		super();
		this.newsList = newsList;
		this.context = context;
		httpUtils = new HttpUtils();
		this.readMap = readMap;
	}

	/**
	 * Appends a page: items go to the end of the list, and map entries are merged with putAll so a
	 * repeated key takes the new value. notifyDataSetChanged then makes the list view re-query the
	 * count and rows.
	 */
	public void addNews(List<NewsBeanNew.NewsBeanNewData.newsListData> newsList, Map<String, String> readMap) {
		this.newsList.addAll(newsList);
		this.readMap.putAll(readMap);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NewsListHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.newslist, null);
			holder = new NewsListHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.sport_img);
			holder.title = (TextView) convertView.findViewById(R.id.sport_title);
			holder.content = (TextView) convertView.findViewById(R.id.sport_content);
			holder.time = (TextView) convertView.findViewById(R.id.timetiao);
			holder.line = convertView.findViewById(R.id.view_news);

			convertView.setTag(holder);
		} else {
			holder = (NewsListHolder) convertView.getTag();
		}
		holder.content.setText(newsList.get(position).Describe);
		// When the check against readMap holds, the time label shows and the divider turns
		// invisible through alpha 0 while keeping its space. Otherwise the time is removed from
		// layout and the divider is opaque. Both branches set both views because a recycled row
		// keeps the previous row's state.
		if (readMap.get(newsList.get(position).PublishTime) == newsList.get(position).ID) {
			holder.time.setVisibility(View.VISIBLE);
			holder.line.setAlpha(0);
		} else {
			holder.time.setVisibility(View.GONE);
			holder.line.setAlpha(1);
		}
		holder.time.setText(newsList.get(position).PublishTime);
		Log.d("position", "positionTw=========" + position);
		holder.title.setText(newsList.get(position).Title);
		// Resetting to a transparent drawable first keeps a recycled row from showing the previous
		// row's picture until the new one loads.
		holder.image.setImageResource(R.drawable.transparent);
		ImageLoader.getInstance().displayImage(newsList.get(position).NewsIcon, holder.image);
		return convertView;
	}

	class NewsListHolder {
		ImageView image;
		TextView title;
		TextView content;
		TextView time;
		View line;
	}
}
