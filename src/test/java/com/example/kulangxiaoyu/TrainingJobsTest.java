/*
 * Drives the app's training, course-plan, video and live-stream screens under Robolectric against
 * the stub backend, and checks each outcome on screen, in the local database and in the server's
 * own answers. Before each test a fresh account is registered and logged in, its session is stored
 * as the app's cookie, and storage is reported mounted. start() then launches Welcome and the main
 * screen, and startConnected() additionally binds a FakeRacket whose swings feed the live training
 * screen. Navigation goes through next(), which pops one started intent per call, so helpers must
 * be called in the order the screens launch.
 */
package com.example.kulangxiaoyu;

import static com.example.kulangxiaoyu.TestBackend.text;
import static com.example.kulangxiaoyu.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.newactivity.ActionSettingActivity;
import com.example.kulangxiaoyu.activity.newactivity.ClassDetailActivity;
import com.example.kulangxiaoyu.activity.newactivity.ContuineToTrainActivity;
import com.example.kulangxiaoyu.activity.newactivity.MoreVedioActivity;
import com.example.kulangxiaoyu.activity.newactivity.MyVedioActivity;
import com.example.kulangxiaoyu.activity.newactivity.PlanSetDetailActivity;
import com.example.kulangxiaoyu.activity.newactivity.RealTimeActivity_20160801;
import com.example.kulangxiaoyu.activity.newactivity.ToDisplayTrainReportActivity;
import com.example.kulangxiaoyu.activity.newactivity.TrainReportDetailActivity;
import com.example.kulangxiaoyu.activity.newactivity.TraningDetailActivity;
import com.example.kulangxiaoyu.activity.newactivity.VideoDemoActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.ClassesListData;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.BatTableTwo;
import com.example.kulangxiaoyu.model.FailUpDateActionAndTrainTable;
import com.example.kulangxiaoyu.model.TrainDetailVedio;
import com.example.kulangxiaoyu.model.TrainTable;
import com.example.kulangxiaoyu.views.WheelView;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.racket.FakeRacket;
import unnamed.DateUtils;
import unnamed.NetworkTipDialog;
import unnamed.PrefsUtil;
import unnamed.StoragePaths;

/** Targeted training and its report, training plans and videos, live streams. */
@RunWith(RobolectricTestRunner.class)
public class TrainingJobsTest {
	private static final String API = "http://api.example";
	private static final String MAC = "AA:BB:CC:DD:EE:17";
	/**
	 * Null until startConnected() creates it; only tests that connect may send swings.
	 */
	private FakeRacket racket;
	private Application app;
	private String cookie = "";
	/**
	 * Replaced on every start() call, so a test that restarts the app reads the new main screen's
	 * intents through main, not the old one's.
	 */
	private ActivityController<MainActivity> mainController;
	private MainActivity main;

	@Before
	public void logIn() throws Exception {
		// Also points the http.proxyHost and http.proxyPort properties at the stub, so the app's
		// requests reach it.
		TestBackend.start();
		app = MyApplication.getInstance();
		// nanoTime makes each test's account new, since the stub server lives for the whole JVM
		// and keeps earlier registrations.
		String account = "train" + System.nanoTime() + "@example.com";
		cookie = TestBackend.logIn(API, account);
		// With the cookie in the app's PreferencesCookieStore, the app starts already logged in
		// and skips any login screen.
		TestBackend.storeSession(cookie);
		// Date.getDate() is the day of the month, 1 to 31, stored under "refreshdate".
		PrefsUtil.putInt(app, "refreshdate", new Date().getDate());
		TestBackend.mountStorage();
	}

	/** The stored session opens Welcome, then the main screen. */
	private MainActivity start() throws Exception {
		// startMain() sets up WelcomeActivity, waits for the intent it launches and sets up
		// MainActivity from that intent.
		mainController = TestBackend.startMain();
		main = mainController.get();
		// Lets work the main screen posted with a delay of up to a second run before the test
		// looks at it.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return main;
	}

	private <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity() removes the intent from the queue, so two calls on one activity
		// return successive launches; if nothing was started it returns null and the next line
		// fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The main screen with the racket bound to the account connected by its scan. */
	private MainActivity startConnected() throws Exception {
		// The flag is static and may still be true from an earlier test, which would let the wait
		// below pass before this racket connects.
		MainActivity.connected = false;
		TestBackend.bindRacketService();
		// Bluetooth LE scanning on Android needs location permission, so both are granted before
		// the app starts scanning.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// The stub is told the racket's MAC without colons, AA:BB:CC:DD:EE:17 becoming
		// AABBCCDDEE17.
		TestBackend.post(API + "/HardwareController/bindHardware", "mac=" + MAC.replace(":", ""), cookie);
		racket = new FakeRacket("Racket 17", MAC, "KU");
		start();
		mainController.windowFocusChanged(true);
		// Waits until the app has fetched the binding and saved the MAC under BINDDEVICEMAC;
		// advertising before that would find no bound device to connect.
		TestBackend.waitUntil(() -> !PrefsUtil.getString(app, "BINDDEVICEMAC", "").isEmpty());
		racket.advertise();
		waitFor(() -> MainActivity.connected);
		return main;
	}

	/** Runs the main looper, with its clock going on, until the condition holds. */
	private static void touch(View v) {
		// Sends a raw down and up pair at (1, 1) so a view that reacts to touch events, not to
		// click listeners, receives them.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	// ------------------------------------------------------------------ targeted training

	/**
	 * The practice tab's training page (the tab is hidden outside China, which MyApplication sets; its
	 * click is the tab's own), its stroke area, the setting screen: clear, first option, a target of 100.
	 */
	private RealTimeActivity_20160801 startClearTraining() throws Exception {
		main.findViewById(R.id.rb_practice).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The stroke area is reached by touch rather than performClick().
		touch(main.findViewById(R.id.rev_t));
		ActionSettingActivity setting = next(main, ActionSettingActivity.class);
		((Gallery) setting.findViewById(R.id.gallery)).setSelection(7003);
		// The idle lets the gallery's selection callback update tv_type before it is checked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(app.getString(R.string.frag_sportmain_clear), text(setting.findViewById(R.id.tv_type)));
		((WheelView) setting.findViewById(R.id.wv_type)).setCurrentItem(0);
		((SeekBar) setting.findViewById(R.id.seekbar)).setProgress(0);
		assertEquals("100", text(setting.findViewById(R.id.progress)));
		setting.findViewById(R.id.tv_starttrain).performClick();
		RealTimeActivity_20160801 live = next(setting, RealTimeActivity_20160801.class);
		// Gives the live screen two seconds of app time to start its session before swings arrive.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return live;
	}

	/** Clears (type 7) at speeds 150, 151, ...; stamped like the training's start time (app's clock + 28800). */
	private void swing(int count, int firstSpeed, long stamp) {
		for (int i = 0; i < count; i++) {
			// Each swing is one second after the last; force 200 and 30 are the values the report
			// later shows as power 20 and angle 30.
			assertTrue(racket.sendSwing(7, firstSpeed + i, 200, 30, stamp + i));
		}
		// Lets the app process the notifications from the fake racket before anything is read.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	/**
	 * A different host from API; TestBackend.post still sends it through the stub proxy, which
	 * answers for both.
	 */
	private static final String TRAIN = "http://api.sportsapp.example/Badminton/TrainController/";

	private static String history() throws Exception {
		// Sent with no cookie, so the answer does not depend on this test's session.
		return TestBackend.post(TRAIN + "getTrainHistory", "page=1", null);
	}

	/** Runs the main looper until the server's answer at TRAIN + path holds the text. */
	private static void waitForServer(String path, String form, String text) throws Exception {
		TestBackend.waitUntil(() -> {
			try {
				// BooleanSupplier cannot throw a checked exception, so an IOException is rethrown
				// unchecked and ends the wait.
				return TestBackend.post(TRAIN + path, form, null).contains(text);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
	}

	@Test
	public void targetedTrainingCountsSwingsToTheTargetThenIsStoredSubmittedAndReported() throws Exception {
		startConnected();
		RealTimeActivity_20160801 live = startClearTraining();
		swing(100, 150, DateUtils.currentSeconds() + 28800);
		// The counter stops at the target: 100 swings against a target of 100.
		assertEquals("100", text(live.findViewById(R.id.ctv_progress)));
		assertEquals("199", text(live.findViewById(R.id.ctv_speed))); // average of 150..249

		live.findViewById(R.id.imb_backarrow).performClick();
		ToDisplayTrainReportActivity report = next(live, ToDisplayTrainReportActivity.class);
		// The report screen shows this note once the training has been handed off.
		assertEquals(app.getString(R.string.train_report_text3), text(report.findViewById(R.id.tv_notif)));
		waitForServer("getTrainHistory", "page=1", "\"amount\":\"100\"");
		assertTrue(history().contains("\"maxSpeed\":\"249\""));
		// The row is written asynchronously, so the test waits for it before reading.
		TestBackend.waitUntil(() -> DataBaseUtils.selectLastItem(TrainTable.class) != null);
		TrainTable stored = DataBaseUtils.selectLastItem(TrainTable.class);
		assertEquals("100", stored.Amount);
		assertEquals("0", stored.Finished); // "0": target reached
		// One BatTableTwo row per swing, all linked by the training's HistoryID: 100 rows for 100
		// swings.
		assertEquals(100, DataBaseUtils.selectForrow(BatTableTwo.class, "S", "HistoryID = ?", new String[] { stored.HistoryID }).size());

		report.findViewById(R.id.btn_trainreport).performClick();
		TrainReportDetailActivity detail = next(report, TrainReportDetailActivity.class);
		// The fastest swing is the last, 150 + 99 = 249.
		assertEquals("249", text(detail.findViewById(R.id.tv_maxbatspeed)));
		assertEquals("100", text(detail.findViewById(R.id.tv_totalbat)));
		// 100 of a 100 target gives 100%.
		assertEquals("100%", text(detail.findViewById(R.id.progress)));
		assertEquals("199", text(detail.findViewById(R.id.tv_batnum))); // average speed
		assertEquals("20", text(detail.findViewById(R.id.tv_power))); // force 200 is kept as 200 / 10
		assertEquals("30", text(detail.findViewById(R.id.tv_angle)));
	}

	@Test
	public void anUnfinishedTrainingIsOfferedAgainAtTheNextStart() throws Exception {
		startConnected();
		RealTimeActivity_20160801 live = startClearTraining();
		// 20 of the 100 target, so the training stays open.
		swing(20, 150, DateUtils.currentSeconds() + 28800);
		assertEquals("20", text(live.findViewById(R.id.ctv_progress)));

		start(); // the app starts again without the training having been finished
		// Read from the freshly started main screen, which offers the open training first.
		ContuineToTrainActivity offer = next(main, ContuineToTrainActivity.class);
		assertEquals(app.getString(R.string.gaoyuan_train0), text(offer.findViewById(R.id.tv_train_name)));
		offer.findViewById(R.id.bt_continue).performClick();
		RealTimeActivity_20160801 resumed = next(offer, RealTimeActivity_20160801.class);
		// The resumed screen starts from the 20 already counted, not from zero.
		assertEquals("20", text(resumed.findViewById(R.id.ctv_progress)));
	}

	@Test
	public void aTrainingTheServerMissedIsKeptAndSentAgainAtTheNextStart() throws Exception {
		startConnected();
		RealTimeActivity_20160801 live = startClearTraining();
		swing(12, 150, DateUtils.currentSeconds() + 28800);
		// Saved so the real port can be restored; without the finally block later requests from
		// the app would keep failing.
		String port = System.getProperty("http.proxyPort");
		// Only the app's own connections use this property; TestBackend.post passes its own proxy
		// and still reaches the server.
		System.setProperty("http.proxyPort", "1"); // the server cannot be reached
		try {
			live.findViewById(R.id.imb_backarrow).performClick();
			next(live, ToDisplayTrainReportActivity.class);
			// The failed upload is kept in the local table, typed "action", for a later retry.
			TestBackend.waitUntil(() -> DataBaseUtils.isExistsType(FailUpDateActionAndTrainTable.class, "action"));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertFalse(history().contains("\"amount\":\"12\""));

		start();
		// The new start resends the kept training, so the server's history gains the 12-swing
		// entry.
		waitForServer("getTrainHistory", "page=1", "\"amount\":\"12\"");
		// Once resent, the kept row is deleted, so it cannot be sent twice.
		assertFalse(DataBaseUtils.isExistsType(FailUpDateActionAndTrainTable.class, "action"));
	}

	@Test
	public void swingsOfAnotherStrokeAreNotCountedAndUnderTenSwingsNothingIsKept() throws Exception {
		startConnected();
		RealTimeActivity_20160801 live = startClearTraining();
		long stamp = DateUtils.currentSeconds() + 28800;
		// Type 4 is a smash, not the clear (type 7) this training counts, so the app shows its
		// guide toast.
		assertTrue(racket.sendSwing(4, 300, 200, 30, stamp)); // a smash
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(app.getString(R.string.popupwindow_guide_text2), ShadowToast.getTextOfLatestToast());
		// The stamp goes on from stamp + 1, after the smash.
		swing(9, 150, stamp + 1);
		// Only the nine clears count; the smash is not added.
		assertEquals("9", text(live.findViewById(R.id.ctv_progress)));

		live.findViewById(R.id.imb_backarrow).performClick();
		// With fewer than ten swings the back arrow returns to the main screen instead of the
		// report.
		assertEquals(MainActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Nothing is stored locally, and the server history gets no action entry either.
		assertNull(DataBaseUtils.selectLastItem(TrainTable.class));
		assertFalse(history().contains("\"type\":\"action\""));
	}

	// ------------------------------------------------------------------ plans, courses and videos

	/** The course screen of the seed course "Smash basics", with the extras it reads. */
	private ActivityController<TraningDetailActivity> openCourse() throws Exception {
		// The screen builds itself from these extras; ID "1" is the seed course the stub knows.
		Intent intent = new Intent(main, TraningDetailActivity.class).putExtra("ID", "1").putExtra("Name", "Smash basics")
				.putExtra("Level", "1").putExtra("Describe", "Two weeks to a faster smash.");
		ActivityController<TraningDetailActivity> course = Robolectric.buildActivity(TraningDetailActivity.class, intent).setup();
		ListView classes = course.get().findViewById(R.id.detail_list);
		// Waits for the three list rows and for both the course's two videos and two classes to be
		// saved under ID "1", as later steps read them from the database.
		TestBackend.waitUntil(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 3
				&& DataBaseUtils.selectOfTrainClass(TrainDetailVedio.class, "1").size() == 2
				&& DataBaseUtils.selectOfTrainClass(ClassesListData.class, "1").size() == 2);
		return course;
	}

	/** The course's plan screen: both unfinished classes on today's weekday, a week apart; the plan is sent. */
	private void addPlanOnTodaysWeekday(TraningDetailActivity course) throws Exception {
		course.findViewById(R.id.bootom).performClick();
		PlanSetDetailActivity plan = next(course, PlanSetDetailActivity.class);
		// Both arrays run Sunday first, matching Calendar.DAY_OF_WEEK minus one: on a Wednesday, 4
		// - 1 = 3 picks R.id.wen and R.string.wind.
		int[] boxes = { R.id.sun, R.id.mon, R.id.thu, R.id.wen, R.id.the, R.id.fri, R.id.sat };
		int[] names = { R.string.sun, R.string.mon, R.string.tues, R.string.wind, R.string.thuse, R.string.fir, R.string.statur };
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		((CheckBox) plan.findViewById(boxes[today])).setChecked(true);
		ListView planned = plan.findViewById(R.id.detail_list);
		// List position 2 is one of the two classes; its weekday label must now be today's.
		assertEquals(app.getString(names[today]), text(planned.getAdapter().getView(2, null, planned).findViewById(R.id.tv_class_week)));
		plan.findViewById(R.id.bootom).performClick();
		// The plan screen finishes itself once the plan is sent; waiting for that ensures the
		// server has it.
		TestBackend.waitUntil(plan::isFinishing);
	}

	@Test
	public void aCoursesClassesAreListedAndAPlanIsAddedAndShown() throws Exception {
		start();
		ActivityController<TraningDetailActivity> controller = openCourse();
		TraningDetailActivity course = controller.get();
		ListView classes = course.findViewById(R.id.detail_list);
		// Position 1 is the first class, untrained: 0 of its 30 swings done.
		View row = classes.getAdapter().getView(1, null, classes);
		assertEquals("Shadow smashes", text(row.findViewById(R.id.tv_class_title)));
		assertEquals("0/30", text(row.findViewById(R.id.tv_class_amount)));
		// Before a plan exists the button offers to join the course.
		assertEquals(app.getString(R.string.training_detail_text3_join), text(course.findViewById(R.id.startAction)));

		addPlanOnTodaysWeekday(course);
		assertEquals(app.getString(R.string.training_detail_text4_set_success), ShadowToast.getTextOfLatestToast());
		// getPlan is read without a cookie and must list course 1.
		assertTrue(TestBackend.post(TRAIN + "getPlan", "", null)
				.contains("\"TrainID\":\"1\""));

		// Pausing and resuming triggers the screen's reload, as coming back to it would.
		controller.pause().resume(); // back on the course screen, which reloads it
		// The more view becomes visible only after the reload reflects the plan.
		TestBackend.waitUntil(() -> course.findViewById(R.id.more).getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.training_detail_text3), text(course.findViewById(R.id.startAction)));
		// Position 2 is the second class.
		classes.performItemClick(null, 2, 0);
		ClassDetailActivity classDetail = next(course, ClassDetailActivity.class);
		assertEquals("Feed smashes", text(classDetail.findViewById(R.id.tv_head)));
	}

	@Test
	public void aCourseVideoAsksFirstOffWifiAndIsDownloadedWithProgress() throws Exception {
		start();
		TraningDetailActivity course = openCourse().get();
		RecyclerView videos = course.findViewById(R.id.hor_recyclerview);
		// Without a measure and layout pass the RecyclerView has created no view holders, and
		// findViewHolderForAdapterPosition returns null.
		videos.measure(0, 0);
		videos.layout(0, 0, 1000, 200);
		videos.findViewHolderForAdapterPosition(1).itemView.performClick();
		MyVedioActivity video = next(course, MyVedioActivity.class);
		// The tip appears because the active network is not wifi at this point.
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip instanceof NetworkTipDialog);
		// The tip's content view holds a layout whose second child is the button row; its second
		// button is the one clicked.
		ViewGroup tipButtons = (ViewGroup) ((ViewGroup) ((ViewGroup) tip.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		tipButtons.getChildAt(1).performClick(); // play anyway
		VideoView player = video.findViewById(R.id.video1);
		assertEquals("http://appserv.example/files/video/102.mp4", shadowOf(player).getVideoURIString());

		video.findViewById(R.id.img_set).performClick();
		// The download button turns selected when the download ends.
		TestBackend.waitUntil(() -> video.findViewById(R.id.img_set).isSelected());
		assertEquals("100%", text(video.findViewById(R.id.download)));
		// The local copy is complete, matching the 100% shown.
		assertTrue(video.isLocalVideoComplete());

		// Wifi becomes the active, connected network.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		videos.findViewHolderForAdapterPosition(0).itemView.performClick();
		MyVedioActivity first = next(course, MyVedioActivity.class);
		// No new dialog opened, so the latest one is still the earlier tip.
		assertEquals(tip, ShadowDialog.getLatestDialog()); // on wifi it streams without asking
		assertEquals("http://appserv.example/files/video/101.mp4", shadowOf((VideoView) first.findViewById(R.id.video1)).getVideoURIString());
	}

	@Test
	public void todaysPlannedClassDownloadsItsVideosThenIsTrainedAndSubmitted() throws Exception {
		TraningDetailActivity course = startTodaysClass();
		// Each class video is saved by course and class ID under the app's directory, 32768 bytes
		// as served by the stub.
		assertEquals(32768, new File(StoragePaths.appDir + "vedio/1/class/11.mp4").length());
		assertEquals(32768, new File(StoragePaths.appDir + "vedio/1/class/12.mp4").length());
		// Pops the intent that startTodaysClass() only peeked at.
		RealTimeActivity_20160801 live = next(course, RealTimeActivity_20160801.class); // today's class, "Shadow smashes"
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// 30 swings reach the class's 0/30 target.
		swing(30, 150, DateUtils.currentSeconds() + 28800);
		assertEquals("30", text(live.findViewById(R.id.ctv_progress)));
		live.findViewById(R.id.imb_backarrow).performClick();
		next(live, ToDisplayTrainReportActivity.class);
		// The server records the class with 30 swings and Finished "1".
		waitForServer("getTrainDetail", "ID=1", "\"FinishedAmount\":\"30\",\"Finished\":\"1\"");
	}

	@Test
	public void aResumedClassTrainingSubmitsEachSwingOnce() throws Exception {
		// The class is left open after 15 of its 30 swings.
		next(startTodaysClass(), RealTimeActivity_20160801.class);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		swing(15, 150, DateUtils.currentSeconds() + 28800);

		start(); // the app starts again; the class is continued, then finished with its 15 swings
		ContuineToTrainActivity offer = next(main, ContuineToTrainActivity.class);
		offer.findViewById(R.id.bt_continue).performClick();
		// Resuming restores the 15 swings already counted.
		RealTimeActivity_20160801 resumed = next(offer, RealTimeActivity_20160801.class);
		assertEquals("15", text(resumed.findViewById(R.id.ctv_progress)));
		resumed.findViewById(R.id.imb_backarrow).performClick();
		next(resumed, ToDisplayTrainReportActivity.class);
		TestBackend.waitUntil(() -> DataBaseUtils.selectLastItem(TrainTable.class) != null);
		assertEquals("15", DataBaseUtils.selectLastItem(TrainTable.class).Amount); // not 30: each swing once
		// On the server the class shows 15 swings and Finished "0".
		waitForServer("getTrainDetail", "ID=1", "\"FinishedAmount\":\"15\",\"Finished\":\"0\"");
	}

	/** Today's planned class of the seed course, started from its screen: the class videos come first. */
	private TraningDetailActivity startTodaysClass() throws Exception {
		startConnected();
		ActivityController<TraningDetailActivity> controller = openCourse();
		TraningDetailActivity course = controller.get();
		addPlanOnTodaysWeekday(course);
		controller.pause().resume();
		// The class can be started from the course screen only after its reload shows the plan.
		TestBackend.waitUntil(() -> course.findViewById(R.id.more).getVisibility() == View.VISIBLE);
		// The same bottom button that opened the plan screen now starts today's class.
		course.findViewById(R.id.bootom).performClick();
		// peekNextStartedActivity() leaves the intent queued, so the caller's next() can still
		// take it.
		TestBackend.waitUntil(() -> shadowOf(course).peekNextStartedActivity() != null);
		return course;
	}

	// ------------------------------------------------------------------ live streams

	@Test
	public void liveStreamsAreListedByStateAndOneOpensInTheVideoScreen() throws Exception {
		start();
		// Opened directly with its intent; it loads the lists by itself.
		MoreVedioActivity more = Robolectric.buildActivity(MoreVedioActivity.class, new Intent(main, MoreVedioActivity.class)).setup().get();
		ListView now = more.findViewById(R.id.livenow);
		// Only the first list's adapter is awaited; the other two lists are read right after.
		TestBackend.waitUntil(() -> now.getAdapter() != null);
		ListView future = more.findViewById(R.id.livefuture);
		GridView replays = more.findViewById(R.id.gridview_return);
		// Exactly one stream is live now.
		assertEquals(1, now.getAdapter().getCount());
		assertEquals("Club final (live)", text(now.getAdapter().getView(0, null, now).findViewById(R.id.live_name)));
		assertEquals("Masters semi-final", text(future.getAdapter().getView(0, null, future).findViewById(R.id.live_name)));
		assertEquals("Replay: league day 3", text(replays.getAdapter().getView(0, null, replays).findViewById(R.id.name)));
		// The first replay opens the demo video screen.
		replays.performItemClick(null, 0, 0);
		VideoDemoActivity video = next(more, VideoDemoActivity.class);
		assertEquals("http://appserv.example/files/video/101.mp4",
				shadowOf((VideoView) video.findViewById(R.id.vv_demo)).getVideoURIString());
	}
}
