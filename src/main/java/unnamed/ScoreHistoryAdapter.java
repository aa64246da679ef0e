/*
 * Shows a points history as list rows, each with a type, a description followed by the creation
 * time, and a signed score. The constructor keeps the caller's list, and addScores appends to it
 * in place and refreshes the view. getView takes the sign and colour from each record's plus flag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.ScoreHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分记录ListView的适配器
 *
 */
public class ScoreHistoryAdapter extends BaseAdapter {

	class ScoreHolder {
		TextView type;
		TextView describe;
		TextView score;
	}

	private List<ScoreHistoryBean.ScoreHistoryData> scoreList = new ArrayList<ScoreHistoryBean.ScoreHistoryData>();
	private Context context;
	/**
	 * Reassigned on every getView call, so it carries nothing between rows.
	 */
	private ScoreHolder holder = null;

	public ScoreHistoryAdapter(Context context, List<ScoreHistoryBean.ScoreHistoryData> scoreList) {
		super();
		this.scoreList.clear();
		this.context = context;
		this.scoreList = scoreList;

	}

	/**
	 * Appends to the same list the caller passed in, then notifyDataSetChanged makes the list view
	 * rebuild its rows.
	 */
	public void addScores(List<ScoreHistoryBean.ScoreHistoryData> scoreList) {
		this.scoreList.addAll(scoreList);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return scoreList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_award_listview_new, null);
			holder = new ScoreHolder();
			holder.type = (TextView) convertView.findViewById(R.id.award_stype);
			holder.describe = (TextView) convertView.findViewById(R.id.award_name);
			holder.score = (TextView) convertView.findViewById(R.id.award_num);

			convertView.setTag(holder);

		} else {
			holder = (ScoreHolder) convertView.getTag();
		}

		holder.type.setText(scoreList.get(position).getType());
		holder.describe.setText(scoreList.get(position).getDescribe() + " " + scoreList.get(position).getCreateTime());
		// A plus flag of exactly "1" gives a "+" prefix and one colour, and any other value gives
		// a "-" prefix and another colour. The colour is set in both branches because rows are
		// recycled. getPlus must not return null.
		String symbol = "+";
		// 获得汗水符号
		if (scoreList.get(position).getPlus().contentEquals("1")) {
			// 加
			symbol = "+";
			holder.score.setTextColor(context.getResources().getColor(R.color.btn_gray_before));
		} else {
			// 减
			symbol = "-";
			holder.score.setTextColor(context.getResources().getColor(R.color.buff));
		}
		// Example: a score of 20 with a plus flag of "0" shows "-20".
		holder.score.setText(symbol + scoreList.get(position).getScore());

		return convertView;
	}

}
