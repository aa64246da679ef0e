/*
 * Feeds a two-column staggered grid of topic posts, each showing an avatar, name, place, time,
 * text and the first attached picture. getView computes the column width once from the grid. It
 * then sizes the picture view from width and height values parsed out of the picture URL, so each
 * cell gets its height before the image loads. Items live in an internal LinkedList changed by
 * addItems, appendItems and clearItems. None of these calls notifyDataSetChanged, so the caller
 * must.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.PostBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.StaggeredGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class TopicGridAdapter extends BaseAdapter {

    Context context;

    /**
     * Zero means not yet measured; getView fills it on the first call that sees a nonzero grid
     * width.
     */
    int columnWidth = 0;
    private LinkedList<PostBean.TopicData> items = new LinkedList<PostBean.TopicData>();

    public TopicGridAdapter(Context context) {
        this.context = context;

    }

    // height is the value after the last '='
    public int parseHeight(String url) {
        // Example: ".../p.jpg?w=640&h=480" splits into "...?w", "640&h" and "480", so the height
        // is 480. A URL whose tail is not numeric gives 100.
        String[] split = url.split("=");
        if (isNumeric(split[split.length - 1])) {
            return Integer.parseInt(split[split.length - 1]);
        } else {
            return 100;
        }
    }

    // width is the value after the second-to-last '=', up to '&'
    public int parseWidth(String url) {
        String[] split = url.split("=");
        // With the same example, the second-to-last piece "640&h" is cut at '&' to give 640. With
        // no '=' the length check fails and 100 is returned.
        if (split.length > 1 && isNumeric(split[split.length - 2].split("&")[0])) {
            return Integer.parseInt(split[split.length - 2].split("&")[0]);
        } else {
            return 100;
        }

    }

    public void clearItems() {
        items.clear();
    }

    /**
     * A long digit string passes this check but still makes Integer.parseInt throw
     * NumberFormatException.
     */
    public boolean isNumeric(String str) {
        // Matches an optional sign followed by one or more digits.
        Pattern pattern = Pattern.compile("^[-+]?[0-9]+$");
        return pattern.matcher(str).matches();
    }

    public void addItems(List<PostBean.TopicData> newItems) {
        this.items.addAll(newItems);
    }

    public void appendItems(List<PostBean.TopicData> newItems) {

        this.items.addAll(newItems);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    public View getView(int position, View convertView,
                        ViewGroup parent) {
        // The parent must be a StaggeredGridView, otherwise this cast throws ClassCastException.
        StaggeredGridView grid = (StaggeredGridView) parent;

        if (columnWidth == 0) {
            // Half the inner width gives one column. Example: a width of 720 with 10px padding on
            // each side gives 350. If the grid is not laid out yet, the result is 0 and it is
            // computed again on the next call.
            columnWidth = (grid.getWidth() - grid.getPaddingRight() - grid
                    .getPaddingLeft()) / 2;
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.infos_list, null);
            TopicViewHolder item = new TopicViewHolder();
            item.imageView = (ImageView) convertView.findViewById(R.id.news_pic);
            item.avatarView = (CircleImageView) convertView.findViewById(R.id.touxiang);
            item.titleView = (TextView) convertView.findViewById(R.id.news_title);
            item.nameView = (TextView) convertView.findViewById(R.id.mingzi);
            item.placeView = (TextView) convertView.findViewById(R.id.tv_place);
            item.timeView = (TextView) convertView.findViewById(R.id.news_time);

            convertView.setTag(item);
        }

        TopicViewHolder item = (TopicViewHolder) convertView.getTag();

        PostBean.TopicData e = items.get(position);

        ImageLoader.getInstance().displayImage(e.Icon, item.avatarView);

        item.nameView.setText(e.UserName);
        item.placeView.setText(e.Position);

        item.timeView.setText(e.CreateTime);

        if(TextUtils.isEmpty(e.Content)){
            item.titleView.setVisibility(View.GONE);
        }else{
            item.titleView.setVisibility(View.VISIBLE);
            item.titleView.setText(e.Content);
        }

        if (e.File.size() > 0) {
            item.imageView.setVisibility(View.VISIBLE);

            // Clearing the bitmap stops a recycled cell from showing the previous post's picture
            // while the new one loads.
            item.imageView.setImageBitmap(null);
            int width = parseWidth(e.File.get(0));
            // Width -1 is MATCH_PARENT. The height scales the URL's height to the column width:
            // 480 * 350 / 640 = 262 with integer division. A parsed width of 0 falls back to
            // WRAP_CONTENT and avoids dividing by zero.
            item.imageView.setLayoutParams(new LinearLayout.LayoutParams(-1, width == 0
                    ? LinearLayout.LayoutParams.WRAP_CONTENT
                    : parseHeight(e.File.get(0)) * columnWidth / width));

            ImageLoader.getInstance().displayImage(e.File.get(0), item.imageView);
        } else {
            item.imageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    class TopicViewHolder {
        ImageView imageView;
        CircleImageView avatarView;
        TextView titleView;
        TextView nameView;
        TextView placeView;
        TextView timeView;
    }
}
