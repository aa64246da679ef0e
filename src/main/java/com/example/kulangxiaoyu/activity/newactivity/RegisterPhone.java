package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;
import unnamed.ByteUtils;
import unnamed.ListItemData;
import unnamed.ResponseErrorHandler;
import unnamed.ServerApi;
import unnamed.StatusBarUtil;

/**
 * New account with a phone number: the number, the verification code it received and a password
 * of at least six characters. A number that is already registered is refused (event 37);
 * otherwise the server makes the account (a refusal, such as a wrong code, shows the app's message
 * for it) and it is logged in with the phone and password;
 * AccountsLogin, which opened this screen, takes that result to the main screen.
 */
public class RegisterPhone extends Activity implements View.OnClickListener {
	private EditText phoneEdit;
	private EditText codeEdit;
	private EditText passwordEdit;
	private EditText confirmEdit;
	private String phone, code, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_phone);
		StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
		ActivityCollector.AddActivity(this);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		codeEdit = (EditText) findViewById(R.id.et_code);
		passwordEdit = (EditText) findViewById(R.id.password);
		confirmEdit = (EditText) findViewById(R.id.comfirm);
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
			String password = passwordEdit.getText().toString().trim();
			if (ByteUtils.isValidPhone(phone) && !code.isEmpty() && password.length() > 5
					&& password.contentEquals(confirmEdit.getText().toString().trim())) {
				this.phone = phone;
				this.code = code;
				this.password = password;
				ServerApi.checkPhoneRegistered(phone);
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.reset_password_toast), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void register(final String phone, String code, final String password) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("code", code);
		params.addBodyParameter("pwd", password);
		params.addBodyParameter("zone", "86");
		params.addBodyParameter("oemType", MyApplication.getInstance().appPrefix);
		params.addBodyParameter("sdkVersion", "2");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/MemberController/registerPwd", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), getString(R.string.onerror), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				if (info.result.contains("\"ret\":\"0\"")) {
					ServerApi.loginAccount(phone, password, "0", getApplicationContext());
				} else {
					ResponseErrorHandler.handleResponse(info.result);
				}
			}
		});
	}

	/** Event 37: the answer of checkPhoneRegistered ("ret":"0" the number is free), groupIndex -1 no answer. */
	public void onEventMainThread(ListItemData data) {
		if (data.itemIndex != 37) {
			return;
		}
		if (data.groupIndex == -1) {
			Toast.makeText(getApplicationContext(), getString(R.string.onerror), Toast.LENGTH_SHORT).show();
		} else if (!data.text.contains("\"ret\":\"0\"")) {
			ResponseErrorHandler.handleResponse(data.text);
		} else {
			register(phone, code, password);
		}
	}

	@Override
	public void onResume() {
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
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}
}
