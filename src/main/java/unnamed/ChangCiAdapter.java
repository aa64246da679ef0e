/*
 * Binds each session in the bean's dataList to an item_changci row. The adapter keeps the bean
 * itself and reads dataList on every call, so count, items and rows follow whatever that list
 * holds when the list view asks.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.ChangCiBean;
import com.example.kulangxiaoyu.beans.ChangCiData;

/**
 * The sessions of one day, in the order of the bean's list: start time, duration, hit count and
 * overall score, formatted as the session note shows them.
 */
public class ChangCiAdapter extends BaseAdapter {

	private Context context;
	private ChangCiBean changCiBean;

	public ChangCiAdapter(Context context, ChangCiBean changCiBean) {
		this.context = context;
		this.changCiBean = changCiBean;
	}

	@Override
	public int getCount() {
		// The row count is the list's size at the moment of the call, so an empty dataList gives
		// an empty list view.
		return changCiBean.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return changCiBean.dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only builds a new row when no recycled one is offered; a reused row gets every field
		// overwritten below.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_changci, null);
		}
		// The start time reads as racket wall-clock time, and the duration shows its seconds
		// within a day as HH:mm:ss, e.g. 3725 as "01:02:05".
		ChangCiData data = changCiBean.dataList.get(position);
		((TextView) convertView.findViewById(R.id.tv_changci_time)).setText(DateUtils.formatTime(data.startTime));
		((TextView) convertView.findViewById(R.id.tv_changci_duration)).setText(DateUtils.formatDuration(data.duration, false));
		((TextView) convertView.findViewById(R.id.tv_changci_times)).setText("" + data.battingTimes);
		((TextView) convertView.findViewById(R.id.tv_changci_goal)).setText("" + data.goal);
		return convertView;
	}
}
