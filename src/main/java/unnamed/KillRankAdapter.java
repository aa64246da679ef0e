/*
 * Lists a ranking of users by smash speed and lets the viewer like an entry. getView binds each
 * row from rankList, marks the first three places with medal backgrounds and wires the like area
 * to likeRankItem. A like is applied to the local data at once, then posted to the server with the
 * shared cookie store, and undone in the failure callback. notifyDataSetChanged redraws the list
 * after each of these changes, and setRankList swaps in a new list and refreshes the same way.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.killRankBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class KillRankAdapter extends BaseAdapter {
    private Context context;
    private List<killRankBean.RankData.RankListData> rankList;

    public KillRankAdapter(Context context, List<killRankBean.RankData.RankListData> rankList) {
        this.context = context;
        this.rankList = rankList;
    }

    /**
     * Replaces the backing reference, so later changes made to the passed list show up on the next
     * refresh.
     */
    public void setRankList(List<killRankBean.RankData.RankListData> rankList) {
        this.rankList = rankList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rankList.size();
    }

    @Override
    public Object getItem(int position) {
        return rankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RankHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_lv_new, null);
            holder = new RankHolder();
            holder.ranking = (TextView) convertView.findViewById(R.id.item_athletic_tv_ranking);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.item_athletic_civ_head);
            holder.userName = (TextView) convertView.findViewById(R.id.item_athletic_tv_name);
            holder.signature = (TextView) convertView.findViewById(R.id.item_athletic_tv_sign);
            holder.address = (TextView) convertView.findViewById(R.id.item_athletic_tv_address);
            holder.unit = (TextView) convertView.findViewById(R.id.item_athletic_tv_unit);
            holder.calories = (TextView) convertView.findViewById(R.id.item_athletic_tv_calori);
            holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.tv_zan);
            holder.likeCount = (TextView) convertView.findViewById(R.id.tv_zan_text);
            convertView.setTag(holder);
        } else {
            holder = (RankHolder) convertView.getTag();
        }
        final killRankBean.RankData.RankListData rankData = rankList.get(position);
        // The placeholder is set first so a recycled row does not show the previous user's avatar
        // while the new one loads.
        holder.avatar.setImageResource(R.drawable.logosmall);
        ImageLoader.getInstance().displayImage(rankData.getIcon(), holder.avatar);
        // Positions 0 to 2 get the gold, silver and third medal backgrounds with no text. Other
        // rows show the one-based rank, so position 3 shows "4". Clearing the background with 0
        // removes a medal left on a recycled row.
        if (position == 0) {
            holder.ranking.setText("");
            holder.ranking.setBackgroundResource(R.drawable.athilitic_gold);
        } else if (position == 1) {
            holder.ranking.setText("");
            holder.ranking.setBackgroundResource(R.drawable.athilitic_silver);
        } else if (position == 2) {
            holder.ranking.setText("");
            holder.ranking.setBackgroundResource(R.drawable.athilitic_coppen);
        } else {
            holder.ranking.setText(String.valueOf(position + 1));
            holder.ranking.setBackgroundResource(0);
        }
        holder.userName.setText(rankData.getUserName());
        holder.signature.setText(rankData.getSignature());
        holder.address.setText(rankData.getAddress());
        // The unit label follows the application's isIndonesia flag; the number shown beside it is
        // the entry's smash speed.
        if (MyApplication.getInstance().isIndonesia) {
            holder.unit.setText("Km/jam");
        } else {
            holder.unit.setText("Km/h");
        }
        holder.calories.setText(rankData.getSmashSpeed());
        holder.likeCount.setText(rankData.getLikes());
        // Any isLike value other than "0" counts as already liked; the value must not be null
        // here.
        if (rankData.getIsLike().equals("0")) {
            holder.likeCount.setSelected(false);
        } else {
            holder.likeCount.setSelected(true);
        }
        // A final copy of the holder lets the click listener reach this row's views.
        final RankHolder holderCopy = holder;
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selected means liked, so tapping an already liked row sends nothing.
                if (!holderCopy.likeCount.isSelected()) {
                    likeRankItem(holderCopy.likeCount, position, rankData);
                }
            }
        });
        return convertView;
    }

    class RankHolder {
        public TextView ranking;
        public CircleImageView avatar;
        public TextView userName;
        public TextView signature;
        public TextView address;
        public TextView unit;
        public TextView calories;
        private LinearLayout likeLayout;
        private TextView likeCount;

        private RankHolder() {}
    }

    /**
     * Applies an optimistic like: it marks the view, raises the count and sets isLike to "1"
     * before the request goes out, so the row updates without waiting. The likes string must parse
     * as an integer; for example "12" becomes "13".
     */
    private void likeRankItem(TextView likeView, int position, final killRankBean.RankData.RankListData rankData) {
        likeView.setSelected(true);
        rankList.get(position).setLikes(Integer.toString(Integer.parseInt(rankList.get(position).getLikes()) + 1));
        rankList.get(position).setIsLike("1");
        notifyDataSetChanged();

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("likeuid", rankData.getUserID());
        // Uses ByteUtils.cookieStore, as TrendingAdapter.likePost does, so the request carries the
        // cookies held there.
        httpUtils.configCookieStore(ByteUtils.cookieStore);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/SportController/addRankLike",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Logger.debug("rank_like", "onFailure" + s);
                        // Failure reverses the optimistic change on the same bean: "13" goes back
                        // to "12" and isLike back to "0", which makes the row tappable again after
                        // the redraw.
                        rankData.setLikes(Integer.toString(Integer.parseInt(rankData.getLikes()) - 1));
                        rankData.setIsLike("0");
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        // Success keeps the optimistic state as it is and only logs the response.
                        Logger.debug("rank_like", "onSuccess" + info.result);
                    }
                });
    }
}
