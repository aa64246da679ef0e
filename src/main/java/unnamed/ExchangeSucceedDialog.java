/*
 * Shows a title and a subtitle with one button, which closes the dialog and then notifies an
 * OnConfirmListener at most once. PrizeDetailDialog also uses it to report a sweat shortfall,
 * passing a listener that does nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.coollang.apacs.R;

/**
 * 兑换成功提示的对话框
 */
public class ExchangeSucceedDialog extends AlertDialog implements
		android.view.View.OnClickListener {

	private String title;
	private String subtitle;
	private OnConfirmListener listener;

	public interface OnConfirmListener {
		void onConfirm();
	}

	public ExchangeSucceedDialog(Context context, String title,
			String subtitle, OnConfirmListener listener) {
		super(context, R.style.CommonDialog);
		this.title = title;
		this.subtitle = subtitle;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs, so the listener acts with this dialog
		// already closed.
		dismiss();
		if (listener != null) {
			listener.onConfirm();
			listener = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exchange_succeed);
		TextView titleView = (TextView) findViewById(R.id.dialog_exchange_succeed_tv_title);
		TextView subtitleView = (TextView) findViewById(R.id.dialog_exchange_succeed_tv_sweat);
		Button confirmButton = (Button) findViewById(R.id.dialog_exchange_succeed_btn_confirm);
		titleView.setText(title);
		subtitleView.setText(subtitle);
		confirmButton.setOnClickListener(this);
	}

}
