package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.coollang.apacs.R;

import unnamed.RuleExplainAdapter;
import unnamed.StatusBarUtil;

/**
 * The rules of the sweat score: the ways to earn sweat and how much each gives.
 */
public class RuleExplainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule_explain);
		StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
		findViewById(R.id.ib_backarrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ListView) findViewById(R.id.lv_rules)).setAdapter(new RuleExplainAdapter(this));
	}
}
