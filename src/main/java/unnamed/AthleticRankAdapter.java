/*
 * Fills a ranking list with one row per TimeOhterBean, using each row's position as its rank.
 * getView inflates item_lv_athletic only when no recycled view is passed in, and caches the child
 * views in an AthleticViewHolder stored as the view's tag. It then binds the avatar through
 * ImageLoader, plus the name, signature, address and duration. setItems swaps the backing list and
 * asks the attached list to redraw.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.TimeMyBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AthleticRankAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds whichever holder getView bound last; it is reassigned on every call, so it carries no
	 * state from one row to the next.
	 */
	private AthleticViewHolder viewHolder;
	private List<TimeMyBean.TimeOhterBean> items;

	public AthleticRankAdapter(Context context, List<TimeMyBean.TimeOhterBean> items)
	{
		this.context = context;
		this.items = items;
	}

	/**
	 * Replaces the list reference and calls notifyDataSetChanged, so the attached view recounts
	 * rows and rebinds the visible ones.
	 */
	public void setItems(List<TimeMyBean.TimeOhterBean> items)
	{
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is just the position, so a given bean's id changes when the list changes.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		// A null view means there is nothing to recycle; otherwise the holder stored as the view's
		// tag is reused and the findViewById lookups are skipped.
		if (view == null)
		{
			view = View.inflate(context, R.layout.item_lv_athletic, null);
			viewHolder = new AthleticViewHolder();
			viewHolder.rankText = (TextView) view.findViewById(R.id.item_athletic_tv_ranking);
			viewHolder.headImage = (CircleImageView) view.findViewById(R.id.item_athletic_civ_head);
			viewHolder.flagImage = (ImageView) view.findViewById(R.id.item_athletic_iv_flag);
			viewHolder.nameText = (TextView) view.findViewById(R.id.item_athletic_tv_name);
			viewHolder.signText = (TextView) view.findViewById(R.id.item_athletic_tv_sign);
			viewHolder.addressText = (TextView) view.findViewById(R.id.item_athletic_tv_address);
			viewHolder.unitText = (TextView) view.findViewById(R.id.item_athletic_tv_unit);
			viewHolder.caloriText = (TextView) view.findViewById(R.id.item_athletic_tv_calori);
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (AthleticViewHolder) view.getTag();
		}

		TimeMyBean.TimeOhterBean bean = items.get(i);
		ImageLoader.getInstance().displayImage(bean.Icon, viewHolder.headImage);
		// The rank comes from the position alone, so index 0 always shows the first-place badge,
		// whatever the bean holds.
		if (i == 0)
		{
			viewHolder.rankText.setText("");
			viewHolder.rankText.setBackgroundResource(R.drawable.athletic_first);
			viewHolder.flagImage.setImageResource(R.drawable.athletic_first_head);
			viewHolder.flagImage.setVisibility(View.VISIBLE);
		}
		else if (i == 1)
		{
			viewHolder.rankText.setText("");
			viewHolder.rankText.setBackgroundResource(R.drawable.athletic_second);
			viewHolder.flagImage.setImageResource(R.drawable.athletic_second_head);
			viewHolder.flagImage.setVisibility(View.VISIBLE);
		}
		else if (i == 2)
		{
			viewHolder.rankText.setText("");
			viewHolder.rankText.setBackgroundResource(R.drawable.athletic_third);
			viewHolder.flagImage.setImageResource(R.drawable.athletic_third_head);
			viewHolder.flagImage.setVisibility(View.VISIBLE);
		}
		else
		{
			// Every field the top three set is reset here, because a recycled view may come from a
			// top-three row; for example i = 4 clears the badge background, hides the flag and
			// shows "5".
			viewHolder.flagImage.setVisibility(View.INVISIBLE);
			viewHolder.rankText.setText(i + 1 + "");
			viewHolder.rankText.setBackgroundResource(0);
		}
		viewHolder.nameText.setText(bean.UserName);
		viewHolder.signText.setText(bean.Signature);
		viewHolder.addressText.setText(bean.Address);
		// The unit label is fixed at "h", and the bean's Duration fills the calorie text view.
		viewHolder.unitText.setText("h");
		viewHolder.caloriText.setText(bean.Duration);
		return view;
	}

	class AthleticViewHolder
	{
		public TextView rankText;
		public CircleImageView headImage;
		public ImageView flagImage;
		public TextView nameText;
		public TextView signText;
		public TextView addressText;
		public TextView unitText;
		public TextView caloriText;

		private AthleticViewHolder() {}
	}
}
