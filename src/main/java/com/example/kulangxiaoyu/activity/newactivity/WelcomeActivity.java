/*
 * Runs the splash screen, which either resumes a saved server session or lets the user log in
 * through Facebook, WeChat or an account screen. onCreate binds the views and schedules work on
 * the main handler. After one second, refreshLoginSession tries the cookies kept in
 * PreferencesCookieStore, and at two and four seconds the logo and login buttons animate in. A
 * third-party login runs from loginWithPlatform to the ShareSDK listener to postThirdPartyLogin,
 * which persists the returned cookies and opens either the hand-selection screen or MainActivity.
 * Session values are shared through static fields of ByteUtils and MyApplication and the PrefsUtil
 * keys "token" and "myselfid".
 */
package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.InfoBean0608;
import com.example.kulangxiaoyu.beans.SelfInfoBean;
import com.example.kulangxiaoyu.beans.UserInfoBean0608;
import com.example.kulangxiaoyu.views.RippleView;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.mob.MobSDK;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.Logger;
import unnamed.PrefsUtil;
import unnamed.NumberUtils;
import unnamed.DateUtils;
import unnamed.ByteUtils;
import unnamed.ToastUtils;

/**
 * Splash and login screen. When a saved session is found it opens MainActivity on its own;
 * otherwise the Facebook and WeChat login buttons appear, with an entry to the account login.
 */
public class WelcomeActivity extends Activity implements
	RippleView.RippleCompleteListener {

    /**
     * Client for the automatic refresh path only; its cookie store becomes ByteUtils.cookieStore
     * there, while each third-party login builds its own HttpUtils.
     */
    HttpUtils httpUtils = new HttpUtils();
    /**
     * Set from the "zhuxiao" intent extra; when true, refreshLoginSession returns at once, so no
     * saved session is resumed.
     */
    private boolean fromLogout = false;
    private MyApplication app = MyApplication.getInstance();
    public LoadingView loadingView;
    /**
     * Assigned in onCreate before anything reads it; the handler and the network callbacks use it
     * for toasts, preferences and intents.
     */
    private Context context;

    /**
     * Built when the activity is constructed on the main thread, so messages sent from SDK and
     * network callbacks update the toast and loading view on that thread.
     */
    private Handler handler = new Handler() {
	@Override
	public void handleMessage(android.os.Message msg) {
	    super.handleMessage(msg);
	    // An empty message (obj null) only hides the spinner; a message carrying a String also
	    // shows that text as a short toast.
	    if (msg.obj != null) {
		ToastUtils.show(context,
			(String) msg.obj, Toast.LENGTH_SHORT);
	    }
	    WelcomeActivity.this.loadingView.stopAnimation();
	    WelcomeActivity.this.loadingView.setVisibility(View.GONE);
	}
    };

    /**
     * 三方登录
     * 
     * @param plat
     * @param type
     */
    private void loginWithPlatform(final Platform plat, final String type) {
	// If an earlier authorization is still valid, this call only removes it, hides the spinner and
	// returns. The user has to tap again to start a fresh login.
	if (plat.isAuthValid()) {
	    plat.removeAccount(true);
	    handler.sendEmptyMessage(0);
	    return;
	}
	plat.SSOSetting(false);
	// Error and cancel outcomes end as handler messages that hide the spinner; success continues
	// to the server login instead.
	plat.setPlatformActionListener(new PlatformActionListener() {
	    @Override
	    public void onError(Platform platform, int action,
		    Throwable arg2) {
		// 出错回调
		String expName = arg2.getClass().getSimpleName();
		// The WeChat client-missing and unsupported exceptions are matched by simple class name
		// and shown as the no_wechat_app text; any other error shows its class name.
		if ("WechatClientNotExistException".equals(expName)
			|| "WechatTimelineNotSupportedException"
				.equals(expName)
			|| "WechatFavoriteNotSupportedException"
				.equals(expName)) {
		    Message msg3 = Message.obtain();
		    msg3.obj = context.getResources().getString(
			    R.string.no_wechat_app);
		    handler.sendMessage(msg3);
		} else {
		    Message msg = Message.obtain();
		    msg.obj = expName;
		    handler.sendMessage(msg);
		}

	    }

	    // Types "5" and "6" send the platform's gender, icon and name to facebookLogin. Any other
	    // type, such as WeChat's "3", goes to qqLoginCallBack with "1" in those three slots, which
	    // postThirdPartyLogin does not send for such types.
	    @Override
	    public void onComplete(Platform platform, int action,
		    HashMap<String, Object> res) {
		// 成功回调
		// 如果是facebook 则传用户其他信息
		if (type.contentEquals("5") || type.contentEquals("6")) {
		    final String access_token = platform.getDb().getToken();
		    final String openID = platform.getDb().getUserId();
		    final String sex = platform.getDb().getUserGender();
		    final String icon = platform.getDb().getUserIcon();
		    final String name = platform.getDb().getUserName();
		    postThirdPartyLogin(
			    "https://api.example/APACS/APACSBadmintonLoginController/facebookLogin",
			    access_token, openID, type, sex, icon, name);
		} else {
		    final String access_token = platform.getDb().getToken();
		    final String openID = platform.getDb().getUserId();
		    postThirdPartyLogin(
			    "https://api.example/APACS/APACSBadmintonLoginController/qqLoginCallBack",
			    access_token, openID, type, "1", "1", "1");
		}

	    }

	    @Override
	    public void onCancel(Platform platform, int action) {
		// 取消授权回调
		Message msg2 = Message.obtain();
		msg2.obj = getResources().getString(R.string.ssdk_oks_cancel);
		handler.sendMessage(msg2);
	    }
	});
	// Starts authorization and asks for the signed-in user's own profile; the outcome arrives in
	// the listener, which is why it is set first.
	plat.showUser(null);

    }

    /**
     * 保存用户信息
     * 
     * @param userInfoBean0608
     */
    private void saveUserInfo(UserInfoBean0608 userInfoBean0608) {
	// Writes the same PrefsUtil keys that fetchUserInfo writes, with age derived from the birthday
	// by DateUtils.getAge.
	PrefsUtil.putString(app, "currentIcon",
		userInfoBean0608.getErrDesc().getIcon());
	PrefsUtil.putString(app, "currentUsername", userInfoBean0608
		.getErrDesc().getUserName());
	PrefsUtil.putInt(app, "sex",
		NumberUtils.toInt(userInfoBean0608.getErrDesc().getSex()));
	PrefsUtil.putInt(app, "age", DateUtils
		.getAge(userInfoBean0608.getErrDesc().getBirthday()));
	PrefsUtil.putInt(app, "weight",
		NumberUtils.toInt(userInfoBean0608.getErrDesc().getWeight()));
    }

    /**
     * 恢复cookie
     * 
     * @param httpUtils2
     */
    private void restoreCookieSession(final HttpUtils httpUtils2) {
	// Copies cookies saved by an earlier login into httpUtils2's live cookie store and publishes
	// that store as ByteUtils.cookieStore, so later requests carry the session.
	PreferencesCookieStore cookie = new PreferencesCookieStore(context);
	List<Cookie> cookies2 = cookie.getCookies();
	ByteUtils.cookieStore = ((DefaultHttpClient) httpUtils2.getHttpClient())
		.getCookieStore();
	// With no saved cookies, nothing more happens and the login buttons remain the way forward.
	if (cookies2.size() != 0) {
	    for (Cookie cookies : cookies2) {
		ByteUtils.cookieStore.addCookie(cookies);
		// The "uid" cookie fills ByteUtils.uid; the "id" cookie is kept as both "token" and
		// "myselfid" and in the two static ids.
		if (cookies.getName().contentEquals("uid")) {
		    ByteUtils.uid = cookies.getValue();
		}
		if (cookies.getName().contentEquals("id")) {
		    PrefsUtil.putString(context, "token", cookies.getValue());
		    PrefsUtil.putString(context, "myselfid", cookies.getValue());
		    MyApplication.deviceId = cookies.getValue();
		    ByteUtils.myselfId = cookies.getValue();
		}
	    }// end of for each
	    // fetchUserInfo only queues the profile request; MainActivity opens without waiting, so
	    // the profile preferences may change after the main screen appears.
	    fetchUserInfo(httpUtils2);
	    // Reads back "token", which equals the "id" cookie if the loop saw one, otherwise the
	    // value kept from an earlier run.
	    ByteUtils.myselfId = PrefsUtil.getString(context, "token");
	    openMainActivity();
	}
    }

    private void postThirdPartyLogin(String url, String access_token,
	    String openID, String type, String sex, String icon, String name) {
	RequestParams params = new RequestParams();
	// Profile fields are posted only for types "5" and "6"; the other fields go with every login.
	if (type.contentEquals("5") || type.contentEquals("6")) {
	    params.addBodyParameter("sex", sex);
	    params.addBodyParameter("userName", name);
	    params.addBodyParameter("icon", icon);
	}
	params.addBodyParameter("token", access_token);
	params.addBodyParameter("openId", openID);
	params.addBodyParameter("type", type);
	params.addBodyParameter("oemType", MyApplication.getInstance().appPrefix);
	params.addBodyParameter("systemVersion", "Android");
	params.addBodyParameter("appVersion", "3");
	params.addBodyParameter("apkFrom", NumberUtils.getApkFrom(WelcomeActivity.this));
	// A fresh client per login, so the cookies read after success are those set by this login
	// response; the same client then fetches the profile.
	final HttpUtils httpUtils2 = new HttpUtils();

	httpUtils2.send(HttpRequest.HttpMethod.POST, url, params,
		new RequestCallBack<String>() {

		    @Override
		    public void onFailure(HttpException arg0, String arg1) {
			Logger.debug("dev0608", "onFailure=" + arg1);
			Message msg = Message.obtain();
			msg.obj = arg1;
			// The failure text becomes a toast and the spinner is hidden.
			handler.sendMessage(msg);

		    }

		    @Override
		    public void onSuccess(ResponseInfo<String> arg0) {
			Logger.debug("dev0608", "onSuccess=" + arg0.result);
			Gson gson = new Gson();

			// A raw substring test: a body like {"ret":"0",...} passes, but one with a space after
			// the colon takes the error branch.
			if (arg0.result.contains("\"ret\":\"0\"")) {
			    Toast.makeText(context,
				    context.getString(R.string.login_succesing),
				    Toast.LENGTH_SHORT).show();
			    InfoBean0608 InfoBean0608 = new InfoBean0608();
			    InfoBean0608 infoBean0608 = (InfoBean0608) NumberUtils
				    .fromJson(arg0.result, InfoBean0608);
			    if (infoBean0608 != null) {
				if (Integer.parseInt(infoBean0608.getRet()) == 0) {
				    DefaultHttpClient httpclient = (DefaultHttpClient) httpUtils2
					    .getHttpClient();
				    // Publishing the store lets later requests elsewhere reuse this login's
				    // session.
				    ByteUtils.cookieStore = httpclient
					    .getCookieStore();
				    Logger.debug("dev0901", "cookieStore set="
					    + (ByteUtils.cookieStore != null));
				    List<Cookie> cookies = httpclient
					    .getCookieStore().getCookies();
				    // save session
				    PreferencesCookieStore cookie = new PreferencesCookieStore(
					    context);
				    // Clearing first keeps a previous account's cookies from surviving beside the
				    // new ones; every cookie from this response is then persisted for
				    // restoreCookieSession on a later launch.
				    cookie.clear();
				    for (Cookie cook : cookies) {
					cookie.addCookie(cook);

					if (cook.getName().contentEquals("uid")) {
					    ByteUtils.uid = cook.getValue();
					}
					// use the token we just got to log in
					// and get my user id
					if (cook.getName().contentEquals("id")) {
					    PrefsUtil.putString(context, "token",
						    cook.getValue());
					    PrefsUtil.putString(context,
						    "myselfid", cook.getValue());
					    MyApplication.deviceId = cook
						    .getValue();
					    ByteUtils.myselfId = cook.getValue();
					}
				    }// end of for each
				    // First logins open SetLeftOrRightHand without finishing this activity;
				    // returning users fetch their profile and then reach MainActivity.
				    if (infoBean0608.getErrDesc()
					    .getIsFirstLogin()
					    .contentEquals("1")) {
					openHandSelection();
				    } else {
					// Runs on the application's configManager executor, attaching the shared
					// cookie store so the profile request carries the new session.
					app.configManager.execute(new Runnable() {
					    @Override
					    public void run() {
						httpUtils2
							.configCookieStore(ByteUtils.cookieStore);
						Logger.debug(
							"dev0901",
							"cookieStore set="
								+ (ByteUtils.cookieStore != null));
						httpUtils2
							.send(HttpRequest.HttpMethod.GET,
								"https://api.example/MemberController/getUserInfo",
								new RequestCallBack<String>() {

								    @Override
								    public void onFailure(
									    HttpException arg0,
									    String arg1) {
									// A failed profile request still opens the main screen; the
									// stored profile simply keeps its old values.
									openMainActivity();
								    }

								    @Override
								    public void onSuccess(
									    ResponseInfo<String> arg0) {
									Logger.debug(
										"dev0901",
										"onSuccess="
											+ arg0.result);
									Gson gson = new Gson();
									if (arg0.result
										.contains("\"ret\":\"0\"")) {
									    UserInfoBean0608 userInfoBean0608 = gson
										    .fromJson(
											    arg0.result,
											    UserInfoBean0608.class);
									    if (userInfoBean0608 != null
										    && userInfoBean0608
											    .getRet()
											    .contains("0")) {
										saveUserInfo(userInfoBean0608);
									    }
									}
									// Reached whether or not the profile was parsed and saved.
									openMainActivity();
								    }

								});
					    }
					});

				    }

				}

			    }

			} else {
			    // Error bodies are parsed as InfoBean so the server's errDesc text is shown before
			    // the spinner is hidden.
			    InfoBean infoBean = gson.fromJson(arg0.result,
				    InfoBean.class);
			    Toast.makeText(context, infoBean.errDesc,
				    Toast.LENGTH_SHORT).show();
			    handler.sendEmptyMessage(0);

			}

		    }
		});

    }

    /**
     * 初始化并调度启动
     */
    private void initAndScheduleStartup() {
	// Initializes the Mob SDK that the ShareSDK platforms in onRippleComplete rely on.
	MobSDK.init(getApplicationContext());
	Intent intent = this.getIntent();
	if (intent != null)
	    fromLogout = intent.getBooleanExtra("zhuxiao", false);
	// Paired with removeActivity in onDestroy.
	ActivityCollector.AddActivity(this);
	// Timeline on the main handler: session check at 1 s, logo at 2 s, and login buttons at 4 s (2
	// s plus the nested 2 s).
	handler.postDelayed(new Runnable() {

	    @Override
	    public void run() {
		refreshLoginSession();

	    }

	}, 1000);
	// animate logo
	handler.postDelayed(new Runnable() {

	    @Override
	    public void run() {
		animateLogo();
		// animate login buttons
		new Handler().postDelayed(new Runnable() {
		    @Override
		    public void run() {
			// One animation instance drives both platform buttons; the account button only becomes
			// visible.
			Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(),
				R.anim.welcome_tranlate_in_logo);
			facebookLoginView.startAnimation(animation);
			wechatLoginView.startAnimation(animation);
			wechatLoginView.setVisibility(View.VISIBLE);
			facebookLoginView.setVisibility(View.VISIBLE);
			accountLoginView.setVisibility(View.VISIBLE);
		    }
		}, (long) 2000);
	    }

	}, 2000);
    }

    /**
     * 获取用户信息
     * 
     * @param httpUtils2
     */
    private void fetchUserInfo(final HttpUtils httpUtils2) {
	// Same profile request and PrefsUtil keys as the returning-login path, but on a SelfInfoBean
	// parse; the caller does not wait for it.
	app.configManager.execute(new Runnable() {
	    @Override
	    public void run() {
		httpUtils2.configCookieStore(ByteUtils.cookieStore);
		httpUtils2
			.send(HttpRequest.HttpMethod.GET,
				"https://api.example/MemberController/getUserInfo",
				new RequestCallBack<String>() {

				    @Override
				    public void onSuccess(ResponseInfo<String> arg0) {
					Gson gson = new Gson();
					// The same raw "ret":"0" substring test as the login response; other bodies
					// leave the preferences unchanged.
					if (arg0.result.contains("\"ret\":\"0\"")) {
					    SelfInfoBean self = gson.fromJson(
						    arg0.result,
						    SelfInfoBean.class);
					    String name = self.errDesc.UserName;
					    String icon = self.errDesc.Icon;
					    // sex is converted with NumberUtils.toInt, the same as in saveUserInfo.
					    int sex = NumberUtils.toInt(self.errDesc.Sex);
					    // save the selfdetails
					    int currentAge = DateUtils
						    .getAge(self.errDesc.Birthday);
					    PrefsUtil.putString(app,
						    "currentIcon", icon);
					    PrefsUtil.putString(app,
						    "currentUsername", name);
					    PrefsUtil.putInt(app, "sex", sex);
					    PrefsUtil.putInt(app, "age",
						    currentAge);
					    // Weight is converted with NumberUtils.toInt, the same as in saveUserInfo.
					    PrefsUtil.putInt(app,
						    "weight",
						    NumberUtils.toInt(self.errDesc.Weight));
					}

				    }

				    // Failures are ignored; the stored profile keeps its previous values.
				    @Override
				    public void onFailure(HttpException arg0,
					    String arg1) {

				    }
				});
	    }
	});

    }

    /**
     * 动画标志
     */
    private void animateLogo() {
	Animation animation = AnimationUtils.loadAnimation(
		getApplicationContext(), R.anim.welcome_tranlate_in);
	// The logo is made visible as its entrance animation starts.
	logoView.startAnimation(animation);
	logoView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置监听由于RippleView
     */
    private void setRippleListeners() {
	// All three buttons report to onRippleComplete, which tells them apart by view id.
	facebookLoginView.setOnRippleCompleteListener(this);
	wechatLoginView.setOnRippleCompleteListener(this);
	accountLoginView.setOnRippleCompleteListener(this);

    }

    RippleView facebookLoginView, wechatLoginView, accountLoginView;
    private ImageView logoView;

    /**
     * 绑定Views
     */
    private void bindViews() {
	// Must run after setContentView, because the ids are looked up in the activity_welcome layout.
	logoView = (ImageView) findViewById(R.id.logo);
	facebookLoginView = (RippleView) findViewById(R.id.login_facebook);
	wechatLoginView = (RippleView) findViewById(R.id.login_wechat);
	accountLoginView = (RippleView) findViewById(R.id.login_account);
	loadingView = (LoadingView) findViewById(R.id.loadView);
    }

    /**
     * 刷新登录会话
     */
    private void refreshLoginSession() {
	// A logout arrival skips the check, leaving only the login buttons.
	if (fromLogout)
	    return;
	// Date.getDate() is the day of the month (1–31), and the default is today's, so a missing
	// value takes the no-refresh branch. Example: refreshed on the 5th and launched on the 6th
	// gives 5 ≠ 6 and calls refreshLogin; launched on the 5th of a later month, the days match and
	// the cookies are restored without a refresh.
	int loginReFreshDate = PrefsUtil.getInt(context, "refreshdate",
		new Date().getDate());
	Date nowDate = new Date();
	if (loginReFreshDate != nowDate.getDate()) {

	    PreferencesCookieStore cookie = new PreferencesCookieStore(context);
	    List<Cookie> cookies2 = cookie.getCookies();
	    ByteUtils.cookieStore = ((DefaultHttpClient) httpUtils
		    .getHttpClient()).getCookieStore();
	    // With no saved cookies, no request is sent and the welcome screen keeps offering the
	    // login buttons.
	    if (cookies2.size() != 0) {

		for (Cookie cookies : cookies2) {
		    ByteUtils.cookieStore.addCookie(cookies);
		    if (cookies.getName().contentEquals("uid")) {
			ByteUtils.uid = cookies.getValue();
		    }
		    if (cookies.getName().contentEquals("id")) {
			PrefsUtil.putString(context, "token", cookies.getValue());
			PrefsUtil.putString(context, "myselfid",
				cookies.getValue());
			MyApplication.deviceId = cookies.getValue();
			ByteUtils.myselfId = cookies.getValue();
		    }

		}
		// The refresh request carries the saved session cookies loaded above.
		httpUtils.configCookieStore(ByteUtils.cookieStore);
		httpUtils.send(
			HttpRequest.HttpMethod.POST,
			"https://api.example/BadmintonLoginController/refreshLogin",
			new RequestCallBack<String>() {

			    @Override
			    public void onSuccess(ResponseInfo<String> arg0) {
				LogUtils.i(arg0.result);
				Gson gson = new GsonBuilder()
					.excludeFieldsWithoutExposeAnnotation()
					.create();
				InfoBean infoBean = gson.fromJson(arg0.result,
					InfoBean.class);
				// Only ret "0" marks today as refreshed; any other ret keeps the user on this
				// screen and repeats the refresh on the next launch.
				if (infoBean.ret.contentEquals("0")) {
				    restoreCookieSession(httpUtils);
				    PrefsUtil
					    .putInt(context, "refreshdate", new Date()
						    .getDate());
				}

			    }

			    @Override
			    public void onFailure(HttpException arg0, String arg1) {
				// A network failure still resumes the saved session, leaving refreshdate unchanged
				// so the refresh is retried next launch.
				restoreCookieSession(httpUtils);
			    }
			});

	    }
	} else {
	    // Already refreshed on this day of the month, or never recorded, so the saved cookies are
	    // reused directly.
	    restoreCookieSession(httpUtils);
	}

    }

    @Override
    protected void onCreate(Bundle arg0) {
	super.onCreate(arg0);
	// Fullscreen and no-title are set before setContentView, which requestWindowFeature needs.
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_welcome);
	// Must precede startup scheduling, since the delayed tasks and callbacks read context.
	context = this;
	bindViews();
	setRippleListeners();
	initAndScheduleStartup();
    }

    /**
     * 打开主界面也就是首页
     */
    public void openMainActivity() {
	Intent callMain = new Intent(this, MainActivity.class);
	// finish() removes the welcome screen so that Back from MainActivity does not return here.
	callMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	startActivity(callMain);
	finish();
    }

    /**
     * 打开手部选择activity也就是定义用户习惯左右手
     */
    @SuppressWarnings("deprecation")
    private void openHandSelection() {
	// Unlike openMainActivity, this leaves the welcome activity running beneath the new screen.
	Intent intent = new Intent(context,
		SetLeftOrRightHand.class);
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	context.startActivity(intent);
    }

    /**
     * 各种监听回调
     */
    @Override
    public void onRippleComplete(RippleView rippleView) {
	Platform plat;

	String type;
	// The spinner is shown only for the platform logins, whose handler messages later hide it.
	switch (rippleView.getId()) {
	case R.id.login_facebook:
	    loadingView.setVisibility(View.VISIBLE);
	    plat = ShareSDK.getPlatform(Facebook.NAME);
	    type = "5";
	    loginWithPlatform(plat, type);
	    break;
	case R.id.login_wechat:
	    loadingView.setVisibility(View.VISIBLE);
	    plat = ShareSDK.getPlatform(Wechat.NAME);
	    type = "3";
	    loginWithPlatform(plat, type);
	    break;
	case R.id.login_account:
	    // Phone accounts in China, e-mail accounts elsewhere.
	    startActivity(new Intent(context, app.isChina ? AccountsLogin.class : AccountsLoginEn.class));
	    break;
	}
    }

    @Override
    protected void onDestroy() {
	// Unregisters from ActivityCollector before the activity is torn down.
	ActivityCollector.removeActivity(this);
	super.onDestroy();
    }
}
