/*
 * Binds news items to star-news rows showing an image, a title, a source line and a view count,
 * and appends further pages through addNews. The list and map from the constructor are kept by
 * reference and grown in place, and getView reads only the list.
 */
package unnamed;

import android.content.Context;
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
 * 明星情报ListView的适配器
 *
 */
public class NewsStarAdapter extends BaseAdapter {
	Context context;
	private HttpUtils httpUtils;
	List<NewsBeanNew.NewsBeanNewData.newsListData> newsList;
	Map<String, String> extras;

	public NewsStarAdapter(Context context, List<NewsBeanNew.NewsBeanNewData.newsListData> newsList,
			Map<String, String> readMap) {
		super();
		this.newsList = newsList;
		this.context = context;
		httpUtils = new HttpUtils();
		this.extras = readMap;
	}

	/**
	 * Appends the items to the end of the list and merges the map entries, with values on repeated
	 * keys replaced. It then notifies the list view so it redraws with the new count.
	 */
	public void addNews(List<NewsBeanNew.NewsBeanNewData.newsListData> newsList, Map<String, String> readMap) {
		this.newsList.addAll(newsList);
		this.extras.putAll(readMap);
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
		final NewsStarHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.news_star_item_new0608, null);
			holder = new NewsStarHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.news_img1);
			holder.title = (TextView) convertView.findViewById(R.id.news_title1);
			holder.from = (TextView) convertView.findViewById(R.id.news_from1);
			holder.counts = (TextView) convertView.findViewById(R.id.news_counts1);
			convertView.setTag(holder);
		} else {
			holder = (NewsStarHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(newsList.get(position).NewsIcon, holder.image);
		holder.title.setText(newsList.get(position).Title);
		// Builds the source line: From "X" and PublishTime "T" give "By X | T".
		holder.from.setText("By " + newsList.get(position).From + " | " + newsList.get(position).PublishTime);
		// The count line is the localized information_text1 string, then a space, then Times.
		holder.counts.setText(context.getString(R.string.information_text1) + " " + newsList.get(position).Times);
		return convertView;
	}

	class NewsStarHolder {
		ImageView image;
		TextView title;
		TextView from;
		TextView counts;
	}
}
