/*
 * Shows each URL of the list as a square grid cell, loaded through the shared Universal Image
 * Loader instance. getView creates an ImageView only when the grid gives no recycled one, so size
 * and crop are set once per view. Every later call only binds a new URL to that view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of a post's pictures, each shown as a square of the given width in pixels.
 */
public class PhotoGridAdapter extends BaseAdapter {

	private Context context;
	private List<String> urls;
	private int width;

	public PhotoGridAdapter(Context context, List<String> urls, int width) {
		this.context = context;
		this.urls = urls;
		this.width = width;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			// The parent is an AbsListView grid, so these params apply, and passing width for both
			// sides makes the cell square.
			image.setLayoutParams(new AbsListView.LayoutParams(width, width));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// This also runs for recycled views, so the loader replaces the picture of the earlier
		// position.
		ImageLoader.getInstance().displayImage(urls.get(position), image);
		return image;
	}
}
