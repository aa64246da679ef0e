/*
 * Registers an account with an e-mail address and a password, then logs straight in with the same
 * credentials. A tap on sign up validates the form and, if it passes, keeps the address and
 * password in fields and starts the registration. The reply arrives as an EventBus event tagged
 * 42, and the handler reads those fields back to start the login. The screen receives events only
 * between onResume and onPause, and it registers with ActivityCollector.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.google.gson.Gson;

import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;
import unnamed.ListItemData;
import unnamed.ServerApi;
import unnamed.StatusBarUtil;

/**
 * New account with an e-mail address and a password of 6 to 16 characters. Once the server has
 * made the account (event 42) it is logged in with the same address and password; AccountsLoginEn,
 * which opened this screen, takes that login result (event 28) on to the profile setup or the main
 * screen.
 */
public class RegistEmail extends Activity implements View.OnClickListener {
	private EditText emailEdit;
	private EditText passwordEdit;
	private EditText confirmEdit;
	/**
	 * Kept from the tap so the event handler can log in with exactly what was registered.
	 */
	private String email, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_email);
		StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
		ActivityCollector.AddActivity(this);
		emailEdit = (EditText) findViewById(R.id.email);
		passwordEdit = (EditText) findViewById(R.id.password);
		confirmEdit = (EditText) findViewById(R.id.comfirm);
		findViewById(R.id.ib_backarrow).setOnClickListener(this);
		findViewById(R.id.sign_up).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_backarrow) {
			finish();
		} else if (v.getId() == R.id.sign_up) {
			String account = emailEdit.getText().toString().trim();
			String pwd = passwordEdit.getText().toString().trim();
			if (!Pattern.matches("^[\\w.\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+$", account)) {
				Toast.makeText(getApplicationContext(), getString(R.string.En_sign_to1), Toast.LENGTH_SHORT).show();
			} else if (!pwd.contentEquals(confirmEdit.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(), getString(R.string.En_sign_to2), Toast.LENGTH_SHORT).show();
			} else if (pwd.length() < 6 || pwd.length() > 16) {
				Toast.makeText(getApplicationContext(), getString(R.string.En_sign_to3), Toast.LENGTH_SHORT).show();
			} else {
				email = account;
				password = pwd;
				ServerApi.registerByEmail(email, password);
			}
		}
	}

	/**
	 * Every ListItemData posted on the bus arrives here, but only itemIndex 42 is handled.
	 */
	public void onEventMainThread(ListItemData data) {
		if (data.itemIndex != 42) {
			return;
		}
		switch (data.groupIndex) {
		// Group 1 means the account was made: it logs in with the stored address and password and
		// type flag "1".
		case 1:
			ServerApi.loginAccount(email, password, "1", getApplicationContext());
			break;
		// Group 0 is a refusal, and the server's errDesc text is shown.
		case 0:
			InfoBean infoBean = new Gson().fromJson(data.text, InfoBean.class);
			Toast.makeText(getApplicationContext(), infoBean.errDesc, Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(getApplicationContext(), getString(R.string.onerror), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onResume() {
		// Registered before super.onResume and unregistered after super.onPause, so an event
		// posted while the screen is paused does not reach it.
		EventBus.getDefault().register(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onDestroy() {
		// Removes itself so the collector no longer holds a destroyed activity.
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}
}
