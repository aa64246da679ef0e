/*
 * Feeds an endlessly scrolling banner. getCount reports Integer.MAX_VALUE, and getView maps each
 * position onto the banners list with a modulo, so the same few entries repeat. Each row loads the
 * banner icon through the shared ImageLoader and shows its title. Tapping a row opens
 * DataWebActivity with the url and title taken from the separate links list. Views are recycled
 * through a BannerHolder stored as the view tag.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.DataWebActivity;
import com.example.kulangxiaoyu.beans.PrizesBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BannerAdapter extends BaseAdapter {
    private Context context;
    private List<PrizesBean.errDesc.Banner> banners;
    private List<PrizesBean.errDesc.Banner> links;
    /**
     * Holds only the holder of the most recent getView call, which reassigns it from the tag or
     * from a fresh inflation before use.
     */
    private BannerHolder holder;

    public BannerAdapter(Context context, List<PrizesBean.errDesc.Banner> banners, List<PrizesBean.errDesc.Banner> links) {
        this.context = context;
        this.banners = banners;
        this.links = links;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_image, null);
            holder = new BannerHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_image_iv);
            holder.title = (TextView) convertView.findViewById(R.id.item_image_tv_title);
            convertView.setTag(holder);
        } else {
            holder = (BannerHolder) convertView.getTag();
        }
        if (banners != null && banners.size() > 0) {
            // Example: with three banners, position 7 maps to index 7 % 3 = 1, the second banner.
            ImageLoader.getInstance().displayImage(banners.get(position % banners.size()).Icon, holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DataWebActivity.class);
                    // links is indexed modulo its own size, independently of banners, so it must
                    // be non-empty when a banner is tapped.
                    String url = links.get(position % links.size()).Content;
                    String title = links.get(position % links.size()).Title;

                    intent.putExtra("url", url);
                    intent.putExtra("title", title);

                    // A null or empty url makes the tap do nothing, so a banner without a link
                    // stays inert.
                    if (url != null && !url.contentEquals("")) {
                        context.startActivity(intent);
                    }
                }
            });
            holder.title.setText(banners.get(position % banners.size()).Title);
        }
        return convertView;
    }

    class BannerHolder {
        public ImageView image;
        public TextView title;
    }
}
