package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.UnTrainTable;

import unnamed.ActivityNavigator;
import unnamed.NumberUtils;
import unnamed.PrefsUtil;
import unnamed.StatusBarUtil;

/**
 * Offered at start when the preference named by the device id says a training was left unfinished.
 * Continue reopens the training from the last UnTrainTable row, with its swings so far; give up
 * clears the unfinished state as the training report does.
 */
public class ContuineToTrainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_continue_train);
		StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
		((TextView) findViewById(R.id.tv_train_name)).setText(
				PrefsUtil.getString(this, MyApplication.deviceId + "name", ""));
		findViewById(R.id.bt_continue).setOnClickListener(this);
		findViewById(R.id.bt_give_up).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		UnTrainTable training = DataBaseUtils.selectLastItem(UnTrainTable.class);
		if (v.getId() == R.id.bt_continue && training != null) {
			ActivityNavigator.openSportRealtimeHistory(this, training.TrainType,
					NumberUtils.toInt(training.Target), NumberUtils.toInt(training.FinishedAmount),
					training.TypeID, training.PlanID, training.ClassID, training.BatTableList,
					training.StartTime, training.HistoryID, training.Name);
		} else {
			PrefsUtil.putBoolean(this, MyApplication.deviceId, false);
			PrefsUtil.putString(this, MyApplication.deviceId + "name", "");
			PrefsUtil.putString(this, MyApplication.deviceId + "type", "");
		}
		finish();
	}
}
