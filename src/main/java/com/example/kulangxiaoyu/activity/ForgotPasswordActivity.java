/*
 * Lets the user ask for a password reset by email. The submit button trims the input, checks it
 * against a regular expression, and only then posts it to the server; otherwise a toast tells
 * empty input apart from malformed input. The HttpUtils instance is created in onCreate before
 * initViews wires the buttons, and the response is judged by a substring test rather than parsing.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotPasswordActivity extends Activity {
	private EditText emailInput;
	private Button submitButton;
	private ImageButton backButton;
	private TextView titleView;

	private HttpUtils httpUtils;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_up);
		httpUtils = new HttpUtils();
		gson = new Gson();
		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		titleView = (TextView) findViewById(R.id.tv_head);
		emailInput = (EditText) findViewById(R.id.edt_signup);
		submitButton = (Button) findViewById(R.id.sign_up);
		titleView.setText("Forgot Password?");

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgotPasswordActivity.this.finish();
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String email = emailInput.getText().toString().trim();
				if (isValidEmail(email)) {
					sendPasswordRequest(email);
				} else {
					// An empty string picks toast1; any other input that fails the pattern picks
					// toast2.
					if(email == null || email.contentEquals(""))
						Toast.makeText(getApplicationContext(), getString(R.string.En_forgot_toast1), Toast.LENGTH_LONG).show();
					else
						Toast.makeText(getApplicationContext(), getString(R.string.En_forgot_toast2), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Sends the address as the form field "email". A transport failure and a body without the
	 * expected ret text both show toast4.
	 */
	protected void sendPasswordRequest(String email) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("email", email);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.example/MemberController/GetPassword", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						Log.d("===================", "onFailure" + error.toString());
						Toast.makeText(getApplicationContext(), getString(R.string.En_forgot_toast4), Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						Log.d("===================", "onSuccess" + info.result);
						// This is a plain substring match, so spacing and quoting must be exact.
						// For example, {"ret":"0"} passes, but {"ret": "0"} or {"ret":0} show the
						// failure toast.
						if(info.result.contains("\"ret\":\"0\""))
							Toast.makeText(getApplicationContext(), getString(R.string.En_forgot_toast3), Toast.LENGTH_LONG).show();
						else
							Toast.makeText(getApplicationContext(), getString(R.string.En_forgot_toast4), Toast.LENGTH_LONG).show();
					}
				});
	}

	public boolean isValidEmail(String email) {
		String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(email);
		return matcher.matches();
	}
}
