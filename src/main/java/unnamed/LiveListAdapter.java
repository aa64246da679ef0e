/*
 * Binds a list of live-broadcast entries to list rows, each showing a banner image, a title and a
 * date under one label chosen for the whole adapter. The status string given to the constructor
 * picks that label: "liveNow" and "liveFuture" select their strings, and any other value sets no
 * label text. Rows are recycled through a holder kept in the view's tag.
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

/**
 * 直播列表ListView的适配器
 *
 */
public class LiveListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Compared by calling equals on the literals, so a null status matches neither case rather
     * than throwing.
     */
    private String status;
    private List<VedioLiveBean.LiveBean> liveList;

    class LiveHolder {
        ImageView image;
        TextView label;
        TextView name;
        TextView date;
    }

    public LiveListAdapter(Context context, List<VedioLiveBean.LiveBean> liveList, String status) {
        this.context = context;
        this.status = status;
        this.liveList = liveList;
    }

    @Override
    public int getCount() {
        return liveList.size();
    }

    @Override
    public Object getItem(int position) {
        return liveList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveHolder holder;
        // The layout is inflated and its child views cached only when there is no row to recycle;
        // otherwise the tagged holder is reused.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.live_list_item, null);
            holder = new LiveHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.live);
            holder.label = (TextView) convertView.findViewById(R.id.live_label);
            holder.name = (TextView) convertView.findViewById(R.id.live_name);
            holder.date = (TextView) convertView.findViewById(R.id.live_date);

            convertView.setTag(holder);
        } else {
            holder = (LiveHolder) convertView.getTag();
        }
        if ("liveNow".equals(status)) {
            holder.label.setText(ResourceUtil.getString(context, R.string.live_now));
        } else if ("liveFuture".equals(status)) {
            holder.label.setText(ResourceUtil.getString(context, R.string.live_future));
        }
        ImageLoader.getInstance().displayImage(liveList.get(position).getBanner(), holder.image);
        holder.name.setText(liveList.get(position).getTitle());
        holder.date.setText(liveList.get(position).getDate());

        return convertView;
    }

}
