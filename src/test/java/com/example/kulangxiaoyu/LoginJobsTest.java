/*
 * Drives the app's account screens under Robolectric against TestBackend, a server the tests also
 * call directly at API. Each test opens a screen with open(), types and clicks, then follows the
 * chain of started screens with next(). It then checks the account on the server through direct
 * posts. Accounts are made with account() and checked with canLogIn(). appCookie() lends the app's
 * own session cookies to those posts, so the server answers for the app's user. Every opened
 * screen is kept in opened so tearDown can unregister it from the default EventBus.
 */
package com.example.kulangxiaoyu;

import static com.example.kulangxiaoyu.TestBackend.type;
import static com.example.kulangxiaoyu.TestBackend.waitFor;
import static com.example.kulangxiaoyu.TestBackend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.CropImageActivity;
import com.example.kulangxiaoyu.activity.ForgotPasswordActivity;
import com.example.kulangxiaoyu.activity.ImageChooseActivity;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.SettingActivity2;
import com.example.kulangxiaoyu.activity.SignActivityEn;
import com.example.kulangxiaoyu.activity.newactivity.AccountsLogin;
import com.example.kulangxiaoyu.activity.newactivity.AccountsLoginEn;
import com.example.kulangxiaoyu.activity.newactivity.FindOutThePassword;
import com.example.kulangxiaoyu.activity.newactivity.PhoneLogin;
import com.example.kulangxiaoyu.activity.newactivity.RegistEmail;
import com.example.kulangxiaoyu.activity.newactivity.RegisterPhone;
import com.example.kulangxiaoyu.activity.newactivity.ResetPassword;
import com.example.kulangxiaoyu.activity.newactivity.SetLeftOrRightHand;
import com.example.kulangxiaoyu.activity.newactivity.SetNameAndIcon;
import com.example.kulangxiaoyu.activity.newactivity.SetSexActivity;
import com.example.kulangxiaoyu.activity.newactivity.SetUserHeight;
import com.example.kulangxiaoyu.activity.newactivity.SetUserWeight;
import com.example.kulangxiaoyu.activity.newactivity.WelcomeActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.lidroid.xutils.util.PreferencesCookieStore;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.cookie.ClientCookie;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import unnamed.ByteUtils;
import unnamed.PrefsUtil;
import unnamed.ServerApi;

/** Start, sign in, register, reset password, third-party sign-in, first-login profile, log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	/**
	 * Base of every direct post the tests make; controller paths such as
	 * /MemberController/getUserInfo are appended to it.
	 */
	private static final String API = "http://api.example";
	/**
	 * Every activity built by open(), in build order; read only by tearDown.
	 */
	private final List<Activity> opened = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// The helpers below call start() again to reach smsCode, so the same call both brings the
		// backend up and hands back the object that knows the sent codes.
		TestBackend.start();
	}

	/** Screens left open keep their EventBus subscription; the next test must not get their events. */
	@After
	public void tearDown() {
		// Only subscribed screens are unregistered; screens that never registered, or already
		// unregistered themselves, are skipped.
		for (Activity a : opened) {
			if (EventBus.getDefault().isRegistered(a)) {
				EventBus.getDefault().unregister(a);
			}
		}
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() runs create, start, resume and first layout, so views can be found and clicked
		// at once; the intent is null unless the screen was started by another one.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		opened.add(a);
		return a;
	}

	/** Waits for the next screen that the app starts, checks it is cls and opens it. */
	private <T extends Activity> T next(Class<T> cls) throws Exception {
		MyApplication app = MyApplication.getInstance();
		// Started activities are recorded on the application's shadow whichever screen started
		// them; the wait covers starts that follow a server answer.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		// get, unlike peek, consumes the recorded start, so the next call to next() sees the start
		// after it.
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Fails if the app went to a different screen; the same intent, extras included, then
		// builds the real activity.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	/** A RippleView acts when its ripple has run. */
	private static void ripple(Activity a, int id) {
		a.findViewById(id).performClick();
		// The click only starts the ripple; running the main looper 500 ms forward lets the
		// delayed action fire before the caller checks anything.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	private static String account(String account, String pwd) throws Exception {
		// An "@" picks email registration, anything else phone registration; e.g.
		// account("13912345602", "secret1") posts phone=13912345602&code=<that number's
		// code>&pwd=secret1 to /MemberController/registerPwd.
		String path = account.contains("@") ? "/BadmintonLoginController/emailRegister" : "/MemberController/registerPwd";
		String name = account.contains("@") ? "useraccount" : "phone";
		return TestBackend.post(API + path, name + "=" + account + "&code=" + TestBackend.start().smsCode(account) + "&pwd=" + pwd, null);
	}

	private static boolean canLogIn(String account, String pwd) throws Exception {
		// Logs in on the server with no cookie, apart from the app's own session, and counts
		// "ret":"0" in the answer as success.
		return TestBackend.post(API + "/BadmintonLoginController/accountLogin", "account=" + account + "&pwd=" + pwd, null)
				.contains("\"ret\":\"0\"");
	}

	/** The session cookies that the app holds now, as one Cookie header. */
	private static String appCookie() {
		StringBuilder s = new StringBuilder();
		// Reads the store the app's requests fill; each cookie becomes name=value plus "; ", so
		// two cookies give "a=1; b=2; " with the separator left at the end.
		for (Cookie c : ByteUtils.cookieStore.getCookies()) {
			s.append(c.getName()).append('=').append(c.getValue()).append("; ");
		}
		return s.toString();
	}

	// ------------------------------------------------------------------ register, log in

	@Test
	public void registerByPhoneOpensTheMainScreenAndTheAccountLogsIn() throws Exception {
		AccountsLogin login = open(AccountsLogin.class, null);
		login.findViewById(R.id.rigist).performClick();
		RegisterPhone register = next(RegisterPhone.class);
		type(register, R.id.et_phone, "13912345601");
		// The code is the one the backend generated for this number, so the server accepts it.
		type(register, R.id.et_code, TestBackend.start().smsCode("13912345601"));
		type(register, R.id.password, "secret1");
		type(register, R.id.comfirm, "secret1");
		register.findViewById(R.id.bt_next).performClick();

		// Registration goes straight to the main screen, and both the register screen and the
		// login screen under it finish.
		next(MainActivity.class);
		assertTrue(register.isFinishing());
		assertTrue(login.isFinishing());
		// Asks the server with the app's own cookies, so this proves the app holds a session for
		// the new number and not just that the screen changed.
		assertTrue(TestBackend.post(API + "/MemberController/getUserInfo", "", appCookie())
				.contains("\"Phone\":\"13912345601\""));
		assertTrue(canLogIn("13912345601", "secret1"));
	}

	@Test
	public void welcomeAccountEntryOpensTheEmailLoginWhoseSignUpLogsInAndOpensTheProfileWizard() throws Exception {
		WelcomeActivity welcome = open(WelcomeActivity.class, null);
		// Five seconds of main-looper time run before the first tap, so the welcome screen's timed
		// start-up work is done.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		ripple(welcome, R.id.login_account);
		AccountsLoginEn login = next(AccountsLoginEn.class);
		login.findViewById(R.id.sign_up).performClick();
		RegistEmail register = next(RegistEmail.class);
		type(register, R.id.email, "login-new@example.com");
		type(register, R.id.password, "secret2");
		type(register, R.id.comfirm, "secret2");
		register.findViewById(R.id.sign_up).performClick();

		// A new email account lands on the first step of the profile wizard, not on the main
		// screen.
		next(SetLeftOrRightHand.class);
		assertTrue(login.isFinishing());
		assertTrue(canLogIn("login-new@example.com", "secret2"));
	}

	@Test
	public void oldSignUpScreenRegistersLogsInAndRefusesATakenAddress() throws Exception {
		SignActivityEn sign = open(SignActivityEn.class, null);
		type(sign, R.id.edt_signup, "login-old@example.com");
		type(sign, R.id.edt_signup_pass, "secret3");
		type(sign, R.id.edt_signup_con, "secret3");
		sign.findViewById(R.id.sign_up).performClick();
		// Signing up here returns to the email login screen rather than opening the wizard.
		next(AccountsLoginEn.class);
		assertTrue(sign.isFinishing());
		assertTrue(canLogIn("login-old@example.com", "secret3"));

		// A fresh screen is built for the second try, since the first one has finished.
		SignActivityEn again = open(SignActivityEn.class, null);
		type(again, R.id.edt_signup, "login-old@example.com");
		type(again, R.id.edt_signup_pass, "other4");
		type(again, R.id.edt_signup_con, "other4");
		again.findViewById(R.id.sign_up).performClick();
		// Same address with another password: the server refuses it, and the toast is the app's
		// own En_sign_toast1 string.
		waitForToast(again.getString(R.string.En_sign_toast1));
	}

	@Test
	public void phoneLoginRefusesAWrongPasswordThenOpensTheMainScreen() throws Exception {
		// The account is made directly on the server, so only the login screen is exercised here.
		account("13912345602", "secret1");
		AccountsLogin login = open(AccountsLogin.class, null);
		type(login, R.id.phoneNum, "13912345602");
		type(login, R.id.password, "wrong99");
		ripple(login, R.id.login);
		// The server's message is shown as sent, and the loading view is hidden again so the user
		// can retry on the same screen.
		waitForToast("wrong password");
		assertEquals(View.GONE, login.findViewById(R.id.loadView).getVisibility());

		// Only the password is retyped; the number field keeps its text.
		type(login, R.id.password, "secret1");
		ripple(login, R.id.login);
		next(MainActivity.class);
		assertTrue(login.isFinishing());
	}

	@Test
	public void quickLoginByPhoneCodeRefusesAnUnknownNumberAndAWrongCodeThenOpensTheMainScreen() throws Exception {
		account("13912345606", "secret1");
		AccountsLogin login = open(AccountsLogin.class, null);
		ripple(login, R.id.quite);
		PhoneLogin quick = next(PhoneLogin.class);
		// Unknown number and a made-up code: the refusal names the number even though the code is
		// wrong as well.
		type(quick, R.id.et_phone, "13912345699");
		type(quick, R.id.et_code, "5555");
		quick.findViewById(R.id.bt_next).performClick();
		waitForToast("phone not registered");

		// Now a known number with the same made-up code, so only the code is refused.
		type(quick, R.id.et_phone, "13912345606");
		quick.findViewById(R.id.bt_next).performClick();
		waitForToast("wrong verification code");

		// With the real code the app logs in without a password; the user info below shows which
		// account the session belongs to.
		type(quick, R.id.et_code, TestBackend.start().smsCode("13912345606"));
		quick.findViewById(R.id.bt_next).performClick();
		next(MainActivity.class);
		assertTrue(login.isFinishing());
		assertTrue(TestBackend.post(API + "/MemberController/getUserInfo", "", appCookie())
				.contains("\"Phone\":\"13912345606\""));
	}

	@Test
	public void emailLoginShowsTheAppsMessageForAWrongPassword() throws Exception {
		account("login-wrong@example.com", "secret1");
		AccountsLoginEn login = open(AccountsLoginEn.class, null);
		type(login, R.id.email, "login-wrong@example.com");
		type(login, R.id.password, "secret9");
		ripple(login, R.id.login);
		// The wrong password is shown with the app's own Error_text4 string, and the screen stays
		// open.
		waitForToast(login.getString(R.string.Error_text4));
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyOrMalformedFieldsAreCaughtBeforeAnyRequest() throws Exception {
		AccountsLoginEn login = open(AccountsLoginEn.class, null);
		// Each screen checks its fields locally, so the latest toast is read straight after the
		// click with no wait: an empty email, a five-digit phone number, an address without @ and
		// an empty sign-up form each get their own message.
		type(login, R.id.password, "secret1");
		ripple(login, R.id.login);
		assertEquals(login.getString(R.string.reset_password_toast), ShadowToast.getTextOfLatestToast());

		RegisterPhone phone = open(RegisterPhone.class, null);
		type(phone, R.id.et_phone, "12345");
		phone.findViewById(R.id.bt_next).performClick();
		assertEquals(phone.getString(R.string.reset_password_toast), ShadowToast.getTextOfLatestToast());

		RegistEmail email = open(RegistEmail.class, null);
		type(email, R.id.email, "no-address");
		email.findViewById(R.id.sign_up).performClick();
		assertEquals(email.getString(R.string.En_sign_to1), ShadowToast.getTextOfLatestToast());

		SignActivityEn sign = open(SignActivityEn.class, null);
		sign.findViewById(R.id.sign_up).performClick();
		assertEquals(sign.getString(R.string.En_logoin_toast1), ShadowToast.getTextOfLatestToast());
		// The login screen started nothing after its refused tap.
		assertTrue(shadowOf(login).peekNextStartedActivity() == null);
	}

	@Test
	public void aTakenNumberAndAWrongCodeAreRefusedWithTheAppsMessages() throws Exception {
		account("13912345603", "secret1");
		RegisterPhone register = open(RegisterPhone.class, null);
		type(register, R.id.et_phone, "13912345603");
		// 1111 is not this number's code; the taken number is refused first with Error_text11, and
		// its old password still works.
		type(register, R.id.et_code, "1111");
		type(register, R.id.password, "secret2");
		type(register, R.id.comfirm, "secret2");
		register.findViewById(R.id.bt_next).performClick();
		waitForToast(register.getString(R.string.Error_text11));
		assertTrue(canLogIn("13912345603", "secret1"));

		type(register, R.id.et_phone, "13912345607"); // no code was sent to it
		// The password fields still hold secret2, so an accepted code would create the account;
		// Error_text6 and the failed login show it was not created.
		register.findViewById(R.id.bt_next).performClick();
		waitForToast(register.getString(R.string.Error_text6));
		assertFalse(canLogIn("13912345607", "secret2"));
	}

	// ------------------------------------------------------------------ forgotten password

	@Test
	public void forgottenPasswordIsResetByPhoneCodeAndTheNewOneLogsIn() throws Exception {
		account("13912345604", "oldpass1");
		AccountsLogin login = open(AccountsLogin.class, null);
		login.findViewById(R.id.forget_password).performClick();
		FindOutThePassword find = next(FindOutThePassword.class);
		type(find, R.id.et_phone, "13912345604");
		type(find, R.id.et_code, TestBackend.start().smsCode("13912345604"));
		// A correct code opens the reset screen for that number.
		find.findViewById(R.id.bt_next).performClick();
		ResetPassword reset = next(ResetPassword.class);
		type(reset, R.id.password, "newpass2");
		type(reset, R.id.comfirm, "newpass2");
		reset.findViewById(R.id.sure).performClick();

		// After the reset a fresh phone login screen opens with the "password changed" toast.
		AccountsLogin again = next(AccountsLogin.class);
		assertEquals("password changed", ShadowToast.getTextOfLatestToast());
		type(again, R.id.phoneNum, "13912345604");
		type(again, R.id.password, "newpass2");
		ripple(again, R.id.login);
		next(MainActivity.class);
		// The old password no longer logs in on the server.
		assertFalse(canLogIn("13912345604", "oldpass1"));
	}

	@Test
	public void forgottenPasswordByEmailSetsANewOneThatLogsInOnlyForAKnownAddress() throws Exception {
		account("login-mail@example.com", "secret1");
		AccountsLoginEn login = open(AccountsLoginEn.class, null);
		login.findViewById(R.id.forget_password).performClick();
		ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);
		type(forgot, R.id.edt_signup, "login-mail@example.com");
		// The server prints the mail it would send.
		PrintStream out = System.out;
		ByteArrayOutputStream mail = new ByteArrayOutputStream();
		// autoflush is on, so each line the server prints reaches the buffer as it is written.
		System.setOut(new PrintStream(mail, true));
		try {
			forgot.findViewById(R.id.sign_up).performClick();
			waitForToast(forgot.getString(R.string.En_forgot_toast3));
		} finally {
			// Restored in finally, so a failing wait does not leave the run's output captured.
			System.setOut(out);
		}
		// (?s) lets .* cross line breaks, so the whole capture collapses to the digits mailed to
		// this address.
		String password = mail.toString().replaceAll("(?s).*mail to login-mail@example.com: your new password is (\\d+).*", "$1");
		// The email login screen under the forgot screen is still open and is reused.
		type(login, R.id.email, "login-mail@example.com");
		type(login, R.id.password, password);
		ripple(login, R.id.login);
		// The mailed password logs in and, as for a fresh email account, lands on the profile
		// wizard; the old password stops working.
		next(SetLeftOrRightHand.class);
		assertFalse(canLogIn("login-mail@example.com", "secret1"));

		// An unknown address on the same screen gets En_forgot_toast4.
		type(forgot, R.id.edt_signup, "login-nobody@example.com");
		forgot.findViewById(R.id.sign_up).performClick();
		waitForToast(forgot.getString(R.string.En_forgot_toast4));
	}

	// ------------------------------------------------------------------ third-party sign-in

	@Test
	public void weChatAndQqSignInCannotBeDoneAndTheScreensSaySo() throws Exception {
		WelcomeActivity welcome = open(WelcomeActivity.class, null);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// The test device has no WeChat app, so the no_wechat_app message is shown and the loading
		// view is hidden again.
		ripple(welcome, R.id.login_wechat);
		assertEquals(welcome.getString(R.string.no_wechat_app), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, welcome.findViewById(R.id.loadView).getVisibility());

		AccountsLogin login = open(AccountsLogin.class, null);
		ripple(login, R.id.qq);
		// The QQ button ends in an error whose toast text is just "Throwable"; its loading view is
		// hidden too.
		assertEquals("Throwable", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, login.findViewById(R.id.loadView).getVisibility());
		ripple(login, R.id.wechat);
		assertEquals(login.getString(R.string.no_wechat_app), ShadowToast.getTextOfLatestToast());
		// Neither button started another screen.
		assertTrue(shadowOf(login).peekNextStartedActivity() == null);
	}

	// ------------------------------------------------------------------ first-login profile

	@Test
	public void facebookFirstSignInGoesThroughTheProfileWizardAndTheNextStartOpensTheMainScreenAsThatUser() throws Exception {
		WelcomeActivity welcome = open(WelcomeActivity.class, null);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		ripple(welcome, R.id.login_facebook);

		next(SetLeftOrRightHand.class).findViewById(R.id.left).performClick();
		next(SetSexActivity.class).findViewById(R.id.fmale).performClick();
		SetUserHeight height = next(SetUserHeight.class);
		View picker = height.findViewById(R.id.setHeight);
		// One picker row is taken as a fifth of the picker's height; Math.max keeps a row at 0.2
		// px when the view has no height, so the drags still move it.
		float row = Math.max(1, picker.getHeight()) / 5f;
		drag(picker, 0, 200 * row); // to the top: 0 cm, out of range, so it is questioned first
		height.findViewById(R.id.next).performClick();
		// The toast ends in the chosen value and a question mark, and no screen starts.
		assertEquals(height.getString(R.string.set_height_toast) + "0?", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(height).peekNextStartedActivity() == null);
		drag(picker, 0, -163.2f * row); // back to 163; the press after the question goes on, once
		height.findViewById(R.id.next).performClick();
		SetUserWeight weight = next(SetUserWeight.class);
		// The second press started exactly one screen: once next() has taken SetUserWeight,
		// nothing more is queued.
		assertTrue(shadowOf(height).peekNextStartedActivity() == null);
		View ruler = weight.findViewById(R.id.ruler_view);
		drag(ruler, 15.2f * 10 * ruler.getResources().getDisplayMetrics().density, 0); // 15 tenths: 58.5
		weight.findViewById(R.id.next).performClick(); // under 60 kg: questioned first
		assertEquals(weight.getString(R.string.set_weight_toast) + "58.5?", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(weight).peekNextStartedActivity() == null);
		// Pressing again accepts 58.5.
		weight.findViewById(R.id.next).performClick();

		SetNameAndIcon name = next(SetNameAndIcon.class);
		assertTrue(shadowOf(weight).peekNextStartedActivity() == null);
		chooseAvatar(name);
		type(name, R.id.username, "Wizard_1");
		name.findViewById(R.id.save).performClick();

		next(MainActivity.class);
		// Every wizard value reached the server: hand 1 and sex 0 from the two buttons, height
		// 163, weight stored whole as 58, and an uploaded icon URL. info is the failure message,
		// so a miss shows the whole answer.
		String info = TestBackend.post(API + "/MemberController/getUserInfo", "", appCookie());
		for (String field : new String[] {"\"UserName\":\"Wizard_1\"", "\"Hand\":\"1\"", "\"Sex\":\"0\"",
				"\"Height\":\"163\"", "\"Weight\":\"58\"", "\"Icon\":\"http://api.sportsapp.example/upload/"}) {
			assertTrue(info, info.contains(field));
		}
		assertTrue(name.isFinishing());

		// The next start goes straight in as that user.
		PrefsUtil.putString(name, "currentUsername", "");
		WelcomeActivity again = open(WelcomeActivity.class, null);
		// With the session still stored, Welcome goes on to the main screen without a sign-in tap.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		next(MainActivity.class);
		waitFor(() -> "Wizard_1".equals(PrefsUtil.getString(again, "currentUsername")));
		// The stored local weight is 58, matching the server.
		assertEquals(58, PrefsUtil.getInt(again, "weight", 0));
	}

	@Test
	public void facebookSignInOfAKnownAccountOpensTheMainScreenAsThatUser() throws Exception {
		WelcomeActivity welcome = open(WelcomeActivity.class, null);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		ripple(welcome, R.id.login_facebook);
		next(SetLeftOrRightHand.class);
		// Gives the new account a name on the server while the wizard is still open; the wizard
		// itself is left unfinished.
		TestBackend.post(API + "/MemberController/SaveUserNew", "username=Returning", appCookie());

		// Logged out: no stored session, so the start screen offers its buttons again.
		new PreferencesCookieStore(welcome).clear();
		WelcomeActivity again = open(WelcomeActivity.class, null);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// The same third-party sign-in now finds a known account, so it goes to the main screen,
		// and the stored name comes from the server.
		ripple(again, R.id.login_facebook);
		next(MainActivity.class);
		assertEquals("Returning", PrefsUtil.getString(again, "currentUsername"));
	}

	@Test
	public void profileWizardAsksForAnAvatarAndAValidName() throws Exception {
		SetNameAndIcon name = open(SetNameAndIcon.class, null);
		type(name, R.id.username, "Somebody");
		// Before any avatar is chosen, set_name_icon_toast1 asks for the picture.
		name.findViewById(R.id.save).performClick();
		assertEquals(name.getString(R.string.set_name_icon_toast1), ShadowToast.getTextOfLatestToast());

		chooseAvatar(name);
		// With an avatar, a name holding - and ! is refused with set_name_icon_toast2; "Wizard_1"
		// in the wizard test shows letters, digits and _ pass.
		type(name, R.id.username, "no-dashes!");
		name.findViewById(R.id.save).performClick();
		assertEquals(name.getString(R.string.set_name_icon_toast2), ShadowToast.getTextOfLatestToast());
	}

	/** One finger drag by dx, dy over the view's middle. */
	private static void drag(View v, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		// All three events share down time t and are 50 ms apart; the move and the up both sit at
		// the end point, so the view sees one straight drag ending where it moved to.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** The avatar: the picture chooser's camera cell, a photo from the camera, then the crop screen. */
	private void chooseAvatar(SetNameAndIcon name) throws Exception {
		// The phone's picture folder and the folder the app keeps its avatar upload in.
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
		// imageCachePath is a static field of ServerApi read by reflection with access forced;
		// only its parent folder is made, and the file is left for the app to write.
		Field cache = ServerApi.class.getDeclaredField("imageCachePath");
		cache.setAccessible(true);
		new File((String) cache.get(null)).getParentFile().mkdirs();

		name.findViewById(R.id.usericon).performClick();
		Intent chooseRequest = shadowOf(name).getNextStartedActivity();
		ImageChooseActivity chooser = open(ImageChooseActivity.class, chooseRequest);
		GridView grid = (GridView) chooser.findViewById(R.id.gv_images);
		// Cell 0 of the chooser grid is the camera cell; it starts an image-capture intent instead
		// of returning a picture.
		grid.performItemClick(null, 0, 0);
		Intent camera = shadowOf(chooser).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A solid 80 x 60 bitmap is saved as JPEG at the path the capture intent names, so the
		// chooser finds a file when the result arrives.
		Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// RESULT_OK makes the chooser set its own result, and that result is handed to the wizard
		// screen as the answer to its first request.
		shadowOf(chooser).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(name).receiveResult(chooseRequest, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

		// The wizard then asks for a crop; crop_ok sets the crop screen's result, which is passed
		// back the same way.
		Intent cropRequest = shadowOf(name).getNextStartedActivity();
		CropImageActivity crop = open(CropImageActivity.class, cropRequest);
		crop.findViewById(R.id.crop_ok).performClick();
		shadowOf(name).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	// ------------------------------------------------------------------ log out, lost session

	/** Logs in through the phone login screen and opens the main screen. */
	private MainActivity loggedIn(String phone) throws Exception {
		// Creates the account with password secret1 first, so each caller needs a number not yet
		// registered.
		account(phone, "secret1");
		AccountsLogin login = open(AccountsLogin.class, null);
		type(login, R.id.phoneNum, phone);
		type(login, R.id.password, "secret1");
		ripple(login, R.id.login);
		MainActivity main = next(MainActivity.class);
		// Two seconds of main-looper time let the main screen finish its start-up work before the
		// test touches it.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return main;
	}

	@Test
	public void logOutFromSettingsClearsTheSessionAndGoesBackToWelcome() throws Exception {
		MainActivity main = loggedIn("13912345605");
		// The app's stored cookie store is filled after login, and the same store is checked empty
		// after logging out.
		assertFalse(new PreferencesCookieStore(main).getCookies().isEmpty());
		main.findViewById(R.id.rb_personal).performClick();
		main.findViewById(R.id.frag_personal_iv_setting).performClick();
		SettingActivity2 settings = next(SettingActivity2.class);
		// Exit finishes settings and main, empties the stored cookies, starts Welcome and kills
		// the app's own process, which the shadow records instead of stopping the test.
		settings.findViewById(R.id.activity_setting2_btn_exit).performClick();

		WelcomeActivity welcome = next(WelcomeActivity.class);
		assertTrue(settings.isFinishing());
		assertTrue(main.isFinishing());
		assertTrue(new PreferencesCookieStore(main).getCookies().isEmpty());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// After its five seconds Welcome shows its sign-in buttons and starts nothing, as there is
		// no session to resume.
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.login_facebook).getVisibility());
		assertTrue(shadowOf(welcome).peekNextStartedActivity() == null);
	}

	@Test
	public void aStoredSessionStartKeepsTheSexTheServerHasForTheUser() throws Exception {
		// Mia (seed) has Sex "0"; the start with her stored session writes her profile as the server sends it.
		TestBackend.post(API + "/BadmintonLoginController/accountLogin", "account=mia@example.com&pwd=seed2", null);
		// The seeded account's cookies from this direct login are stored as the app's session, so
		// the app starts already logged in.
		TestBackend.storeSession(TestBackend.lastCookie());
		WelcomeActivity welcome = open(WelcomeActivity.class, null);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		next(MainActivity.class);
		waitFor(() -> "Mia".equals(PrefsUtil.getString(welcome, "currentUsername")));
		// sex and weight are read from local prefs, so they show what the start wrote from the
		// server's profile; the -1 default tells unwritten apart from 0.
		assertEquals(0, PrefsUtil.getInt(welcome, "sex", -1));
		assertEquals(54, PrefsUtil.getInt(welcome, "weight", 0));
	}

	@Test
	public void aSessionTheServerNoLongerKnowsSendsTheUserBackToWelcome() throws Exception {
		PreferencesCookieStore stored = new PreferencesCookieStore(MyApplication.getInstance());
		// Two cookies the server never issued, uid and id, scoped to .example so they go with
		// requests to api.example.
		for (String[] kv : new String[][] {{"uid", "expired0session"}, {"id", "999999"}}) {
			BasicClientCookie cookie = new BasicClientCookie(kv[0], kv[1]);
			cookie.setDomain(".example");
			cookie.setAttribute(ClientCookie.DOMAIN_ATTR, ".example");
			cookie.setPath("/");
			stored.addCookie(cookie);
		}
		// A stored session is enough for Welcome to open the main screen; only the main screen's
		// server call finds it unknown.
		WelcomeActivity welcome = open(WelcomeActivity.class, null);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		MainActivity main = next(MainActivity.class);

		// The main screen then sends the user back to Welcome with onLandingexpired, finishes
		// itself and empties the cookie store.
		next(WelcomeActivity.class);
		assertEquals(main.getString(R.string.onLandingexpired), ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
		assertTrue(new PreferencesCookieStore(main).getCookies().isEmpty());
		assertTrue(welcome.isFinishing());
	}
}
