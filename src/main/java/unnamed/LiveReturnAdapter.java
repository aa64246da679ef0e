/*
 * Binds a list of recorded live videos to rows showing a cover image, view count, date and title.
 * Rows are recycled through a LiveHolder kept as the view tag, and each cover is loaded
 * asynchronously by the shared ImageLoader.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.VedioLiveBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LiveReturnAdapter extends BaseAdapter {
    /**
     * Held by reference and never copied, because getCount and getView read it directly, so it
     * must not be null.
     */
    private List<VedioLiveBean.LiveBean> lives;
    private Context context;

    public LiveReturnAdapter(Context context,  List<VedioLiveBean.LiveBean> lives ) {
        this.context = context;
        this.lives = lives;
    }

    @Override
    public int getCount() {
        return lives.size();
    }

    @Override
    public Object getItem(int position) {
        return lives.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.live_return_item, null);
            holder = new LiveHolder();
            holder.cover= (ImageView) convertView.findViewById(R.id.live);
            holder.liveName=(TextView) convertView.findViewById(R.id.live_name);
            holder.date=(TextView) convertView.findViewById(R.id.live_date);
            holder.title=(TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (LiveHolder) convertView.getTag();
        }
        // Each field is read again from the list for this position, so a recycled row is fully
        // overwritten by the new entry.
        ImageLoader.getInstance().displayImage(lives.get(position).getBanner(), holder.cover);
        // Despite the view's name, the text shown here is the entry's view count.
        holder.liveName.setText(lives.get(position).getViewTimes());
        holder.date.setText( lives.get(position).getDate());
        holder.title.setText(lives.get(position).getTitle());

        return convertView;
    }

    class LiveHolder {
        ImageView cover;
        TextView liveName;
        TextView date;
        TextView title;

    }


}
