/*
 * Shows the prize list held in a PrizesBean, one row per entry of prizes.errDesc.Prizes, with
 * icon, name, price and a stock label. Child views are looked up once per inflated row and kept in
 * a PrizeViewHolder set as that row's tag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.PrizesBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PrizeAdapter2 extends BaseAdapter {
	private PrizesBean prizes;
	private Context context;
	
	public PrizeAdapter2(Context context, PrizesBean prizes) {
		this.context = context;
		this.prizes = prizes;
	}
	
	@Override
	public int getCount() {

		// The count is read from the bean on every call, so the bean, its errDesc and its Prizes
		// list must all be non-null.
		return prizes.errDesc.Prizes.size();
	}

	@Override
	public Object getItem(int arg0) {

		// Returns the position itself, not the prize entry.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PrizeViewHolder mPrizeViewHolder;
		if(convertView == null){
			
			convertView = View.inflate(context, R.layout.sweatadapter_item, null);
			mPrizeViewHolder = new PrizeViewHolder();
			
			mPrizeViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_sweat);
			mPrizeViewHolder.name = (TextView) convertView.findViewById(R.id.tv_sweat_name);
			mPrizeViewHolder.needCount = (TextView) convertView.findViewById(R.id.tv_sweat_needNub);
			mPrizeViewHolder.count = (TextView) convertView.findViewById(R.id.tv_sweat_count);
			
			convertView.setTag(mPrizeViewHolder);
			
		}else{
			
			mPrizeViewHolder = (PrizeViewHolder) convertView.getTag();
			
		}
		if(prizes.errDesc.Prizes.size() > 0){
			
			ImageLoader.getInstance().displayImage(prizes.errDesc.Prizes.get(position).Icon, mPrizeViewHolder.icon);
			mPrizeViewHolder.name.setText(prizes.errDesc.Prizes.get(position).Name);
			mPrizeViewHolder.needCount.setText(prizes.errDesc.Prizes.get(position).Price);
			// Amount is compared as text. Exactly "0" shows the no_prize string in white_eight.
			// Otherwise NumberUtils.toInt decides the prefix: "12" is above 10 and gets
			// prize_unit3, while "7" gets prize_unit2, and both are followed by the amount and
			// prize_unit1.
			if("0".equals(prizes.errDesc.Prizes.get(position).Amount)){
				mPrizeViewHolder.count.setText(context.getString(R.string.no_prize));
				mPrizeViewHolder.count.setTextColor(context.getResources().getColor(R.color.white_eight));
			}else{
				if(NumberUtils.toInt(prizes.errDesc.Prizes.get(position).Amount) > 10){
					mPrizeViewHolder.count.setText(context.getString(R.string.prize_unit3)+prizes.errDesc.Prizes.get(position).Amount+context.getString(R.string.prize_unit1));
				}else{
					mPrizeViewHolder.count.setText(context.getString(R.string.prize_unit2)+prizes.errDesc.Prizes.get(position).Amount+context.getString(R.string.prize_unit1));
				}
				// Both branches set a color, so a recycled row never keeps the color from the
				// other branch.
				mPrizeViewHolder.count.setTextColor(context.getResources().getColor(R.color.buff));
			}
			
		}
		return convertView;
	}
	
	class PrizeViewHolder{
		
		ImageView icon;
		TextView name;
		TextView needCount;
		TextView count;
	}

}
