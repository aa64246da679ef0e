/*
 * Runs a live swing-training session. BLE notifications arrive through onBroadcast: 0x05 frames go
 * straight to parseData, and other payloads from the data characteristic are posted to handler,
 * which passes 0x0A frames to handleFrame. Both paths store a swing through saveRecord only when
 * the frame type and a flag match the selected typeId. Each stored swing goes to the database and
 * the static records list, and loadRecords then re-queries the current history to refresh the
 * counters and the persisted UnTrainTable. onCreate must run initViews, recordStartTime and
 * initFromIntent in that order, and handler exists only after initHandler. Holding the stop
 * control for 1500 ms reveals finish and continue, and finishing saves, uploads or queues, and
 * opens the report.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.BatTable;
import com.example.kulangxiaoyu.model.BatTableTwo;
import com.example.kulangxiaoyu.model.FailUpDateActionAndTrainTable;
import com.example.kulangxiaoyu.model.TrainTable;
import com.example.kulangxiaoyu.model.UnTrainTable;
import com.example.kulangxiaoyu.views.CircularSeekBarBcg;
import com.example.kulangxiaoyu.views.CountView;
import com.example.kulangxiaoyu.views.DeviceBetrryCircleProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseBleDevice;
import unnamed.ActivityNavigator;
import unnamed.BluetoothScanner;
import unnamed.ServerApiImpl;
import unnamed.DateUtils;
import unnamed.DensityUtil;
import unnamed.ListItemData;
import unnamed.Logger;
import unnamed.NumberRounding;
import unnamed.StoragePaths;
import unnamed.NetworkUtils;
import unnamed.PrefsUtil;
import unnamed.ServerApi;
import unnamed.StatusBarUtil;
import unnamed.ByteUtils;
import unnamed.ToastUtils;
import de.greenrobot.event.EventBus;

/**
 * Acts as the BLE broadcast listener: onResume registers it with the application's messageSender,
 * and GATT state and data intents then reach onBroadcast.
 */
public class RealTimeActivity_20160801 extends Activity implements View.OnClickListener, BaseBleDevice.BroadcastListener {

	private TextView tv_bat, tv_dongzuo, tv_tongji, stopText, finishTextView, continueTextView;
	/**
	 * Created in initHandler. Messages with what 1, 2 and 3 are device commands or cache resets,
	 * and messages carrying a byte array as obj are raw frames from onBroadcast.
	 */
	private Handler handler;
	private CircularSeekBarBcg seekBar;
	private Timer timer;
	private TimerTask timerTask;
	public String type;
	public static String TAG = "RealTimeActivity_20160801";
	public String typeId;
	private boolean threeDOpened = false;
	public String planId;
	public String classId;
	public long duration = 0L;
	public String batTableListJson;

	public String historyIdExtra;
	public String historyId;
	/**
	 * These three lists are replaced by loadRecords with the I, S and R columns of the current
	 * history. speedValues also feeds maxSpeed and the statistics check in onClick.
	 */
	List<String> impactValues = new ArrayList<>();
	List<String> speedValues = new ArrayList<>();
	List<String> rotationValues = new ArrayList<>();
	/**
	 * Filled only in finishTraining, as the BatTable copy of records that is saved, uploaded and
	 * passed to the report.
	 */
	List<BatTable> tableRecords = new ArrayList<>();
	/**
	 * Milliseconds the stop control has been held, advanced by 15 on each TimerTask tick and reset
	 * to 0 on release or resume.
	 */
	private int pressDuration = 0;
	/**
	 * Target swing count from the intent, defaulting to 100. It is the divisor for the progress
	 * percentage in updateCounts.
	 */
	int target;
	int finishedAmount;
	int maxSpeed;
	/**
	 * Static list of every swing of the current history, reset in onCreate. It is serialized to
	 * JSON into unTrainTable after each save.
	 */
	public static List<BatTableTwo> records;
	public static RealTimeActivity_20160801 instance;
	String trainDate;
	public String trainName;
	public String trainId;
	public String startTimeString;
	UnTrainTable unTrainTable;
	FrameLayout stopLayout;
	private TextView tv_3d;
	ImageButton deviceButton;
	DeviceBetrryCircleProgress batteryProgress;
	CountView progressCount;
	CountView powerCount;
	CountView degCount;
	CountView speedCount;
	/**
	 * Session start in the same offset seconds used by finishTraining. parseData drops 0x05 frames
	 * stamped earlier than this value.
	 */
	long startTimeUnix;

	// 停止扫描，未发现设备时通知 handler
	Runnable stopScan = new Runnable() {
		@Override
		public void run() {
			// Runs from handler postDelayed in scanBluetooth, so it ends a scan started there
			// after the given delay.
			BluetoothAdapter.getDefaultAdapter().stopLeScan(BluetoothScanner.scanCallback);
			if (BluetoothScanner.scannedDevices.isEmpty()) {
				handler.sendEmptyMessage(110);
			}
		}
	};

	/**
	 * Created on the main thread, so it redraws the ring for TimerTask ticks coming from the timer
	 * thread. Once pressDuration passes 1500 it cancels the task: after 101 ticks the value is
	 * 1515, and the ring stays at its last drawn value.
	 */
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pressDuration > 1500) {
				timerTask.cancel();
				return;
			}
			updateProgress(pressDuration);
		}
	};

	private void updateProgress(int progress) {
		// The seek bar max is set to 1500 in initViews, so progress is the hold time in
		// milliseconds.
		seekBar.setProgress(progress);
		seekBar.invalidate();
	}

	/**
	 * The circle gets the percentage of target reached, with integer division: 25 swings of 40
	 * gives 2500 / 40 = 62. The separate zero branch means target is never divided into when
	 * progress is 0.
	 */
	private void updateCounts(int progress, int speed, int bat, int degree) {
		if (progress == 0) {
			batteryProgress.setCurCount(progress, 100);
		} else {
			batteryProgress.setCurCount((progress * 100) / target, 100);
		}
		progressCount.setText(progress + "");
		speedCount.setText(speed + "");
		powerCount.setText(bat + "");
		degCount.setText(degree + "");
	}

	private void saveRecord(int t, byte[] data, BatTableTwo r, boolean packetA) {
		// Bytes 10 to 13 are the frame timestamp, kept as D. It is also the key for the duplicate
		// check below.
		int d = ByteUtils.bytesToInt(data[10], data[11], data[12],data[13]);
		r.setD(d + "");
		r.setT(t + "");
		r.setHistoryID(historyId);
		r.setPlanID(planId);
		r.setClassID(classId);
		r.setTypeID(typeId);
		// A frame whose D is already stored is dropped before insertion, so a resent frame is not
		// counted twice.
		if (DataBaseUtils.isExistsD(BatTableTwo.class, r.getD()))
			return;
		int S = ByteUtils.bytesToInt(data[4], data[5]);
		int I = ByteUtils.bytesToInt(data[6], data[7]);
		int R = ByteUtils.bytesToInt(data[8], data[9]);
		r.setS(S + "");
		r.setI((int) (I / 10) + "");
		r.setR(R + "");
		byte[] Flag = ByteUtils.toBits(data[14]);
		// For 0x05 frames F comes from element 5 of the bit array of byte 14; for other frames it
		// comes from byte 16. A zero source gives "1", anything else gives "0".
		String f = packetA ? (Flag[5] == 0 ? "1" : "0")
				: (data[16] == 0 ? "1" : "0");
		r.setF(f);
		// Type IDs 8, 9, 12 and 13 always store "1". Other type IDs use the same flag bit for 0x05
		// frames and byte 15 otherwise.
		String b = "8".equals(typeId) || "9".equals(typeId)
				|| "12".equals(typeId) || "13".equals(typeId) ? "1"
						: packetA ? (Flag[5] == 0 ? "1" : "0") : (data[15] == 0 ? "1"
								: "0");
		r.setB(b);
		// Order matters: the row is inserted first so that loadRecords, which queries the
		// database, sees it. The UnTrainTable is then rewritten with the JSON of the whole records
		// list.
		DataBaseUtils.insert(r);
		records.add(r);
		loadRecords(false);
		unTrainTable.setBatTableList(gson.toJson(records));
		DataBaseUtils.updateUnTrain(unTrainTable, type);
	}

	/**
	 * Queues a result that could not be uploaded, storing the amount, duration, date, max speed
	 * and swing list as JSON. The type parameter hides the field of the same name.
	 */
	private void saveFailRecord(String amount, String type, List<BatTable> list) {
		FailUpDateActionAndTrainTable record = new FailUpDateActionAndTrainTable();
		record.setType(type);
		record.setTypeID(typeId);
		record.setTarget(target + "");
		record.setAmount(amount);
		record.setTimes(duration + "");
		record.setTrainDate(trainDate);
		record.setMaxSpeed(maxSpeed + "");
		record.setBatTableList(gson.toJson(list));
		record.setClassID(classId);
		DataBaseUtils.insert(record);
	}

	/**
	 * Picks the endpoint by session type: "action" submits a single-action result, and "train"
	 * submits a class result. Without a network connection the same data is saved through
	 * saveFailRecord, and any other type sends and stores nothing.
	 */
	private void uploadRecords(List<BatTable> list) {
		ServerApiImpl service = new ServerApiImpl();
		if ("action".equals(type)) {
			if (NetworkUtils.isConnected(this)) {
				ServerApi.submitSingleTrainResult(typeId, target + "", list.size() + "",
						duration + "", trainDate, maxSpeed + "", gson.toJson(list));

			} else {
				saveFailRecord(list.size() + "", "action", list);
			}
		} else if ("train".equals(type)) {
			if (NetworkUtils.isConnected(this)) {
				ServerApi.submitClassResult(classId, list.size() + "", duration
						+ "", trainDate, maxSpeed + "", gson.toJson(list));
			} else {
				saveFailRecord(list.size() + "", "train", list);
			}
		}
	}

	/**
	 * Re-reads the I, S and R columns for the current history, type, class and plan, and derives
	 * from them the swing count, average speed, impact and rotation and maxSpeed. With no rows the
	 * display and maxSpeed keep their previous values.
	 */
	private void loadRecords(boolean forBinded) {
		impactValues = DataBaseUtils.selectForrow(BatTableTwo.class, "I",
				"HistoryID=? and  TypeID=? and ClassID=? and PlanID=? ",
				new String[] { historyId, typeId, classId, planId });

		speedValues = DataBaseUtils.selectForrow(BatTableTwo.class, "S",
				"HistoryID=? and  TypeID = ? and ClassID=? and PlanID=? ",
				new String[] { historyId, typeId, classId, planId });

		rotationValues = DataBaseUtils.selectForrow(BatTableTwo.class, "R",
				"HistoryID=? and   TypeID= ? and ClassID=? and PlanID=?",
				new String[] { historyId, typeId, classId, planId });
		if (speedValues.size() > 0) {
			maxSpeed = NumberRounding.max(speedValues);
			Log.w("MyUnity", "挥拍多少次===" + impactValues.size());
			updateCounts(speedValues.size(), NumberRounding.average(speedValues), NumberRounding.average(impactValues), NumberRounding.average(rotationValues));
			// initFromIntent calls this with forBinded true before unTrainTable has been created,
			// so the flag keeps it from writing to that table at that point.
			if (!forBinded) {
				unTrainTable.setFinishedAmount(speedValues.size() + "");
				DataBaseUtils.updateUnTrain(unTrainTable, type);
			}
		}
	}

	/**
	 * 停止搜索蓝牙 或 启动定时并执行扫描
	 */
	private void scanBluetooth(boolean enable, long time) {
		// When enabled, any pending stop is removed first so that only one stop is scheduled per
		// scan. The device list is cleared before the scan starts.
		if (BluetoothScanner.isBleSupported()) {
			if (enable) {
				handler.removeCallbacks(stopScan);
				// 在时间time结束后，调用run()方法
				handler.postDelayed(stopScan, time);
				BluetoothScanner.scannedDevices.clear();
				BluetoothAdapter.getDefaultAdapter().startLeScan(BluetoothScanner.scanCallback);
			} else {
				BluetoothAdapter.getDefaultAdapter().stopLeScan(BluetoothScanner.scanCallback);
			}
			invalidateOptionsMenu();
		}
	}

	/**
	 * onResume sends the start command immediately on the first resume. Later resumes delay it 1.5
	 * s through handler message 2.
	 */
	boolean firstLaunch = true;

	/**
	 * Handles 0x05 frames. Frames stamped before startTimeUnix are ignored, and the frame type in
	 * byte 3 together with bit element 5 of byte 14 chooses which typeId the swing counts for.
	 */
	private void parseData(byte[] data) {
		Logger.debug("parseInt", ByteUtils.bytesToInt(data[10], data[11], data[12],data[13]) + "======" + startTimeUnix);
		if (ByteUtils.bytesToInt(data[10], data[11], data[12],data[13]) < startTimeUnix)
			return;
		BatTableTwo record = new BatTableTwo();
		byte[] Flag = ByteUtils.toBits(data[14]);
		// Formatting the byte as hex and parsing it back yields its unsigned value, so a byte of
		// -1 becomes "FF" and then 255.
		int t = Integer.parseInt(String.format("%02X", data[3]), 16);
		// Each case pairs typeIds on the flag bit, and typeId "1" accepts every frame type. For
		// example t = 6 with typeId "5" saves only when Flag[5] is 1. Because the typeIds differ,
		// at most one save happens per frame.
		switch (t) {
		case 4:
			if ("12".equals(typeId) && Flag[5 ] == 0) {
				saveRecord(t, data, record, true);
			}
			if ("13".equals(typeId) && Flag[5] == 1) {
				saveRecord(t, data, record, true);
			}
			if ("1".equals(typeId)) {
				saveRecord(t, data, record, true);
			}
			break;
		case 5:
			if ("1".equals(typeId)) {
				saveRecord(t, data, record, true);
			}
			break;
		case 6:
			if ("2".equals(typeId) && Flag[5] == 0) {
				saveRecord(t, data, record, true);
			}
			if ("3".equals(typeId) && Flag[5] == 0) {
				saveRecord(t, data, record, true);
			}
			if ("4".equals(typeId) && Flag[5] == 0) {
				saveRecord(t, data, record, true);
			}
			if ("5".equals(typeId) && Flag[5] == 1) {
				saveRecord(t, data, record, true);
			}
			if ("6".equals(typeId) && Flag[5] == 1) {
				saveRecord(t, data, record, true);
			}
			if ("7".equals(typeId) && Flag[5] == 1) {
				saveRecord(t, data, record, true);
			}
			if ("17".equals(typeId) && Flag[5] == 0) {
				saveRecord(t, data, record, true);
			}
			if ("18".equals(typeId) && Flag[5] == 1) {
				saveRecord(t, data, record, true);
			}
			if ("1".equals(typeId)) {
				saveRecord(t, data, record, true);
			}
			break;
		case 7:
			if ("8".equals(typeId) && Flag[5] == 0) {
				saveRecord(t, data, record, true);
			}
			if ("9".equals(typeId) && Flag[5] == 1) {
				saveRecord(t, data, record, true);
			}
			if ("1".equals(typeId)) {
				saveRecord(t, data, record, true);
			}
			break;
		case 8:
			if ("10".equals(typeId) && Flag[5] == 0) {
				saveRecord(t, data, record, true);
			}
			if ("11".equals(typeId) && Flag[5] == 1) {
				saveRecord(t, data, record, true);
			}
			if ("1".equals(typeId)) {
				saveRecord(t, data, record, true);
			}
			break;
		case 9:
			if ("15".equals(typeId) && Flag[5] == 0) {
				saveRecord(t, data, record, true);
			}
			if ("16".equals(typeId) && Flag[5] == 1) {
				saveRecord(t, data, record, true);
			}
			if ("1".equals(typeId)) {
				saveRecord(t, data, record, true);
			}
			break;
		default:
			// 仅在 TypeID 为 1 时记录此次挥拍
			if ("1".equals(typeId)) {
				saveRecord(t, data, record, true);
			}
			break;
		}
	}

	/**
	 * Reads the session parameters from the intent and fixes historyId. For a "train" session with
	 * saved rows it reuses their history and rebuilds records. Otherwise it uses a new UUID, and a
	 * HistoryID extra overrides either choice. It then builds and inserts the UnTrainTable, which
	 * needs startTimeUnix from recordStartTime.
	 */
	private void initFromIntent() {
		type = getIntent().getStringExtra("type");
		typeId = getIntent().getStringExtra("TypeID");
		planId = getIntent().getStringExtra("planID");
		trainId = getIntent().getStringExtra("trainID");
		classId = getIntent().getStringExtra("classID");
		trainName = getIntent().getStringExtra("name");
		historyIdExtra = getIntent().getStringExtra("HistoryID");
		target = getIntent().getIntExtra("target", 100);
		finishedAmount = getIntent().getIntExtra("finishedAmount", 0);
		trainDate = DateUtils.formatDate(DateUtils.currentSeconds());
		if (!"train".equals(type))
			tv_dongzuo.setVisibility(View.GONE);

		Logger.debug(TAG,"planID----------------" + planId);
		if ("train".equals(type)) {
			if (DataBaseUtils.isExistsThisTrain(BatTableTwo.class, typeId,classId, planId)) {
				
				Logger.debug(TAG,"planID==========" + planId);
				
				// Takes the HistoryID of the first row matching the type, class and plan, and the
				// rest of the rebuild is scoped to that history.
				historyId = (String) DataBaseUtils.selectForrow(BatTableTwo.class, "HistoryID",
								"TypeID= ? and ClassID=? and PlanID=?", new String[] { typeId, classId, planId }).get(0);
				// 按列读取已保存的挥拍数据
				List<String> I = DataBaseUtils.selectForrow(BatTableTwo.class, "I",
						"HistoryID=? and  TypeID=? and ClassID=? and PlanID=? ",
						new String[] { historyId, typeId, classId, planId });

				List<String> S = DataBaseUtils.selectForrow(BatTableTwo.class, "S",
						"HistoryID=? and  TypeID = ? and ClassID=? and PlanID=? ",
						new String[] { historyId, typeId, classId, planId });

				List<String> R = DataBaseUtils.selectForrow(BatTableTwo.class, "R",
						"HistoryID=? and   TypeID= ? and ClassID=? and PlanID=?",
						new String[] { historyId, typeId, classId, planId });

				List<String> D = DataBaseUtils.selectForrow(BatTableTwo.class, "D",
						"HistoryID=? and   TypeID= ? and ClassID=? and PlanID=?",
						new String[] { historyId, typeId, classId, planId });

				List<String> F = DataBaseUtils.selectForrow(BatTableTwo.class, "F",
						"HistoryID=? and   TypeID= ? and ClassID=? and PlanID=?",
						new String[] { historyId, typeId, classId, planId });

				List<String> B = DataBaseUtils.selectForrow(BatTableTwo.class, "B",
						"HistoryID=? and   TypeID= ? and ClassID=? and PlanID=?",
						new String[] { historyId, typeId, classId, planId });

				List<String> T = DataBaseUtils.selectForrow(BatTableTwo.class, "T",
						"HistoryID=? and   TypeID= ? and ClassID=? and PlanID=?",
						new String[] { historyId, typeId, classId, planId });
				// The seven column lists are read with identical filters and indexed together, so
				// row i of each query is taken to be the same swing.
				for (int i = 0; i < I.size(); i++) {
					BatTableTwo r = new BatTableTwo();
					r.setB(B.get(i));
					r.setD(D.get(i));
					r.setF(F.get(i));
					r.setI(I.get(i));
					r.setR(R.get(i));
					r.setS(S.get(i));
					r.setT(T.get(i));
					r.setClassID(classId);
					r.setHistoryID(historyId);
					r.setPlanID(planId);
					r.setTypeID(typeId);
					records.add(r);
				}
				

				loadRecords(true);
			} else {
				historyId = UUID.randomUUID().toString();
			}
		} else if ("action".equals(type)) {
			historyId = UUID.randomUUID().toString();
		}
		batteryProgress.setMaxCount(target);

		batTableListJson = getIntent().getStringExtra("BatTableList");
		startTimeString = getIntent().getStringExtra("startTime");

		// Remembers under keys derived from MyApplication.deviceId that a session is active, with
		// its name and type.
		PrefsUtil.putBoolean(this, MyApplication.deviceId, true);
		PrefsUtil.putString(this, MyApplication.deviceId + "name", trainName);
		PrefsUtil.putString(this, MyApplication.deviceId + "type", type);

		unTrainTable = new UnTrainTable();
		if (historyIdExtra != null) {
			historyId = historyIdExtra;
		}
		unTrainTable.setHistoryID(historyId);
		unTrainTable.setName(trainName);
		unTrainTable.setTrainType(type);
		unTrainTable.setTypeID(typeId);
		unTrainTable.setPlanID(planId);
		unTrainTable.setClassID(classId);
		unTrainTable.setTarget(target + "");
		unTrainTable.setFinishedAmount(finishedAmount + "");
		// Holds the value set by recordStartTime, which the startTime extra below replaces for a
		// resumed session.
		unTrainTable.setStartTime(startTimeUnix + "");
		// A startTime extra marks a resumed session, and records are restored from the saved JSON
		// when none were read from the database.
		// A parse error is ignored, keeping whatever rows were read before it.
		if (startTimeString != null) {
			startTimeUnix = Long.parseLong(startTimeString);
			unTrainTable.setStartTime(startTimeUnix + "");
			Logger.debug("ContuineToTrainActivity",startTimeUnix + "进去了==========");
			unTrainTable.setBatTableList(batTableListJson);
			if (records.isEmpty())
			try {
				JSONArray array = new JSONArray(batTableListJson);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					BatTableTwo r = new BatTableTwo();
					r.setB(object.getInt("B") + "");
					r.setD(object.getInt("D") + "");
					r.setF(object.getInt("F") + "");
					r.setI(object.getInt("I") + "");
					r.setR(object.getInt("R") + "");
					r.setS(object.getInt("S") + "");
					r.setT(object.getInt("T") + "");
					r.setClassID(object.getString("ClassID"));
					r.setHistoryID(object.getString("HistoryID"));
					r.setPlanID(object.getString("PlanID"));
					r.setTypeID(object.getString("TypeID"));
					records.add(r);
					Logger.debug("ContuineToTrainActivity",r.toString() + "进去了==========");
				}
			} catch (JSONException e) {
			}
			// Runs after unTrainTable exists, so the finished amount from any restored rows is
			// written into it.
			loadRecords(false);
		} else {
			// A new session starts with an empty swing list JSON.
			unTrainTable.setBatTableList("");
		}
		DataBaseUtils.insert(unTrainTable);
		Logger.debug("ContuineToTrainActivity","HistoryID==========" + historyId + "==" + typeId + "==" + planId + "=="+ classId);
	}

	/**
	 * Handles 0x0A frames posted through handler. It uses the same type-to-typeId mapping as
	 * parseData, but selects on byte 16 being zero or nonzero and applies no start-time filter.
	 */
	private void handleFrame(byte[] data) {
		BatTableTwo record = new BatTableTwo();
		int t = Integer.parseInt(String.format("%02X", data[3]), 16);
		boolean match = false;
		switch (t) {
		case 4:
			if (("12".equals(typeId) && data[16] == 0)
					|| ("13".equals(typeId) && data[16] != 0)) {
				saveRecord(t, data, record, false);
				match = true;
			}
			if ("1".equals(typeId)) {
				saveRecord(t, data, record, false);
				match = true;
			}
			break;
		case 5:
			if ("1".equals(typeId)) {
				saveRecord(t, data, record, false);
				match = true;
			}
			break;
		case 6:
			if ("2".equals(typeId) && data[16] == 0) {
				saveRecord(t, data, record, false);
				match = true;
			}
			if ("3".equals(typeId) && data[16] == 0) {
				saveRecord(t, data, record, false);
				match = true;
			}
			if ("4".equals(typeId) && data[16] == 0) {
				saveRecord(t, data, record, false);
				match = true;
			}
			if ("5".equals(typeId) && data[16] != 0) {
				saveRecord(t, data, record, false);
				match = true;
			}
			if ("6".equals(typeId) && data[16] != 0) {
				saveRecord(t, data, record, false);
				match = true;
			}
			if ("7".equals(typeId) && data[16] != 0) {
				saveRecord(t, data, record, false);
				match = true;
			}
			if (("17".equals(typeId) && data[16] == 0)
					|| ("18".equals(typeId) && data[16] != 0)) {
				saveRecord(t, data, record, false);
				match = true;

			}
			if ("1".equals(typeId)) {
				saveRecord(t, data, record, false);
				match = true;
			}
			break;
		case 7:
			if (("8".equals(typeId) && data[16] == 0)
					|| ("9".equals(typeId) && data[16] != 0)) {
				saveRecord(t, data, record, false);
				match = true;
			}
			if ("1".equals(typeId)) {
				saveRecord(t, data, record, false);
				match = true;
			}
			break;
		case 8:
			if (("10".equals(typeId) && data[16] == 0)
					|| ("11".equals(typeId) && data[16] != 0)) {
				saveRecord(t, data, record, false);
				match = true;
			}
			if ("1".equals(typeId)) {
				saveRecord(t, data, record, false);
				match = true;
			}
			break;
		case 9:
			if (("15".equals(typeId) && data[16] == 0)
					|| ("16".equals(typeId) && data[16] != 0)) {
				saveRecord(t, data, record, false);
				match = true;
			}
			if ("1".equals(typeId)) {
				saveRecord(t, data, record, false);
				match = true;
			}
			break;
		default:
			if ("1".equals(typeId)) {
				saveRecord(t, data, record, false);
				match = true;
			}
			break;
		}
		// No typeId matched this frame type, so the user sees the guide text instead of a counted
		// swing.
		if (match == false) {
			ToastUtils.show(this,
					getString(R.string.popupwindow_guide_text2), Toast.LENGTH_SHORT);
		}
	}

	/***
	 * 初始化handler
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 3 comes from onEventMainThread after a 1 s delay and only clears the
				// cached bytes.
				if (msg.what == 3) {
					ByteUtils.clearCache();
				}
				// Command messages carry no obj, so the null check lets them skip frame parsing.
				// Frames from onBroadcast arrive with what 0.
				byte[] value = (byte[]) msg.obj;
				if (value != null && value[0] == 0x5f && value[1] == 0x60
						&& value[2] == 0x0A && ByteUtils.verifyChecksum(value)) {
					handleFrame(value);
				}
				// Message 1 follows service discovery by 1 s and clears the cache before sending
				// the start command. Message 2 comes from onResume and only resends the command.
				if (msg.what == 1) {
					ByteUtils.clearCache();
					MyApplication.getInstance().sendData(6, (byte) 3,
							(byte) 3);
				}
				if (msg.what == 2) {
					MyApplication.getInstance().sendData(6, (byte) 3,
							(byte) 3);
				}
			}

		};
	}

	private void setDeviceConnected() {
		// The static MainActivity.connected flag is shared with other screens and is read in
		// finishTraining, onClick and onResume.
		MainActivity.connected = true;
		deviceButton.setBackgroundResource(R.drawable.device_controller_selector);
		deviceButton.clearAnimation();
	}

	private void setDeviceDisconnected() {
		MainActivity.connected = false;
		deviceButton.setBackgroundResource(R.drawable.device_controller);
		deviceButton.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.xiaoyualpha));
	}

	/**
	 * Implements press-and-hold to stop. ACTION_DOWN starts the 15 ms timer, and ACTION_UP reveals
	 * finish and continue only if the hold reached 1500 ms. Releasing at 900 ms just resets the
	 * ring to 0. Returning true consumes the down event so that the up event is delivered here.
	 */
	private void initTouchListener() {
		stopText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startPressTimer();
					break;
				case MotionEvent.ACTION_UP:
					if (pressDuration >= 1500) {
						updateProgress(pressDuration);
						stopLayout.setVisibility(View.GONE);
						finishTextView.setVisibility(View.VISIBLE);
						continueTextView.setVisibility(View.VISIBLE);
						showControlButtons();
					}
					// The timer is cancelled on every release, so each press needs the fresh Timer
					// created in startPressTimer.
					timerTask.cancel();
					timer.cancel();
					pressDuration = 0;
					updateProgress(0);
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Slides finish 70 dp right and continue 70 dp left over 300 ms, moving them apart from the
	 * stop position.
	 */
	private void showControlButtons() {
		ObjectAnimator a1 = ObjectAnimator.ofFloat(finishTextView, "translationX", DensityUtil.dip2px(this, 70.0F));
		a1.setDuration(300).start();
		ObjectAnimator a2 = ObjectAnimator.ofFloat(continueTextView, "translationX", -DensityUtil.dip2px(this, 70.0F));
		a2.setDuration(300).start();
	}

	/**
	 * Slides both buttons back to their origin. The switch back to the stop layout waits for the
	 * continue animation to end, so the buttons are seen returning before they are hidden.
	 */
	private void resumeTraining() {
		ObjectAnimator a1 = ObjectAnimator.ofFloat(finishTextView, "translationX", 0);
		a1.setDuration(300).start();
		ObjectAnimator a2 = ObjectAnimator.ofFloat(continueTextView, "translationX",		0);
		a2.setDuration(300);
		a2.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				pressDuration = 0;
				stopLayout.setVisibility(View.VISIBLE);
				finishTextView.setVisibility(View.GONE);
				continueTextView.setVisibility(View.GONE);
				updateProgress(0);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		a2.start();
	}

	private void startPressTimer() {
		// A java.util.Timer cannot schedule tasks after cancel, so a new one is created on each
		// press. The first tick runs at once, so pressDuration reaches 15 immediately.
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				pressDuration += 15;
				progressHandler.sendEmptyMessage(1);
			}
		};
		timer.schedule(timerTask, 0, 15);
	}

	private void bindClickListeners() {
		tv_bat.setOnClickListener(this);
		tv_tongji.setOnClickListener(this);
		// back and the other views must already be assigned by initViews, which onCreate calls
		// first.
		back.setOnClickListener(this);
		deviceButton.setOnClickListener(this);
		tv_dongzuo.setOnClickListener(this);
		continueTextView.setOnClickListener(this);
		finishTextView.setOnClickListener(this);
		tv_3d.setOnClickListener(this);
	}

	private void initViews() {
		back = (ImageButton) findViewById(R.id.imb_backarrow);
		deviceButton = (ImageButton) findViewById(R.id.realTime_device);
		tv_bat = (TextView) findViewById(R.id.tv_bat);
		tv_3d = (TextView) findViewById(R.id.tv_3d);
		tv_dongzuo = (TextView) findViewById(R.id.tv_dongzuo);
		tv_tongji = (TextView) findViewById(R.id.tv_tongji);
		stopLayout = (FrameLayout) findViewById(R.id.rl_stop);
		stopText = (TextView) findViewById(R.id.activity_common_tv_stop);
		finishTextView = (TextView) findViewById(R.id.activity_common_tv_finish);
		continueTextView = (TextView) findViewById(R.id.activity_common_tv_continue);
		batteryProgress = (DeviceBetrryCircleProgress) findViewById(R.id.progress_bar);
		progressCount = (CountView) findViewById(R.id.ctv_progress);
		speedCount = (CountView) findViewById(R.id.ctv_speed);
		powerCount = (CountView) findViewById(R.id.ctv_power);
		degCount = (CountView) findViewById(R.id.ctv_deg);
		seekBar = (CircularSeekBarBcg) findViewById(R.id.activity_common_model_circle_seekbar);
		// The maximum of 1500 matches the hold threshold checked in initTouchListener.
		seekBar.setMaxProgress(1500);
		seekBar.invalidate();
		progressCount.setTypeface(MyApplication.getInstance().mtextTypeface);
		speedCount.setTypeface(MyApplication.getInstance().mtextTypeface);
		powerCount.setTypeface(MyApplication.getInstance().mtextTypeface);
		degCount.setTypeface(MyApplication.getInstance().mtextTypeface);
		updateCounts(0, 0, 0, 0);
	}

	ImageButton back;

	private void finishTraining() {
		// 挥拍少于10次时不保存，直接跳转
		if (Integer.parseInt(progressCount.getText().toString()) < 10) {
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			ActivityNavigator.openMainActivity(this);
		} else {
			// 计算训练时长
			duration = DateUtils.currentSeconds() + 28800 - startTimeUnix;
			if(MainActivity.connected){
			MyApplication.getInstance().sendData(6,
					(byte) 3, (byte) 3, (byte) 1);
			}
			// Copies the seven swing fields into BatTable objects, the form that is uploaded,
			// queued and passed to the report as JSON.
			for (int i = 0; i < records.size(); i++) {
				BatTable r = new BatTable();
				r.setB(records.get(i).B);
				r.setD(records.get(i).D);
				r.setF(records.get(i).F);
				r.setI(records.get(i).I);
				r.setS(records.get(i).S);
				r.setR(records.get(i).R);
				r.setT(records.get(i).T);
				tableRecords.add(r);
			}
			// The task starts once tableRecords is filled, since saveTrainData stores its size.
			new SaveTask().execute();
			uploadRecords(tableRecords);
			ActivityNavigator.openTrainReportDisplay(this, duration, tableRecords.size(),
							target, type, typeId, classId, 
							planId, historyId, trainDate, maxSpeed + "", gson.toJson(tableRecords));
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
	}

	/**
	 * Runs saveTrainData off the main thread. Any exception it throws is caught and turned into a
	 * false result.
	 */
	class SaveTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... arg0) {
			boolean successful = true;
			try {
				saveTrainData();
			} catch (Exception r) {
				successful = false;
			}
			return successful;
		}
	}

	private void saveTrainData() {
		// For "action" sessions, deleteTrain is called for the same type, class and plan before
		// the new row is inserted.
		if ("action".equals(type))
			DataBaseUtils.deleteTrain(TrainTable.class, typeId, classId, planId);
		TrainTable table = new TrainTable();
		table.setDate(trainDate);
		table.setDuration(duration + "");
		table.setMaxSpeed(NumberRounding.max(speedValues) + "");
		table.setAmount(tableRecords.size() + "");
		table.setTargetAmount(target + "");
		table.setType(("action".equals(type) ? "action" : "train"));
		// Finished uses "0" when the count reached the target and "1" otherwise, so 120 swings
		// against a target of 100 store "0".
		table.setFinished(Integer.parseInt(progressCount.getText().toString()) >= target ? "0" : "1");
		table.setHistoryID(historyId);
		table.setPlanID(planId);
		table.setClassID(classId);
		table.setTypeID(typeId);
		table.setUpdateTime((DateUtils.currentSeconds() + 28800) + "");
		DataBaseUtils.insert(table);
	}

	public void recordStartTime() {
		// Adds the same 28800 offset used in finishTraining and saveTrainData. Start, duration and
		// update time must keep this offset consistent.
		startTimeUnix = DateUtils.currentSeconds() + 28800;
		Logger.debug("parseInt", ("startTimeUnix======" + startTimeUnix));
	}

	@Override
	public void onBroadcast(Context context, Intent connection, String id,
			String mac) {
		final String action = connection.getAction();
		// These action strings come from the BLE service intents. Only disconnect, service
		// discovery and data available are handled.
		if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(action)) {
			setDeviceDisconnected();
		} else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED"
				.equals(action)) {
			setDeviceConnected();
			// After service discovery, notifications are enabled for the characteristic range from
			// codeStart to codeEnd, and a null device name becomes "" so that the trim below
			// cannot fail.
			if (MyApplication.getInstance().messageSender != null) {
				MyApplication.getInstance().messageSender
						.setNotification(StoragePaths.codeStart,
								StoragePaths.codeEnd, true);
				if (MyApplication.getInstance().messageSender.deviceName == null) {

					MyApplication.getInstance().messageSender.deviceName = "";
				}

				// When no MAC is stored, the default "1" is compared. A first connection therefore
				// records the address, the change date and a day number such as 172800 / 86400 =
				// 2, and clears isEnabled.
				if (PrefsUtil.getString(RealTimeActivity_20160801.this,"MyHisDeviceMac", "1").contentEquals(MyApplication.getInstance().messageSender.deviceAddress) == false) {
					MyApplication.getInstance().isEnabled = false;
					PrefsUtil.putString(RealTimeActivity_20160801.this,"MyHisDeviceMac",MyApplication.getInstance().messageSender.deviceAddress);
					PrefsUtil.putString(RealTimeActivity_20160801.this, "MyMacChangeTime",DateUtils.getDateString());
					PrefsUtil.putInt(MyApplication.getInstance(), "changedevicetime",(int) (DateUtils.currentSeconds() / 86400));
				}

				PrefsUtil.putString(context, "BINDDEVICENAME",
						MyApplication.getInstance().messageSender.deviceName
						.trim());

				// The start command waits 1 s after discovery and goes through handler message 1,
				// which also clears cached bytes.
				handler.sendEmptyMessageDelayed(1, 1000);
			}
		} else if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(action)) {
			String uuid = connection
					.getStringExtra("com.rfstar.kevin.service.characteristic");
			// Only payloads from the characteristic whose UUID contains codeVersion and that are
			// longer than 3 bytes are parsed. A valid 0x05 frame is handled at once, and anything
			// else is posted to handler and also cached.
			if (uuid.contains(StoragePaths.codeVersion)) {
				byte[] value = connection
						.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
				if (value.length > 3) {
					if (value[0] == 0x5f && value[1] == 0x60
							&& value[2] == 0x05 && ByteUtils.verifyChecksum(value)) {
						parseData(value);
					} else {
						Message msg = Message.obtain();
						msg.obj = value;
						handler.sendMessage(msg);
						ByteUtils.cacheData(value);
					}
				} else {
					byte head = value[0];
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Navigation items ignore taps repeated within 1500 ms through isFastClick. The back arrow
		// and the finish button both run finishTraining.
		switch (v.getId()) {
		case R.id.imb_backarrow:
			finishTraining();
			break;
		case R.id.realTime_device:
			ActivityNavigator.openDeviceController(this);
			break;
		case R.id.tv_dongzuo:
			if (ByteUtils.isFastClick(1500L))
				return;
			ActivityNavigator.openClassDetail(this, tv_dongzuo,
					classId, trainId);
			break;
		case R.id.tv_bat:
			if (ByteUtils.isFastClick(1500L))return;
			ActivityNavigator.openRealtimeBat(this, tv_bat, typeId, planId,
					classId, type, historyId);
			break;
		case R.id.tv_3d:
			if (ByteUtils.isFastClick(1500L))return;
			ActivityNavigator.openUnityRealtime(this, tv_3d, typeId, planId, classId, type,
					historyId, MainActivity.connected);
			threeDOpened = true;
			break;
		case R.id.tv_tongji:
			if (ByteUtils.isFastClick(1500L))return;
			// Statistics open only when the current history has speed rows, and otherwise a
			// no-data toast is shown.
			if (speedValues.size() == 0) {
				Toast.makeText(this, getString(R.string.no_bat),Toast.LENGTH_SHORT).show();
			} else {
				ActivityNavigator.openRealtimeStatistics(this, tv_tongji, typeId,
						planId, classId, historyId);
			}
			break;
		case R.id.activity_common_tv_continue:
			resumeTraining();
			break;
		case R.id.activity_common_tv_finish:
			finishTraining();
			break;
		}
	}

	Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// records is reset before initFromIntent appends to it. Views come before initFromIntent,
		// which touches tv_dongzuo and batteryProgress, and recordStartTime comes before it
		// because the start time is written into unTrainTable. handler stays null until
		// initHandler, so nothing earlier may post to it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realtime0801);
		StatusBarUtil.setStatusBar(true, false, this,R.color.daohanglan);
		records = new ArrayList<>();
		instance = this;
		gson = new Gson();
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		initViews();
		recordStartTime();
		initFromIntent();
		initTouchListener();
		bindClickListeners();
		initHandler();
		BluetoothScanner.enableBluetooth(this);
		BluetoothScanner.startScan(this);
	}

	@Override
	public void onDestroy() {
		// Sets isFlagR on the application and unregisters from EventBus, matching the registration
		// done in onCreate.
		super.onDestroy();
		MyApplication.getInstance().isFlagR = true;
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Reacts only to events with groupIndex 1: items 49 and 60 reload the counters, item 61
	 * schedules the cache reset (message 3) after 1 s, and item 58 resumes training.
	 */
	public void onEventMainThread(ListItemData data) {
		if (data.itemIndex == 49 && data.groupIndex == 1) {
			loadRecords(false);
		}
		if (data.itemIndex == 61 && data.groupIndex == 1) {
			handler.sendEmptyMessageDelayed(3, 1000);
		}
		if (data.itemIndex == 60 && data.groupIndex == 1) {
			loadRecords(false);
		}
		if (data.itemIndex == 58 && data.groupIndex == 1) {
			resumeTraining();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not leave the screen and never reaches super.onKeyDown. If the stop layout is
		// showing, it reveals finish and continue as a completed hold would.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (stopLayout.getVisibility() == View.VISIBLE) {
				stopLayout.setVisibility(View.GONE);
				finishTextView.setVisibility(View.VISIBLE);
				continueTextView.setVisibility(View.VISIBLE);
				showControlButtons();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers this activity as the listener on each resume. The start command is sent
		// directly the first time and through handler message 2 after 1.5 s on later resumes.
		if (MyApplication.getInstance().messageSender != null) {
			MyApplication.getInstance().messageSender.setListener(this);
			if (firstLaunch) {

				MyApplication.getInstance().sendData(6,
						(byte) 3, (byte) 3);

				firstLaunch = false;
			} else {
				handler.sendEmptyMessageDelayed(2, 1500);
			}
		}
		// Syncs the device button with the shared connection flag, since it may have changed while
		// another screen was in front.
		if (MainActivity.connected == false) {
			setDeviceDisconnected();
		} else {
			setDeviceConnected();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// While isFlagT2 is set, each focus change starts a 15 s scan. The flag is cleared 16 s
		// later, after the scan's scheduled stop has run.
		if (MyApplication.getInstance().isFlagT2) {
			scanBluetooth(MyApplication.getInstance().isFlagT2, 15000);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					MyApplication.getInstance().isFlagT2 = false;

				}
			}, 16000);
		}
	}
}
