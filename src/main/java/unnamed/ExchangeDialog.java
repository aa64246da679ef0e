/*
 * Asks the user to confirm redeeming a prize, showing its icon, name and price along with the
 * user's remaining sweat balance, with the balance number coloured. Confirming calls
 * OnExchangeListener.onExchange at most once per instance and closes the dialog, while cancel
 * closes without calling it. All values arrive as strings through the constructor and are applied
 * only in onCreate.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 兑换奖品提示的对话框
 */
public class ExchangeDialog extends AlertDialog implements
		android.view.View.OnClickListener {

	public interface OnExchangeListener {
		void onExchange();
	}

	private TextView titleView;
	private ImageView iconView;
	private TextView nameView;
	private TextView sweatView;
	private Button cancelButton;
	private Button exchangeButton;

	private String remainingSweat;
	private String iconUrl;
	private String prizeName;
	private String price;
	private Context context;
	private OnExchangeListener listener;

	public ExchangeDialog(Context context, String remainingSweat,
			String iconUrl, String prizeName, String price,
			OnExchangeListener listener) {
		super(context, R.style.CommonDialog);
		this.context = context;
		this.remainingSweat = remainingSweat;
		this.iconUrl = iconUrl;
		this.prizeName = prizeName;
		this.price = price;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_exchange_btn_cancle:
			dismiss();
			break;
		case R.id.dialog_exchange_btn_exchange:
			if (listener != null) {
				listener.onExchange();
				// Nulling the listener stops a quick second tap from starting a second exchange.
				listener = null;
			}
			dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exchange);
		titleView = (TextView) findViewById(R.id.dialog_exchange_tv_my_sweat);
		iconView = (ImageView) findViewById(R.id.dialog_exchange_iv_exchange);
		nameView = (TextView) findViewById(R.id.dialog_exchange_tv_name);
		sweatView = (TextView) findViewById(R.id.dialog_exchange_tv_sweat);
		cancelButton = (Button) findViewById(R.id.dialog_exchange_btn_cancle);
		exchangeButton = (Button) findViewById(R.id.dialog_exchange_btn_exchange);
		String content = "还剩" + remainingSweat + "汗滴  确定兑换";
		SpannableStringBuilder style = new SpannableStringBuilder(content);
		// The span covers the first occurrence of the balance in the sentence. For "120" two
		// characters come before it, so start is 2 and end is 5. The balance follows the prefix
		// directly, so the first match is the balance itself.
		int start = content.indexOf(remainingSweat);
		int end = start + remainingSweat.length();
		style.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(
						R.color.sweat_color)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleView.setText(style);
		// Universal Image Loader fetches the picture and fills iconView once it is available.
		ImageLoader.getInstance().displayImage(iconUrl, iconView);
		nameView.setText(prizeName);
		sweatView.setText(price);

		cancelButton.setOnClickListener(this);
		exchangeButton.setOnClickListener(this);
	}

}
