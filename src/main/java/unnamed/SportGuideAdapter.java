/*
 * Shows sport guide entries as rows with an image, a title and a description. Each image is loaded
 * by URL through ImageLoader, and row views are reused through the holder in the tag. addItems
 * appends a page of entries to the list given to the constructor and refreshes the view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.SportGuideBean;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SportGuideAdapter extends BaseAdapter {

	Context context;

	List<SportGuideBean.SportGuideData> sportGuides;

	private HttpUtils httpUtils;

	public SportGuideAdapter(Context context,
			List<SportGuideBean.SportGuideData> sportGuides) {
		this.sportGuides = sportGuides;
		this.context = context;
		httpUtils = new HttpUtils();
	}

	public void addItems(List<SportGuideBean.SportGuideData> items) {
		// Appends to the caller's list itself, so that list must be modifiable and the caller sees
		// the new entries too.
		sportGuides.addAll(items);
		// Tells the attached list view to rebuild its rows from the longer list.
		notifyDataSetChanged();
	}

	public int getCount() {
		return sportGuides.size();
	}

	public Object getItem(int position) {
		return sportGuides.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final SportGuideViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_sportguide, null);

			holder = new SportGuideViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.sport_img);

			holder.titleView = (TextView) convertView.findViewById(R.id.sport_title);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.sport_content);

			convertView.setTag(holder);

		} else {
			holder = (SportGuideViewHolder) convertView.getTag();
		}

		holder.contentView.setText(sportGuides.get(position).Describe);
		holder.titleView.setText(sportGuides.get(position).Title);

		ImageLoader.getInstance().displayImage(sportGuides.get(position).Icon, holder.imageView);

		return convertView;
	}

	class SportGuideViewHolder {
		ImageView imageView;
		TextView titleView;
		TextView contentView;
	}

}
