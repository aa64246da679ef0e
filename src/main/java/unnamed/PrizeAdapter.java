/*
 * Lists the prizes held in a PrizesBean, showing each prize's icon, name, and price followed by a
 * sweat label. Tapping a row's exchange view opens a detail dialog for that prize. The constructor
 * keeps the bean reference, and every call reads prizes.errDesc.Prizes by position, so the count
 * and row contents follow that list at the moment the list view asks.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.PrizesBean;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Prize界面的adapter
 * 
 */
public class PrizeAdapter extends BaseAdapter {

	private PrizesBean prizes;
	private Context context;

	public PrizeAdapter(Context context, PrizesBean prizes) {
		this.context = context;
		this.prizes = prizes;
	}

	@Override
	public int getCount() {
		// errDesc and Prizes must be non-null, or this throws.
		return prizes.errDesc.Prizes.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the prize.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PrizeViewHolder prizeViewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.personage_glod_adapter_item, null);
			prizeViewHolder = new PrizeViewHolder();

			prizeViewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			prizeViewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
			prizeViewHolder.sweatView = (TextView) convertView.findViewById(R.id.sweatnum);
			prizeViewHolder.exchangeView = (TextView) convertView.findViewById(R.id.item_award_listview_tv_exchange);

			convertView.setTag(prizeViewHolder);
		} else {
			prizeViewHolder = (PrizeViewHolder) convertView.getTag();
		}
		// getView is only called for positions below getCount, so this check only matters if the
		// list shrinks between the two calls.
		if (prizes.errDesc.Prizes.size() > 0) {
			// ImageLoader loads the Icon address into the view in the background, so the image may
			// appear after the row.
			ImageLoader.getInstance().displayImage(prizes.errDesc.Prizes.get(position).Icon, prizeViewHolder.icon);
			prizeViewHolder.nameView.setText(prizes.errDesc.Prizes.get(position).Name);
			prizeViewHolder.sweatView.setText(prizes.errDesc.Prizes.get(position).Price + context.getString(R.string.sweat));

			// A new listener is set on every bind, so a recycled row opens the dialog for its
			// current position and not the one it was built for.
			prizeViewHolder.exchangeView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog gets the whole bean plus the index. The no-title feature has to
					// be requested before show.
					PrizeDetailDialog mPrizeDetailDialog = new PrizeDetailDialog(context, R.style.dialog_sign_in, prizes, position);
					mPrizeDetailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					mPrizeDetailDialog.setCanceledOnTouchOutside(false);
					mPrizeDetailDialog.show();

				}
			});
		}

		return convertView;
	}

	class PrizeViewHolder {

		ImageView icon;
		TextView nameView, sweatView ,exchangeView;
	}
}
