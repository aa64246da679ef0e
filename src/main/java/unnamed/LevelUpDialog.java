/*
 * Announces a rank-up. onCreate inflates the layout and bindLevel fills in a two-colour HTML
 * message built from the user name and the level number, then sets the rank name and badge image
 * for levels 1 to 9. show() is overridden to make the window wrap its content, centre it, drop the
 * decor padding and apply a window animation, all before the base show(). The close button is the
 * only control and just dismisses the dialog.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coollang.apacs.R;

public class LevelUpDialog extends Dialog implements View.OnClickListener {

	private TextView levelNameView;// 段位名字
	private TextView tipsView;// 提示
	private ImageButton closeButton;// 关闭
	private ImageView levelImageView;// 段位图片
	private Context context;
	private String level;// 当前段位
	private String name;// 用户名

	public LevelUpDialog(Context context, int theme, String level, String name) {
		super(context, theme);
		this.context = context;
		this.level = level;
		this.name = name;
	}

	/**
	 * View.setBackground was added in API level 16, which is why the NewApi lint check is silenced
	 * here.
	 */
	@SuppressLint("NewApi") private void bindLevel() {
		closeButton = (ImageButton) findViewById(R.id.close_dialog);
		tipsView = (TextView) findViewById(R.id.tips);
		levelNameView = (TextView) findViewById(R.id.level_name);
		levelImageView = (ImageView) findViewById(R.id.level_img);

		closeButton.setOnClickListener(this);

		// Each string resource is wrapped in font tags so that Html.fromHtml renders the name in a
		// different colour from the text around it. The level number is embedded in the same
		// sentence.
		String remind = "<font color='#003b3f'>"
				+ context.getString(R.string.dialog_level_up1)
				+ "</font><font color='#ecb962'>" + name
				+ "</font><font color='#003b3f'>"
				+ context.getString(R.string.dialog_level_up2) + level
				+ context.getString(R.string.dialog_level_up3) + "</font>";

		tipsView.setText(Html.fromHtml(remind));

		// level must be a decimal string. Values outside 1 to 9 match no case and leave the rank
		// name and image as the layout defines them.
		switch (Integer.parseInt(level)) {
		case 1:
			// Each case pairs the rank-name string and the lv_N drawable that share its number.
			levelNameView.setText(context
					.getString(R.string.pkrank_lv1_name));
			levelImageView.setBackground(context.getResources()
					.getDrawable(R.drawable.lv_1));
			break;
		case 2:
			levelNameView.setText(context.getString(R.string.pkrank_lv2_name));
			levelImageView.setBackground(context.getResources()
					.getDrawable(R.drawable.lv_2));
			break;
		case 3:
			levelNameView.setText(context.getString(R.string.pkrank_lv3_name));
			levelImageView.setBackground(context.getResources()
					.getDrawable(R.drawable.lv_3));
			break;
		case 4:
			levelNameView.setText(context.getString(R.string.pkrank_lv4_name));
			levelImageView.setBackground(context.getResources()
					.getDrawable(R.drawable.lv_4));
			break;
		case 5:
			levelNameView.setText(context.getString(R.string.pkrank_lv5_name));
			levelImageView.setBackground(context.getResources()
					.getDrawable(R.drawable.lv_5));
			break;
		case 6:
			levelNameView.setText(context.getString(R.string.pkrank_lv6_name));
			levelImageView.setBackground(context.getResources()
					.getDrawable(R.drawable.lv_6));
			break;
		case 7:
			levelNameView.setText(context.getString(R.string.pkrank_lv7_name));
			levelImageView.setBackground(context.getResources()
					.getDrawable(R.drawable.lv_7));
			break;
		case 8:
			levelNameView.setText(context.getString(R.string.pkrank_lv8_name));
			levelImageView.setBackground(context.getResources()
					.getDrawable(R.drawable.lv_8));
			break;
		case 9:
			levelNameView.setText(context.getString(R.string.pkrank_lv9_name));
			levelImageView.setBackground(context.getResources()
					.getDrawable(R.drawable.lv_9));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_dialog:
			dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_level_up);
		bindLevel();
	}

	@Override
	public void show() {
		// The dialog's window exists from construction, so its size, gravity and animation can be
		// set here before super.show() displays the content.
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		// WRAP_CONTENT in both directions, together with zero decor padding, sizes the window to
		// the inflated layout rather than to the theme's default width.
		lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;

		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		dialogWindow.setGravity(Gravity.CENTER);
		super.show();
	}

}
