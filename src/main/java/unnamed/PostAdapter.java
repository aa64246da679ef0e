package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.PushedBeans;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The pushed posts: author, text, first picture, view count and a share button. A share tap posts
 * the row's post with group 1 and this adapter's item type, which the hosting fragment matches to
 * open its share dialog.
 */
public class PostAdapter extends BaseAdapter {

	private Context context;
	private List<PushedBeans.PushedData.PostListData> posts;
	private int itemType;

	public PostAdapter(Context context, List<PushedBeans.PushedData.PostListData> posts, int itemType) {
		this.context = context;
		this.posts = posts;
		this.itemType = itemType;
	}

	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public Object getItem(int position) {
		return posts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listview_item_new, null);
		}
		final PushedBeans.PushedData.PostListData post = posts.get(position);
		((TextView) convertView.findViewById(R.id.tv_user_name)).setText(post.getUserName());
		((TextView) convertView.findViewById(R.id.tv_msg_content)).setText(post.getContent());
		((TextView) convertView.findViewById(R.id.view_new)).setText(post.getViewTimes());
		ImageView image = (ImageView) convertView.findViewById(R.id.view_image);
		// Only the first picture is shown; a post without pictures hides the image.
		if (post.getFile() == null || post.getFile().size() == 0) {
			image.setVisibility(View.GONE);
		} else {
			image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(post.getFile().get(0), image);
		}
		convertView.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new ListItemData(post, 1, itemType));
			}
		});
		return convertView;
	}
}
