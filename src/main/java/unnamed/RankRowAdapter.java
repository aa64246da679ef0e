package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Ranking of the other users in the row layout of AthleticRankAdapter. A row's rank is its
 * position, so items must already be in rank order. Subclasses bind a row with row(...).
 */
abstract class RankRowAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> items;

	RankRowAdapter(Context context, List<T> items)
	{
		this.context = context;
		this.items = items;
	}

	/**
	 * Replaces the list reference and redraws all rows.
	 */
	public void setItems(List<T> items)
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
		return i;
	}

	protected View row(int i, View view, String icon, String name, String sign, String address, String unit, String value) {
		if (view == null)
		{
			view = View.inflate(context, R.layout.item_lv_athletic, null);
		}
		TextView rankText = (TextView) view.findViewById(R.id.item_athletic_tv_ranking);
		ImageView flagImage = (ImageView) view.findViewById(R.id.item_athletic_iv_flag);
		ImageLoader.getInstance().displayImage(icon, (CircleImageView) view.findViewById(R.id.item_athletic_civ_head));
		// The first three rows show a medal and a flag instead of the rank number.
		if (i < 3)
		{
			rankText.setText("");
			rankText.setBackgroundResource(i == 0 ? R.drawable.athletic_first : i == 1 ? R.drawable.athletic_second : R.drawable.athletic_third);
			flagImage.setImageResource(i == 0 ? R.drawable.athletic_first_head : i == 1 ? R.drawable.athletic_second_head : R.drawable.athletic_third_head);
			flagImage.setVisibility(View.VISIBLE);
		}
		else
		{
			flagImage.setVisibility(View.INVISIBLE);
			rankText.setText(i + 1 + "");
			rankText.setBackgroundResource(0);
		}
		((TextView) view.findViewById(R.id.item_athletic_tv_name)).setText(name);
		((TextView) view.findViewById(R.id.item_athletic_tv_sign)).setText(sign);
		((TextView) view.findViewById(R.id.item_athletic_tv_address)).setText(address);
		((TextView) view.findViewById(R.id.item_athletic_tv_unit)).setText(unit);
		((TextView) view.findViewById(R.id.item_athletic_tv_calori)).setText(value);
		return view;
	}
}
