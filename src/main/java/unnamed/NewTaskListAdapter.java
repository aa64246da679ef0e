package unnamed;

import android.content.Context;

import com.example.kulangxiaoyu.beans.TaskBean;

/**
 * The task list of TaskListAdapter with a seventh row, inviting friends.
 */
public class NewTaskListAdapter extends TaskListAdapter {

	public NewTaskListAdapter(Context context, TaskBean taskBean) {
		super(context, taskBean);
	}

	@Override
	public int getCount() {
		return 7;
	}
}
