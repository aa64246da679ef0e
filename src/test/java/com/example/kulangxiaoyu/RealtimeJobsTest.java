/*
 * Robolectric tests that drive the app's real-time swing screens, curve viewer and 3D replay
 * against a fake racket and a test backend. setUp logs a fresh account in, binds the racket's MAC
 * to it, and routes every raw sound clip the app plays into the spoken list by name.
 * startConnected then brings up the main screen and waits until its own scan has connected the
 * racket. Each test opens the next screen from the intent the previous one started, feeds swings
 * through the fake racket, idles the main looper, and checks shown text, spoken clips, chart
 * values and the command frames written to the racket.
 */
package com.example.kulangxiaoyu;

import static com.example.kulangxiaoyu.TestBackend.text;
import static com.example.kulangxiaoyu.TestBackend.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.CurveActivity;
import com.example.kulangxiaoyu.activity.EveryDayTask;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.MyUnity;
import com.example.kulangxiaoyu.activity.RealTimeActivity_20160425;
import com.example.kulangxiaoyu.activity.Realtime_New_Activity;
import com.example.kulangxiaoyu.activity.RealtimeActivity;
import com.example.kulangxiaoyu.activity.newactivity.ActionSettingActivity;
import com.example.kulangxiaoyu.activity.newactivity.RealTimeActivity_20160801;
import com.example.kulangxiaoyu.activity.newactivity.Realtime_child1Activity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.fragment.AwardFragmentNew;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.racket.FakeRacket;
import unnamed.ByteUtils;
import unnamed.DateUtils;
import unnamed.PrefsUtil;
import unnamed.StoragePaths;

/**
 * The real-time swing display (live numbers, spoken speed, hit curve) and the 3D replay,
 * with the racket stand-in bound to the account and connected by the main screen's own scan.
 */
@RunWith(RobolectricTestRunner.class)
public class RealtimeJobsTest {
	private static final String API = "http://api.example";
	/**
	 * Bound to the account in setUp with its colons stripped, as AABBCCDDEE16, and given to the
	 * fake racket so the main screen's scan finds a bound device.
	 */
	private static final String MAC = "AA:BB:CC:DD:EE:16";
	/** Real-time mode on, as the screens write it (5F 60 03 03 00 C5). */
	private static final byte[] REALTIME_MODE = { 0x5F, 0x60, 0x03, 0x03, 0x00, (byte) 0xC5 };
	/**
	 * Static, so it keeps counting across the test instances JUnit creates; it makes each account
	 * name distinct even if two nanoTime remainders match.
	 */
	private static int runs;
	private Application app;
	private String cookie;
	private FakeRacket racket;
	/**
	 * An instance field, so JUnit's new instance per test starts it empty; it holds clip names in
	 * the order the media player was handed them.
	 */
	private final List<String> spoken = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		TestBackend.start();
		app = MyApplication.getInstance();
		// Static state can be left true by an earlier test, and startConnected waits for this flag
		// to turn true, so it must start false.
		MainActivity.connected = false;
		MyApplication.isAppRunning = true;
		TestBackend.mountStorage();
		TestBackend.bindRacketService();
		// Granted up front so the location permission the app's Bluetooth scan relies on is
		// already held and no request interrupts it.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		String account = "rt" + System.nanoTime() % 100000 + "_" + (++runs) + "@example.com";
		cookie = TestBackend.logIn(API, account);
		TestBackend.post(API + "/HardwareController/bindHardware", "mac=" + MAC.replace(":", ""), cookie);
		racket = new FakeRacket("Racket 16", MAC, "KU");
		// Sounds play as on a device: the player knows each raw clip by its place in the APK, a clip
		// lasts 100 ms, and the clips played are kept by name.
		Map<Long, String> names = new HashMap<>();
		for (Field f : R.raw.class.getFields()) {
			if (f.getInt(null) != R.raw.area) {
				// The start offset of a clip inside the APK is the only thing a file-descriptor
				// data source carries, so it serves as the key back to the clip's field name.
				names.put(app.getResources().openRawResourceFd(f.getInt(null)).getStartOffset(), f.getName());
			}
		}
		// Turns a data source built from a file descriptor into the clip name keyed by its offset,
		// so sources can be compared by name below.
		DataSource.setFileDescriptorTransform((fd, offset) -> names.get(offset));
		// Called for each data source the player is given; a match against a clip name records
		// that clip, and the returned info gives every clip a 100 ms length and no preparation
		// delay, so playback of a queue moves on as the looper clock advances.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			for (String name : names.values()) {
				if (source.equals(DataSource.toDataSource(name))) {
					spoken.add(name);
				}
			}
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
	}

	/** Stored session, Welcome, the main screen; its scan connects the racket bound to the account. */
	private MainActivity startConnected() throws Exception {
		TestBackend.storeSession(cookie);
		// Stores today's day of the month (Date.getDate gives 1 to 31) under refreshdate before
		// the main screen starts and reads it.
		PrefsUtil.putInt(app, "refreshdate", new Date().getDate());
		// The main screen is given window focus as on a device, since some of its start-up work
		// runs only then.
		MainActivity main = TestBackend.startMain().windowFocusChanged(true).get();
		// The bound MAC reaches preferences only after the main screen has fetched it from the
		// backend; advertising before that would give the scan nothing to match.
		TestBackend.waitUntil(() -> !PrefsUtil.getString(app, "BINDDEVICEMAC", "").isEmpty());
		racket.advertise();
		waitFor(() -> MainActivity.connected);
		// Lets the post-connection work on the main thread finish before a test opens its screen.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return main;
	}

	@Test
	public void liveEntryShowsTheSwingSpeaksItsSpeedAndDrawsItsCurve() throws Exception {
		MainActivity main = startConnected();
		// The click starts the live screen through an intent; next(main) hands that same intent to
		// the activity built here.
		main.findViewById(R.id.shake_share).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ActivityController<Realtime_child1Activity> screen = Robolectric.buildActivity(Realtime_child1Activity.class,
				next(main)).setup();
		Realtime_child1Activity live = screen.get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Opening the live screen writes a command frame of kind 0xB0; leaving it writes 0xB1,
		// checked at the end.
		assertTrue(wrote(0xB0));

		// Kind 4, speed 150, force 250, angle 30, time 1000, then four speed and four force
		// samples for the curve.
		racket.sendCurveSwing(4, 150, 250, 30, 1000, new int[] { 10, 40, 150, 90 }, new int[] { 50, 120, 250, 100 });
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("150", text(live, R.id.ctv_speed));
		// Force is shown divided by ten: 250 becomes 25.
		assertEquals("25", text(live, R.id.ctv_power));
		assertEquals("30", text(live, R.id.ctv_deg));
		// Kind 4 is shown as smash, forehand, overhand, joined by dashes.
		assertEquals(live.getString(R.string.frag_sportmain_kill) + "-" + live.getString(R.string.reale_time_zhengshou)
				+ "-" + live.getString(R.string.up_hand), text(live, R.id.tv_type));
		assertEquals(Arrays.asList("speed", "s_150"), spoken);
		LineChart curve = (LineChart) live.findViewById(R.id.linechartpager).findViewById(R.id.mlinechart);
		assertEquals(Arrays.asList(10f, 40f, 150f, 90f), values(curve, 1));
		// Data set 1 holds the speed samples as sent; data set 0 holds the force samples divided
		// by ten, so 50, 120, 250, 100 become 5, 12, 25, 10.
		assertEquals(Arrays.asList(5f, 12f, 25f, 10f), values(curve, 0));

		// The saved curve, opened the way the curve list opens it.
		File[] saved = new File(StoragePaths.trailListDir).listFiles();
		// The swing's curve is saved to exactly one file in the trail list directory.
		assertEquals(1, saved.length);
		Intent open = new Intent(app, CurveActivity.class);
		// The file name is URL-decoded and split on underscores; its second part is the name the
		// curve screen is given.
		open.putExtra("filename", URLDecoder.decode(saved[0].getName(), "utf8").split("_")[1]);
		open.putExtra("trail2show", ByteUtils.readFile(saved[0].getAbsolutePath()));
		CurveActivity shown = Robolectric.buildActivity(CurveActivity.class, open).setup().get();
		// The header shows the racket's name after a leading space.
		assertEquals(" Racket 16", text(shown, R.id.tv_head));
		// On the curve screen the speed samples are in data set 0, not 1.
		assertEquals(Arrays.asList(10f, 40f, 150f, 90f), values((LineChart) shown.findViewById(R.id.curve_chart), 0));

		// A speed above the spoken ones (s_1 to s_330) shows, and is not spoken.
		racket.sendCurveSwing(4, 345, 250, 30, 1001, new int[] { 10, 40, 345, 90 }, new int[] { 50, 120, 250, 100 });
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("345", text(live, R.id.ctv_speed));
		assertEquals(2, spoken.size());

		live.findViewById(R.id.imb_backarrow).performClick();
		screen.pause().stop().destroy();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(live.isFinishing());
		// Going back finishes the screen, and tearing it down writes the 0xB1 frame that ends the
		// live feed.
		assertTrue(wrote(0xB1));
	}

	@Test
	public void sweatTaskScreenPutsTheRacketInRealtimeModeAndShowsEachSwing() throws Exception {
		startConnected();
		EveryDayTask tasks = Robolectric.buildActivity(EveryDayTask.class).setup().get();
		tasks.findViewById(R.id.Task1).performClick();
		ActivityController<RealTimeActivity_20160425> screen = Robolectric.buildActivity(RealTimeActivity_20160425.class,
				next(tasks)).setup();
		RealTimeActivity_20160425 live = screen.get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The last frame written is the real-time mode command, so entering this screen ends with
		// the racket switched into real-time mode.
		assertArrayEquals(REALTIME_MODE, racket.written().get(racket.written().size() - 1));

		racket.sendSwing(7, 98, 264, 40, 1000);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("98", text(live, R.id.speed_num));
		// 264 divided by ten shows as 26; the fraction is dropped.
		assertEquals("26", text(live, R.id.strong_num));
		assertEquals("40", text(live, R.id.deg_num));
		// Kind 7 is shown as a clear.
		assertEquals(live.getString(R.string.frag_sportmain_clear), text(live, R.id.type_qiu));
		assertEquals(Arrays.asList("speed", "s_98"), spoken);

		// A speed above the spoken ones (s_1 to s_330) shows, and is not spoken.
		racket.sendSwing(7, 345, 264, 40, 1001);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("345", text(live, R.id.speed_num));
		assertEquals(2, spoken.size());

		// With the sound switched off the next swing still shows, but nothing is spoken.
		live.findViewById(R.id.realTime_20160425_right).performClick();
		racket.sendSwing(4, 201, 300, 35, 1002);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("201", text(live, R.id.speed_num));
		assertEquals(live.getString(R.string.real_time_totles_text2) + " 3 " + live.getString(R.string.frag_sportmain_unit),
				text(live, R.id.swing_totle_times));
		assertEquals(2, spoken.size());
		// Leaving the screen lets its player go.
		screen.pause().stop().destroy();
		// Destroying the screen releases its player, which Robolectric reports as the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(live.mediaPlayer).getState());
	}

	@Test
	public void swingScreenSpeaksTheSpeedOutsideChinaToo() throws Exception {
		startConnected();
		Robolectric.buildActivity(RealtimeActivity.class).setup();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		racket.sendSwing(7, 98, 264, 40, 1000);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The spoken sequence for this screen starts with the shisu clip and ends with the km
		// clip, rather than the speed and s_N pair the other screens use.
		assertEquals("shisu", spoken.get(0));
		assertEquals("km", spoken.get(spoken.size() - 1));
	}

	@Test
	public void achievementListScreenShowsEachSwingByKindAndHand() throws Exception {
		startConnected();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		AwardFragmentNew award = new AwardFragmentNew();
		// commitNow attaches the fragment at once, so its views and radio button exist on the next
		// line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, award).commitNow();
		award.achieveRadio.setChecked(true);
		ListView achievements = (ListView) host.findViewById(R.id.fragment_award_achieve_listview);
		// The list fills from the backend off the main thread, so this waits for its adapter.
		TestBackend.waitUntil(() -> achievements.getAdapter() != null);
		// Tapping the second entry starts the real-time screen picked up by next(host).
		achievements.performItemClick(null, 1, 1);
		Realtime_New_Activity live = Robolectric.buildActivity(Realtime_New_Activity.class, next(host)).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertArrayEquals(REALTIME_MODE, racket.written().get(racket.written().size() - 1));

		racket.sendSwing(8, 120, 180, 20, 1000);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Kind 8 is shown as a flat drive struck forehand.
		assertEquals(live.getString(R.string.frag_sportmain_flat_drive), text(live, R.id.type_qiu));
		assertEquals(live.getString(R.string.reale_time_zhengshou), text(live, R.id.type));
		assertEquals("(1)", text(live, R.id.realtime_zheng_c));
		// The bubble shows the kind, its share of swings so far and its count: one flat drive out
		// of one gives 100% and 1.
		assertEquals(live.getString(R.string.frag_sportmain_flat_drive) + "/100%/1"
				+ live.getString(R.string.activity_shareheath_tvdanwei), text(live, R.id.pc_qipao));
		assertEquals(Arrays.asList("speed", "s_120"), spoken);

		// A swing measured at 0 has no number to speak, so nothing is said.
		racket.sendSwing(8, 0, 180, 20, 1001);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(Arrays.asList("speed", "s_120"), spoken);
	}

	@Test
	public void replay3DShowsTheLiveSpeedAndTheLastSwingsCurve() throws Exception {
		startConnected();
		EveryDayTask tasks = Robolectric.buildActivity(EveryDayTask.class).setup().get();
		tasks.findViewById(R.id.Task1).performClick();
		RealTimeActivity_20160425 live = Robolectric.buildActivity(RealTimeActivity_20160425.class, next(tasks)).setup()
				.get();
		live.findViewById(R.id.unity_3d_real).performClick();
		ActivityController<MyUnity> screen = Robolectric.buildActivity(MyUnity.class, next(live)).setup();
		MyUnity unity = screen.get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The replay screen puts a view of its own into this frame when it starts.
		assertNotNull(((ViewGroup) unity.findViewById(R.id.frameLayout2)).getChildAt(0));
		assertArrayEquals(REALTIME_MODE, racket.written().get(racket.written().size() - 1));

		racket.sendSwing(7, 210, 300, 45, 1000);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("210", text(unity, R.id.tv_progress));
		// Force 300 divided by ten shows as 30.
		assertEquals("30", text(unity, R.id.stronger));
		assertEquals("45", text(unity, R.id.radian));
		assertEquals(View.VISIBLE, unity.findViewById(R.id.bottom_view).getVisibility());

		// The action tab asks the racket for the last swing's samples; the curve shows speed from
		// the gyro (|gx, gy| x 0.0495) and force from the acceleration (|ax, ay, az| / 10).
		racket.setLastShot(7, 210, 300, 45, 1000, new int[][] { { 100, 0, 0, 0, 300, 400, 0, 0, 0, 40 },
				{ 70, 0, 0, 70, 600, 800, 0, 30, 0, 40 }, { 50, 50, 50, 50, 900, 1200, 0, 0, 40, 30 } });
		// Worked through the samples: gx, gy of 300, 400 give 500 x 0.0495 = 24.75, and 600, 800
		// and 900, 1200 give 49.5 and 74.25; ax, ay, az of 0, 0, 40 give 4, and 30, 0, 40 and 0,
		// 40, 30 each give 5.
		unity.findViewById(R.id.tv_action).performClick();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// The action tab's request for the last swing's samples goes out as a 0xD0 frame.
		assertTrue(wrote(0xD0));
		LineChart curve = (LineChart) unity.findViewById(R.id.mlinechart);
		assertEquals(Arrays.asList(24.75f, 49.5f, 74.25f), values(curve, 0));
		assertEquals(Arrays.asList(4f, 5f, 5f), values(curve, 1));
		// The progress bar is hidden once all samples have arrived and the curve is drawn.
		assertEquals(View.GONE, unity.findViewById(R.id.progress_horizontal).getVisibility());
		// After the samples arrive the app writes a 0xD3 frame.
		assertTrue(wrote(0xD3));

		unity.findViewById(R.id.ib_backarrow).performClick();
		assertTrue(unity.isFinishing());
	}

	@Test
	public void lostCurvePointIsAskedForAgainBeforeTheCurveDraws() throws Exception {
		MainActivity main = startConnected();
		main.findViewById(R.id.shake_share).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Realtime_child1Activity live = Robolectric.buildActivity(Realtime_child1Activity.class, next(main)).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The fake racket drops the curve point at index 1 the first time it is sent.
		racket.loseOnce(1);
		racket.sendCurveSwing(6, 90, 150, 20, 1000, new int[] { 10, 40, 90, 30 }, new int[] { 50, 120, 150, 60 });
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		byte[] request = racket.written().get(racket.written().size() - 1);
		// The last frame written is the request for the lost point: 0xB3 followed by 1, 1, 1.
		assertEquals(Arrays.asList((byte) 0xB3, (byte) 1, (byte) 1, (byte) 1),
				Arrays.asList(request[2], request[3], request[4], request[5]));
		LineChart curve = (LineChart) live.findViewById(R.id.linechartpager).findViewById(R.id.mlinechart);
		// The curve holds all four speed samples, including the 40 at index 1 that was sent again.
		assertEquals(Arrays.asList(10f, 40f, 90f, 30f), values(curve, 1));
	}

	@Test
	public void lostSampleOfThe3DSwingIsAskedForAgainBeforeTheCurveShows() throws Exception {
		startConnected();
		EveryDayTask tasks = Robolectric.buildActivity(EveryDayTask.class).setup().get();
		tasks.findViewById(R.id.Task1).performClick();
		RealTimeActivity_20160425 live = Robolectric.buildActivity(RealTimeActivity_20160425.class, next(tasks)).setup()
				.get();
		racket.setLastShot(6, 90, 150, 20, 1000, new int[][] { { 100, 0, 0, 0, 300, 400, 0, 0, 0, 40 },
				{ 70, 0, 0, 70, 600, 800, 0, 30, 0, 40 }, { 50, 50, 50, 50, 900, 1200, 0, 0, 40, 30 } });
		// Sample 1 of the last swing is dropped once, so the replay must ask for it again.
		racket.loseOnce(1);
		// The action button opens the replay on the last swing, which it asks the racket for at once.
		live.findViewById(R.id.unity_3d_action).performClick();
		MyUnity unity = Robolectric.buildActivity(MyUnity.class, next(live)).setup().get();
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		// A 0xD2 frame is written when the replay asks for the dropped sample again.
		assertTrue(wrote(0xD2));
		LineChart curve = (LineChart) unity.findViewById(R.id.mlinechart);
		assertEquals(Arrays.asList(24.75f, 49.5f, 74.25f), values(curve, 0));
	}

	@Test
	public void trainingCountsOnlySwingsOfItsKindFromTheCurveAnd3DScreens() throws Exception {
		startConnected();
		ActionSettingActivity setting = Robolectric.buildActivity(ActionSettingActivity.class).setup().get();
		setting.findViewById(R.id.tv_starttrain).performClick();
		RealTimeActivity_20160801 training = Robolectric.buildActivity(RealTimeActivity_20160801.class, next(setting))
				.setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The click guard keeps its last click time in a static, from whatever ran before.
		Field lastClick = ByteUtils.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		// Zeroing it means the first click below is not taken as a repeat of an earlier one.
		lastClick.setLong(null, 0);
		// Swings are stamped on the app's clock: seconds since 1970 plus the 8 hours it adds.
		long now = DateUtils.currentSeconds() + 28800;

		// Default training: forehand smashes ("12"). Of two swings on the curve screen only the
		// smash counts.
		training.findViewById(R.id.tv_bat).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Realtime_child1Activity bat = Robolectric.buildActivity(Realtime_child1Activity.class, next(training)).setup()
				.get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Kind 4, a smash, counts toward this training; kind 7 below does not, so progress goes to
		// 1.
		racket.sendCurveSwing(4, 150, 250, 30, now, new int[] { 10, 150 }, new int[] { 50, 250 });
		racket.sendCurveSwing(7, 120, 200, 30, now + 1, new int[] { 20, 120 }, new int[] { 60, 200 });
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		bat.findViewById(R.id.imb_backarrow).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("1", text(training, R.id.ctv_progress));

		// The 3D replay's action tab adds the last swing when it is a smash too.
		training.findViewById(R.id.tv_3d).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		MyUnity unity = Robolectric.buildActivity(MyUnity.class, next(training)).setup().get();
		// Another smash, at speed 180, read by the replay's action tab.
		racket.setLastShot(4, 180, 260, 40, now + 2, new int[][] { { 100, 0, 0, 0, 300, 400, 0, 0, 0, 40 } });
		unity.findViewById(R.id.tv_action).performClick();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		unity.findViewById(R.id.ib_backarrow).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("2", text(training, R.id.ctv_progress));
		// Shown speed is the mean of the counted smashes: (150 + 180) / 2 = 165.
		assertEquals("165", text(training, R.id.ctv_speed));
	}

	/** Runs the main looper, with its clock going on, until the condition holds. */
	private static Intent next(Activity from) {
		// Takes the intent that activity started most recently from the shadow's queue and fails
		// the test with "nothing started" if there is none.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		return next;
	}

	/** The y values of one data set of the chart, in the order of their x index. */
	private static List<Float> values(LineChart chart, int set) {
		List<Entry> entries = new ArrayList<>();
		// Each entry of the chosen data set is cast back to Entry from the raw list of y values.
		for (Object e : ((DataSet<?>) chart.getData().getDataSets().get(set)).getYVals()) {
			entries.add((Entry) e);
		}
		// Sorting by x index makes the result independent of the order entries were added in.
		entries.sort(Comparator.comparingInt(Entry::getXIndex));
		List<Float> values = new ArrayList<>();
		for (Entry e : entries) {
			values.add(e.getVal());
		}
		return values;
	}

	/** Whether the app wrote a 0x5F 0x60 command of this kind to the racket. */
	private boolean wrote(int command) {
		for (byte[] frame : racket.written()) {
			// The kind is the third byte of a frame; frames of two bytes or fewer are skipped, and
			// masking with 0xFF lets values such as 0xB0, negative as a Java byte, match the int
			// argument.
			if (frame.length > 2 && (frame[2] & 0xFF) == command) {
				return true;
			}
		}
		return false;
	}
}
