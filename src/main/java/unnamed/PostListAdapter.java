package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.TrendingInfoBean;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * A user's posts: the rows of TrendingAdapter plus a share button. A share tap posts the row's post
 * with group 1 and this adapter's item type, which the hosting fragment matches to open its share
 * dialog.
 */
public class PostListAdapter extends TrendingAdapter {

	private int itemType;
	private boolean hasUserId;

	public PostListAdapter(Context context, List<TrendingInfoBean.NewsData> newsList, int itemType) {
		super(context, newsList);
		this.itemType = itemType;
	}

	/**
	 * true when the list shows another user's posts from that user's page, where the row header
	 * does not open the same page again.
	 */
	public void setHasUserId(boolean hasUserId) {
		this.hasUserId = hasUserId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new ListItemData(getNews(position), 1, itemType));
			}
		});
		if (hasUserId) {
			view.findViewById(R.id.rl_top_bar).setOnClickListener(null);
		}
		return view;
	}
}
