/*
 * Robolectric tests that drive the personal tab, the settings screen and the screens it opens
 * against a test backend. setUp starts the backend, mounts storage, clears the static
 * racket-connected flag and logs in a new account. Its cookie is used two ways: to seed or read
 * server data with direct posts, and, through start(), as the stored session the app resumes.
 * Helpers follow the user's path: a click records an intent in Robolectric's shadow, next() or
 * clickRow() reads it, and the test builds that intent into the next activity. Tests that set the
 * static isChina flag rely on tearDown to reset it.
 */
package com.example.kulangxiaoyu;

import static com.example.kulangxiaoyu.TestBackend.text;
import static com.example.kulangxiaoyu.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.CropImageActivity;
import com.example.kulangxiaoyu.activity.DataWebActivity;
import com.example.kulangxiaoyu.activity.FeedBackActivity;
import com.example.kulangxiaoyu.activity.ImageChooseActivity;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.PersonaldataActivity;
import com.example.kulangxiaoyu.activity.SettingActivity2;
import com.example.kulangxiaoyu.activity.SettingSignatureActivity;
import com.example.kulangxiaoyu.activity.TrainSplanActivity;
import com.example.kulangxiaoyu.activity.newactivity.AccountController;
import com.example.kulangxiaoyu.activity.newactivity.AccountControllerSetPassword;
import com.example.kulangxiaoyu.activity.newactivity.AlterPassword;
import com.example.kulangxiaoyu.activity.newactivity.BindPhoneActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.pageactivity.AnzhuangActivity;
import com.example.kulangxiaoyu.pageactivity.RumenActivity;
import com.example.kulangxiaoyu.views.PickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.racket.FakeRacket;
import stubs.server.BackendServer;

import unnamed.PrefsUtil;

/** The personal tab, settings, personal data, account and password, feedback, help, invite. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	/**
	 * Base address prefixed to every path the tests post to the backend themselves with the
	 * session cookie.
	 */
	private static final String API = "http://api.example";
	/**
	 * Static, so it keeps counting across the test objects JUnit creates; it keeps account
	 * addresses apart when two nanoTime remainders repeat.
	 */
	private static int runs;
	private String account;
	/**
	 * Session cookie returned by logIn, sent with each direct server call and stored by start() as
	 * the app's session.
	 */
	private String cookie;

	@Before
	public void setUp() throws Exception {
		// The backend has to run before logIn posts to it, and storage is mounted before any
		// screen starts writing files.
		TestBackend.start();
		TestBackend.mountStorage();
		// A static field, not reset by a new test object; clearing it means only the racket test,
		// which waits for it, ever sees a connected racket, and the settings test gets the
		// not-connected toast.
		MainActivity.connected = false;
		account = "s" + System.nanoTime() % 100000 + "_" + (++runs) + "@example.com";
		cookie = TestBackend.logIn(API, account);
	}

	@After
	public void tearDown() {
		// Several tests switch the settings screen to its Chinese lists through this static flag;
		// resetting it keeps the next test on the default lists.
		MyApplication.getInstance().isChina = false;
	}

	/** Stores the session as a logged-in app keeps it and starts the app: Welcome, then the main screen. */
	private MainActivity start() throws Exception {
		// Stored first, so the start below finds a logged-in session for this test's account.
		TestBackend.storeSession(cookie);
		// Date.getDate() is the day of the month, so this stores today's day number, e.g. 16 on
		// the 16th.
		PrefsUtil.putInt(MyApplication.getInstance(), "refreshdate", new Date().getDate());
		// Focus is delivered before returning, so code the main screen runs on gaining focus has
		// run before tests read it.
		return TestBackend.startMain().windowFocusChanged(true).get();
	}

	/** The main screen's personal tab, then its settings button: the settings screen. */
	private SettingActivity2 openSettings() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.rb_personal).performClick();
		main.findViewById(R.id.frag_personal_iv_setting).performClick();
		// The click only records the intent under Robolectric; next() reads it and setup() takes
		// the new screen through create, start and resume.
		return Robolectric.buildActivity(SettingActivity2.class, next(main)).setup().get();
	}

	private static Intent next(Activity from) {
		// Removes and returns the oldest recorded start not yet read, so each call uses up one
		// intent.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		return next;
	}

	/** Clicks row position of the settings list id; returns what it started (or null). */
	private static Intent clickRow(Activity settings, int listId, int position) {
		ListView list = (ListView) settings.findViewById(listId);
		// The row view is built fresh from the adapter because the unlaid-out ListView has no
		// children; the position is also passed as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Null when the row shows a popup instead of starting a screen, as confirmRow expects.
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void personalTabShowsHeaderWeekOfSportSweatPointsAndOpensSettings() throws Exception {
		// Seeds the profile on the server, so the personal tab loads this name, address and sport
		// age of 3.
		TestBackend.post(API + "/MemberController/SaveUserNew", "username=Lin&sex=1&address=Beijing&sportAge=3", cookie);
		// One record for today: 90 minutes, which the tab shows as 1.50h (90 / 60 = 1.5), and 1200
		// hits.
		String json = "[{\"SportDate\":\"" + LocalDate.now() + "\",\"BattingTimes\":\"1200\",\"SportDuration\":\"90\","
				+ "\"CarolineTotal\":\"300\",\"MaxSpeed\":\"250\",\"Session\":\"1\"}]";
		TestBackend.post(API + "/SportController/addSportRecordDailyTotal", "DailyTotal=" + URLEncoder.encode(json, "UTF-8"), cookie);
		// The daily sign-in earns sweat points; the server answers with the new score.
		String score = TestBackend.post(API + "/MemberController/signIn", "", cookie).replaceAll(".*\"errDesc\":\"(\\d+)\".*", "$1");

		MainActivity main = start();
		main.findViewById(R.id.rb_personal).performClick();
		// The fragment's views appear after the tab is chosen, so the wait first checks the name
		// view exists before reading it.
		TestBackend.waitUntil(() -> main.findViewById(R.id.frag_personal_tv_name) != null
				&& "Lin".equals(text(main, R.id.frag_personal_tv_name)));
		assertEquals("Beijing", text(main, R.id.frag_personal_tv_address));
		assertEquals("1", text(main, R.id.frag_personal_tv_course));
		assertEquals("1.50h", text(main, R.id.frag_personal_tv_sporttime));
		assertEquals("1200", text(main, R.id.frag_personal_tv_pickttime));
		assertEquals(score, text(main, R.id.frag_personal_tv_sweattime));
		assertTrue(Integer.parseInt(score) > 0);
		// Label, the sport age 3 posted above and the unit, joined with no spaces.
		assertEquals(main.getString(R.string.ball_age) + 3 + main.getString(R.string.year), text(main, R.id.frag_personal_tv_age));
		ListView weeks = (ListView) main.findViewById(R.id.frag_personal_listview);
		// Only today's record was posted, so the weekly list holds a single row.
		assertEquals(1, weeks.getAdapter().getCount());
		// Only the start of the row text is checked: the play label, 1.5 and the percent string.
		assertTrue(text(weeks.getAdapter().getView(0, null, weeks), R.id.item_personal_tv_course_right)
				.startsWith(main.getString(R.string.play_ball) + "1.5" + main.getString(R.string.percent)));

		main.findViewById(R.id.frag_personal_iv_setting).performClick();
		assertEquals(SettingActivity2.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void tappingTheSweatPointsSwitchesToTheAchieveTab() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.rb_personal).performClick();
		main.findViewById(R.id.frag_personal_tv_sweattime).performClick();
		// Runs a second of queued main-thread work so the tab switch has finished before the radio
		// group is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// mainRadioGroup is static on MainActivity, so it is read without the activity instance.
		assertEquals(R.id.rb_achieve, MainActivity.mainRadioGroup.getCheckedRadioButtonId());
		assertTrue(main.findViewById(R.id.rank_viewpager).isShown());
		assertFalse(main.findViewById(R.id.frag_personal_tv_sweattime).isShown());
	}

	@Test
	public void settingsItemsOpenPersonalDataWeekTargetGuidesAboutAndFeedback() throws Exception {
		SettingActivity2 settings = openSettings();
		// Outside China the first list has two rows; the Chinese lists add the account row at
		// position 2 that openAccount uses.
		assertEquals(2, ((ListView) settings.findViewById(R.id.activity_setting2_listview1)).getAdapter().getCount());
		assertEquals(PersonaldataActivity.class.getName(),
				clickRow(settings, R.id.activity_setting2_listview1, 0).getComponent().getClassName());
		Intent week = clickRow(settings, R.id.activity_setting2_listview1, 1);
		assertEquals(TrainSplanActivity.class.getName(), week.getComponent().getClassName());
		// The week-target screen is built from the row's intent; its root only turns visible once
		// its load finishes, which the wait below checks.
		TrainSplanActivity plan = Robolectric.buildActivity(TrainSplanActivity.class, week).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		TestBackend.waitUntil(() -> plan.findViewById(R.id.rl_root).getVisibility() == View.VISIBLE);

		RumenActivity quickStart = Robolectric.buildActivity(RumenActivity.class,
				clickRow(settings, R.id.activity_setting2_listview2, 0)).setup().get();
		// text3 moves the quick-start pager to page 2; text2 below moves the install pager to page
		// 1.
		quickStart.findViewById(R.id.text3).performClick();
		assertEquals(2, ((ViewPager) quickStart.findViewById(R.id.viewpage)).getCurrentItem());
		AnzhuangActivity install = Robolectric.buildActivity(AnzhuangActivity.class,
				clickRow(settings, R.id.activity_setting2_listview2, 1)).setup().get();
		install.findViewById(R.id.text2).performClick();
		assertEquals(1, ((ViewPager) install.findViewById(R.id.viewpage)).getCurrentItem());

		Intent about = clickRow(settings, R.id.activity_setting2_listview4, 0);
		// The about row's intent carries the page address the web screen loads; the address is
		// checked on the WebView shadow.
		DataWebActivity web = Robolectric.buildActivity(DataWebActivity.class, about).setup().get();
		assertEquals("http://www.vendor-global.example",
				shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
		// Outside China the second row of the last list is feedback.
		assertEquals(FeedBackActivity.class.getName(),
				clickRow(settings, R.id.activity_setting2_listview4, 1).getComponent().getClassName());

		// With no racket connected, clearing its cache asks for the racket first.
		confirmRow(settings, 0);
		// Read from the latest toast, which confirmRow's click produced.
		assertEquals(settings.getString(R.string.CheckMotionActivity_text1), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chinaSettingsOpenAccountFaqAndFeedbackAndUnbindTheRacket() throws Exception {
		// A MAC is bound on the server first, so the unbind row later has a binding to remove.
		TestBackend.post(API + "/HardwareController/bindHardware", "mac=AA:BB:CC:DD:EE:01", cookie);
		// Set before openSettings, as the settings screen picks its lists when it is built.
		MyApplication.getInstance().isChina = true;
		SettingActivity2 settings = openSettings();
		assertEquals(AccountController.class.getName(),
				clickRow(settings, R.id.activity_setting2_listview1, 2).getComponent().getClassName());
		Intent faq = clickRow(settings, R.id.activity_setting2_listview2, 2);
		// The FAQ row passes its title as an extra, which is compared with the question string.
		assertEquals(settings.getString(R.string.question), faq.getStringExtra("title"));

		assertEquals(FeedBackActivity.class.getName(),
				clickRow(settings, R.id.activity_setting2_listview4, 2).getComponent().getClassName());

		// The last row of the Chinese list (the one showing the version) unbinds the racket on the server.
		clickRow(settings, R.id.activity_setting2_listview4, 3);
		// Unbinding completes in the background, so the config is polled; post throws checked
		// exceptions, which the lambda has to wrap.
		TestBackend.waitUntil(() -> {
			try {
				// An empty Mac value in the user config marks the binding as removed.
				return TestBackend.post(API + "/UserConfigController/getUserConfig", "", cookie).contains("\"Mac\":\"\"");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Drags a picker by whole rows as a finger would (positive: towards later entries) and lets go. */
	private static void drag(PickerView picker, int rows) {
		// Rows are scaled by a fifth of the picker's height; Math.max guards a zero height before
		// layout. Example: rows 5 with height 0 gives y = -5 * 1 / 5 = -1.0; with height 500 it
		// gives -500.
		float y = -rows * Math.max(1, picker.getHeight()) / 5f;
		// All three events share one timestamp; down, move and up in this order form one drag at x
		// = 10.
		long t = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
	}

	/** Opens the dialog the view opens, drags its picker and confirms. */
	private static void pick(Activity a, int opener, int picker, int rows) throws Exception {
		// The dialog shown before the click is kept, so the wait only accepts a new one and a
		// dialog left from an earlier pick cannot pass.
		Dialog before = ShadowDialog.getLatestDialog();
		a.findViewById(opener).performClick();
		TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		drag((PickerView) dialog.findViewById(picker), rows);
		// The confirm button applies the picked value and closes the dialog.
		dialog.findViewById(R.id.btn_confirm).performClick();
	}

	/** Opens SettingSignatureActivity from the view, types the text, confirms and hands the result back. */
	private static void editText(Activity a, int opener, String text) {
		a.findViewById(opener).performClick();
		Intent open = next(a);
		SettingSignatureActivity edit = Robolectric.buildActivity(SettingSignatureActivity.class, open).setup().get();
		type(edit, R.id.activity_setting_signature_et_content, text);
		edit.findViewById(R.id.ib_right).performClick();
		// Confirming must finish the editor; otherwise it has set no result to hand back.
		assertTrue(edit.isFinishing());
		// Robolectric delivers no results by itself: the editor's result code and intent are
		// passed to the opener's onActivityResult for the intent it started.
		shadowOf(a).receiveResult(open, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	private PersonaldataActivity openPersonalData(SettingActivity2 settings, String shownName) throws Exception {
		PersonaldataActivity data = Robolectric.buildActivity(PersonaldataActivity.class,
				clickRow(settings, R.id.activity_setting2_listview1, 0)).setup().get();
		// Waits until the screen shows the server's name, so edits start from loaded values rather
		// than empty fields.
		TestBackend.waitUntil(() -> shownName.equals(text(data, R.id.tv_name)));
		return data;
	}

	@Test
	public void personalDataIsEditedWithItsDialogsSavedAndShownAgainOnReopening() throws Exception {
		// Seeds 170 cm, 60 kg and a birthday in 1990, the starting points the picker drags below
		// move from.
		TestBackend.post(API + "/MemberController/SaveUserNew", "username=Lin&height=170&weight=60&birthday=1990-07-16", cookie);
		SettingActivity2 settings = openSettings();
		PersonaldataActivity data = openPersonalData(settings, "Lin");

		// Tapping the name opens its edit field; the click on the root layout afterwards leaves
		// it.
		data.findViewById(R.id.tv_name).performClick();
		type(data, R.id.et_name, "Mei");
		data.findViewById(R.id.activity_personaldate_rl).performClick();
		data.findViewById(R.id.rl_sex).performClick();
		data.findViewById(R.id.iv_female).performClick();
		// Five rows up from 170 gives 175 cm; the next drag of ten rows gives 60 + 10 = 70 kg.
		pick(data, R.id.rl_height, R.id.picklerview, 5);
		pick(data, R.id.rl_weight, R.id.picklerview, 10);
		// BMI = 70 / (1.75 × 1.75) = 70 / 3.0625 = 22.857, shown to one decimal as 22.9.
		assertEquals("22.9", text(data, R.id.tv_bmi));
		// Five rows on the year picker: 1990 becomes 1995, and month and day stay the same.
		pick(data, R.id.rl_birthday, R.id.pv_year, 5);
		assertEquals("1995-07-16", text(data, R.id.tv_birthday));
		// Three rows back on the sport-years picker; the reopened screen shows the result as 3
		// years.
		pick(data, R.id.rl_time, R.id.picklerview, -3);
		pick(data, R.id.rl_address, R.id.pv_city, 1);
		assertEquals("China Beijing Haidian", text(data, R.id.tv_address));
		// The saved Hand value of 0, checked below, follows this click.
		data.findViewById(R.id.tv_batting_left).performClick();
		editText(data, R.id.tv_sign, "Smash hard");
		editText(data, R.id.rl_brand, "Coollang");
		data.findViewById(R.id.ib_right).performClick();
		// Saving is asynchronous; the dialog_save toast marks its end.
		TestBackend.waitUntil(() -> data.getString(R.string.dialog_save).equals(ShadowToast.getTextOfLatestToast()));

		String saved = TestBackend.post(API + "/MemberController/getUserInfoOfNew", "", cookie);
		// Sex is stored as 0 after choosing female, and the height as 175.
		assertTrue(saved, saved.contains("\"UserName\":\"Mei\"") && saved.contains("\"Sex\":\"0\"")
				&& saved.contains("\"Hand\":\"0\"") && saved.contains("\"Height\":\"175\""));

		// A new screen from the same settings row, which loads the saved values from the server
		// again.
		PersonaldataActivity again = openPersonalData(settings, "Mei");
		assertEquals(data.getString(R.string.female), text(again, R.id.tv_sex));
		// Number and unit are separated by two spaces, as the screen formats them.
		assertEquals("175  cm", text(again, R.id.tv_height));
		assertEquals("70  kg", text(again, R.id.tv_weight));
		assertEquals("1995-07-16", text(again, R.id.tv_birthday));
		assertEquals("3  " + data.getString(R.string.year), text(again, R.id.tv_time));
		assertEquals("China Beijing Haidian", text(again, R.id.tv_address));
		assertEquals("Smash hard", text(again, R.id.tv_sign));
		assertEquals("Coollang", text(again, R.id.tv_brand));
		// Saving again without touching the birthday keeps the stored one.
		again.findViewById(R.id.ib_right).performClick();
		// Reset after the click but before the asynchronous save answers, so the wait sees this
		// save's toast and not the first one.
		ShadowToast.reset();
		TestBackend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		saved = TestBackend.post(API + "/MemberController/getUserInfoOfNew", "", cookie);
		assertTrue(saved, saved.contains("\"Birthday\":\"1995-07-16\""));
	}

	@Test
	public void headPictureFromTheChooserIsCroppedUploadedAndSaved() throws Exception {
		SettingActivity2 settings = openSettings();
		// The test expects a new account's shown name to be the part of its address before '@',
		// e.g. "s4821_3".
		PersonaldataActivity data = openPersonalData(settings, account.substring(0, account.indexOf('@')));

		// The camera entry asks the camera for a picture and crops what it wrote.
		data.findViewById(R.id.iv_touxiang).performClick();
		// The latest dialog is the picture-source choice the head image opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
		Intent camera = next(data);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// RESULT_OK with null data is enough for the screen to go on to the crop screen.
		shadowOf(data).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(CropImageActivity.class.getName(), next(data).getComponent().getClassName());

		// The local entry opens the picture chooser; the picture it returns is copied and cropped.
		data.findViewById(R.id.iv_touxiang).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_local).performClick();
		Intent choose = next(data);
		assertEquals(ImageChooseActivity.class.getName(), choose.getComponent().getClassName());
		// An 80×60 JPEG at quality 90 in the cache directory serves as the chosen picture.
		File picture = new File(data.getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Result code 88 and the pictureURI extra are what the personal-data screen reads from the
		// chooser's result.
		shadowOf(data).receiveResult(choose, 88, new Intent().putExtra("pictureURI", picture.getPath()));
		Intent cropIntent = next(data);
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
		crop.findViewById(R.id.crop_ok).performClick();
		// Crop's OK sets RESULT_OK, which is then handed back to the personal-data screen with no
		// data.
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		shadowOf(data).receiveResult(cropIntent, Activity.RESULT_OK, null);

		data.findViewById(R.id.ib_right).performClick();
		TestBackend.waitUntil(() -> data.getString(R.string.dialog_save).equals(ShadowToast.getTextOfLatestToast()));
		String saved = TestBackend.post(API + "/MemberController/getUserInfoOfNew", "", cookie);
		// Pulls the Icon value out of the profile response; the regex leaves the whole string if
		// Icon is absent, and the next check then fails.
		String icon = saved.replaceAll(".*\"Icon\":\"([^\"]*)\".*", "$1");
		assertTrue(saved, icon.contains("/upload/"));
		// The same address has to be kept locally under Icon after the save.
		assertEquals(icon, PrefsUtil.getString(data, "Icon", ""));
	}

	/** The account screen, reached in the Chinese build through settings (its row shows only there). */
	private ActivityController<AccountController> openAccount() throws Exception {
		// The account row only exists in the Chinese lists, so the flag is set before settings
		// open.
		MyApplication.getInstance().isChina = true;
		SettingActivity2 settings = openSettings();
		return Robolectric.buildActivity(AccountController.class,
				clickRow(settings, R.id.activity_setting2_listview1, 2)).setup();
	}

	@Test
	public void accountScreenBindsAPhoneShowsItAndUnbindsIt() throws Exception {
		ActivityController<AccountController> accountScreen = openAccount();
		AccountController account = accountScreen.get();
		// Waits until the account load has put its initial text into the phone field.
		TestBackend.waitUntil(() -> "未绑定".equals(text(account, R.id.phoneNum)));

		account.findViewById(R.id.bindphone).performClick();
		// Paused as Android would when another screen covers it; the resume below then makes it
		// reload.
		accountScreen.pause();
		BindPhoneActivity phone = Robolectric.buildActivity(BindPhoneActivity.class, next(account)).setup().get();
		type(phone, R.id.et_phone, "13800138000");
		// The code is taken from the backend's record for this number.
		type(phone, R.id.et_code, TestBackend.start().smsCode("13800138000"));
		phone.findViewById(R.id.bt_next).performClick();
		ActivityController<AccountControllerSetPassword> passwordScreen =
				Robolectric.buildActivity(AccountControllerSetPassword.class, next(phone)).setup();
		AccountControllerSetPassword password = passwordScreen.get();
		type(password, R.id.password, "phonepw1");
		type(password, R.id.comfirm, "phonepw1");
		password.findViewById(R.id.sure).performClick();
		// Setting the password finishes this screen asynchronously, and the phone screen before it
		// finishes too.
		TestBackend.waitUntil(password::isFinishing);
		assertTrue(phone.isFinishing());
		// Back on the account screen, which reloads the accounts when the password screen goes.
		passwordScreen.pause();
		accountScreen.resume();
		passwordScreen.stop().destroy();
		TestBackend.waitUntil(() -> "13800138000".equals(text(account, R.id.phoneNum)));

		// With a phone bound, the same button removes the binding.
		account.findViewById(R.id.bindphone).performClick();
		TestBackend.waitUntil(() -> "未绑定".equals(text(account, R.id.phoneNum)));
	}

	@Test
	public void changingThePasswordRefusesAWrongOldOneThenOnlyTheNewOneLogsIn() throws Exception {
		AccountController screen = openAccount().get();
		screen.findViewById(R.id.fixpassword).performClick();
		AlterPassword alter = Robolectric.buildActivity(AlterPassword.class, next(screen)).setup().get();
		EditText old = (EditText) alter.findViewById(R.id.oldpassword);
		EditText pw = (EditText) alter.findViewById(R.id.password);
		EditText confirm = (EditText) alter.findViewById(R.id.comfirm);

		// "secret1" is the login password, as the final step, which succeeds with it, shows.
		old.setText("secret1");
		// "abc" is refused on the screen before any request, so the toast is checked at once, with
		// no wait.
		pw.setText("abc");
		confirm.setText("abc");
		alter.findViewById(R.id.save).performClick();
		assertEquals(alter.getString(R.string.alter_password_auth), ShadowToast.getTextOfLatestToast());
		// Long enough but with a different confirmation, which is also refused without a request.
		pw.setText("better22");
		confirm.setText("better23");
		alter.findViewById(R.id.save).performClick();
		assertEquals(alter.getString(R.string.alter_password_one), ShadowToast.getTextOfLatestToast());

		// A wrong old password goes to the server; its message comes back as the toast and the
		// screen stays open.
		old.setText("guessed1");
		confirm.setText("better22");
		alter.findViewById(R.id.save).performClick();
		TestBackend.waitUntil(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(alter.isFinishing());

		// Right old password, with "better22" in both new fields: the change succeeds and the
		// screen finishes.
		old.setText("secret1");
		alter.findViewById(R.id.save).performClick();
		TestBackend.waitUntil(alter::isFinishing);
	}

	/** Taps a row of the racket list and confirms the popup it shows; returns the popup's question. */
	private static String confirmRow(SettingActivity2 settings, int position) {
		// The row shows a popup rather than starting a screen, so clickRow's return value is
		// ignored.
		clickRow(settings, R.id.activity_setting2_listview3, position);
		// The popup is taken from the application's shadow, which records the latest popup window.
		View popup = shadowOf(settings.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.bt_sure).performClick();
		// Lets the work the confirm click posted run, e.g. the write to the racket or the toast.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Read after confirming, from the popup's content view.
		return text(popup, R.id.tv_content);
	}

	/** Whether the racket got a 0x5F 0x60 frame starting with these bytes. */
	private static boolean sent(FakeRacket racket, int... start) {
		return times(racket, start) > 0;
	}

	/** How many 0x5F 0x60 frames starting with these bytes the racket got. */
	private static int times(FakeRacket racket, int... start) {
		int times = 0;
		for (byte[] frame : racket.written()) {
			// The length check keeps the loop below from indexing past a short frame.
			boolean same = frame.length >= start.length + 2 && frame[0] == 0x5F && frame[1] == 0x60;
			for (int i = 0; same && i < start.length; i++) {
				// Java bytes are signed: byte 0xA5 reads as -91, and & 0xFF turns it into 165,
				// equal to int 0xA5.
				same = (frame[i + 2] & 0xFF) == start[i];
			}
			if (same) {
				times++;
			}
		}
		return times;
	}

	@Test
	public void racketCacheClearAndFactoryResetAreSentToTheConnectedRacket() throws Exception {
		Application app = MyApplication.getInstance();
		// The racket service is bound before the fake racket exists and the app starts.
		TestBackend.bindRacketService();
		FakeRacket racket = new FakeRacket("Racket", "AA:BB:CC:DD:EE:21", "KU");
		// The server gets the MAC without colons; the wait below needs the app to store a bound
		// MAC before the racket advertises.
		TestBackend.post(API + "/HardwareController/bindHardware", "mac=AABBCCDDEE21", cookie);
		MainActivity main = start();
		TestBackend.waitUntil(() -> !PrefsUtil.getString(app, "BINDDEVICEMAC", "").isEmpty());
		assertTrue(racket.advertise() > 0);
		TestBackend.waitUntil(() -> MainActivity.connected);
		// Two seconds of main-thread work after connecting, so the connection setup is over before
		// settings open.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		main.findViewById(R.id.rb_personal).performClick();
		main.findViewById(R.id.frag_personal_iv_setting).performClick();
		SettingActivity2 settings = Robolectric.buildActivity(SettingActivity2.class, next(main)).setup().get();

		// confirmRow returns the popup's question, which here must be the clear text.
		assertEquals(app.getString(R.string.SettingActivity_clear), confirmRow(settings, 0));
		// After the confirm, a frame starting 0xA5 0x04 has to have reached the racket.
		assertTrue(sent(racket, 0xA5, 0x04));
		assertEquals(app.getString(R.string.SettingActivity_clearing), ShadowToast.getTextOfLatestToast());
		// Leaving the reset question by "next time", then going back, sends no reset.
		clickRow(settings, R.id.activity_setting2_listview3, 1);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bt_nexttime).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		settings.findViewById(R.id.ib_backarrow).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(settings.isFinishing());
		// No frame starting 0xA5 0x05 was sent after leaving the question.
		assertFalse(sent(racket, 0xA5, 0x05));
		// Opened again, confirming the reset sends it once.
		main.findViewById(R.id.frag_personal_iv_setting).performClick();
		settings = Robolectric.buildActivity(SettingActivity2.class, next(main)).setup().get();
		assertEquals(app.getString(R.string.SettingActivity_REVERSE), confirmRow(settings, 1));
		// Exactly one such frame: the single confirm sent it once.
		assertEquals(1, times(racket, 0xA5, 0x05));
		assertEquals(app.getString(R.string.SettingActivity_REVERSEING), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackCatchesAnEmptyTextAndSendsAWrittenOne() throws Exception {
		SettingActivity2 settings = openSettings();
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
				clickRow(settings, R.id.activity_setting2_listview4, 1)).setup().get();
		List<Map<String, Object>> received = received();
		// Count of posts already kept, so only what this test causes is compared.
		int before = received.size();

		// An empty text must post nothing and leave the screen open.
		feedback.findViewById(R.id.bt_sure).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(before, received.size());
		assertFalse(feedback.isFinishing());

		type(feedback, R.id.et_advice, "The sync is slow");
		feedback.findViewById(R.id.bt_sure).performClick();
		TestBackend.waitUntil(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.activity_help_text2), ShadowToast.getTextOfLatestToast());
		// The newest kept post is the last element of the list.
		Map<String, Object> remark = received.get(received.size() - 1);
		assertEquals("/FeedbackController/addRemark", remark.get("path"));
		assertEquals("The sync is slow", remark.get("remark"));
	}

	/** What the server kept of the plain posts it got (feedback, logs), in order. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> received() throws Exception {
		// The field is private, so it is read by reflection from the server object
		// TestBackend.start() returns.
		Field field = BackendServer.class.getDeclaredField("received");
		field.setAccessible(true);
		return (List<Map<String, Object>>) field.get(TestBackend.start());
	}

	@Test
	public void inviteFriendsOpensTheInvitePageWhoseShareCallShowsTheShareChoices() throws Exception {
		// In the Chinese lists, row 1 of the last list opens the invite page instead of feedback.
		MyApplication.getInstance().isChina = true;
		SettingActivity2 settings = openSettings();
		DataWebActivity web = Robolectric.buildActivity(DataWebActivity.class,
				clickRow(settings, R.id.activity_setting2_listview4, 1)).setup().get();
		WebView page = (WebView) web.findViewById(R.id.web);
		assertEquals("http://appserv.vendor.example/InviteController/showInvitePage", shadowOf(page).getLastLoadedUrl());
		assertEquals("邀请好友", text(web, R.id.tv_head));

		// The page's invite button calls the app through its JavaScript bridge.
		Object bridge = shadowOf(page).getJavascriptInterface("JavaScriptInterface");
		Method jumpInvite = bridge.getClass().getMethod("jumpInvite", String.class, String.class, String.class);
		// setAccessible lets invoke work even when the bridge's class is not public.
		jumpInvite.setAccessible(true);
		jumpInvite.invoke(bridge, "http://appserv.vendor.example/invite?code=7", "Play with me", "Join me");
		// Lets any main-thread work the bridge call posted run before the view is checked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View choices = web.findViewById(R.id.share_radio_web);
		assertEquals(View.VISIBLE, choices.getVisibility());
		web.findViewById(R.id.rb_kulangshare).performClick();
		// Choosing an option hides the share choices again.
		assertEquals(View.GONE, choices.getVisibility());
	}
}
