/*
 * Checks the ranking and PK screens end to end. Each test registers accounts on TestBackend and
 * uploads daily totals as a synced app would. It then stores one account's session, starts the app
 * from Welcome to the main screen, and waits for the ranking lists or PK dialogs to show the
 * expected values. Account names carry the per-test prefix in tag, and mine() keeps only rows with
 * that prefix, so other accounts on the server are ignored. PK tests also bind a FakeRacket to the
 * account, let the app's scan connect it, and send a smash at a chosen speed.
 */
package com.example.kulangxiaoyu;

import static com.example.kulangxiaoyu.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.PersonmainActiviity;
import com.example.kulangxiaoyu.app.MyApplication;

import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.AthleticRankAdapter;
import unnamed.KillRankAdapter;
import unnamed.NumberRankAdapter;
import unnamed.PkAwardDialog;
import unnamed.PkRewardDialog;
import unnamed.PkStartDialog;
import unnamed.PkVictoryDialog;
import unnamed.PrefsUtil;

import stubs.racket.FakeRacket;

/** The rankings and the smash PK game, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class RankJobsTest {
	private static final String API = "http://api.example";
	/**
	 * Counts setUp calls in this JVM; it keeps tag unique even if nanoTime repeats, and it feeds
	 * the racket's name and address.
	 */
	private static int runs;
	private String tag;
	/**
	 * Set only by startConnected(); swing() uses it, so pk() works only after a connected start.
	 */
	private FakeRacket racket;

	@Before
	public void setUp() throws Exception {
		TestBackend.start();
		tag = "r" + System.nanoTime() % 100000 + "_" + (++runs);
	}

	/** Registers and logs in an account; returns its session as a Cookie header. */
	private String session(String name) throws Exception {
		String account = tag + name + "@example.com";
		return TestBackend.logIn(API, account);
	}

	/** Uploads one day's totals as the app does after a sync. */
	private static void upload(String cookie, LocalDate day, int swings, int minutes, int smash) throws Exception {
		// One-element JSON array for one day; every value is a string, MaxSpeed and SmashSpeed
		// both take smash, and CarolineTotal is fixed at 100.
		String json = "[{\"SportDate\":\"" + day + "\",\"BattingTimes\":\"" + swings + "\",\"SportDuration\":\"" + minutes
				+ "\",\"CarolineTotal\":\"100\",\"MaxSpeed\":\"" + smash + "\",\"SmashSpeed\":\"" + smash + "\",\"Session\":\"1\"}]";
		// The JSON is URL-encoded as the DailyTotal form field and sent with the account's cookie,
		// so it is booked to that account.
		TestBackend.post(API + "/SportController/addSportRecordDailyTotal", "DailyTotal=" + URLEncoder.encode(json, "UTF-8"), cookie);
	}

	/** Stores the session as a logged-in app keeps it and starts the app: Welcome, then the main screen. */
	private static MainActivity start(String cookie) throws Exception {
		TestBackend.storeSession(cookie);
		PrefsUtil.putInt(MyApplication.getInstance(), "refreshdate", new Date().getDate());
		// windowFocusChanged(true) gives the main screen window focus, as a real start would.
		return TestBackend.startMain().windowFocusChanged(true).get();
	}

	/** The rows a list shows, each as "name value" (header rows left out). */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// A list with headers has an adapter that counts header and footer rows too, so the loop
		// runs from the header count to count minus footers; e.g. 1 header, 3 users and no footer
		// give positions 1 to 3.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			// A fresh row view is built for each position, so rows scrolled out of sight are
			// included.
			View row = adapter.getView(i, null, list);
			out.add(text(row, R.id.item_athletic_tv_name) + " " + text(row, R.id.item_athletic_tv_calori));
		}
		return out;
	}

	/** The list of the pager's page whose rows the given adapter class makes. */
	private static ListView list(ViewPager pager, Class<?> rowAdapter) {
		// Only pages the pager holds as children are searched, and they are told apart by the
		// adapter class their list wraps; a page not built yet gives null.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.viewpager_athletic_listview);
			if (list != null && list.getAdapter() instanceof HeaderViewListAdapter
					&& rowAdapter.isInstance(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())) {
				return list;
			}
		}
		return null;
	}

	/** The rows of the given users only, in the order the list shows them. */
	private List<String> mine(ListView list) {
		List<String> out = new ArrayList<>();
		for (String row : rows(list)) {
			if (row.startsWith(tag)) {
				// Strips the prefix, so "r12345_3fast 420" becomes "fast 420".
				out.add(row.substring(tag.length()));
			}
		}
		return out;
	}

	private static void waitForRows(ViewPager pager, Class<?> rowAdapter, RankJobsTest test, String... expected)
			throws InterruptedException {
		// list() is looked up again on each poll, so a page built after the first poll is still
		// found.
		TestBackend.waitUntil(() -> list(pager, rowAdapter) != null
				&& test.mine(list(pager, rowAdapter)).equals(Arrays.asList(expected)));
	}

	@Test
	public void rankingsTabShowsSmashCountAndTimeRanksByPeriodLikesAndOpensUserPage() throws Exception {
		String fast = session("fast"), slow = session("slow");
		upload(fast, LocalDate.now(), 3000, 120, 420);
		upload(slow, LocalDate.now(), 2000, 300, 380);
		upload(slow, LocalDate.now().minusDays(60), 9000, 600, 450);
		String me = session("me");
		upload(me, LocalDate.now(), 2500, 200, 400);

		MainActivity main = start(me);
		main.findViewById(R.id.rb_achieve).performClick();
		ViewPager pager = (ViewPager) main.findViewById(R.id.rank_viewpager);
		// this week: smash speed, then swings (second tab), then hours (third tab)
		waitForRows(pager, KillRankAdapter.class, this, "fast 420", "me 400", "slow 380");
		ListView smash = list(pager, KillRankAdapter.class);
		View header = (View) smash.getParent();
		// The header's rank is this account's place among all rows, not just the tagged ones,
		// counted from 1.
		assertEquals(String.valueOf(rows(smash).indexOf(tag + "me 400") + 1), text(header, R.id.athletic_lv_head_tv_ranking));
		assertEquals("400", text(header, R.id.athletic_lv_head_tv_calori));
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.exchange_tabs)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		waitForRows(pager, NumberRankAdapter.class, this, "fast 3000", "me 2500", "slow 2000");
		tabs.getChildAt(2).performClick();
		// Hours are minutes / 60 to one decimal: 300 gives 5.0, 200 gives 3.3, 120 gives 2.0.
		waitForRows(pager, AthleticRankAdapter.class, this, "slow 5.0", "me 3.3", "fast 2.0");

		// the date menu: totals over all days put the old day of "slow" in
		main.findViewById(R.id.datetochance).performClick();
		shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.totle).performClick();
		// Over all days slow has 300 + 600 = 900 minutes, so 15.0, and 2000 + 9000 = 11000 swings;
		// the others keep their one day.
		waitForRows(pager, AthleticRankAdapter.class, this, "slow 15.0", "me 3.3", "fast 2.0");
		waitForRows(pager, NumberRankAdapter.class, this, "slow 11000", "fast 3000", "me 2500");
		// the smash page, off the pager beside the third tab, takes the totals too
		TestBackend.waitUntil(() -> mine(smash).equals(Arrays.asList("slow 450", "fast 420", "me 400")));
		assertEquals(main.getString(R.string.viewpager_athietic_text1), ((TextView) main.findViewById(R.id.witchChance)).getText());

		// liking another player counts at once and on the server
		int slowAt = smash.getHeaderViewsCount() + rows(smash).indexOf(tag + "slow 450");
		View row = smash.getAdapter().getView(slowAt, null, smash);
		assertEquals("0", text(row, R.id.tv_zan_text));
		row.findViewById(R.id.tv_zan).performClick();
		assertEquals("1", text(smash.getAdapter().getView(slowAt, null, smash), R.id.tv_zan_text));
		// The server's row for slow, as seen with me's cookie, must show one like and that me gave
		// it.
		TestBackend.waitUntil(() -> rankRowOf(me, "slow").contains("\"likes\":\"1\",\"isLike\":\"1\""));

		// a row opens that player's page, with what the server holds for him
		smash.performItemClick(row, slowAt, slowAt);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonmainActiviity.class.getName(), next.getComponent().getClassName());
		PersonmainActiviity page = Robolectric.buildActivity(PersonmainActiviity.class, next).setup().get();
		// 11000 is slow's swing total over all days, including the 60-day-old upload.
		TestBackend.waitUntil(() -> "11000".equals(text(page.getWindow().getDecorView(), R.id.huipailiang)));
		// The shown name carries the tag prefix, so only its end is compared.
		assertTrue(text(page.getWindow().getDecorView(), R.id.mingzi).endsWith("slow"));
	}

	@Test
	public void athleticsPageOldRankTabShowsThisWeeksTimeAndSwingBoards() throws Exception {
		String busy = session("busy");
		// Both uploads are today: 240 min gives 4.0 and 270 min gives 4.5 hours, so me leads the
		// time board and busy the swing board.
		upload(busy, LocalDate.now(), 4000, 240, 300);
		String me = session("me");
		upload(me, LocalDate.now(), 3500, 270, 300);
		MainActivity main = openPk(start(me));
		main.findViewById(R.id.old_rank).performClick();
		TestBackend.waitUntil(() -> main.findViewById(R.id.athletics_viewpager) != null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.athletics_viewpager);
		waitForRows(pager, AthleticRankAdapter.class, this, "me 4.5", "busy 4.0");
		// List, then its header parent, then the page, whose loading view must be gone once rows
		// show.
		View timeBoard = (View) list(pager, AthleticRankAdapter.class).getParent().getParent();
		assertEquals(View.GONE, timeBoard.findViewById(R.id.loading_state_view).getVisibility());
		waitForRows(pager, NumberRankAdapter.class, this, "busy 4000", "me 3500");
		View header = (View) list(pager, NumberRankAdapter.class).getParent();
		assertEquals("3500", text(header, R.id.athletic_lv_head_tv_calori));
		assertEquals(String.valueOf(rows(list(pager, NumberRankAdapter.class)).indexOf(tag + "me 3500") + 1),
				text(header, R.id.athletic_lv_head_tv_ranking));
	}

	@Test
	public void pkPageGivesTheWeeklyRewardAndAFasterSmashWinsThePk() throws Exception {
		String me = session("pk");
		// A 999 km/h record dated last week gives this account a place in last week's smash
		// ranking.
		upload(me, LocalDate.now().minusWeeks(1), 100, 30, 999);
		MainActivity main = openPk(startConnected(me));
		// a place in last week's smash ranking earns (21 - place) x 5 sweat points, once
		Dialog reward = waitForDialog(PkRewardDialog.class);
		String given = TestBackend.post(API + "/SmashRankController/getWeekDiffNo", "", me);
		// The expected points come from the server's own preNumber, e.g. place 1 gives (21 - 1) x
		// 5 = 100.
		int place = Integer.parseInt(field(given, "preNumber")), points = (21 - place) * 5;
		assertEquals(String.valueOf(points), text(reward.getWindow().getDecorView(), R.id.task_cantent_num));
		reward.findViewById(R.id.close_dialog).performClick();
		TestBackend.waitUntil(() -> String.valueOf(points).equals(text(main.getWindow().getDecorView(), R.id.sweat_num)));

		Dialog start = pk(main, 999);
		assertEquals(String.valueOf(points), text(start.getWindow().getDecorView(), R.id.sweateSeft));
		Dialog result = waitForDialog(PkVictoryDialog.class);
		View shown = result.getWindow().getDecorView();
		assertEquals("999Km/h", text(shown, R.id.pk_myself_speed));
		// The opponent's speed is whatever the server picks; only that it is below 999 is checked.
		assertTrue(Integer.parseInt(text(shown, R.id.pk_other_speed).replace("Km/h", "")) < 999);
		// A win adds 5 points, shown in the result dialog and stored on the server as the task
		// score.
		TestBackend.waitUntil(() -> String.valueOf(points + 5).equals(text(shown, R.id.sweate)));
		assertEquals(String.valueOf(points + 5), field(TestBackend.post(API + "/SmashRankController/getTask", "", me), "score"));
	}

	@Test
	public void withoutLastWeeksPlaceAndFiftySweatPointsThePkIsRefused() throws Exception {
		String me = session("new");
		MainActivity main = openPk(startConnected(me));
		// A new account has no upload, so the award dialog reports place 0.
		Dialog inform = waitForDialog(PkAwardDialog.class);
		assertEquals(main.getString(R.string.pk_award2) + "0", text(inform.getWindow().getDecorView(), R.id.paiming));
		inform.findViewById(R.id.close_dialog).performClick();
		TestBackend.waitUntil(() -> "0".equals(text(main.getWindow().getDecorView(), R.id.sweat_num)));
		Dialog start = openStart(main);
		// With 0 sweat points, under the 50 needed, start is disabled and pk_need_sweate is shown.
		assertFalse(start.findViewById(R.id.startpk).isEnabled());
		assertEquals(main.getString(R.string.pk_need_sweate), ShadowToast.getTextOfLatestToast());
	}

	/** The PK page, as page 17 of the main screen shows it; last checked for the weekly reward two weeks ago. */
	private static MainActivity openPk(MainActivity main) {
		// E.g. in week 20 this stores 18.
		PrefsUtil.putInt(main, "ThisWeek", Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) - 2);
		main.showPage(main.contentLayout, 17);
		return main;
	}

	/** Starts a PK from the page and smashes at the given speed on the racket; returns the start dialog. */
	private Dialog pk(MainActivity main, int speed) throws Exception {
		Dialog start = openStart(main);
		swing(start, speed);
		return start;
	}

	/** Taps start PK until its dialog shows: a tap does nothing until the page has the user's info. */
	private static Dialog openStart(MainActivity main) throws InterruptedException {
		View button = main.findViewById(R.id.pk_start_pk);
		// The lambda both clicks and tests, so each poll taps again while the button is enabled,
		// and it stops once the latest dialog is a showing PkStartDialog.
		TestBackend.waitUntil(() -> {
			if (button.isEnabled()) {
				button.performClick();
			}
			return ShadowDialog.getLatestDialog() instanceof PkStartDialog && ShadowDialog.getLatestDialog().isShowing();
		});
		return ShadowDialog.getLatestDialog();
	}

	private void swing(Dialog start, int speed) throws Exception {
		// Counting writes before the tap lets the wait ignore a matching frame written earlier.
		int before = racket.written().size();
		start.findViewById(R.id.startpk).performClick();
		// The frame the app must write to the racket after startpk; the swing is sent only once it
		// has gone out.
		byte[] command = { 0x5F, 0x60, 0x03, 0x03, 0x00, (byte) 0xC5 };
		TestBackend.waitUntil(() -> racket.written().size() > before
				&& Arrays.equals(command, racket.written().get(racket.written().size() - 1)));
		// The second argument is the smash speed the result dialog later shows; the last is the
		// current Unix time in seconds.
		assertTrue(racket.sendSwing(4, speed, 300, 10, System.currentTimeMillis() / 1000));
	}

	/** A text field of a server answer. */
	private static String field(String json, String name) {
		// Matches only quoted values, "name":"value"; if none is found the assert fails with the
		// whole answer as its message.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(json);
		assertTrue(json, m.find());
		return m.group(1);
	}

	private static Dialog waitForDialog(Class<? extends Dialog> kind) throws InterruptedException {
		// Only the latest dialog is checked, so an earlier dialog of this kind no longer counts
		// once another has opened.
		TestBackend.waitUntil(() -> kind.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Starts the app with the racket bound to the account; the app's scan finds and connects it. */
	private MainActivity startConnected(String cookie) throws Exception {
		Application app = MyApplication.getInstance();
		// connected is static, so it is reset before the start; a value left from an earlier test
		// would otherwise end the wait below at once.
		MainActivity.connected = false;
		TestBackend.bindRacketService();
		// Bluetooth scanning on the platform needs location permission, so both are granted before
		// the app starts its scan.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// The last two bytes come from runs, e.g. runs = 3 gives AA:BB:CC:18:00:03, and the server
		// gets it without colons as AABBCC180003.
		String mac = String.format("AA:BB:CC:18:%02X:%02X", runs / 256 % 256, runs % 256);
		TestBackend.post(API + "/HardwareController/bindHardware", "mac=" + mac.replace(":", ""), cookie);
		racket = new FakeRacket("Racket " + runs, mac, "KU");
		MainActivity main = start(cookie);
		// Advertising starts only after the app has stored the bound address it fetched from the
		// server.
		TestBackend.waitUntil(() -> !PrefsUtil.getString(app, "BINDDEVICEMAC", "").isEmpty());
		racket.advertise();
		// Allows up to 15 s of wall time, stepping the main looper 100 ms at a time until the app
		// flags the connection.
		long end = System.currentTimeMillis() + 15000;
		while (!MainActivity.connected) {
			assertTrue("not connected", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		return main;
	}

	/** The smash-rank row of one of the given users as the server sends it. */
	private String rankRowOf(String cookie, String name) {
		try {
			String answer = TestBackend.post(API + "/SportController/getSmashSpeedRank", "class=2", cookie);
			// Cuts from this user's name to the first closing brace, the end of that row's object;
			// a missing name makes substring throw, which is rethrown as an AssertionError.
			String from = answer.substring(answer.indexOf("\"userName\":\"" + tag + name + "\""));
			return from.substring(0, from.indexOf('}'));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
