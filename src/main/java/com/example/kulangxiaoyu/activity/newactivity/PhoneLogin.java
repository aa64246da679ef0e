package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.InfoBean0608;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.ByteUtils;
import unnamed.PrefsUtil;
import unnamed.StatusBarUtil;

/**
 * Quick login with the phone number and the verification code it received, instead of a password.
 * On success the session is kept as after a password login and the main screen opens; the login
 * screens are closed.
 */
public class PhoneLogin extends Activity implements View.OnClickListener {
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
				login(phone, code);
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.reset_password_toast), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void login(String phone, String code) {
		final HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("code", code);
		params.addBodyParameter("zone", "86");
		params.addBodyParameter("oemType", MyApplication.getInstance().appPrefix);
		params.addBodyParameter("sdkVersion", "2");
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.sportsapp.example/BadmintonLoginController/phoneCodeLogin", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), getString(R.string.onerror), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> res) {
				Gson gson = new Gson();
				if (!res.result.contains("\"ret\":\"0\"")) {
					InfoBean infoBean = gson.fromJson(res.result, InfoBean.class);
					Toast.makeText(getApplicationContext(), infoBean.errDesc, Toast.LENGTH_SHORT).show();
					return;
				}
				InfoBean0608 infoBean = gson.fromJson(res.result, InfoBean0608.class);
				DefaultHttpClient client = (DefaultHttpClient) httpUtils.getHttpClient();
				ByteUtils.cookieStore = client.getCookieStore();
				PreferencesCookieStore preferencesCookieStore = new PreferencesCookieStore(getApplicationContext());
				preferencesCookieStore.clear();
				for (Cookie cookie : client.getCookieStore().getCookies()) {
					preferencesCookieStore.addCookie(cookie);
					if (cookie.getName().contentEquals("uid"))
						ByteUtils.uid = cookie.getValue();
				}
				PrefsUtil.putString(getApplicationContext(), "token", infoBean.getErrDesc().getID());
				PrefsUtil.putString(getApplicationContext(), "myselfid", infoBean.getErrDesc().getID());
				MyApplication.deviceId = infoBean.getErrDesc().getID();
				ByteUtils.myselfId = infoBean.getErrDesc().getID();
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
				ActivityCollector.finishAll();
			}
		});
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}
}
