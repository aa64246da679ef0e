package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.example.kulangxiaoyu.beans.CaloriMyBean;

import java.util.List;

/**
 * Calorie ranking of the other users, in the row layout of AthleticRankAdapter.
 */
public class CaloriRankAdapter extends RankRowAdapter<CaloriMyBean.CaloriOhterBean> {

	public CaloriRankAdapter(Context context, List<CaloriMyBean.CaloriOhterBean> items)
	{
		super(context, items);
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		CaloriMyBean.CaloriOhterBean bean = items.get(i);
		// Same unit as the user's own calorie row above the list.
		return row(i, view, bean.Icon, bean.UserName, bean.Signature, bean.Address, "Cal", bean.Caroline);
	}
}
