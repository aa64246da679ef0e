/*
 * Backs a picture-picking grid whose first cell is always a camera button and whose other cells
 * show thumbnails with a selected or unselected mark. Cells are recycled between the two kinds.
 * For that reason the holder records the image view's scale type and layout params at inflation.
 * getView restores them for picture cells after the camera cell has replaced them.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.model.ImageItem;

import java.util.List;

/**
 * 选择图片的适配器
 */
public class PictureSelectAdapter extends BaseAdapter {

    private Context context;
    private List<ImageItem> images;
    private String tag;

    public PictureSelectAdapter(Context context, List<ImageItem> images, String tag) {
        this.context = context;
        this.images = images;
        this.tag = tag;
        // A null tag becomes the empty string, so the later equals check needs no null test.
        if(this.tag == null){
            this.tag = "";
        }
    }

    @Override
    public int getCount() {
        // With no list, one cell remains for the camera button.
        return null == images ? 1 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PictureHolder holder;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_select_picture, null);
            holder = new PictureHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.defaultScaleType = holder.image.getScaleType();
            holder.defaultParams = holder.image.getLayoutParams();
            holder.selectedTag = (ImageView) convertView.findViewById(R.id.selected_tag);
            holder.selectedBg = (TextView) convertView.findViewById(R.id.image_selected_bg);
            convertView.setTag(holder);
        }else{
            holder = (PictureHolder) convertView.getTag();
        }
        // Position 0 never uses its item, so the element at index 0 of images is not drawn, and
        // cell n shows images.get(n).
        ImageItem item = null == images ? null : images.get(position);
        if(position == 0){
            //第一项显示摄像头按钮
            holder.image.setImageResource(R.drawable.ic_camera);
            holder.selectedTag.setImageDrawable(null);
            holder.selectedTag.setVisibility(View.GONE);
            // The camera icon is drawn unscaled and centred with wrap-content params; -1 is the
            // value RelativeLayout uses for true in addRule.
            holder.image.setScaleType(ImageView.ScaleType.MATRIX);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            holder.image.setLayoutParams(params);
        }else{
            // 加载显示图片
            holder.image.setScaleType(holder.defaultScaleType);
            holder.image.setLayoutParams(holder.defaultParams);
            ThumbnailLoader.getInstance(context).displayImage(holder.image, item.thumbnailPath, item.sourcePath);
            // The selected mark appears only when the item is selected and tag is not
            // "PersonaldataActivity"; from that screen every picture shows the unselected mark.
            if(item.isSelected&&!"PersonaldataActivity".equals(tag)){
                holder.selectedTag.setImageDrawable(context.getResources().getDrawable(R.drawable.select_picture_yes));
            }else {
                holder.selectedTag.setImageDrawable(context.getResources().getDrawable(R.drawable.select_picture_no));
            }
            holder.selectedTag.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class PictureHolder{
        private ImageView image;
        private ImageView selectedTag;
        private TextView selectedBg;
        private ImageView.ScaleType defaultScaleType;
        private ViewGroup.LayoutParams defaultParams;
    }
}
