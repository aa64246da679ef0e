/*
 * RecyclerView adapter that binds each TrainDetailVedio's Title and Tmb thumbnail URL into a
 * VideoHolder and passes taps to an optional listener. The holder looks up its two views once,
 * when the row is created. onBindViewHolder then only sets the text, the image and a click
 * handler. That handler reads the listener field when tapped, so the listener can be set or
 * replaced after binding.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.model.TrainDetailVedio;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Horizontal list of a training plan's videos: thumbnail and title. A tap reports the video's
 * position to the listener.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoHolder> {

	public interface OnVideoClickListener {
		void onVideoClick(View view, int position);
	}

	private Context context;
	private List<TrainDetailVedio> videos;
	private OnVideoClickListener listener;

	public VideoListAdapter(Context context, List<TrainDetailVedio> videos) {
		this.context = context;
		this.videos = videos;
	}

	public void setOnVideoClickListener(OnVideoClickListener listener) {
		this.listener = listener;
	}

	@Override
	public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// With no parent given, the width and height set on the layout's root in XML are not
		// applied.
		return new VideoHolder(View.inflate(context, R.layout.item_video_list, null));
	}

	@Override
	public void onBindViewHolder(final VideoHolder holder, int position) {
		TrainDetailVedio video = videos.get(position);
		holder.title.setText(video.Title);
		ImageLoader.getInstance().displayImage(video.Tmb, holder.thumb);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The position is read when tapped instead of being captured at bind time, so
					// it stays correct after items move. It is NO_POSITION (-1) while a change is
					// still pending.
					listener.onVideoClick(v, holder.getAdapterPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return videos.size();
	}

	static class VideoHolder extends RecyclerView.ViewHolder {
		ImageView thumb;
		TextView title;

		VideoHolder(View view) {
			super(view);
			thumb = (ImageView) view.findViewById(R.id.iv_video_thumb);
			title = (TextView) view.findViewById(R.id.tv_video_title);
		}
	}
}
