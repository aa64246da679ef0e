/*
 * Builds a two-button confirmation dialog from a fixed layout through a fluent Builder. Its
 * setters store the title, button labels and listeners, and create() inflates the layout, applies
 * them and returns a dialog that the caller then shows. A button is hidden when its label was
 * never set, and it is shown but inert when it has a label and no listener. Clicks are forwarded
 * with the dialog and the matching DialogInterface button constant. Nothing here dismisses the
 * dialog, so listeners must do that themselves.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.coollang.apacs.R;

public class CustomDialog extends Dialog {

	/** 
	 * 自定义模板dialog
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
	/**
	 * 自定义模板dialog的构建类
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener,
				negativeListener;
		/**
		 * 构造函数
		 */
		public Builder(Context context) {
			this.context = context;
		}
		/**
		 * 
		 * 设置标题
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * 
		 * 设置点击按钮后事件
		 */
		public Builder setPositiveButton(String positiveText,
				OnClickListener listener) {
			this.positiveText = positiveText;
			this.positiveListener = listener;
			return this;
		}
		/**
		 * 
		 * 设置第二个按钮
		 */
		public Builder setNegativeButton(String negativeText,
				OnClickListener listener) {
			this.negativeText = negativeText;
			this.negativeListener = listener;
			return this;
		}
		/**
		 * 
		 * 创建Dialog
		 */
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			// Touches outside the dialog do not cancel it, so a button or the back key has to
			// close it.
			dialog.setCanceledOnTouchOutside(false);
			View layout = inflater.inflate(R.layout.dialog_delete_changci, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.title)).setText(title);
			if (positiveText != null) {
				((Button) layout.findViewById(R.id.positiveButton))
						.setText(positiveText);
				if (positiveListener != null) {
					((Button) layout.findViewById(R.id.positiveButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// The listener field is read through the Builder at click
									// time, so calling setPositiveButton again after create()
									// swaps the listener of the dialog already built, though not
									// its label.
									positiveListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.positiveButton).setVisibility(
						View.GONE);
			}
			if (negativeText != null) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setText(negativeText);
				if (negativeListener != null) {
					((Button) layout.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.negativeButton)
						.setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
