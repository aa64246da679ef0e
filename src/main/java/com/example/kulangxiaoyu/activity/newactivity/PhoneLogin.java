/*
 * Logs in with a phone number and its SMS code by overriding next() of the inherited
 * FindOutThePassword screen, which passes in the phone and code. One HttpUtils sends the POST and,
 * after success, its client is handed to LoginHelper.saveSession. The reply is checked as raw
 * text, then parsed as InfoBean for the error message or as InfoBean0608 for the account id. On
 * success that id is stored as both token and own id, the main screen starts and the collected
 * activities are finished.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.content.Intent;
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

import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.ByteUtils;
import unnamed.LoginHelper;
import unnamed.PrefsUtil;

/**
 * Quick login with the phone number and the verification code it received, instead of a password.
 * On success the session is kept as after a password login and the main screen opens; the login
 * screens are closed.
 */
public class PhoneLogin extends FindOutThePassword {

	@Override
	protected void next(String phone, String code) {
		// Final so the callback can reach it: onSuccess passes this same instance's client to the
		// session saver.
		final HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("code", code);
		// The country zone is fixed to 86; oemType comes from the application's prefix.
		params.addBodyParameter("zone", "86");
		params.addBodyParameter("oemType", MyApplication.getInstance().appPrefix);
		params.addBodyParameter("sdkVersion", "2");
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/BadmintonLoginController/phoneCodeLogin", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// A network or HTTP failure only shows a generic toast, and the screen stays open
				// for another try.
				Toast.makeText(getApplicationContext(), getString(R.string.onerror), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> res) {
				Gson gson = new Gson();
				// Success is found by a substring search for the exact compact "ret":"0" text
				// before any parsing; any other reply is read as InfoBean and its errDesc text is
				// shown.
				if (!res.result.contains("\"ret\":\"0\"")) {
					InfoBean infoBean = gson.fromJson(res.result, InfoBean.class);
					Toast.makeText(getApplicationContext(), infoBean.errDesc, Toast.LENGTH_SHORT).show();
					return;
				}
				// On success errDesc is an object rather than text, hence the second bean type;
				// its ID is the account id.
				InfoBean0608 infoBean = gson.fromJson(res.result, InfoBean0608.class);
				LoginHelper.saveSession(getApplicationContext(), (DefaultHttpClient) httpUtils.getHttpClient());
				// The same id is written as both token and myselfid, then set on two static
				// fields.
				PrefsUtil.putString(getApplicationContext(), "token", infoBean.getErrDesc().getID());
				PrefsUtil.putString(getApplicationContext(), "myselfid", infoBean.getErrDesc().getID());
				MyApplication.deviceId = infoBean.getErrDesc().getID();
				ByteUtils.myselfId = infoBean.getErrDesc().getID();
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
				// Closes every activity registered with ActivityCollector, such as the login
				// screens.
				ActivityCollector.finishAll();
			}
		});
	}
}
