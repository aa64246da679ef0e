package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.TaskBean;

/**
 * Fixed list of the daily tasks: sign in, swing, share, post, like/comment and rankings. The callers
 * bind a tap to a row by its position, so the row order is fixed. The swing, share, post and
 * like/comment rows show today's progress against the same targets as EveryDayTask.
 */
public class TaskListAdapter extends BaseAdapter {

	private Context context;
	private TaskBean taskBean;
	private String[] names;

	public TaskListAdapter(Context context, TaskBean taskBean) {
		this.context = context;
		this.taskBean = taskBean;
		names = context.getResources().getStringArray(R.array.task_list_names);
	}

	@Override
	public int getCount() {
		return 6;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_task_list, null);
		}
		((TextView) convertView.findViewById(R.id.tv_task_name)).setText(names[position]);
		((TextView) convertView.findViewById(R.id.tv_task_progress)).setText(progressOf(position));
		return convertView;
	}

	private String progressOf(int position) {
		String done = context.getString(R.string.already_done);
		switch (position) {
		case 1:
			return done + taskBean.errDesc.BattingTimes + "/20";
		case 2:
			return done + taskBean.errDesc.Share + "/2";
		case 3:
			return done + taskBean.errDesc.AddTalk + "/2";
		case 4:
			return done + taskBean.errDesc.AddResponse + "/5";
		default:
			return "";
		}
	}
}
