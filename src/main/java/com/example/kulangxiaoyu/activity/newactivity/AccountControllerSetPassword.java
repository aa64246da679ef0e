/*
 * Final screen of phone binding. The phone number and code arrive as intent extras, and the user
 * types a password twice. On confirm it calls ServerApi.bindPhone, and the outcome returns over
 * EventBus with itemIndex 0x1f. Success toasts the server message and closes every activity in
 * ActivityCollector. Failure only toasts. Each time this activity is destroyed it reloads the
 * account, so the account screen can receive fresh binding state.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.google.gson.Gson;

import unnamed.ListItemData;
import unnamed.ServerApi;
import unnamed.Logger;
import de.greenrobot.event.EventBus;

public class AccountControllerSetPassword extends Activity implements View.OnClickListener {
	private Button eyesUpButton, eyesDownButton, sureButton;
	private EditText confirmEdit, passwordEdit;
	private TextView cancelText;
	/**
	 * True means the field is currently masked, so the next tap reveals it.
	 */
	private boolean isEyesUpPress = true;
	private boolean isEyesDownPress = true;
	/**
	 * These defaults are replaced in onCreate; getStringExtra returns null when an extra is
	 * missing.
	 */
	private String phoneNum = "";
	private String authNum = "";

	private void bindViews() {
		eyesUpButton = (Button) findViewById(R.id.account_eyesUp);
		eyesDownButton = (Button) findViewById(R.id.account_eyesDown);
		sureButton = (Button) findViewById(R.id.sure);
		confirmEdit = (EditText) findViewById(R.id.comfirm);
		passwordEdit = (EditText) findViewById(R.id.password);
		cancelText = (TextView) findViewById(R.id.cancel);
		eyesDownButton.setOnClickListener(this);
		eyesUpButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		cancelText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.sure:
			// The trimmed texts must be equal and longer than five characters. For example,
			// "abc12" has 5 characters and is rejected, while "abc123" passes. Surrounding spaces
			// are ignored, and the trimmed value is what gets sent.
			if (passwordEdit.getText().toString().trim().contentEquals(confirmEdit.getText().toString().trim())&&passwordEdit.getText().toString().trim().length()>5&&confirmEdit.getText().toString().trim().length()>5) {
				Logger.debug("devtag0608", "sure");
				// The outcome is not returned here; it arrives in onEventMainThread.
				ServerApi.bindPhone(phoneNum, authNum, passwordEdit.getText().toString().trim());
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.reset_password_toast), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.account_eyesUp:
			if (isEyesUpPress) {
				eyesUpButton.setSelected(true);
				isEyesUpPress = false;
				// Shows plain text; the button's selected state changes its look to match.
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				eyesUpButton.setSelected(false);
				isEyesUpPress = true;
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			break;
		case R.id.account_eyesDown:
			if (isEyesDownPress) {
				eyesDownButton.setSelected(true);
				isEyesDownPress = false;
				confirmEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				eyesDownButton.setSelected(false);
				isEyesDownPress = true;
				confirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_set_password);
		// Registered so that ActivityCollector.finishAll on success can close this screen along
		// with the others added to the collector.
		ActivityCollector.AddActivity(this);
		Intent i = getIntent();
		if (i != null) {
			phoneNum = i.getStringExtra("BindPhoneNum");
			authNum = i.getStringExtra("BindAuthNum");
		}
		bindViews();
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		// The reload runs on every exit, after success or cancel alike.
		ServerApi.loadMyAccount();
		super.onDestroy();
	}

	public void onEventMainThread(ListItemData itemData) {
		// Only itemIndex 0x1f is handled: groupIndex 0 is the failed request and 1 the successful
		// one; other groups are ignored.
		if (itemData.itemIndex == 0x1f) {
			Gson gson = new Gson();
			switch (itemData.groupIndex) {
			case 0:
				Logger.debug("devtag0608", "请求失败:" + itemData.text);
				InfoBean infoBean = gson.fromJson(itemData.text, InfoBean.class);
				Toast.makeText(getApplicationContext(), infoBean.errDesc, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Logger.debug("devtag0608", "请求成功" + itemData.text);
				InfoBean infoBean1 = gson.fromJson(itemData.text, InfoBean.class);
				Toast.makeText(getApplicationContext(), infoBean1.errDesc, Toast.LENGTH_SHORT).show();
				// Closes every activity added to ActivityCollector, this one included, which
				// triggers the reload in onDestroy.
				ActivityCollector.finishAll();
				break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregisters to match the registration in onResume; results that arrive while paused are
		// not shown.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		EventBus.getDefault().register(this);
		super.onResume();
	}
}
