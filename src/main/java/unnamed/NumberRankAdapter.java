package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.NumberMyBean;

import java.util.List;

/**
 * Hit-count ranking of the other users, in the row layout of AthleticRankAdapter.
 */
public class NumberRankAdapter extends RankRowAdapter<NumberMyBean.NumberOhterBean> {

	public NumberRankAdapter(Context context, List<NumberMyBean.NumberOhterBean> items)
	{
		super(context, items);
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		NumberMyBean.NumberOhterBean bean = items.get(i);
		// Same unit as the user's own hit-count row above the list.
		return row(i, view, bean.Icon, bean.UserName, bean.Signature, bean.Address,
				context.getString(R.string.activity_shareheath_tvdanwei), bean.BattingTimes);
	}
}
