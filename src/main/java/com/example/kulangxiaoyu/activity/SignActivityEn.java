/*
 * English sign-up form. The button handler checks the inputs in a fixed order, and when all pass,
 * registerAccount posts the new account with HttpUtils. A successful registration shows a
 * full-screen popup; a second later loginAccount signs in with the same credentials. A successful
 * login dismisses the popup and opens AccountsLoginEn, while each failure dismisses it and shows a
 * toast. Both replies are judged by searching the raw response text for a ret value.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.newactivity.AccountsLoginEn;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @packName：com.example.kulangxiaoyu.activity
 * @className：SignActivityEn
 * @description：注册界面为英文界面
 */
public class SignActivityEn extends Activity {

	private ImageButton backBtn;
	private TextView titleName;
	private Button sign_up;
	private EditText edt_signup,edt_signup_pass,edt_signup_con;
	private PopupWindow popupWindow;//加载显示框
	/**
	 * One instance sends both the register and the login request.
	 */
	private HttpUtils httpUtils;
	private Gson gson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up_en);
		httpUtils = new HttpUtils();
		gson = new Gson();
		initViews();
	}
	
	
	private void initViews() {
		backBtn = (ImageButton) findViewById(R.id.ib_backarrow);
		titleName = (TextView) findViewById(R.id.tv_head);
		sign_up = (Button) findViewById(R.id.sign_up);
		edt_signup = (EditText) findViewById(R.id.edt_signup);
		edt_signup_pass = (EditText) findViewById(R.id.edt_signup_pass);
		edt_signup_con = (EditText) findViewById(R.id.edt_signup_con);
		titleName.setText("Sign Up");

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		/**
		 * 注册按钮的响应事件
		 */
		sign_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = edt_signup.getText().toString().trim();//注册的账户名称
				String password1 = edt_signup_pass.getText().toString().trim();
				String passwoed2 = edt_signup_con.getText().toString().trim();
				// Checks in order: empty account, email format, empty password, confirmation
				// match, allowed characters, then length 6 to 16. The first failure shows its
				// toast and nothing is sent.
				if(account==null||account.equals("")){
					//账户名不能为空
					Toast.makeText(getApplicationContext(), getString(R.string.En_logoin_toast1), Toast.LENGTH_LONG).show();
				}else{
					boolean isEmile = SignActivityEn.this.isValidEmail(account);
					if(isEmile){
						if(password1==null||password1.equals("")){
							//账户密码不能为空
							Toast.makeText(getApplicationContext(), getString(R.string.En_logoin_toast2), Toast.LENGTH_LONG).show();
						}else{
							// Both fields were trimmed, so surrounding spaces do not count toward
							// a match.
							if(passwoed2.contentEquals(password1)){
								boolean isValid = SignActivityEn.this.isValidPassword(password1);
								if(isValid){
									// Length is tested after the character test, so abc_1 passes
									// the characters but fails here at 5 chars.
									if(password1.length()>16||password1.length()<6){//规定密码6~16字符
										Toast.makeText(getApplicationContext(), getString(R.string.En_sign_to3), Toast.LENGTH_LONG).show();
									}else{
										//开始注册
										registerAccount(account, password1);
									}
								}else{
									// 密码不为数字和字母和下划线的组合
									Toast.makeText(getApplicationContext(), getString(R.string.En_sign_to4), Toast.LENGTH_LONG).show();
								}
							}else{
								//两次密码不一致
								Toast.makeText(getApplicationContext(), getString(R.string.En_sign_to2), Toast.LENGTH_LONG).show();
							}
						}
					}else{
						Toast.makeText(getApplicationContext(), getString(R.string.En_sign_to1), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	/***
	 * 显示注册成功的PopuWindow
	 */
	private void showPopupWindow() {
		View contentView = View.inflate(getApplicationContext(),
				R.layout.popupwindow_logina, null);
		// -1 is MATCH_PARENT for both sizes, so the popup covers the window; true makes it
		// focusable.
		popupWindow = new PopupWindow(contentView, -1, -1, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets every touch go on to the popup as normal.
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 响应点击事件
		// titleName only supplies the window token; CENTER with zero offsets centres the popup.
		popupWindow.showAtLocation(titleName, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * @method name：getAppVersion
	 * @description description：获取版本号
	 */
	public String getAppVersion() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名，0代表是获取版本信息
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			String version = packInfo.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty version makes loginAccount send just Android as its version value.
		return "";
	}

	/**
	 * 注册账户
	 */
	protected void registerAccount(final String account,final String password) {
		RequestParams params=new RequestParams();
		// register=1 marks the request as a registration.
		params.addBodyParameter("register", "1");//1代表注册
		params.addBodyParameter("useraccount",account);
		params.addBodyParameter("pwd",password);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.shuttle.example/Register", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), getString(R.string.En_sign_toast2), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.d("===================", arg0.result);
				// Substring match on the raw reply: "ret":"0" is success, "ret":"-11001" has its
				// own toast, and anything else gets the generic failure toast.
				if(arg0.result.contains("\"ret\":\"0\"")){
					//注册成功
					//注册成功 默认登录一下
					SignActivityEn.this.showPopupWindow();//显示popupWindow
					// Login runs 1000 ms after the popup appears; the toast below shows at once.
					new Handler().postDelayed(new Runnable(){
			            public void run() {
			            	loginAccount(account,password);//登录账号
			            } 
					}, 1000);
					Toast.makeText(getApplicationContext(), getString(R.string.En_sign_toast3), Toast.LENGTH_LONG).show();
				}else if(arg0.result.contains("\"ret\":\"-11001\"")){
					//注册失败
					Toast.makeText(getApplicationContext(), getString(R.string.En_sign_toast1), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getApplicationContext(), getString(R.string.En_sign_toast2), Toast.LENGTH_LONG).show();
				}
			}

		});
		
	}
	
	/**
	 * @method name：isValidEmail
	 * @description description：验证邮箱格式是否正确
	 * @param email 待验证的邮箱地址
	 * @return ：是否正确(boolean)
	 */
	public boolean isValidEmail(String email) {

		// Local part allows letters, digits, underscore, hyphen and dot. The domain is dotted
		// labels or a bracketed three-number prefix, ending in 2 to 4 letters or 1 to 3 digits,
		// with an optional closing bracket. A five-letter ending fails.
		String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(email);
		return matcher.matches();

	}

	/**
	 * 登录账号
	 */
	protected void loginAccount(final String account,final String password) {
		String version = getAppVersion();
		RequestParams params=new RequestParams();
		params.addBodyParameter("username", account);
		params.addBodyParameter("password", password);
		params.addBodyParameter("type", "0");
		// Sent as Android followed by the versionName.
		params.addBodyParameter("version","Android"+version);
		Log.d("===================","Android"+version);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.shuttle.example/MemberController/Login", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.d("===================", "登陆失败");
				Log.d("===================", arg0.toString());
				// Every login outcome dismisses the popup if one was shown.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				Toast.makeText(getApplicationContext(),getString(R.string.En_forgot_toast4),Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.d("===================", arg0.result);
				if(arg0.result.contains("\"ret\":\"0\"")){
					//登陆成功
					if (popupWindow != null) {
						popupWindow.dismiss();// 注册成功之后去掉
					}
					// Success opens AccountsLoginEn and closes this form.
					Intent intent = new Intent(getApplicationContext(),AccountsLoginEn.class);
					startActivity(intent);
					SignActivityEn.this.finish();
				}else{
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					Toast.makeText(getApplicationContext(),getString(R.string.En_forgot_toast4),Toast.LENGTH_LONG).show();
				}
			}

		});
		
	}

	
	/**
	 * @method name：isValidPassword
	 * @description description：验证密码格式是否正确
	 * @param password:待验证的密码
	 * @return boolean：true:正确
	 */
	public boolean isValidPassword(String password) {
		// Whole-string match of one or more letters, digits or underscores: abc_12 passes, abc-12
		// fails.
		String check = "[A-Za-z0-9_]+";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(password);
		return matcher.matches();
	}
}
