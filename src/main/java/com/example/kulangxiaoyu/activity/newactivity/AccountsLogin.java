/*
 * Signs a user in with a phone number and password, or through QQ or WeChat via LoginHelper, and
 * then waits for the result as an EventBus event. initViews routes clicks and ripple completions
 * back to this activity. onClick handles navigation and password visibility, and onRippleComplete
 * starts logins and shows the loading view. Results arrive in onEventMainThread, which depends on
 * the EventBus registration made in onResume. A successful login opens MainActivity and finishes
 * every activity held by ActivityCollector.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.views.RippleView;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;
import com.google.gson.Gson;
import com.mob.MobSDK;

import de.greenrobot.event.EventBus;
import unnamed.ListItemData;
import unnamed.LoginHelper;
import unnamed.PrefsUtil;
import unnamed.ServerApi;
import unnamed.ByteUtils;
import unnamed.StatusBarUtil;

public class AccountsLogin extends Activity implements View.OnClickListener, RippleView.RippleCompleteListener {
	private TextView registerText;
	private LoginHelper presenter;
	private TextView forgetPasswordText;
	private Button eyesButton;
	private EditText phoneInput;
	private EditText passwordInput;
	private LinearLayout eyesLayout;
	LoadingView loadingView;
	Button loginButton;
	private RippleView loginRipple;
	private RippleView wechatRipple;
	private RippleView qqRipple;
	private RippleView quitRipple;
	private RippleView backRipple;
	/**
	 * Starts true, so the first tap on the eye layout reveals the password and the next tap masks
	 * it again.
	 */
	private boolean passwordHidden = true;
	 
	private void initViews() {
		registerText = (TextView) findViewById(R.id.rigist);
		loadingView = (LoadingView) findViewById(R.id.loadView);
		forgetPasswordText = (TextView) findViewById(R.id.forget_password);
		eyesButton = (Button) findViewById(R.id.account_eyes);
		backRipple = (RippleView) findViewById(R.id.back);
		passwordInput = (EditText) findViewById(R.id.password);
		qqRipple = (RippleView) findViewById(R.id.qq);
		quitRipple = (RippleView) findViewById(R.id.quite);
		eyesLayout = (LinearLayout) findViewById(R.id.ll_account_eyes);
		wechatRipple = (RippleView) findViewById(R.id.wechat);
		loginRipple = (RippleView) findViewById(R.id.login);
		loginButton = (Button) findViewById(R.id.loginbtn);
		phoneInput = (EditText) findViewById(R.id.phoneNum);
		
		//自动填充
		String tel = PrefsUtil.getString(getApplicationContext(), "PHONE");
		// The value saved under "PHONE" is null when none exists, and the field then keeps
		// whatever the layout gives it.
		if (tel != null) {
			phoneInput.setText(tel);
		}
		// The button stays disabled until the password watcher sees enough text, so a prefilled
		// phone number alone never enables it.
		loginButton.setEnabled(false);
		
		
		registerText.setOnClickListener(this);
		eyesLayout.setOnClickListener(this);
		forgetPasswordText.setOnClickListener(this);
		eyesButton.setOnClickListener(this);
		
		
		qqRipple.setOnRippleCompleteListener(this);
		quitRipple.setOnRippleCompleteListener(this);
		wechatRipple.setOnRippleCompleteListener(this);
		backRipple.setOnRippleCompleteListener(this);
		loginRipple.setOnRippleCompleteListener(this);
		
		passwordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Length is counted after trimming, so "abcdef" (6) enables the button and "abcde"
				// (5) does not. Only the password decides here; the phone format is checked later,
				// on login.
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
			case R.id.login:
				// The ripple completes even on a disabled button, so the enabled state is checked
				// again. The phone number is validated only at this point.
				if (loginButton.isEnabled()) {
					if (passwordInput.getText().toString().trim().length()>5
							&& ByteUtils.isValidPhone(phoneInput.getText().toString().trim())) {
						loadingView.setVisibility(View.VISIBLE);
						// The result is not returned here; it arrives later as a ListItemData
						// event, and onEventMainThread hides the loading view. The third argument
						// is "0", where the email screen passes "1".
						ServerApi.loginAccount(phoneInput.getText().toString().trim(),
								passwordInput.getText().toString().trim(), "0", getApplicationContext());
					} else {
						Toast.makeText(getApplicationContext(),getString(R.string.reset_password_toast),Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.quite:
				startActivity(new Intent(AccountsLogin.this,PhoneLogin.class));
				break;
		case R.id.qq:
			// The loading view is shown before the platform login and hidden only by a matching
			// itemIndex 28 or 68 event.
			loadingView.setVisibility(View.VISIBLE);
			presenter.loginWithPlatform(new QQ(),"1");
			break;
		case R.id.wechat:
			loadingView.setVisibility(View.VISIBLE);
			presenter.loginWithPlatform(new Wechat(),"3");
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rigist:
			startActivity(new Intent(AccountsLogin.this, RegisterPhone.class));
			break;
		case R.id.forget_password:
			startActivity(new Intent(AccountsLogin.this,FindOutThePassword.class));
			break;
		case R.id.ll_account_eyes:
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
		     // 初始化mob
		     MobSDK.init(getApplicationContext());
		     //初始化登录平台助手类
		     presenter = new LoginHelper(getApplicationContext(),this, getApplication());
		 	setContentView(R.layout.activity_accountslogin);
		  StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
		initViews();
		// Registering with the collector lets finishAll after a successful login close this screen
		// too; onDestroy removes it.
		ActivityCollector.AddActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		// Pairs with the registration in onResume.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(ListItemData listItemData) {
		// For itemIndex 28, groupIndex 0 carries JSON whose errDesc is shown, -1 gives a generic
		// error toast, and 1 is success. The loading view is hidden for every groupIndex,
		// including unlisted ones.
		if (listItemData.itemIndex == 28) {// 是否联网成功28
			Gson gson = new Gson();
			loadingView.setVisibility(View.GONE);
			switch (listItemData.groupIndex) {
			case 0:
				// 获取失败
				InfoBean infoBeanError = gson.fromJson(listItemData.text, InfoBean.class);
				Toast toast = Toast.makeText(getApplicationContext(),
						infoBeanError.errDesc, Toast.LENGTH_SHORT);
				toast.show();
				break;
			case -1:// -1 网络失败 0 服务器异常 1获取成功
				Toast toastException = Toast.makeText(getApplicationContext(),getString(R.string.onerror),
						Toast.LENGTH_SHORT);
				toastException.show();
				break;
			case 1:
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
				// finishAll closes all collected activities, this one included, so Back from
				// MainActivity does not return to the login screens.
				ActivityCollector.finishAll();
				break;

			default:
				break;

			}

		}
		
		// Only groupIndex 1 hides the loader here; any other value leaves it visible.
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
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		// onResume runs on every return to the screen, and this check keeps the subscriber from
		// being registered twice.
		if (EventBus.getDefault().isRegistered(this) != true) {// 防止多次注册
			EventBus.getDefault().register(this);
		}
		super.onResume();
	}
}
