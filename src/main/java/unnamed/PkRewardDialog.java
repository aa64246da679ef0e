/*
 * Shows a PK reward summary built entirely from the PKAwardBean passed in, with no requests.
 * bindViews decides which labels are visible and fills them from the bean's state and current
 * number. The close button dismisses the dialog and posts a list-item event.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.PKAwardBean;
import de.greenrobot.event.EventBus;

public class PkRewardDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private PKAwardBean awardBean = new PKAwardBean();
	private TextView rank;
	private TextView progress;
	private TextView shangzhou;
	private TextView rewardName;
	private ImageButton closeButton;
	private TextView taskNum;

	public PkRewardDialog(Context context, int theme,
			PKAwardBean award){
		super(context, theme);
		this.context = context;
		this.awardBean = award;
	}

	
	/**
	 * State and CurNumber must be integer strings, since Integer.parseInt throws otherwise. State
	 * 0 with a number below 20, e.g. "0" and "7", hides rank and shows award1 + "7", the diff line
	 * and award2 + PreNumber. State 0 with 20 or more shows rank instead, and the diff text moves
	 * into the reward name.
	 */
	private void bindViews(){
		closeButton = (ImageButton)findViewById(R.id.close_dialog);
		rank = (TextView)findViewById(R.id.paiming);
		progress = (TextView)findViewById(R.id.jinbu);
		shangzhou = (TextView)findViewById(R.id.shangzhou);
		rewardName = (TextView)findViewById(R.id.reward_name);
		taskNum = (TextView)findViewById(R.id.task_cantent_num);
		closeButton.setOnClickListener(this);
		String state = awardBean.getErrDesc().getState();
		int number = Integer.parseInt(awardBean.getErrDesc().getCurNumber());
		if (Integer.parseInt(state)==0) {
			rank.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.VISIBLE);
			shangzhou.setVisibility(View.VISIBLE);
			if (number<20) {
				rewardName.setText(context.getString(R.string.pk_award1)+number);
				progress.setText(context.getString(R.string.pk_task3)+awardBean.getErrDesc().getDiff()+context.getString(R.string.pk_task3_num));
				shangzhou.setText(context.getString(R.string.pk_award2)+awardBean.getErrDesc().getPreNumber());
			}else{
				rank.setVisibility(View.VISIBLE);
				progress.setVisibility(View.INVISIBLE);
				shangzhou.setVisibility(View.INVISIBLE);
				rewardName.setText(context.getString(R.string.pk_task3)+awardBean.getErrDesc().getDiff()+context.getString(R.string.pk_task3_num));
				rank.setText(context.getString(R.string.pk_award2)+awardBean.getErrDesc().getPreNumber());
			}
		}else {
			rank.setVisibility(View.VISIBLE);
			progress.setVisibility(View.INVISIBLE);
			shangzhou.setVisibility(View.INVISIBLE);
			if(number<20){
				rewardName.setText(context.getString(R.string.pk_award1)+number);
				rank.setText(context.getString(R.string.pk_award2)+awardBean.getErrDesc().getPreNumber());
				if (awardBean.getErrDesc().getState().contentEquals("3")) {
					rank.setText(context.getString(R.string.pk_text_start_gotit));
				}
			}
		}
		// The score fills the task-count label in every branch.
		String taskScore = awardBean.getErrDesc().getScore();
		taskNum.setText(taskScore);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.close_dialog:
			// Unlike the result dialogs, this event always carries "0" as its text.
			dismiss();
			EventBus.getDefault().post(new ListItemData("0", 1, 9));
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pk_reward);
		bindViews();
	}

	@Override
	public void show() {
		Window window = getWindow();

		window.getDecorView().setPadding(0, 0, 0, 0);
		// 获得window窗口的属性
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		// 设置窗口宽度为包裹内容
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// 设置窗口高度为包裹内容
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 将属性设置给窗口
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.mystyle);  //添加动画
		window.setGravity(Gravity.CENTER);
		super.show();
	}
}
