/*
 * Lets the user set four sport goals and saves them to preferences. The set button stores each
 * field, using a default for any empty one, then returns RESULT_OK and finishes. The back button
 * only finishes.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.umeng.analytics.MobclickAgent;

import unnamed.ResourceUtil;
import unnamed.PrefsUtil;

public class SettinggoalActivity extends Activity implements OnClickListener {
	private TextView headTitle;
	private ImageButton right;
	private ImageButton back;
	private EditText duration,times,calores,cishu;
	private Button set;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settinggoal);
		initViews();
	}

	private void initViews() {
		headTitle = (TextView) findViewById(R.id.tv_head);
		headTitle.setText(ResourceUtil.getString(getApplicationContext(), R.string.sport_plan1));

		back = (ImageButton) findViewById(R.id.ib_backarrow);
		right = (ImageButton) findViewById(R.id.ib_right);
		set = (Button) findViewById(R.id.bt_set);
		right.setVisibility(View.INVISIBLE);

		back.setOnClickListener(this);
		set.setOnClickListener(this);
		// Field names do not follow the view ids: cishu reads et_frequancy and is saved as
		// sporttimes_goal, while times reads et_cishu and is saved as target_time.
		cishu=(EditText) findViewById(R.id.et_frequancy);
		duration=(EditText) findViewById(R.id.et_time);
		times=(EditText) findViewById(R.id.et_cishu);
		calores = (EditText) findViewById(R.id.et_cal);


	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_backarrow) {
			finish();
		}
		if (v.getId() == R.id.bt_set) {

			// Defaults for empty fields are 400 calories, 1.0 duration, 2 sessions and 350 target
			// time. For example, typing "500" for calories and leaving the rest empty stores 500,
			// 1.0, 2 and 350.
			PrefsUtil.putInt(this, "calori_goal", !TextUtils.isEmpty(calores.getText().toString())?Integer.parseInt(calores.getText().toString()):400);
			PrefsUtil.putFloat(this, "sportduration_goal",!TextUtils.isEmpty(duration.getText().toString())? Float.parseFloat(duration.getText().toString()):1);
			PrefsUtil.putInt(this, "sporttimes_goal", !TextUtils.isEmpty(cishu.getText().toString())?Integer.parseInt(cishu.getText().toString()):2);
			PrefsUtil.putInt(this, "target_time",!TextUtils.isEmpty(times.getText().toString())?  Integer.parseInt(times.getText().toString()):350);
			// RESULT_OK is returned only after all four values are written, so the caller can
			// reload the goals.
			setResult(RESULT_OK);
			finish();
			
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
