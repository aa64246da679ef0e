/*
 * Robolectric tests that drive the home tab, the weekly-goal popup, the daily notes and the weekly
 * history and report screens against the test server that TestBackend starts. setUp logs a fresh
 * account in, and tests upload days for it before start() stores the session and launches
 * MainActivity. home(main, day) holds the test until the tab shows that day with its counters
 * settled, and only then are values read. open() clicks a view and builds the screen its intent
 * names, and frames() draws a window repeatedly so that charts and popups lay out and animate.
 * Expected figures come from the uploaded days, in some cases through percent() or grid().
 */
package com.example.kulangxiaoyu;

import static com.example.kulangxiaoyu.TestBackend.string;
import static com.example.kulangxiaoyu.TestBackend.text;
import static com.example.kulangxiaoyu.TestBackend.waitFor;
import static com.example.kulangxiaoyu.TestBackend.waitForToast;
import static com.example.kulangxiaoyu.TestBackend.upload;
import static com.example.kulangxiaoyu.TestBackend.uploadStrokes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.ChangNote;
import com.example.kulangxiaoyu.activity.ChangciHistoryRecordsActivity;
import com.example.kulangxiaoyu.activity.CheckHistoryActivity;
import com.example.kulangxiaoyu.activity.CheckHistoryActivityNew;
import com.example.kulangxiaoyu.activity.CheckMotionActivity;
import com.example.kulangxiaoyu.activity.DetialActivity;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.TrainningReportActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.fragment.SportFragmentNew;
import com.example.kulangxiaoyu.model.MainTable;
import com.example.kulangxiaoyu.views.LeftTips;
import com.example.kulangxiaoyu.views.PopSeekBarView;
import com.example.kulangxiaoyu.views.ScrollBarChart;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;

import java.io.File;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.CalorieCalculator;
import unnamed.DateUtils;
import unnamed.PrefsUtil;
import unnamed.StoragePaths;

/** Home stats and weekly goal, daily detail notes, weekly history and report. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * Base address for the posts the tests make straight to the server, bypassing the app, to set
	 * up or read back data.
	 */
	private static final String API = "http://api.example";
	/**
	 * Static so that it keeps counting across the new instance JUnit makes for each test, which
	 * keeps account names apart even when two tests share the same nanoTime remainder.
	 */
	private static int runs;
	/**
	 * Monday of the current ISO week (on a Sunday it is six days back), so the uploads land in the
	 * week the home tab shows.
	 */
	private final LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
	/**
	 * Session cookie of this test's account, set in setUp and passed to every upload and direct
	 * post.
	 */
	private String cookie;

	@Before
	public void setUp() throws Exception {
		// The server must be running before logIn can create the account and return its cookie.
		TestBackend.start();
		// A new account per test, so days uploaded by one test never appear in another.
		String account = "h" + System.nanoTime() % 100000 + "_" + (++runs) + "@example.com";
		cookie = TestBackend.logIn(API, account);
	}

	/** Stores the session as a logged-in app keeps it and starts the app: Welcome, then the main screen on its home tab. */
	private MainActivity start() throws Exception {
		// Both writes come before startMain, so they are already in place when the first screens
		// are built.
		TestBackend.storeSession(cookie);
		PrefsUtil.putInt(MyApplication.getInstance(), "refreshdate", new Date().getDate());
		return TestBackend.startMain().get();
	}

	/** The home tab's view. */
	private static View home(MainActivity main) {
		// Returns the view of the first SportFragmentNew among the attached fragments, or null if
		// none is attached yet.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof SportFragmentNew) {
				return f.getView();
			}
		}
		return null;
	}

	/** The home tab's view once it shows the given day (counters run for 0.8 s). */
	private static View home(MainActivity main, LocalDate day) throws Exception {
		View root = home(main);
		// The date alone is no sign: the home opens on today's date before any day is shown.
		waitFor(() -> text(root, R.id.tv_date).equals(day.toString()) && !text(root, R.id.tv_kousha).isEmpty());
		// One second of looper time outlasts the 0.8 s counters, so later reads see final values,
		// not partial ones.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return root;
	}

	/** Clicks a view and builds the screen it starts. */
	private static <T extends Activity> ActivityController<T> open(View v, Class<T> screen) {
		v.performClick();
		// Takes the intent the click queued on the clicked view's activity. A click that started
		// nothing leaves next null, and the next line fails.
		Intent next = shadowOf((Activity) v.getContext()).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// Building with the captured intent carries its extras into the new screen, and setup runs
		// it through to resumed.
		return Robolectric.buildActivity(screen, next).setup();
	}

	/** Draws frames of a window as the screen would (Robolectric draws none itself), letting animations settle. */
	private static void frames(View view) {
		View root = view.getRootView();
		for (int i = 0; i < 12; i++) {
			// createBitmap rejects a zero width or height, so an unlaid-out window still gets a
			// 1x1 bitmap to draw into.
			root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
			// Twelve rounds of 50 ms give animations 600 ms of looper time in all.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	/** Lets the app run (its clock too) until the condition holds, while the server answers. */
	/** The home's week share: the week's hours to one decimal over the target, in percent. */
	private static int percent(int weekMinutes, float target) {
		float hours = new BigDecimal(weekMinutes / 60.00).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		return (int) Math.round(hours / target * 100d);
	}

	private static String grid(CheckHistoryActivityNew history) {
		GridView grid = (GridView) history.findViewById(R.id.gv);
		StringBuilder s = new StringBuilder();
		// Joins the grid's seven items with commas, such as 75,150,450,150,300,900,300, so one
		// assert checks the whole grid.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			s.append(i == 0 ? "" : ",").append(grid.getAdapter().getItem(i));
		}
		return s.toString();
	}

	@Test
	public void homeShowsEachDayOfTheWeekFetchedFromTheServer() throws Exception {
		// Three days this week, with Wednesday the newest; Wednesday's values are the ones
		// asserted first.
		upload(cookie, monday, 60, 400, 80, 50, 20, 280, 2);
		upload(cookie, monday.plusDays(1), 45, 300, 30, 20, 40, 260, 1);
		upload(cookie, monday.plusDays(2), 90, 500, 10, 30, 40, 300, 3);
		// A man: the app stores him as sex 0, and the calories are his.
		TestBackend.post(API + "/MemberController/SaveUserNew", "sex=" + URLEncoder.encode("男", "UTF-8"), cookie);
		MainActivity main = start();
		View home = home(main, monday.plusDays(2));

		// The newest day of the week first, as fetched from the server and stored by day number.
		assertEquals("10", text(home, R.id.tv_kousha));
		assertEquals("30", text(home, R.id.tv_gaoyuan));
		assertEquals("40", text(home, R.id.tv_tiaoqiu));
		assertEquals("10", text(home, R.id.tv_pingchou));
		// Wednesday's 90 minutes shows as 1.5 hours, and its 300 and 3 appear as the top speed and
		// the game count.
		assertEquals("1.5", text(home, R.id.tv_huipai_time));
		assertEquals("300", text(home, R.id.max_speed));
		assertEquals("110", text(home, R.id.times_num));
		assertEquals("3", text(home, R.id.tv_changci_num));
		// The 0 is the sex the server reply sets, and the 90 is Wednesday's minutes; age, weight
		// and sportfuel fall back to 30, 60 and 0.4 when the app stored none.
		int kcal = CalorieCalculator.estimateCalories(0, PrefsUtil.getInt(main, "age", 30),
				PrefsUtil.getInt(main, "weight", 60), 90, PrefsUtil.getFloat(main, "sportfuel", 0.4f));
		assertEquals(String.valueOf(kcal), text(home, R.id.tv_calori));
		assertEquals(string(R.string.huipai_fangshou), text(home, R.id.sport_stype));
		// 60 + 45 + 90 = 195 minutes this week, against the 1-hour target the test expects.
		assertEquals(String.valueOf(percent(195, 1f)), text(home, R.id.tv_persen));
		MainTable stored = DataBaseUtils.select(MainTable.class, String.valueOf(monday.plusDays(2).toEpochDay()));
		assertEquals(monday.plusDays(2).toString(), stored.SportDate);
		// A day that came from the server is stored as already uploaded, so it is not sent again.
		assertEquals("1", stored.IsUpLoaded);

		// Day by day with the arrows, back to the week's first day and no further.
		home.findViewById(R.id.arrow_left).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(monday.plusDays(1).toString(), text(home, R.id.tv_date));
		assertEquals(string(R.string.huipai_gongshou1), text(home, R.id.sport_stype));
		home.findViewById(R.id.arrow_left).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(monday.toString(), text(home, R.id.tv_date));
		assertEquals("80", text(home, R.id.tv_kousha));
		assertEquals(string(R.string.huipai_jingong), text(home, R.id.sport_stype));
		home.findViewById(R.id.arrow_left).performClick();
		// The third left click finds no day before Monday and only raises the toast.
		assertEquals(string(R.string.no_more_this_week), ShadowToast.getTextOfLatestToast());
		// Right goes forward again, from Monday to Tuesday.
		home.findViewById(R.id.arrow_right).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(monday.plusDays(1).toString(), text(home, R.id.tv_date));
	}

	@Test
	public void eachTabShowsItsOwnPageAloneAndHomeComesBackWithItsDay() throws Exception {
		upload(cookie, monday, 60, 400, 80, 50, 20, 280, 2);
		MainActivity main = start();
		home(main, monday);
		ViewGroup content = (ViewGroup) main.findViewById(R.id.layout_content);
		// The tabs are clicked in this order so the loop ends back on the home tab, rb_sport.
		for (int tab : new int[] { R.id.rb_news, R.id.rb_achieve, R.id.rb_personal, R.id.rb_sport }) {
			main.findViewById(tab).performClick();
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			int shown = 0;
			for (int i = 0; i < content.getChildCount(); i++) {
				shown += content.getChildAt(i).isShown() ? 1 : 0;
			}
			// Exactly one child of the content frame may be visible per tab; two would mean pages
			// overlap.
			assertEquals(1, shown);
		}
		// Waits again because the home tab may redraw its day after being shown again.
		View home = home(main, monday);
		assertTrue(home.isShown());
		assertEquals("80", text(home, R.id.tv_kousha));
	}

	@Test
	public void daysStoredBySyncAreShownAndUploaded() throws Exception {
		String date = monday.toString();
		MainTable day = new MainTable();
		// The row's key is the day number DateUtils derives from the date, and the lookup further
		// down reads it back by that key.
		day.setdate(Integer.toString(DateUtils.toDateNumber(date)));
		day.setSportDate(date);
		day.setWeekofYear(DateUtils.getYear(date) + "-" + DateUtils.getWeekOfYear(date));
		day.setSportDuration("30");
		day.setSession("1");
		day.setCarolineTotal("200");
		day.setSmashTimes("25");
		day.setHighFarTimes("5");
		day.setPickTimes("0");
		day.setParryTimes("0");
		day.setDriveTimes("0");
		day.setCutTimes("0");
		day.setEmptyTimes("0");
		day.setTotalTimes("30");
		day.setMaxSpeed("250");
		day.setIsNeedRefreshDetial("1");
		// Marked not uploaded, as a day synced from the racket would be, so the app must send it
		// itself.
		day.setIsUpLoaded("0");
		day.setIsDetialUpLoaded("0");
		DataBaseUtils.insert(day);

		View home = home(start(), monday);
		assertEquals("25", text(home, R.id.tv_kousha));
		assertEquals(string(R.string.huipai_jingong), text(home, R.id.sport_stype));
		// The row flips to "1" only once the app has sent it to the server.
		waitFor(() -> "1".equals(DataBaseUtils.select(MainTable.class, day.getdate()).IsUpLoaded));
		// LastUploadTime=0 asks for the account's days without a lower time bound, and the reply
		// is also the failure message of the assert.
		String onServer = TestBackend.post(API + "/SportController/getData", "LastUploadTime=0", cookie);
		assertTrue(onServer, onServer.contains("\"SportDate\":\"" + date + "\"") && onServer.contains("\"MaxSpeed\":\"250\""));
	}

	@Test
	public void weeklyGoalIsSetInThePopupAndTheHexagonShowsTheShare() throws Exception {
		// Two days this week and no target set, so the app opens the goal popup on its own.
		upload(cookie, monday, 60, 400, 40, 50, 20, 280, 2);
		upload(cookie, monday.plusDays(1), 90, 500, 80, 30, 20, 300, 3);
		MainActivity main = start();
		View home = home(main, monday.plusDays(1));
		ShadowApplication app = shadowOf(MyApplication.getInstance());
		// The popup is found through the application shadow because it is a PopupWindow, not part
		// of the activity's views.
		waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
		View popup = app.getLatestPopupWindow().getContentView();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(monday.toString(), text(popup, R.id.activity_train_tv_time_range));

		// The user drags the thumb up a third of the bar and confirms.
		PopSeekBarView bar = (PopSeekBarView) popup.findViewById(R.id.psk);
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		// Window coordinates: the bar's horizontal centre at the thumb's height, then a third of
		// the bar's height higher.
		float x = at[0] + bar.getWidth() / 2f, y = at[1] + bar.getmCircleButtonY(), up = y - bar.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		View window = popup.getRootView();
		// The events go to the popup's root so they travel down to the bar as a real touch would.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, up, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, up, 0));
		// Lets the thumb and the LeftTips label settle before the value is read.
		frames(popup);
		float hours = ((LeftTips) popup.findViewById(R.id.left)).getValue();
		// A range rather than one value, as the exact hours depend on the bar's size and step.
		assertTrue(String.valueOf(hours), hours > 2 && hours < 5);
		popup.findViewById(R.id.activity_weektarget_btn_sure).performClick();
		waitForToast(string(R.string.set_week_target_sucess));
		String target = TestBackend.post(API + "/UserConfigController/getWeekTarget", "", cookie);
		// The server keeps the target as the same float text that LeftTips showed.
		assertTrue(target, target.contains("\"Duration\":\"" + hours + "\""));

		// The share of the week's 2.5 hours reached now counts against the new target.
		home.findViewById(R.id.arrow_left).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(String.valueOf(percent(150, hours)), text(home, R.id.tv_persen));
		// Confirming the target also closes the popup.
		assertFalse(app.getLatestPopupWindow().isShowing());
	}

	@Test
	public void aTargetSetThisWeekIsNotAskedAgainAndIsCappedAtTenHours() throws Exception {
		upload(cookie, monday, 60, 400, 40, 50, 20, 280, 2);
		upload(cookie, monday.plusDays(1), 90, 500, 80, 30, 20, 300, 3);
		// 12 hours is set on the server before the app starts.
		TestBackend.post(API + "/UserConfigController/setWeekTarget", "hour=12.0", cookie);
		MainActivity main = start();
		View home = home(main, monday.plusDays(1));
		// The app stores the server's 12.0 as 10.0.
		waitFor(() -> "10.0".equals(PrefsUtil.getString(main, "target_time")));
		PopupWindow popup = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
		// No popup at all, or one that is hidden, both count as not asked again.
		assertTrue(popup == null || !popup.isShowing());
		home.findViewById(R.id.arrow_left).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// 150 minutes is 2.5 hours, and 2.5 / 10 gives 25 percent.
		assertEquals(String.valueOf(percent(150, 10f)), text(home, R.id.tv_persen));
	}

	@Test
	public void dailyNotesShowTheDayOfTheTile() throws Exception {
		LocalDate today = LocalDate.now();
		upload(cookie, today, 60, 350, 60, 50, 20, 280, 2);
		uploadStrokes(cookie, today, 120, 200);
		MainActivity main = start();
		View home = home(main, today);
		// The home's calorie figure for today, from which the note's per-game share is derived.
		int calorie = Integer.parseInt(text(home, R.id.tv_calori));

		ChangNote note = open(home.findViewById(R.id.ll_changci_num), ChangNote.class).get();
		waitFor(() -> !text(note, R.id.ci).isEmpty() && !text(note, R.id.tv_week_calori).isEmpty());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(string(R.string.changci_report_title), text(note, R.id.tv_title));
		// Two games of 60 strokes (a gap over 2 minutes between them), each with its own fastest stroke and share of the day's calories.
		assertEquals("2", text(note, R.id.zong));
		assertEquals("60", text(note, R.id.fit_times));
		assertEquals("259", text(note, R.id.max_speed));
		// Integer arithmetic truncates: for 300 kcal, 60 * 300 = 18000, and 18000 / 160 = 112.
		assertEquals(String.valueOf(60 * calorie / 160), text(note, R.id.kcal));
		assertEquals("00:09:50", text(note, R.id.time_duration));
		// Moves to the second game, whose top speed is 289; left_qie moves back to the first.
		note.findViewById(R.id.right_qie).performClick();
		assertEquals("2", text(note, R.id.ci));
		assertEquals("289", text(note, R.id.max_speed));
		note.findViewById(R.id.left_qie).performClick();
		// The calories of the week and of all time, as the server added them up.
		assertEquals("350", text(note, R.id.tv_week_calori));
		assertEquals("350", text(note, R.id.tv_total_calori));
		// Play style: smashes against lifts.
		assertEquals("60", text(note, R.id.tv_attack_num));
		assertEquals("20", text(note, R.id.tv_defend_num));
		// Swing detail: the first stroke.
		((ViewPager) note.findViewById(R.id.viewPager_report)).setCurrentItem(0, false);
		waitFor(() -> "200".equals(text(note, R.id.speed_num)));
		assertEquals("30", text(note, R.id.tv_strength));
	}

	@Test
	public void olderDayScreensShowTheSameDay() throws Exception {
		LocalDate today = LocalDate.now();
		upload(cookie, today, 60, 350, 60, 50, 20, 280, 2);
		uploadStrokes(cookie, today, 60, 175);
		MainActivity main = start();
		home(main, today);
		// The day's detail file, kept by these screens once read, would be read first (with the day's
		// main file, which nothing writes any more): start without one.
		new File(StoragePaths.dataDir + today + ".coollang").delete();

		ActivityController<CheckMotionActivity> motion = Robolectric.buildActivity(CheckMotionActivity.class).setup();
		// setup alone does not report window focus, so it is given here for screens that wait for
		// it.
		motion.windowFocusChanged(true);
		waitFor(() -> !text(motion.get(), R.id.textView7).isEmpty());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(today.toString(), text(motion.get(), R.id.tv_date));
		assertEquals("400", text(motion.get(), R.id.textView7));
		assertEquals("300", text(motion.get(), R.id.textView6));
		assertEquals(string(R.string.frag_sportmain_kill), text(motion.get(), R.id.tv_check));

		Intent day = new Intent(main, ChangciHistoryRecordsActivity.class);
		day.putExtra("timeStemp", today.toString());
		// The list names the day's main file by date plus a fixed suffix; the screen receives it
		// as its only day.
		day.putStringArrayListExtra("dateList", new ArrayList<>(Arrays.asList(today + "main.coollang")));
		ActivityController<ChangciHistoryRecordsActivity> records = Robolectric.buildActivity(ChangciHistoryRecordsActivity.class, day).setup();
		records.windowFocusChanged(true);
		ListView games = (ListView) records.get().findViewById(R.id.changcilistView);
		// Waits for a row beyond the list's headers and footers, that is, at least one game.
		waitFor(() -> games.getAdapter() != null && games.getAdapter().getCount() > games.getHeaderViewsCount() + games.getFooterViewsCount());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(today.toString(), text(records.get(), R.id.tv_date));
		assertEquals("1", text(records.get(), R.id.tv_changci_num));
	}

	@Test
	public void weeklyHistoryComparesWithTheWeekBeforeAndOpensTheReportAndTheDay() throws Exception {
		upload(cookie, monday, 60, 400, 40, 50, 20, 280, 2);
		upload(cookie, monday.plusDays(1), 90, 500, 80, 30, 20, 300, 3);
		uploadStrokes(cookie, monday.plusDays(1), 60, 200);
		// A day two weeks back leaves last week empty but gives the week before it play, for the
		// comparisons further down.
		upload(cookie, monday.minusDays(14), 120, 900, 100, 100, 100, 320, 4);
		MainActivity main = start();
		View home = home(main, monday.plusDays(1));

		CheckHistoryActivityNew history = open(home.findViewById(R.id.myHexagonView), CheckHistoryActivityNew.class)
				.windowFocusChanged(true).get();
		waitFor(() -> !text(history, R.id.tv_time).isEmpty());
		// This week's name as the history screen files it; the report shows it with the year and
		// month marks swapped for dashes.
		String thisWeek = DateUtils.toDirName(monday.toString());
		DateTimeFormatter label = DateTimeFormatter.ofPattern("MM/dd");
		assertEquals(monday.format(label) + "-" + monday.plusDays(6).format(label), text(history, R.id.tv_time));
		// Averages over the 2 days played, then totals and the top speed: 150 minutes, 300 strokes.
		assertEquals("75,150,450,150,300,900,300", grid(history));

		// The report of this week against last week, which had no play.
		TrainningReportActivity report = open(history.findViewById(R.id.tv_share), TrainningReportActivity.class).get();
		assertEquals(thisWeek.replace("年", "-").replace("月", "-"), text(report, R.id.timestemp));
		assertEquals("2.5", text(report, R.id.tv_sporttime));
		assertEquals("300", text(report, R.id.tv_num));
		assertEquals("900", text(report, R.id.tv_deplete));
		assertEquals("300", text(report, R.id.tv_maxspeed));
		// Last week had no play, so the changes equal this week's own values.
		assertEquals("2.5", text(report, R.id.tv_change01));
		assertEquals("300", text(report, R.id.tv_change02));
		assertEquals(View.VISIBLE, report.findViewById(R.id.up_or_down01).getVisibility());
		// Its three lines (time, strokes, calories) run Monday to Sunday: 160 strokes on Tuesday.
		CombinedData lines = ((CombinedChart) report.findViewById(R.id.chart_report)).getData();
		assertEquals(3, lines.getDataSetCount());
		// Data set 1 holds strokes, and index 1 is Tuesday.
		assertEquals(160f, lines.getDataSetByIndex(1).getYVals().get(1).getVal(), 0f);

		// Last week: the empty week, all zeros, and down on the week before.
		ScrollBarChart weeks = (ScrollBarChart) history.findViewById(R.id.mBarChart);
		// The chart is drawn before and after the scroll so it has a size to scroll by and then
		// settles on the new bar.
		frames(weeks);
		// One bar back is last week.
		weeks.scrollByBars(1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		frames(weeks);
		assertEquals("0,0,0,0,0,0,0", grid(history));
		TrainningReportActivity empty = open(history.findViewById(R.id.tv_share), TrainningReportActivity.class).get();
		assertEquals("0.0", text(empty, R.id.tv_sporttime));
		// Against the week before: 120 minutes is 2.0 hours, and 320 is that week's top speed.
		assertEquals("2.0", text(empty, R.id.tv_change01));
		assertEquals("320", text(empty, R.id.tv_change04));

		// Day view: the newest day, and its strokes one by one.
		history.findViewById(R.id.zoomIn).performClick();
		frames(weeks);
		assertEquals(monday.plusDays(1).toString(), text(history, R.id.tv_time));
		TrainningReportActivity ofTheDay = open(history.findViewById(R.id.tv_share), TrainningReportActivity.class).get();
		assertEquals("300", text(ofTheDay, R.id.tv_num));
		DetialActivity detail = open(history.findViewById(R.id.btn_todetial), DetialActivity.class).get();
		waitFor(() -> "200".equals(text(detail, R.id.speed_num)));
		assertEquals(monday.plusDays(1).toString(), text(detail, R.id.tv_date));
	}

	@Test
	public void withoutAnyDayTheScreensShowTheirEmptyState() throws Exception {
		// No days were uploaded, so only the plain home view is taken, without waiting for a day.
		View home = home(start());
		// Two seconds let the app finish its fetches before the empty state is checked.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(LocalDate.now().toString(), text(home, R.id.tv_date));
		home.findViewById(R.id.arrow_left).performClick();
		assertEquals(string(R.string.no_more_this_week), ShadowToast.getTextOfLatestToast());

		// With no day, the sport-type row still opens the notes screen, which shows its no-data
		// picture.
		ChangNote note = open(home.findViewById(R.id.ll_sport_type), ChangNote.class).get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, note.findViewById(R.id.iv_no_data).getVisibility());

		CheckHistoryActivityNew history = open(home.findViewById(R.id.myHexagonView), CheckHistoryActivityNew.class)
				.windowFocusChanged(true).get();
		waitFor(() -> ((GridView) history.findViewById(R.id.gv)).getAdapter() != null);
		assertEquals("0,0,0,0,0,0,0", grid(history));
		assertEquals(string(R.string.toast_no_data), ShadowToast.getTextOfLatestToast());
		// Sharing is refused while the week shown has no play.
		history.findViewById(R.id.tv_share).performClick();
		assertEquals(string(R.string.cant_share), ShadowToast.getTextOfLatestToast());

		// The older history screen shows the same no-data toast on its own.
		Robolectric.buildActivity(CheckHistoryActivity.class).setup();
		assertEquals(string(R.string.toast_no_data), ShadowToast.getTextOfLatestToast());
	}
}
