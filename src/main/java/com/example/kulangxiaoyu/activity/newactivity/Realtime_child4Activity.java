/*
 * Summarises one recorded session: it reads three columns of the stored swing rows whose HistoryID
 * matches the intent's value, then fills five text views. The swing count is the size of the speed
 * list, the top speed is a running maximum, and the three averages come from one integer-mean
 * helper.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.BatTableTwo;

import java.util.List;

import unnamed.NumberUtils;
import unnamed.StatusBarUtil;

/**
 * Statistics of the training in progress, from the swings stored for its "HistoryID": number of
 * swings, top and average speed, average force and average angle.
 */
public class Realtime_child4Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realtime_child4);
		StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
		findViewById(R.id.ib_backarrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String historyId = getIntent().getStringExtra("HistoryID");
		// A missing id becomes an empty string, so the query arguments never hold null.
		String[] args = new String[] { historyId == null ? "" : historyId };
		List<String> speeds = DataBaseUtils.selectForrow(BatTableTwo.class, "S", "HistoryID = ?", args);
		List<String> forces = DataBaseUtils.selectForrow(BatTableTwo.class, "I", "HistoryID = ?", args);
		List<String> angles = DataBaseUtils.selectForrow(BatTableTwo.class, "R", "HistoryID = ?", args);
		// Starts at 0, so with no rows, or only non-positive speeds, the top speed shown is 0.
		int maxSpeed = 0;
		for (String speed : speeds) {
			maxSpeed = Math.max(maxSpeed, NumberUtils.toInt(speed));
		}
		((TextView) findViewById(R.id.tv_bat_count)).setText(String.valueOf(speeds.size()));
		((TextView) findViewById(R.id.tv_max_speed)).setText(String.valueOf(maxSpeed));
		((TextView) findViewById(R.id.tv_avg_speed)).setText(String.valueOf(average(speeds)));
		((TextView) findViewById(R.id.tv_avg_force)).setText(String.valueOf(average(forces)));
		((TextView) findViewById(R.id.tv_avg_angle)).setText(String.valueOf(average(angles)));
	}

	/**
	 * Integer mean of the parsed values; an empty list returns 0 instead of dividing by zero.
	 */
	private static int average(List<String> values) {
		if (values.isEmpty()) {
			return 0;
		}
		int sum = 0;
		for (String value : values) {
			sum += NumberUtils.toInt(value);
		}
		// Integer division truncates: speeds 10, 11 and 13 sum to 34, and 34 / 3 gives 11.
		return sum / values.size();
	}
}
