/*
 * Shows the result of a PK event from a PKAwardBean: one line carries the value from getDiff and
 * one the number from getPreNumber, each wrapped in string resources. Closing dismisses the dialog
 * and posts a ListItemData event on the default EventBus, so subscribers elsewhere can react.
 * show() applies the same centred, wrap-content, animated window setup as LevelUpDialog.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.PKAwardBean;
import de.greenrobot.event.EventBus;

/**
 * pkDialog
 */
public class PkAwardDialog extends Dialog implements View.OnClickListener {

	private TextView rewardNameView;// 获得的赛事名称
	private TextView rankView;// 排名
	private ImageButton closeButton;// 关闭按钮
	private Context context;
	/**
	 * Read only in initViews, through getErrDesc().
	 */
	private PKAwardBean award;

	public PkAwardDialog(Context context, int theme, PKAwardBean award) {
		super(context, theme);
		this.context = context;
		this.award = award;
	}

	private void initViews() {
		closeButton = (ImageButton) findViewById(R.id.close_dialog);
		rewardNameView = (TextView) findViewById(R.id.reward_name);
		rankView = (TextView) findViewById(R.id.paiming);
		closeButton.setOnClickListener(this);

		// Both award and its getErrDesc() result must be non-null here, because they are read
		// without checks while the dialog is being created.
		String remind = context.getString(R.string.pk_award_low)
				+ award.getErrDesc().getDiff()
				+ context.getString(R.string.pk_task3_num);
		rewardNameView.setText(remind);
		String me = context.getString(R.string.pk_award2)
				+ award.getErrDesc().getPreNumber();
		rankView.setText(me);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_dialog:
			dismiss();
			// The event is posted only from the close button. Leaving by the back key or any other
			// dismissal sends nothing.
			EventBus.getDefault().post(new ListItemData("0", 1, 9));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pk_inform);
		initViews();
	}

	@Override
	public void show() {
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;

		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		dialogWindow.setGravity(Gravity.CENTER);
		super.show();
	}
}
