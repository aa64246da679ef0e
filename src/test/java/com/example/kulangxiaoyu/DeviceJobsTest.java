/*
 * Runs the app's racket features end to end under Robolectric: finding and binding a racket over
 * Bluetooth LE, syncing its stored days into the database and to the server, device commands,
 * renaming, and firmware updates. Each test talks to a FakeRacket that the app reaches through the
 * racket service bound in setUp. The frames the racket received are checked with count and sent,
 * which match a 0x5F 0x60 header followed by a command byte. startBound is the usual entry: it
 * logs a new account in, binds the racket's MAC on the server, starts the main screen, and waits
 * until the connection's first sync ends with one version query. Time advances only through
 * ShadowLooper.idleMainLooper, and each screen is built from the intent its parent recorded, after
 * the main controller has been paused.
 */
package com.example.kulangxiaoyu;

import static com.example.kulangxiaoyu.TestBackend.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.DeviceInfoActivity;
import com.example.kulangxiaoyu.activity.DeviceUpdateActivity;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.ModifyDeviceNameActivity;
import com.example.kulangxiaoyu.activity.UpdateDeviceActivity;
import com.example.kulangxiaoyu.activity.newactivity.DeviceCotroller20160729;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.SportMainBeansNew;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.DetialTable;
import com.example.kulangxiaoyu.model.MainTable;
import com.example.kulangxiaoyu.views.RefreshableView;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import no.nordicsemi.android.nrftoolbox.dfu.DfuService;

import stubs.racket.FakeRacket;
import unnamed.CustomDialog;
import unnamed.PrefsUtil;
import unnamed.StoragePaths;

/** Find and bind the racket, sync its data, device control, firmware update. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
	private static int accounts;
	private Application app;
	/**
	 * Cookie from the latest logIn, used to read server state.
	 */
	private String cookie;
	/**
	 * Kept so that tests can pause and resume the main screen, as happens when another screen
	 * covers it.
	 */
	private ActivityController<MainActivity> mainController;
	private MainActivity main;

	/**
	 * Resets shared state before each test: MainActivity.connected is static, so waits for the
	 * connection cannot pass on a value left by an earlier test.
	 */
	@Before
	public void setUp() throws Exception {
		TestBackend.start();
		app = MyApplication.getInstance();
		MainActivity.connected = false;
		TestBackend.mountStorage();
		// FileProvider keeps the roots it has read in a static cache; each test has its own storage.
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
		// The racket service must be bound before any FakeRacket advertises.
		TestBackend.bindRacketService();
		// The device screen's search starts with a location check, so both location permissions
		// are granted up front.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	@Test
	public void searchListFindsTheRacketAndChoosingItBindsIt() throws Exception {
		startLoggedIn();
		FakeRacket racket = new FakeRacket("Racket One", "AA:BB:CC:DD:EE:01", "KU");
		// 15% is low enough that binding shows a reminder containing "15% ".
		racket.setBattery(15);
		DeviceCotroller20160729 device = openDeviceScreen();
		// Six seconds of looper time cover the location check and the start of the search; only
		// then does the racket advertise, and advertise must report more than zero.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS); // the location check, then the search
		assertTrue(racket.advertise() > 0);
		ShadowLooper.idleMainLooper();
		ListView list = device.findViewById(R.id.seach_result);
		assertEquals(1, list.getAdapter().getCount());

		// Choosing row 0 binds this racket; two more seconds after the connection let the battery
		// reading and the reminder dialog arrive.
		shadowOf(list).performItemClick(0);
		waitFor(() -> MainActivity.connected);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		assertEquals("15%", ((TextView) device.findViewById(R.id.connect_text)).getText().toString());
		TextView reminder = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
		assertTrue(reminder.getText().toString().contains("15% "));
		// The server's user config must hold the MAC without colons.
		assertTrue(TestBackend.post("http://appserv.example/UserConfigController/getUserConfig", "", cookie)
				.contains("\"Mac\":\"AABBCCDDEE01\""));
		// After returning to main, the header must show the battery and the racket's name.
		backToMain(device);
		waitFor(() -> text(R.id.tv_battery_right).equals("15%"));
		assertEquals("Racket One", main.headText.getText().toString());
	}

	@Test
	public void deviceScreenRenamesClearsAndRestartsTheRacket() throws Exception {
		FakeRacket racket = new FakeRacket("Racket Four", "AA:BB:CC:DD:EE:04", "KU");
		startBound(racket, "AA:BB:CC:DD:EE:04");
		DeviceCotroller20160729 device = openDeviceScreen();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		EditText name = device.findViewById(R.id.Device_name);
		name.setText("Court Racket");
		// IME_ACTION_DONE on the name field saves the name; the modifyok toast and the sender's
		// deviceName must then show it.
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(app.getString(R.string.modifyok), ShadowToast.getTextOfLatestToast());
		assertEquals("Court Racket", MyApplication.getInstance().messageSender.deviceName);

		// Clear sends command A5 04 and shows the clearing toast.
		confirm(device, R.id.clear);
		assertTrue(sent(racket, 0xA5, 0x04));
		assertEquals(app.getString(R.string.SettingActivity_clearing), ShadowToast.getTextOfLatestToast());

		// Restart sends A5 03, after which the link is down.
		confirm(device, R.id.restart);
		assertTrue(sent(racket, 0xA5, 0x03));
		assertFalse(MainActivity.connected); // the racket restarts and drops the link
	}

	@Test
	public void pullToRefreshSyncsTheRacketDays() throws Exception {
		FakeRacket racket = new FakeRacket("Racket Two", "AA:BB:CC:DD:EE:02", "KU");
		startBound(racket, "AA:BB:CC:DD:EE:02");
		// Binding puts the racket's name in the header.
		assertEquals("Racket Two", main.headText.getText().toString());
		// The user plays after connecting: a smash and two clears today.
		int today = (int) (System.currentTimeMillis() / 1000 / 86400);
		// Whole days since the epoch, in UTC: 172,800,000 ms gives 2. now is in seconds, and each
		// record is stamped a little before it.
		long now = System.currentTimeMillis() / 1000;
		// The day's summary covers 30 minutes, which the home screen later shows as 0.5 (30 / 60).
		racket.addDay(today, 30, 1);
		racket.addRecord(today, 4, 250, 300, 10, now - 100);
		racket.addRecord(today, 7, 180, 200, 20, now - 90);
		racket.addRecord(today, 7, 170, 200, 20, now - 80);

		// The pull starts a sync, and the checks below read what it stored and uploaded.
		pullToRefresh(racket);

		// 04 01 asks for day 1, and the trailing 0x00 0x00 is the record to start from.
		assertTrue(sent(racket, 0x04, 0x01, 0x00, 0x00)); // day 1 of the summaries, from its first record
		// Record kinds 4 and 7 are counted separately (one and two), and times_num is their total
		// of 3.
		assertEquals("1", text(R.id.tv_kousha));
		assertEquals("2", text(R.id.tv_gaoyuan));
		assertEquals("3", text(R.id.times_num));
		assertEquals("0.5", text(R.id.tv_huipai_time)); // 30 minutes
		// Database rows are keyed by the day number as a string.
		String date = Integer.toString(today);
		assertEquals("3", DataBaseUtils.select(MainTable.class, date).getTotalTimes());
		assertEquals(3, DataBaseUtils.selectOfWhere(DetialTable.class, "date = ?", new String[] { date }).size());
		// LastUploadTime=0 asks for all uploaded days; the first one must match the three records.
		String uploaded = TestBackend.post("http://appserv.example/SportController/getData", "LastUploadTime=0", cookie);
		SportMainBeansNew.ErrDesc.SportData day = new Gson().fromJson(uploaded, SportMainBeansNew.class).errDesc.Data.get(0);
		assertEquals("3", day.BattingTimes);
		assertEquals("2", day.SportTypeAmount.HighFarTimes);
		assertEquals(3, day.DetailData.size());
	}

	@Test
	public void aLaterSyncResumesTheDayAfterItsStoredRecords() throws Exception {
		FakeRacket racket = new FakeRacket("Racket Three", "AA:BB:CC:DD:EE:03", "KU");
		int today = (int) (System.currentTimeMillis() / 1000 / 86400);
		long now = System.currentTimeMillis() / 1000;
		racket.addDay(today, 10, 1);
		racket.addRecord(today, 8, 120, 100, 5, now - 300);
		racket.addRecord(today, 9, 60, 50, 5, now - 200);
		// The two records added before binding are stored by the connection's own sync, and the
		// third record arrives only after it.
		startBound(racket, "AA:BB:CC:DD:EE:03");
		racket.addRecord(today, 4, 260, 300, 10, now - 100);

		pullToRefresh(racket);

		// The start index 0x00 0x02 skips the two stored records and begins at the third.
		assertTrue(sent(racket, 0x04, 0x01, 0x00, 0x02)); // resumes after the two records already stored
		// Three rows in total means no stored record was fetched twice, and the smash count of 1
		// comes from the new record alone.
		assertEquals(3, DataBaseUtils.selectOfWhere(DetialTable.class, "date = ?",
				new String[] { Integer.toString(today) }).size());
		assertEquals("1", text(R.id.tv_kousha));
	}

	@Test
	public void aPendingDayTheRacketNoLongerReportsIsSkippedAndTheNextDaysAreFetched() throws Exception {
		FakeRacket racket = new FakeRacket("Racket Five", "AA:BB:CC:DD:EE:05", "KU");
		startBound(racket, "AA:BB:CC:DD:EE:05");
		int today = (int) (System.currentTimeMillis() / 1000 / 86400);
		// An older day left waiting for its records, as a fetch that timed out leaves it.
		DataBaseUtils.insert(new Gson().fromJson("{date:'" + (today - 10) + "',SportDate:'" + java.time.LocalDate.ofEpochDay(today - 10)
				+ "',SportDuration:'600',Session:'1',CarolineTotal:'10',MaxSpeed:'100',TotalTimes:'1',SmashTimes:'1',ParryTimes:'0',"
				+ "PickTimes:'0',EmptyTimes:'0',HighFarTimes:'0',DriveTimes:'0',CutTimes:'0',IsUpLoaded:'1',IsDetialUpLoaded:'1',"
				+ "IsNeedRefreshDetial:'1'}", MainTable.class));
		// The row inserted above for ten days back has IsNeedRefreshDetial '1', but the racket
		// reports only today; today's single record must still be stored.
		racket.addDay(today, 30, 1);
		racket.addRecord(today, 4, 250, 300, 10, System.currentTimeMillis() / 1000 - 100);

		pullToRefresh(racket);

		assertEquals(1, DataBaseUtils.selectOfWhere(DetialTable.class, "date = ?", new String[] { Integer.toString(today) }).size());
	}

	@Test
	public void forcedUpdatePromptSendsTheServersFirmwareToTheRacket() throws Exception {
		FakeRacket racket = new FakeRacket("Racket Six", "AA:BB:CC:DD:EE:06", "KU");
		startBound(racket, "AA:BB:CC:DD:EE:06"); // the sync reads the racket's version, V1.0.0
		// After the sync reads version V1.0.0, a CustomDialog offers the update; its positive
		// button starts UpdateDeviceActivity.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(UpdateDeviceActivity.class.getName(), next.getComponent().getClassName());
		// Main is paused before the update screen is built, as when the new screen covers it.
		mainController.pause();
		UpdateDeviceActivity update = Robolectric.buildActivity(UpdateDeviceActivity.class, next).setup().get();

		// Once the racket holds firmware, the file downloaded under basePath must match it byte
		// for byte; the screen then shows the gujian_text8 popup and finishes.
		waitFor(() -> racket.firmware() != null);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		byte[] downloaded = Files.readAllBytes(new File(StoragePaths.basePath + "KL_V2.1.0.bin").toPath());
		assertTrue(downloaded.length > 0);
		assertArrayEquals(downloaded, racket.firmware());
		TextView title = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_title);
		assertEquals(app.getString(R.string.gujian_text8), title.getText().toString());
		assertTrue(update.isFinishing());
	}

	@Test
	public void deviceScreenUpdateDownloadsAndSendsTheFirmware() throws Exception {
		FakeRacket racket = new FakeRacket("Racket Seven", "AA:BB:CC:DD:EE:07", "KU");
		startBound(racket, "AA:BB:CC:DD:EE:07");
		DeviceCotroller20160729 device = openDeviceScreen();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		device.findViewById(R.id.updata).performClick();
		Intent next = shadowOf(device).getNextStartedActivity();
		assertEquals(DeviceUpdateActivity.class.getName(), next.getComponent().getClassName());
		DeviceUpdateActivity update = Robolectric.buildActivity(DeviceUpdateActivity.class, next).setup().get();
		// The user taps Begin, again while the file is still being downloaded, until the update starts.
		TextView state = update.findViewById(R.id.tv_update_result);
		// performClick returns true only when a click listener ran, and && checks the state only
		// after such a tap, so the wait keeps tapping Begin until the state reads updating.
		waitFor(() -> update.findViewById(R.id.bt_update_device).performClick()
				&& state.getText().toString().equals(app.getString(R.string.device_update_updating)));
		waitFor(() -> racket.firmware() != null);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		byte[] downloaded = Files.readAllBytes(new File(StoragePaths.basePath + "KL_V2.1.0.bin").toPath());
		assertEquals(1000, downloaded.length); // the seed's firmware size
		assertArrayEquals(downloaded, racket.firmware());
		assertEquals(app.getString(R.string.device_update_sucess), state.getText().toString());
	}

	@Test
	public void aRacketInItsBootloaderIsChosenAndHandedToTheUpdateWithTheServersFirmware() throws Exception {
		startLoggedIn();
		// A racket named KL_DFU is not bound when chosen; the device screen starts
		// DeviceUpdateActivity instead, with extras naming the firmware file and a download path
		// ending in /firmware/KL_V2.1.0.bin.
		FakeRacket racket = new FakeRacket("KL_DFU", "AA:BB:CC:DD:EE:12", "KU");
		DeviceCotroller20160729 device = openDeviceScreen();
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertTrue(racket.advertise() > 0);
		ShadowLooper.idleMainLooper();
		shadowOf((ListView) device.findViewById(R.id.seach_result)).performItemClick(0);
		waitFor(() -> shadowOf(device).peekNextStartedActivity() != null);
		Intent next = shadowOf(device).getNextStartedActivity();
		assertEquals(DeviceUpdateActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("KL_V2.1.0.bin", next.getStringExtra("filePath"));
		assertTrue(next.getStringExtra("downLoadPath").endsWith("/firmware/KL_V2.1.0.bin"));
	}

	@Test
	public void nordicModelIsHandedToTheDfuServiceAndGivenUpAfterThreeRetries() throws Exception {
		FakeRacket racket = new FakeRacket("Racket Eleven", "AA:BB:CC:DD:EE:11", "AC"); // the "1000" family
		ActivityController<DeviceUpdateActivity> screen = beginDeviceScreenUpdate(racket, "AA:BB:CC:DD:EE:11");
		DeviceUpdateActivity update = screen.get();

		// The app lets the link go, gives the racket 15 s to restart into its DFU mode and starts the
		// DFU service; the stand-in finds no DFU target.
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		// Each pass takes recorded services until a DfuService start for this racket's address
		// appears, then runs it once with start ID attempt + 1; there are five passes before the
		// failure toast. The one-element array carries the intent out of the lambda, whose
		// captured locals must be effectively final.
		for (int attempt = 0; attempt < 5; attempt++) {
			Intent[] started = new Intent[1];
			waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null
					&& started[0].getComponent().getClassName().equals(DfuService.class.getName()));
			Intent dfu = started[0];
			assertEquals("AA:BB:CC:DD:EE:11", dfu.getStringExtra(DfuService.EXTRA_DEVICE_ADDRESS));
			Robolectric.buildService(DfuService.class, dfu).create().startCommand(0, attempt + 1);
			ShadowLooper.idleMainLooper();
		}
		// After the last pass come the updatedevice_false toast and, two seconds later, a
		// finishing screen.
		assertEquals(app.getString(R.string.updatedevice_false), ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(update.isFinishing());
		// Once the screen is gone, the DFU service is not started again.
		screen.destroy();
		// The empty loop drains the starts already recorded, so the final check sees only starts
		// made after the screen was destroyed.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		// Ten more seconds give any pending retry time to fire.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void aFailedUpdateCanBeLeftWhileTheRacketIsLookedForAgain() throws Exception {
		FakeRacket racket = new FakeRacket("Racket Thirteen", "AA:BB:CC:DD:EE:13", "AC");
		ActivityController<DeviceUpdateActivity> screen = beginDeviceScreenUpdate(racket, "AA:BB:CC:DD:EE:13");
		DeviceUpdateActivity update = screen.get();
		TextView state = update.findViewById(R.id.tv_update_result);
		// No DFU target answers within the minute: the update has failed, and Again looks for the racket.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		// After 61 s the state reads device_update_false; tapping again switches to
		// device_update_scanble and starts an LE scan.
		assertEquals(app.getString(R.string.device_update_false), state.getText().toString());
		update.findViewById(R.id.bt_update_device).performClick();
		assertEquals(app.getString(R.string.device_update_scanble), state.getText().toString());
		// The number of scan callbacks while that scan runs.
		int scans = shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size();

		// Back finishes the screen, and after full teardown there must be one fewer scan callback:
		// the screen's scan has stopped.
		update.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(update.isFinishing());
		screen.pause().stop().destroy();
		assertEquals(scans - 1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
	}

	@Test
	public void forcedUpdateOpenedAfterTheLinkDroppedStillHandsTheFirmwareToTheDfuService() throws Exception {
		FakeRacket racket = new FakeRacket("Racket Fourteen", "AA:BB:CC:DD:EE:14", "AC");
		startBound(racket, "AA:BB:CC:DD:EE:14");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		mainController.pause();
		// The link is gone by the time the update screen opens.
		MyApplication.getInstance().messageSender.release();
		// The sender is released and cleared before the update screen is built, so the screen
		// opens with no connection, yet a DfuService start is still awaited.
		MyApplication.getInstance().messageSender = null;
		Robolectric.buildActivity(UpdateDeviceActivity.class, next).setup();

		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null
				&& started[0].getComponent().getClassName().equals(DfuService.class.getName()));
	}

	@Test
	public void lowBatteryRefusesTheUpdate() throws Exception {
		FakeRacket racket = new FakeRacket("Racket Eight", "AA:BB:CC:DD:EE:08", "KU");
		racket.setBattery(15);
		startBound(racket, "AA:BB:CC:DD:EE:08");
		DeviceCotroller20160729 device = openDeviceScreen();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// At 15% the device screen refuses the update with the Low_Battery toast and starts
		// nothing.
		device.findViewById(R.id.updata).performClick();
		assertEquals(app.getString(R.string.Low_Battery), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(device).getNextStartedActivity());
	}

	@Test
	public void factoryResetIsToldWhenTheRacketDropsTheLink() throws Exception {
		FakeRacket racket = new FakeRacket("Racket Nine", "AA:BB:CC:DD:EE:09", "KU");
		startBound(racket, "AA:BB:CC:DD:EE:09");
		DeviceCotroller20160729 device = openDeviceScreen();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Factory reset sends A5 05, shows the reset toast and leaves the link down.
		confirm(device, R.id.reset);
		assertTrue(sent(racket, 0xA5, 0x05));
		assertEquals(app.getString(R.string.reset), ShadowToast.getTextOfLatestToast());
		assertFalse(MainActivity.connected);
	}

	@Test
	public void deviceInfoRenamesTheRacketAndRefusesATooLongName() throws Exception {
		FakeRacket racket = new FakeRacket("Racket Ten", "AA:BB:CC:DD:EE:10", "KU");
		startBound(racket, "AA:BB:CC:DD:EE:10");
		// Nothing in the app opens this screen; it is started as its extras describe.
		Intent intent = new Intent(app, DeviceInfoActivity.class).putExtra("DeviceName", "Racket Ten")
				.putExtra("Brand", "KU").putExtra("Mac", "AABBCCDDEE10");
		// The extras give the name, the brand and the MAC without colons.
		DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The server's 2.1.0 arrives asynchronously; the battery reads 100% because this test sets
		// none, and the version V1.0.0 comes from the racket.
		waitFor(() -> ((TextView) info.findViewById(R.id.tv_fittingupgrade)).getText().toString().equals("2.1.0"));
		assertEquals("100%", ((TextView) info.findViewById(R.id.tv_fittingbattery)).getText().toString());
		assertEquals("V1.0.0", ((TextView) info.findViewById(R.id.tv_fittingversion)).getText().toString());

		info.findViewById(R.id.rl_devicename).performClick();
		Intent next = shadowOf(info).getNextStartedActivity();
		ModifyDeviceNameActivity modify = Robolectric.buildActivity(ModifyDeviceNameActivity.class, next).setup().get();
		EditText name = modify.findViewById(R.id.et_fittingname);
		assertEquals("Racket Ten", name.getText().toString());
		// The frame count taken before saving proves that the 22-character name is refused without
		// writing anything to the racket.
		int writes = racket.written().size();
		name.setText("A name of twenty bytes");
		modify.findViewById(R.id.bt_save).performClick();
		assertEquals(app.getString(R.string.name_too_long), ShadowToast.getTextOfLatestToast());
		assertEquals(writes, racket.written().size());

		name.setText("Doubles");
		modify.findViewById(R.id.bt_save).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The accepted name goes out as A2 followed by its characters and at least one trailing
		// space.
		assertTrue(sent(racket, 0xA2, 'D', 'o', 'u', 'b', 'l', 'e', 's', ' '));
		assertEquals(app.getString(R.string.modifyok), ShadowToast.getTextOfLatestToast());
		assertEquals("Doubles", MyApplication.getInstance().messageSender.deviceName);
		assertTrue(modify.isFinishing());
	}

	/** Binds the racket to a new account on the server, then starts the app, which finds it itself. */
	private void startBound(FakeRacket racket, String address) throws Exception {
		// Fresh account, then the bind with the MAC written without colons.
		logIn();
		TestBackend.post("http://api.example/HardwareController/bindHardware", "mac=" + address.replace(":", ""), cookie);
		startApp();
		// Main stores BINDDEVICEMAC once it knows of the binding; only then does the racket
		// advertise, so the app can find it on its own.
		waitFor(() -> !PrefsUtil.getString(app, "BINDDEVICEMAC", "").isEmpty());
		assertTrue(racket.advertise() > 0);
		waitFor(() -> MainActivity.connected);
		// The connection's own time sync and data sync end with the version query.
		waitFor(() -> count(racket, 0x30) == 1);
		// One more second after the first version query lets its answer be handled before the test
		// goes on.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** Binds the racket, opens the device screen's update and taps Begin until the update runs. */
	private ActivityController<DeviceUpdateActivity> beginDeviceScreenUpdate(FakeRacket racket, String address)
			throws Exception {
		startBound(racket, address);
		DeviceCotroller20160729 device = openDeviceScreen();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		device.findViewById(R.id.updata).performClick();
		ActivityController<DeviceUpdateActivity> screen = Robolectric.buildActivity(DeviceUpdateActivity.class,
				shadowOf(device).getNextStartedActivity()).setup();
		TextView state = screen.get().findViewById(R.id.tv_update_result);
		// Taps Begin in the same way as the device screen update test, until the state reads
		// updating.
		waitFor(() -> screen.get().findViewById(R.id.bt_update_device).performClick()
				&& state.getText().toString().equals(app.getString(R.string.device_update_updating)));
		return screen;
	}

	/** Taps a command on the device screen and confirms it in the popup. */
	private void confirm(Activity device, int command) {
		// Confirms through the popup's bt_sure, then gives the command and the racket's reaction
		// two seconds.
		device.findViewById(command).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bt_sure).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	/** Pulls the home screen down and waits for the sync it starts to end. */
	private void pullToRefresh(FakeRacket racket) throws Exception {
		// The version query closes each sync, so a count above the one taken before the pull marks
		// the end of this sync.
		int versionQueries = count(racket, 0x30);
		((RefreshableView) main.findViewById(R.id.refresh_root)).startRefresh();
		waitFor(() -> count(racket, 0x30) > versionQueries);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	/** How many 0x5F 0x60 frames of this kind the racket got. */
	private static int count(FakeRacket racket, int kind) {
		// Bytes are signed, so the kind byte is masked before comparing: 0xA5 is stored as -91,
		// and masking gives 165, which equals the int 0xA5. The header bytes are below 0x80 and
		// compare directly.
		int n = 0;
		for (byte[] frame : racket.written()) {
			if (frame.length > 2 && frame[0] == 0x5F && frame[1] == 0x60 && (frame[2] & 0xFF) == kind) {
				n++;
			}
		}
		return n;
	}

	/** Whether the racket got a 0x5F 0x60 frame starting with these bytes. */
	private static boolean sent(FakeRacket racket, int... start) {
		for (byte[] frame : racket.written()) {
			// The frame must hold the header plus every start byte; shorter frames are skipped
			// rather than indexed past their end.
			boolean same = frame.length >= start.length + 2 && frame[0] == 0x5F && frame[1] == 0x60;
			// Stops at the first byte that differs.
			for (int i = 0; same && i < start.length; i++) {
				same = (frame[i + 2] & 0xFF) == start[i];
			}
			if (same) {
				return true;
			}
		}
		return false;
	}

	private String text(int id) {
		// Reads views of the main screen only.
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Logs a new account in on the server and starts the app with that stored session. */
	private void startLoggedIn() throws Exception {
		logIn();
		startApp();
	}

	private void logIn() throws Exception {
		String account = "device" + (++accounts) + "@example.com";
		// TestBackend.logIn returns the new account's cookie, which is stored as the app's session
		// before any start.
		cookie = TestBackend.logIn("http://api.example", account);
		TestBackend.storeSession(cookie);
	}

	/** The app's start with the stored session, through to the main screen. */
	private void startApp() throws Exception {
		// The same 1–28 refreshdate as the community tests; the main window gets focus, and two
		// seconds let the start settle.
		PrefsUtil.putInt(app, "refreshdate", new Date().getDate() % 28 + 1);
		mainController = TestBackend.startMain().windowFocusChanged(true);
		main = mainController.get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	/** The header's device button, as the user taps it. */
	private DeviceCotroller20160729 openDeviceScreen() {
		// Taps btn_right, waits a second, checks that the device screen was started, and pauses
		// main before building it.
		main.findViewById(R.id.btn_right).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(DeviceCotroller20160729.class.getName(), next.getComponent().getClassName());
		mainController.pause();
		return Robolectric.buildActivity(DeviceCotroller20160729.class, next).setup().get();
	}

	/** Leaves the device screen: the main screen gets its result and comes back. */
	private void backToMain(Activity device) {
		// After the device screen finishes, main gets RESULT_OK through an intent naming the
		// device screen, then resumes.
		device.finish();
		shadowOf(main).receiveResult(new Intent(main, DeviceCotroller20160729.class), Activity.RESULT_OK, null);
		mainController.resume();
	}
}
