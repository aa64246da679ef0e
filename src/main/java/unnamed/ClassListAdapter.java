/*
 * Shows a replaceable list of plan classes as item_class_list rows. update swaps in another list
 * and clear empties the current one; each then calls notifyDataSetChanged so the list view
 * redraws.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.ClassesListData;

import java.util.List;

/**
 * Classes of a training plan: title, the weekday label the plan gave it (empty when none) and the
 * finished amount against the class amount.
 */
public class ClassListAdapter extends BaseAdapter {

	private Context context;
	private List<ClassesListData> classes;

	public ClassListAdapter(Context context, List<ClassesListData> classes) {
		this.context = context;
		this.classes = classes;
	}

	/**
	 * The given list object itself is kept, so later changes a caller makes to it show after the
	 * next refresh.
	 */
	public void update(List<ClassesListData> classes) {
		this.classes = classes;
		notifyDataSetChanged();
	}

	public void clear() {
		// Empties the very list passed in by the caller, not a private copy.
		classes.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return classes.size();
	}

	@Override
	public Object getItem(int position) {
		return classes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is offered; every field is set again below.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_class_list, null);
		}
		// The amount text reads finished over total, e.g. 3 finished of 10 gives "3/10".
		ClassesListData data = classes.get(position);
		((TextView) convertView.findViewById(R.id.tv_class_title)).setText(data.getTitle());
		((TextView) convertView.findViewById(R.id.tv_class_week)).setText(data.getWeek());
		((TextView) convertView.findViewById(R.id.tv_class_amount)).setText(data.getFinishedAmount() + "/" + data.getAmount());
		return convertView;
	}
}
