package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.coollang.apacs.R;

import unnamed.ByteUtils;
import unnamed.StatusBarUtil;

/**
 * First step of a forgotten password: the account's phone number and the verification code it
 * received. Both go on to ResetPassword, which sends them with the new password.
 */
public class FindOutThePassword extends Activity implements View.OnClickListener {
	private EditText phoneEdit;
	private EditText codeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_code);
		StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
		ActivityCollector.AddActivity(this);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		codeEdit = (EditText) findViewById(R.id.et_code);
		findViewById(R.id.ib_backarrow).setOnClickListener(this);
		findViewById(R.id.bt_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_backarrow) {
			finish();
		} else if (v.getId() == R.id.bt_next) {
			String phone = phoneEdit.getText().toString().trim();
			String code = codeEdit.getText().toString().trim();
			if (ByteUtils.isValidPhone(phone) && !code.isEmpty()) {
				next(phone, code);
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.reset_password_toast), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** The step after a valid phone number and code (BindPhoneActivity and PhoneLogin take another). */
	protected void next(String phone, String code) {
		Intent intent = new Intent(this, ResetPassword.class);
		intent.putExtra("phone", phone);
		intent.putExtra("auth", code);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}
}
