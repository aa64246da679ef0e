package com.example.kulangxiaoyu.activity.newactivity;

import android.content.Intent;

/**
 * First step of binding a phone to the account: the phone number and the verification code it
 * received, on the screen of FindOutThePassword. Both go on to AccountControllerSetPassword, which
 * sends them with the password.
 */
public class BindPhoneActivity extends FindOutThePassword {

	@Override
	protected void next(String phone, String code) {
		Intent intent = new Intent(this, AccountControllerSetPassword.class);
		intent.putExtra("BindPhoneNum", phone);
		intent.putExtra("BindAuthNum", code);
		startActivity(intent);
	}
}
