/*
 * Signs a user in with an email and password, or through Facebook via LoginHelper, and receives
 * the outcome as an EventBus event. initViews wires clicks and ripple completions to this
 * activity, and onEventMainThread handles the results once onResume has registered it. On success
 * it starts a background request for the user's profile, which stores name, icon, sex, age and
 * weight in preferences. It then opens MainActivity or SetLeftOrRightHand depending on a
 * first-login flag and finishes all collected activities.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.ForgotPasswordActivity;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.InfoBean0608;
import com.example.kulangxiaoyu.beans.SelfInfoBean;
import com.example.kulangxiaoyu.views.RippleView;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import unnamed.ByteUtils;
import unnamed.DateUtils;
import de.greenrobot.event.EventBus;
import unnamed.ListItemData;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.LoginHelper;
import unnamed.PrefsUtil;
import unnamed.ResponseErrorHandler;
import unnamed.ServerApi;

public class AccountsLoginEn extends Activity implements View.OnClickListener, RippleView.RippleCompleteListener {
	private LoginHelper presenter;
	private TextView forgetPasswordText;
	private Button eyesButton;
	private EditText emailInput;
	private EditText passwordInput;
	LoadingView loadingView;
	private Button loginButton;
	 RippleView loginRipple;
	private RippleView facebookRipple;
	private RippleView twitterRipple;
	private RippleView backRipple;
	private TextView signUpText;
	private boolean passwordHidden = true;
	/**
	 * These four fields are filled only by the profile callback in fetchUserInfo and are then
	 * copied into preferences.
	 */
	private String userName;
	private String icon;
	private int sex;
	private int age;
	/**
	 * This is set in onCreate and supplies both the executor and the preferences context used by
	 * fetchUserInfo.
	 */
	private static MyApplication app;
	/**
	 * A single HttpUtils instance per activity, used for the profile request.
	 */
	HttpUtils httpUtils = new HttpUtils();
	
	private void initViews() {
		forgetPasswordText = (TextView) findViewById(R.id.forget_password);
		signUpText = (TextView) findViewById(R.id.sign_up);
		eyesButton = (Button) findViewById(R.id.account_eyes);
		backRipple = (RippleView) findViewById(R.id.back);
		passwordInput = (EditText) findViewById(R.id.password);
		twitterRipple = (RippleView) findViewById(R.id.twitter);
		facebookRipple = (RippleView) findViewById(R.id.facebook);
		loginRipple = (RippleView) findViewById(R.id.login);
		loginButton = (Button) findViewById(R.id.loginbtn);
		emailInput = (EditText) findViewById(R.id.email);
		loadingView = (LoadingView) findViewById(R.id.loadView);
		
		forgetPasswordText.setOnClickListener(this);
		eyesButton.setOnClickListener(this);
		backRipple.setOnRippleCompleteListener(this);
		signUpText.setOnClickListener(this);
		twitterRipple.setOnRippleCompleteListener(this);
		facebookRipple.setOnRippleCompleteListener(this);
		loginRipple.setOnRippleCompleteListener(this);
		
		// The button starts disabled and uses the same dimmed colour the watcher applies when the
		// password is too short.
		loginButton.setEnabled(false);
		loginButton.setTextColor(Color.parseColor("#4cFFFFFF"));

		
		passwordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same rule as the phone screen: more than five characters after trimming, so
				// "abcdef" enables the button and "abcde" does not.
				if (s.toString().trim().length() > 5) {
					loginButton.setEnabled(true);
					loginButton.setTextColor(Color.parseColor("#eb8533"));
				} else {
					loginButton.setEnabled(false);
					loginButton.setTextColor(Color.parseColor("#4cFFFFFF"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onRippleComplete(RippleView rippleView) {
		switch (rippleView.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.facebook:
			loadingView.setVisibility(View.VISIBLE);
			// The Facebook login passes "5" as its second argument; the loading view stays up
			// until an itemIndex 28 or 68 event arrives.
			presenter.loginWithPlatform(new Facebook(),"5");
			break;
			case R.id.login:
				// The email is only required to be non-empty after trimming; its format is not
				// checked. "1" is passed as the third argument.
				if (loginButton.isEnabled()) {
					if (passwordInput.getText().toString().trim().length()>5
							&& !emailInput.getText().toString().trim().isEmpty()) {
						loadingView.setVisibility(View.VISIBLE);
						ServerApi.loginAccount(emailInput.getText().toString().trim(),
								passwordInput.getText().toString().trim(), "1", getApplicationContext());
					} else {
						Toast.makeText(getApplicationContext(),getString(R.string.reset_password_toast),Toast.LENGTH_SHORT).show();
					}
				}
				break;
		default:
			break;
		}
		
	}

	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_up:
			startActivity(new Intent(AccountsLoginEn.this, RegistEmail.class));
			break;
		case R.id.forget_password:
			startActivity(new Intent(AccountsLoginEn.this,ForgotPasswordActivity.class));
			break;
		// Here the toggle listens on the eye button itself, not on a surrounding layout.
		case R.id.account_eyes:
			if (passwordHidden) {
				eyesButton.setSelected(true);
				passwordHidden = false;
				passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else {
				eyesButton.setSelected(false);
				passwordHidden = true;
				passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		     // app is assigned before any login can start, so fetchUserInfo can rely on it when a
		     // success event arrives.
		     app = (MyApplication) getApplication();
		     presenter = new LoginHelper(getApplicationContext(),this, getApplication());
		     
		 	setContentView(R.layout.activity_accountslogin_en);
		initViews();
		ActivityCollector.AddActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(ListItemData listItemData) {
		if (listItemData.itemIndex == 28) {// 是否联网成功28
			Gson gson = new Gson();
			loadingView.setVisibility(View.GONE);
			// Success starts fetchUserInfo without waiting for it, then parses the same response
			// text into InfoBean0608. groupIndex 0 goes to ResponseErrorHandler, and other values
			// only hide the loader.
			switch (listItemData.groupIndex) {
			case 1:
				Logger.debug("dev0608", "请求成功"+listItemData.text);
				fetchUserInfo();
				InfoBean0608 gson0608 = gson.fromJson(listItemData.text, InfoBean0608.class);
				// An isFirstLogin of "0" opens MainActivity; any other value, for example "1",
				// opens SetLeftOrRightHand.
				Intent intent = (gson0608.getErrDesc().getIsFirstLogin().contentEquals("0"))?
						 new Intent(getApplicationContext(), MainActivity.class):
				 new Intent(getApplicationContext(), SetLeftOrRightHand.class);
				startActivity(intent);
				// The profile request keeps running on the executor after the collected activities
				// finish, and writes its results through app rather than through this activity.
				ActivityCollector.finishAll();
				break;
			case 0:
				//获取失败 
				Logger.debug("dev0608", "请求失败:"+listItemData.text);
				ResponseErrorHandler.handleResponse(listItemData.text);
				break;
			}

		}
		if (listItemData.itemIndex == 68) {
			Gson gson = new Gson();
			switch (listItemData.groupIndex) {
			case 1://获取成功
				loadingView.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
		
		
		
	}
	private void fetchUserInfo() {
		// The request is handed to app.configManager's execute, so this method returns
		// immediately.
		app.configManager.execute(new Runnable() {
			@Override
			public void run() {
				String url = "https://api.example/MemberController/getUserInfo";
		// The request is sent with the cookies held in ByteUtils.cookieStore, not with a new empty
		// store.
		httpUtils.configCookieStore(ByteUtils.cookieStore);
				httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
					public void onFailure(HttpException arg0, String msg) {
						
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson = new Gson();
						LogUtils.w("==用户信息===" + arg0.result);
						// Success is detected by the raw substring "ret":"0" before parsing; a
						// body whose spacing differs does not match, and nothing is stored.
						if (arg0.result.contains("\"ret\":\"0\"")) {// 获取成功，取数据
							SelfInfoBean infoBean = gson.fromJson(arg0.result, SelfInfoBean.class);
							userName = infoBean.errDesc.UserName;
							icon = infoBean.errDesc.Icon;
							// Sex and weight go through NumberUtils.toInt, and the age comes from
							// the birthday via DateUtils.getAge.
							sex = NumberUtils.toInt(infoBean.errDesc.Sex);
							age = 0;// 年龄
							age = DateUtils.getAge(infoBean.errDesc.Birthday);
							// All values are written against the application context, under the
							// keys later readers must use.
							PrefsUtil.putString(app, "currentIcon", icon);
							PrefsUtil.putString(app, "currentUsername", userName);
							PrefsUtil.putInt(app, "sex", sex);
							PrefsUtil.putInt(app, "age", age);
							PrefsUtil.putInt(app, "weight", NumberUtils.toInt(infoBean.errDesc.Weight));
						}
						}
					});
			}
		});
		
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		// This is the same guard as on the phone screen; registration happens here and is undone
		// in onDestroy.
		if (EventBus.getDefault().isRegistered(this) != true) {// 防止多次注册
			EventBus.getDefault().register(this);
		}
		super.onResume();
	}
}
