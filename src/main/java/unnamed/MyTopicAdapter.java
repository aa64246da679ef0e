/*
 * Backs a paged list of one user's posts. The list is held by reference, addItems appends to it,
 * and getView rebinds a recycled row on every call. Row ids are positions, which stay stable when
 * pages are appended at the end.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.TopicBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A user's posts: time, text and up to three pictures, each a square of the given width in pixels.
 * getItem gives the post, which the list's click handler opens.
 */
public class MyTopicAdapter extends BaseAdapter {

	private Context context;
	private List<TopicBean.TopicData> topics;
	private int pictureWidth;

	public MyTopicAdapter(Context context, List<TopicBean.TopicData> topics, int pictureWidth) {
		this.context = context;
		// The list is kept, not copied, so addItems and the caller write to the same list; it must
		// not be null, since getCount calls size on it.
		this.topics = topics;
		this.pictureWidth = pictureWidth;
	}

	/**
	 * Appends a further page and redraws the list.
	 */
	public void addItems(List<TopicBean.TopicData> more) {
		topics.addAll(more);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_topic, null);
		}
		TopicBean.TopicData topic = topics.get(position);
		((TextView) convertView.findViewById(R.id.tv_topic_time)).setText(topic.CreateTime);
		((TextView) convertView.findViewById(R.id.tv_topic_content)).setText(topic.Content);
		LinearLayout pictures = (LinearLayout) convertView.findViewById(R.id.ll_topic_pics);
		// A recycled row still holds the previous post's pictures, so they are removed before this
		// post's pictures are added.
		pictures.removeAllViews();
		// At most three pictures show, and a null File list shows none; a post with five files
		// shows its first three.
		for (int i = 0; topic.File != null && i < topic.File.size() && i < 3; i++) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// pictureWidth is given in pixels and used as both width and height, so each picture
			// is a square that CENTER_CROP fills.
			pictures.addView(image, new LinearLayout.LayoutParams(pictureWidth, pictureWidth));
			ImageLoader.getInstance().displayImage(topic.File.get(i), image);
		}
		return convertView;
	}
}
