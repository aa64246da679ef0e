/*
 * Feeds one list view with two record lists as a single sequence: every lottery record first, then
 * every exchange record. getCount adds the two sizes, and getItem and getView split a position the
 * same way, using it directly below the lottery size and subtracting that size otherwise. Each row
 * is inflated once and its child views are cached in a holder stored as the view's tag. Both lists
 * are held by reference and must be non-null, since getCount calls size on each.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.OrdersBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的兑换记录ListView适配器
 *
 */
public class ExchangeRecordAdapter extends BaseAdapter {
    private Context context;
    // 商品列表
    private List<OrdersBean.Order.ExchangeListData> exchangeList;
    // 抽奖列表
    private List<OrdersBean.Order.LotteryListData> lotteryList;
    /**
     * A shared slot that getView reassigns on every call, either to a new holder or to the one
     * tagged on the recycled view, so it carries nothing from one row to the next.
     */
    private ExchangeHolder holder = null;

    public ExchangeRecordAdapter(Context context, List<OrdersBean.Order.ExchangeListData> exchangeList,
                                 List<OrdersBean.Order.LotteryListData> lotteryList) {
        this.context = context;
        this.exchangeList = exchangeList;
        this.lotteryList = lotteryList;
    }

    @Override
    public int getCount() {
        // Example: 2 lottery and 3 exchange records give 5 rows, positions 0 to 1 for lottery and
        // 2 to 4 for exchange.
        return exchangeList.size() + lotteryList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions below the lottery size map straight into lotteryList, and later ones are
        // shifted back by that size: with 2 lottery records, position 3 returns exchangeList
        // element 1.
        if (lotteryList.size() > position) {
            return lotteryList.get(position);
        }
        return exchangeList.get(position - lotteryList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // views cached; otherwise the holder tagged on the recycled row is reused.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_exchange_record_new, null);
            holder = new ExchangeHolder();
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_exchange_record_iv_change);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.needSweat = (TextView) convertView.findViewById(R.id.tv_needSweat);
            holder.type = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(holder);
        } else {
            holder = (ExchangeHolder) convertView.getTag();
        }
        if (lotteryList.size() > position) {
            holder.date.setText(lotteryList.get(position).CreateTime);
            ImageLoader.getInstance().displayImage(lotteryList.get(position).PrizeIcon, holder.icon);
            holder.name.setText(lotteryList.get(position).PrizeName);
            // Lottery rows have no price, so the price view is removed from layout. The exchange
            // branch sets it back to visible because a recycled row may arrive with it gone.
            holder.needSweat.setVisibility(View.GONE);
            // State must parse as an int, or parseInt throws NumberFormatException. Values 0 to 4
            // pick the matching state string, and any other value sets no text, so the view keeps
            // whatever it already showed.
            switch (Integer.parseInt(lotteryList.get(position).State)) {
                case 0:
                    holder.type.setText(context.getString(R.string.state0));
                    break;
                case 1:
                    holder.type.setText(context.getString(R.string.state1));
                    break;
                case 2:
                    holder.type.setText(context.getString(R.string.state2));
                    break;
                case 3:
                    holder.type.setText(context.getString(R.string.state3));
                    break;
                case 4:
                    holder.type.setText(context.getString(R.string.state4));
                    break;
            }
        } else {
            // Index into exchangeList past the lottery rows, for example position 4 with 2 lottery
            // records gives index 2.
            int index = position - lotteryList.size();
            holder.date.setText(exchangeList.get(index).CreateTime);
            ImageLoader.getInstance().displayImage(exchangeList.get(index).PrizeIcon, holder.icon);
            holder.needSweat.setVisibility(View.VISIBLE);
            holder.name.setText(exchangeList.get(index).PrizeName);
            holder.needSweat.setText(exchangeList.get(index).Price);
            switch (Integer.parseInt(exchangeList.get(index).State)) {
                case 0:
                    holder.type.setText(context.getString(R.string.state0));
                    break;
                case 1:
                    holder.type.setText(context.getString(R.string.state1));
                    break;
                case 2:
                    holder.type.setText(context.getString(R.string.state2));
                    break;
                case 3:
                    holder.type.setText(context.getString(R.string.state3));
                    break;
                case 4:
                    holder.type.setText(context.getString(R.string.state4));
                    break;
            }
        }
        return convertView;
    }

    class ExchangeHolder {
        public TextView date, name, needSweat, type;
        public ImageView icon;
    }
}
