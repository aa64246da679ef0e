package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.coollang.apacs.R;

import unnamed.PrizeDetailDialog;

/**
 * Detail of the prize at "position" in the list MySweatActivity loaded: picture, sweat price,
 * stock, tags and notes, with the exchange button. The screen closes with the detail.
 */
public class AwardActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int position = getIntent().getIntExtra("position", 0);
		PrizeDetailDialog dialog = new PrizeDetailDialog(this, R.style.dialog_sign_in,
				MySweatActivity.prizesBean, position);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				finish();
			}
		});
		dialog.show();
	}
}
