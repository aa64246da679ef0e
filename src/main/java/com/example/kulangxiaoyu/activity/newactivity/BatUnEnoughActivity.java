package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.coollang.apacs.R;

import unnamed.ActivityNavigator;
import unnamed.StatusBarUtil;

/**
 * Shown when a training ends with too few swings to be saved. The button goes back to the main
 * screen.
 */
public class BatUnEnoughActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bat_un_enough);
		StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
		findViewById(R.id.bt_back_main).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.openMainActivity(BatUnEnoughActivity.this);
				finish();
			}
		});
	}
}
