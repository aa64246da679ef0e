/*
 * Runs a live badminton-swing screen that receives 20-byte packets from a racket over Bluetooth
 * LE, shows each hit's speed, power and angle, saves matching hits, and plots a per-swing
 * speed/force curve. Broadcasts from the messageSender reach onBroadcast, which posts each raw
 * packet to the Handler built in initHandler, so all packet parsing and UI updates run on the main
 * thread. That handler dispatches on byte 2. A 0xB2 packet reports a hit and goes to
 * handleBatData. 0xB3 packets carry curve points, and a 0x24 packet closes the curve, which
 * triggers a resend request for missing indices or the chart update and upload. The flags
 * sessionActive, recording and retransmitting are shared across packets and gate each step, and
 * MediaPlayer completion callbacks feed message 8 back to the same handler to play queued number
 * sounds one clip at a time.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.adapter.LineChartViewPagerAdapter;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.LineDataBean;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.BatTableTwo;
import com.example.kulangxiaoyu.model.UnTrainTable;
import com.example.kulangxiaoyu.views.CountView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.ActivityNavigator;
import unnamed.BaseBleDevice;
import unnamed.BluetoothScanner;
import unnamed.StoragePaths;
import unnamed.ListItemData;
import unnamed.ByteUtils;
import unnamed.CombinedChartHelper;
import unnamed.ImageFader;
import unnamed.Logger;
import unnamed.PacketUtil;
import unnamed.SoundPlayer;
import unnamed.StatusBarUtil;
import unnamed.ResourceUtil;
import unnamed.ToastUtils;
import de.greenrobot.event.EventBus;

public class Realtime_child1Activity extends Activity implements MediaPlayer.OnCompletionListener, View.OnClickListener, BaseBleDevice.BroadcastListener {
	
	public static String TAG = Realtime_child1Activity.class.getSimpleName();
	private int sportType;
	
	/**
	 * Three parallel lists for one swing's curve: labels holds each point's index as text, and
	 * speeds and forces hold Entry values whose x index is that same point index.
	 */
	class PointSeries {
		private ArrayList<String> labels = new ArrayList<>();
		private ArrayList<Entry> speeds = new ArrayList<>();
		private ArrayList<Entry> forces = new ArrayList<>();
		
		private PointSeries() {}
	}
	
	/**
	 * Set once the queued sounds run out, so onCompletion stops posting message 8 and the chain of
	 * clips ends.
	 */
	private boolean playbackFinished = false;
	/**
	 * Position in SoundPlayer.pendingSoundIds of the next clip to play; reset to 0 when a new hit
	 * is announced or the queue is exhausted.
	 */
	protected int soundIndex = 0;
	private String soundParam = "";
	private String typeId;
	private String historyId;
	private String planId;
	private String classId;
	private String trainType;
	private String pointId;
	private int battingPoint;
	private Button dunityButton;
	/**
	 * Curve points for the swing in progress; cleared on a successful 0x23 reply and read when a
	 * 0x24 end packet arrives.
	 */
	PointSeries lineData = new PointSeries();
	private CombinedChart chart;
	private Handler handler;
	private ViewPager pager;
	private LineChartViewPagerAdapter pagerAdapter;
	ImageButton backArrowButton;
	ImageButton deviceButton;
	ImageButton soundButton;
	public ImageView centerImage;
	TextView typeText;
	CountView powerView;
	CountView speedView;
	CountView degView;
	protected int pointState;
	/**
	 * Point indices still missing when a 0x24 end packet arrives, each held as the byte that
	 * PacketUtil.intToBytes puts at position 1.
	 */
	ArrayList<Byte> lostPackets = new ArrayList<>();
	/**
	 * True from a 0xB2 hit packet until the curve is drawn; new 0xB3 points are appended only
	 * while this is set and retransmitting is not.
	 */
	private boolean recording = false;
	/**
	 * Set while waiting for resent points, which are then inserted at their own index instead of
	 * appended.
	 */
	protected boolean retransmitting = false;
	/**
	 * Point count taken from byte 17 of the hit packet; the missing-index scan at the 0x24 packet
	 * runs up to pointCount - 1.
	 */
	private int pointCount;
	/**
	 * Gate for hit packets: 0xB2 is handled only after a 0x23 reply whose byte 3 is 0 set this,
	 * and it is cleared again once the curve is drawn.
	 */
	private boolean sessionActive = false;
	private int sequence = 0;
	UnTrainTable unTrainTable;
	private Gson gson;
	
	/**
	 * 序列转字符串列表
	 */
	private ArrayList<String> toValueStrings(ArrayList<Entry> entries) {
		// Converts each Entry's float value with String.valueOf, so a speed of 12 becomes "12.0";
		// an empty list gives an empty list.
		ArrayList<String> list = new ArrayList<>();
		for (int i = 0; i < entries.size(); i++) {
			list.add(String.valueOf(entries.get(i).getVal()));
		}
		return list;
	}
	
	//Intent取出传入的值
	private void loadIntentExtras() {
		 // Any extra not supplied is null; typeId is compared with equals on string literals, so a
		 // null typeId simply matches no training type.
		 typeId = getIntent().getStringExtra("typeID");
		 historyId = getIntent().getStringExtra("HistoryID");
		 planId = getIntent().getStringExtra("planID");
		 classId = getIntent().getStringExtra("classID");
		 trainType = getIntent().getStringExtra("type");
	}
	/**
	 * Stores the hit type code as decimal text in T, e.g. 6 becomes "6", then fills the remaining
	 * fields and saves.
	 */
	private void saveBatRecord(int name, byte[] buf, BatTableTwo two, int speed1, int power1, int degree1, byte[] b) {
		two.setT(name + "");
		fillAndSaveRecord(buf, two, speed1, power1, degree1, b);
	}
	
	/**
	 * 保存并上传球拍轨迹
	 */
	private void uploadPoints(PointSeries pointSeries) {
		 // The creation time is whole seconds, e.g. 1700000123456 ms becomes "1700000123"; the
		 // same value names the local file and is sent to the server.
		 long currentTimeMillis = System.currentTimeMillis();
		 long time = currentTimeMillis / 1000;
		 String line = Long.toString(time);
		 String data = gson.toJson(toValueStrings(pointSeries.speeds)) + '_' + gson.toJson(toValueStrings(pointSeries
		 .forces));
		 if (data != null) {
			 try {
				 if (MyApplication.getInstance().messageSender != null) {
					 // File name is seconds_deviceName_pointId_battingPoint, URL-encoded as UTF-8
					 // so the device name cannot add path separators; the file body is the speed
					 // JSON, an underscore, then the force JSON.
					 String line3 = time + "_" + MyApplication.getInstance().messageSender.deviceName + "_" + pointId + "_" +
					                battingPoint + "";
					 line3 = URLEncoder.encode(line3, "utf8");
					 ByteUtils.writeFile(data, StoragePaths.trailListDir + line3);
				 }
			 } catch (UnsupportedEncodingException e) {
				 e.printStackTrace();
			 }
		 }
		// The server post runs even when no messageSender exists and no file was written.
		postLinePoints(line, pointSeries);
	}
	
	/**
	 * 上传球拍轨迹
	 */
	private void postLinePoints(String stringTime, PointSeries series) {
		// Sends one LineDataBean wrapped in a list, serialised by Gson into the LinePointInfo form
		// field; the reply or failure is only logged.
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		LineDataBean bean = new LineDataBean();
		bean.BattingPointIndex = Integer.toString(battingPoint);
		bean.CreateTime = stringTime;
		bean.PointTotal = bean.new PointTotal();
		bean.PointTotal.speed = toValueStrings(series.speeds);
		bean.PointTotal.force = toValueStrings(series.forces);
		bean.DeviceName = MyApplication.getInstance().messageSender.deviceName;
		bean.Type = Integer.toString(sportType);
		ArrayList<LineDataBean> arrayList = new ArrayList<>();
		arrayList.add(bean);
		params.addBodyParameter("LinePointInfo", gson.toJson(arrayList));
		// Reuses the shared cookie store so the request carries the session cookies held in
		// ByteUtils.
		utils.configCookieStore(ByteUtils.cookieStore);
		String url = "https://server.example/PracticeController/addPracticeLinePoint";
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogUtils.i(arg0.toString());
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtils.i(arg0.result);
			}
		});
	}
	
	/**
	 * Ends a timed LE scan; when no device was found, message 110 is posted to the handler.
	 */
	Runnable scanTimeoutTask = new Runnable() {
		
		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
		public void run() {
			BluetoothAdapter.getDefaultAdapter().stopLeScan(BluetoothScanner.scanCallback);
			if (BluetoothScanner.scannedDevices.isEmpty()) {
				handler.sendEmptyMessage(110);
			}
		}
	};
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void setLeScanEnabled(boolean enabled, long timeoutMillis) {
		// Does nothing at all on devices without LE support, including not refreshing the options
		// menu.
		if (BluetoothScanner.isBleSupported()) {
			if (enabled) {
				// Removing any pending timeout first means repeated calls restart the countdown
				// instead of stacking several stop tasks.
				handler.removeCallbacks(scanTimeoutTask);
				handler.postDelayed(scanTimeoutTask, timeoutMillis);
				// Clearing the found-device list before scanning is what lets scanTimeoutTask
				// treat an empty list as "nothing found in this scan".
				BluetoothScanner.scannedDevices.clear();
				BluetoothAdapter.getDefaultAdapter().startLeScan(BluetoothScanner.scanCallback);
			} else {
				BluetoothAdapter.getDefaultAdapter().stopLeScan(BluetoothScanner.scanCallback);
			}
			invalidateOptionsMenu();
		}
	}
	
	/**
	 * Writes one hit into the database, then appends it to the shared static record list and
	 * stores the whole list, as JSON, in unTrainTable under trainType, so each save rewrites the
	 * full list.
	 */
	private void fillAndSaveRecord(byte[] buf, BatTableTwo two, int speed, int power, int degree, byte[] booleanArray) {
		// Bytes 10 to 13 of the hit packet are joined into one int for D.
		two.setD("" + ByteUtils.bytesToInt(buf[10], buf[11], buf[12], buf[13]));
		two.setHistoryID(historyId);
		two.setPlanID(planId);
		two.setClassID(classId);
		two.setTypeID(typeId);
		two.setS(speed + "");
		// Power is stored in tenths with integer division, e.g. a raw 1234 is saved as "123",
		// matching what powerView shows.
		two.setI(power / 10 + "");
		two.setR(degree + "");
		// F is "1" when bit 5 is 0. B is "1" for typeID 8, 9, 12 or 13, or when bit 4 is 0.
		two.setF((booleanArray[5] == 0) ? "1" : "0");
		two.setB((!"8".equals(typeId) && !"9".equals(typeId) && !"12".equals(typeId) && !"13".equals(typeId) &&
		          booleanArray[4] != 0) ?
				         "0" :
				         "1");
		DataBaseUtils.insert(two);
		RealTimeActivity_20160801.records.add(two);
		unTrainTable.setBatTableList(gson.toJson(RealTimeActivity_20160801.records));
		DataBaseUtils.updateUnTrain(unTrainTable, trainType);
	}
	/**
	 * Shows text-dash-grip-dash-stroke side. Bit 5 of byte 14 chooses the grip string: 0 gives
	 * reale_time_zhengshou, otherwise reale_time_nozhengshou1. Bit 4 chooses down_hand when
	 * nonzero and up_hand when 0.
	 */
	private void showHitStatus(byte[] booleanArray, String text) {
		TextView textView;
		StringBuilder builder;
		String s;
		if (booleanArray[5] == 0) {
			if (booleanArray[4] != 0) {
				textView = typeText;
				builder = new StringBuilder();
				s = builder.append(text)
						.append("-")
						.append(ResourceUtil.getString(getApplicationContext(), R.string.reale_time_zhengshou))
						.append("-")
						.append(ResourceUtil.getString(getApplicationContext(), R.string.down_hand))
						.toString();
			} else {
				textView = typeText;
				builder = new StringBuilder();
				s = builder.append(text)
						.append("-")
						.append(ResourceUtil.getString(getApplicationContext(), R.string.reale_time_zhengshou))
						.append("-")
						.append(ResourceUtil.getString(getApplicationContext(), R.string.up_hand))
						.toString();
			}
		} else if (booleanArray[4] != 0) {
			textView = typeText;
			builder = new StringBuilder();
			s = builder.append(text)
					.append("-")
					.append(ResourceUtil.getString(getApplicationContext(), R.string.reale_time_nozhengshou1))
					.append("-")
					.append(ResourceUtil.getString(getApplicationContext(), R.string.down_hand))
					.toString();
		} else {
			textView = typeText;
			builder = new StringBuilder();
			s = builder.append(text)
					.append("-")
					.append(ResourceUtil.getString(getApplicationContext(), R.string.reale_time_nozhengshou1))
					.append("-")
					.append(ResourceUtil.getString(getApplicationContext(), R.string.up_hand))
					.toString();
		}
		textView.setText(s);
	}
	
	private void initHandler() {
		// The handler is created on the main thread, so packets parsed here can touch the views
		// directly; msg.what 8 carries no bytes, so its obj is null and the packet section is
		// skipped.
		handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 8) {
					if (MyApplication.getInstance().isChina) {
						// Plays the next queued clip and advances the index; each clip's
						// completion posts message 8 again until the queue runs out.
						if (soundIndex < SoundPlayer.pendingSoundIds.size()) {
							SoundPlayer.playSound(SoundPlayer.player, ((Integer)
									SoundPlayer.pendingSoundIds.get(soundIndex)).intValue());
							soundIndex++;
						} else {
							// End of the queue: reset the index and mark playback finished; only
							// the isChina branch plays the extra clip with id 12.
							soundIndex = 0;
							playbackFinished = true;
							SoundPlayer.playSound(SoundPlayer.player, 12);
						}
					} else if (soundIndex < SoundPlayer.pendingSoundIds.size()) {
						SoundPlayer.playSound(SoundPlayer.player, ((Integer)
								SoundPlayer.pendingSoundIds.get(soundIndex)).intValue());
						soundIndex++;
					} else {
						soundIndex = 0;
						playbackFinished = true;
					}
				}
				byte[] buf = (byte[]) msg.obj;
				if (buf != null) {
					ByteUtils.logBytes(buf);
					// Every frame is checked for header bytes 95 and 96, then dispatched by its
					// command byte at index 2.
					if (buf[0] == 95 && buf[1] == 96 &&   //回复状态
					    buf[2] == (byte) 0xB0) {
						ByteUtils.verifyChecksum(buf);
					}
					if (buf[0] == 95 && buf[1] == 96 && buf[2] == (byte) 0xB1) {
						ByteUtils.verifyChecksum(buf);
					}
					// A 0x23 reply always stops any session. Only status 0 in byte 3 clears the
					// curve buffers and reopens the session for new hits.
					if (buf[0] == 95 && buf[1] == 96 && buf[2] == (byte) 0x23) {
						sessionActive = false;
						recording = false;
						LogUtils.i("球拍返回结束指令，0 成功");
						if (buf[3] == 0) {
							LogUtils.i("球拍返回结束指令，0 成功");
							lineData.labels.clear();
							lineData.speeds.clear();
							lineData.forces.clear();
							sessionActive = true;
							retransmitting = false;
						}
					}
					// Hit packets arriving before a successful 0x23 reply are dropped and a toast
					// is shown instead.
					if (buf[0] == 95 && buf[1] == 96 && buf[2] == (byte) 0xb2) {
						if (sessionActive) {
							handleBatData(buf);
						} else {
							ToastUtils.show(getApplicationContext(), getString(R.string.nonet), Toast.LENGTH_SHORT);
						}
					}
					// Only full 20-byte packets that pass verifyChecksum are used. While recording,
					// points are appended. During retransmission they are inserted at their own
					// index so the series stay in index order.
					if (buf.length == 20 && buf[0] == 95 && buf[1] == 96 && buf[2] == (byte) 0xB3 &&
					    ByteUtils.verifyChecksum(buf)) {
						LogUtils.w("球拍返回运动曲线，从第0条开始，一拍内有多少组数据就返回多少组");
						if (recording && !retransmitting) {
							lineData.labels.add(Integer.toString(Integer.valueOf(buf[17]).intValue()));
							lineData.speeds.add(new Entry(ByteUtils.bytesToInt(buf[9], buf[10]),
									Integer.valueOf(buf[17]).intValue()));
							lineData.forces.add(new Entry(ByteUtils.bytesToInt(buf[11], buf[12]) / 10,
									Integer.valueOf(buf[17]).intValue()));
						}
						if (retransmitting) {
							// A point is inserted only when the list already reaches its index.
							// With labels 0, 1 and 3 (size 3), a resent index 2 goes in at
							// position 2, giving 0, 1, 2, 3. An index beyond the current size is
							// not stored.
							if (lineData.labels.size() >= Integer.valueOf(buf[17]).intValue()) {
								lineData.labels.add(Integer.valueOf(buf[17]).intValue(),
										Integer.toString(Integer.valueOf(buf[17]).intValue()));
							}
							if (lineData.speeds.size() >= Integer.valueOf(buf[17]).intValue()) {
								lineData.speeds.add(Integer.valueOf(buf[17]).intValue(),
										new Entry(ByteUtils.bytesToInt(buf[9], buf[10]),
												Integer.valueOf(buf[17]).intValue()));
							}
							if (lineData.forces.size() >= Integer.valueOf(buf[17]).intValue()) {
								lineData.forces.add(Integer.valueOf(buf[17]).intValue(),
										new Entry(ByteUtils.bytesToInt(buf[11], buf[12]) / 10,
												Integer.valueOf(buf[17]).intValue()));
							}
						}
					}
					// End of curve: only acted on while recording and when byte 3 is 0.
					if (buf[0] == 95 && buf[1] == 96 && buf[2] == (byte) 0x24) {
						if (recording && buf[3] == 0) {
							lostPackets.clear();
							// Each index from 0 to pointCount - 2 with no label yet is collected.
							// For pointCount 5 with labels 0, 1 and 3 received, index 2 is queued
							// for resending.
							for (int i = 0; i < pointCount - 1; i++) {
								if (!lineData.labels.contains(Integer.toString(i))) {
									lostPackets.add(Byte.valueOf(PacketUtil.intToBytes(i)[1]));
								}
							}
							// When points are missing, they are requested again and drawing waits
							// for the next 0x24 packet; the retransmitting flag switches 0xB3
							// handling to ordered inserts.
							if (lostPackets.size() > 0) {
								retransmitting = true;
								requestMissingPackets(lostPackets);
							} else {
								LogUtils.i("上传完数据");
								pager.setCurrentItem(0, true);
								if (lineData.labels.size() >= 0 && lineData.speeds.size() >= 0 &&
									lineData.forces.size() >= 0) {
									LogUtils.w("==========画图===========");
									Logger.debug(TAG, lineData.labels.size() + "==" + lineData.speeds.size()
											+ "==" + lineData.forces.size());
									// handleBatData sets battingPoint to -1, and it is capped here
									// to the number of received points before charting and upload.
									if (battingPoint > lineData.labels.size()) {
										battingPoint = lineData.labels.size();
									}
									// The chart, the local file and the server post all read the
									// same lineData lists, so they are read here before the next
									// swing clears them.
									pagerAdapter.updateChart(lineData.labels, lineData.speeds, lineData
											.forces, battingPoint);
									uploadPoints(lineData);
								} else {
									LogUtils.w("==========未画图===========");
								}
								// Clearing all three flags means further hit packets are refused
								// until another successful 0x23 reply.
								sessionActive = false;
								recording = false;
								retransmitting = false;
							}
						}
					}
				}
			}
		};
	}
	
	/**
	 * Builds a resend request: header, 0xB3, 0x01, the count in byte 4, then the missing indices
	 * from byte 5 on, with a checksum in byte 19. For indices 3 and 7, bytes 4 to 6 are 2, 3, 7.
	 */
	private void requestMissingPackets(ArrayList<Byte> lostPackets) {
		// Fourteen indices exactly fill bytes 5 to 18. With more than 14 missing, only a log line
		// is written, nothing is sent, and retransmitting stays set.
		if (lostPackets.size() > 14) {
			LogUtils.i("漏包超过14");
		} else {
			// The 19-byte copy holds the same bytes without the checksum slot and is what the
			// checksum is computed over.
			byte[] b = new byte[19];
			b[0] = 0x5F;
			b[1] = 0x60;
			b[2] = (byte) 0xB3;
			b[3] = (byte) 0x01;
			b[4] = PacketUtil.intToBytes(lostPackets.size())[1];
			for (int i = 0; i < lostPackets.size(); i++) {
				b[i + 5] = lostPackets.get(i);
			}
			byte[] sum = new byte[20];
			sum[0] = 0x5F;
			sum[1] = 0x60;
			sum[2] = (byte) 0xB3;
			sum[3] = (byte) 0x01;
			sum[4] = PacketUtil.intToBytes(lostPackets.size())[1];
			for (int i = 0; i < lostPackets.size(); i++) {
				sum[i + 5] = lostPackets.get(i);
			}
			sum[19] = ByteUtils.checksum(b);
			ByteUtils.logBytes(sum);
			sendPacket(sum);
		}
	}
	
	/**
	 * Handles a hit packet. It starts a new curve recording, shows speed, power and angle,
	 * announces the speed when sound is on, stores the hit when it matches the training type, and
	 * updates the stroke image and status text.
	 */
	private void handleBatData(byte[] buf) {
		BatTableTwo two = new BatTableTwo();
		// Both branches set the same state: recording starts, byte 17 gives the expected point
		// count, and the batting point is reset to -1.
		if (buf[18] != 0) {
			recording = true;
			pointCount = ByteUtils.arrayToInt(new byte[]{buf[17]});
			battingPoint = -1;
			Logger.debug(TAG, "bitPoint==" + battingPoint);
			pointState = 1;
		} else if (buf[18] == 0) {
			recording = true;
			pointCount = ByteUtils.arrayToInt(new byte[]{buf[17]});
			battingPoint = -1;
			Logger.debug(TAG, "bitPoint==" + battingPoint);
			pointState = 1;
		}
		// Speed, power and angle are each two-byte values, from bytes 4-5, 6-7 and 8-9.
		int speed = ByteUtils.bytesToInt(buf[4], buf[5]);
		int power = ByteUtils.bytesToInt(buf[6], buf[7]);
		int degree = ByteUtils.bytesToInt(buf[8], buf[9]);
		// Byte 14 is split into eight bit flags; bit 5 and bit 4 drive the grip and stroke-side
		// text and the save filters below.
		byte[] booleanArray = ByteUtils.toBits(buf[14]);
		Logger.debug("booleanArray", "booleanArray" + "----------------" + booleanArray[0] + "==" + booleanArray[1] +
		                         "==" + booleanArray[2] + "==" + booleanArray[3] + "==" + booleanArray[4] + "==" +
		                         booleanArray[5] + "==" + booleanArray[6] + "==" + booleanArray[7]);
		// Power is displayed in tenths by integer division, e.g. a raw 875 shows as 87.
		powerView.setValue(power / 10);
		speedView.setValue(speed);
		degView.setValue(degree);
		// isAppRunning doubles as the sound switch toggled by the sound button.
		if (MyApplication.isAppRunning) {
			playbackFinished = false;
			// The speed, as a whole-number string, is what gets queued as number sounds.
			soundParam = Integer.toString((int) (speed * 270.0f/ 300.0f * 300.0f / 270.0f));
			soundIndex = 0;
			if (MyApplication.getInstance().isChina) {
				SoundPlayer.queueNumber(soundParam);
				SoundPlayer.playSound(SoundPlayer.player, 13);
			} else {
				SoundPlayer.setPendingNumber(soundParam);
				if (!SoundPlayer.pendingSoundIds.isEmpty()) SoundPlayer.playSound(SoundPlayer.player, 0);
			}
		}
		// Formatting the byte as unsigned hex and parsing it back gives 0 to 255. A byte of 0x06
		// gives "06" and then 6 (case 6), while (byte) 0xB0 gives 176, which falls to default.
		int hex = Integer.parseInt(String.format("%02X", buf[3]), 16);
		// In each case a hit is saved only when typeId names that stroke and bit 5 matches. A
		// typeId of "1" saves every stroke, including unknown codes; the image and text update for
		// every hit either way.
		switch (hex) {
			case 4:
				//杀球
				if ("12".equals(typeId) && booleanArray[5] == 0) {
					saveBatRecord(hex, buf, two, speed, power, degree, booleanArray);
				}
				if ("13".equals(typeId) && booleanArray[5] == 1) {
					saveBatRecord(hex, buf, two, speed, power, degree, booleanArray);
				}
				if ("1".equals(typeId)) {
					saveBatRecord(hex, buf, two, speed, power, degree, booleanArray);
				}
				ImageFader.setImageWithFade(centerImage, R.drawable.koushanew, this);
				showStatusText(booleanArray, ResourceUtil.getString(getApplicationContext(), R.string.frag_sportmain_kill));
				return;
			case 5:
				//挡球
				if ("1".equals(typeId)) {
					saveBatRecord(hex, buf, two, speed, power, degree, booleanArray);
				}
				ImageFader.setImageWithFade(centerImage, R.drawable.pingdangnew, this);
				showHitStatus(booleanArray, ResourceUtil.getString(getApplicationContext(), R.string
						.frag_sportmain_block));
				return;
			case 6:
				//挑球
				if ("2".equals(typeId) && booleanArray[5] == 0) {
					saveBatRecord(hex, buf, two, speed, power, degree, booleanArray);
				}
				if ("3".equals(typeId) && booleanArray[5] == 0) {
					saveBatRecord(hex, buf, two, speed, power, degree, booleanArray);
				}
				if ("4".equals(typeId) && booleanArray[5] == 0) {
					saveBatRecord(hex, buf, two, speed, power, degree, booleanArray);
				}
				if ("5".equals(typeId) && booleanArray[5] == 1) {
					saveBatRecord(hex, buf, two, speed, power, degree, booleanArray);
				}
				if ("6".equals(typeId) && booleanArray[5] == 1) {
					saveBatRecord(hex, buf, two, speed, power, degree, booleanArray);
				}
				if ("7".equals(typeId) && booleanArray[5] == 1) {
					saveBatRecord(hex, buf, two, speed, power, degree, booleanArray);
				}
				if ("17".equals(typeId) && booleanArray[5] == 0) {
					saveBatRecord(hex, buf, two, speed, power, degree, booleanArray);
				}
				if ("18".equals(typeId) && booleanArray[5] == 1) {
					saveBatRecord(hex, buf, two, speed, power, degree, booleanArray);
				}
				if ("1".equals(typeId)) {
					saveBatRecord(hex, buf, two, speed, power, degree, booleanArray);
				}
				ImageFader.setImageWithFade(centerImage, R.drawable.tiaoqiunew, this);
				showHitStatus(booleanArray, ResourceUtil.getString(getApplicationContext(), R.string.frag_sportmain_lift));
				return;
			case 7:
				//高远球
				if ("8".equals(typeId) && booleanArray[5] == 0) {
					saveBatRecord(hex, buf, two, speed, power, degree, booleanArray);
				}
				if ("9".equals(typeId) && booleanArray[5] == 1) {
					saveBatRecord(hex, buf, two, speed, power, degree, booleanArray);
				}
				if ("1".equals(typeId)) {
					saveBatRecord(hex, buf, two, speed, power, degree, booleanArray);
				}
				ImageFader.setImageWithFade(centerImage, R.drawable.gaoyuannew, this);
				showStatusText(booleanArray, ResourceUtil.getString(getApplicationContext(), R.string
						.frag_sportmain_clear));
				return;
			case 8:
				//平抽
				if ("10".equals(typeId) && booleanArray[5] == 0) {
					saveBatRecord(hex, buf, two, speed, power, degree, booleanArray);
				}
				if ("11".equals(typeId) && booleanArray[5] == 1) {
					saveBatRecord(hex, buf, two, speed, power, degree, booleanArray);
				}
				if ("1".equals(typeId)) {
					saveBatRecord(hex, buf, two, speed, power, degree, booleanArray);
				}
				ImageFader.setImageWithFade(centerImage, R.drawable.pingchounew, this);
				showHitStatus(booleanArray, ResourceUtil.getString(getApplicationContext(), R.string
						.frag_sportmain_flat_drive));
				return;
			case 9:
				//搓球
				if ("15".equals(typeId) && booleanArray[5] == 0) {
					saveBatRecord(hex, buf, two, speed, power, degree, booleanArray);
				}
				if ("16".equals(typeId) && booleanArray[5] == 1) {
					saveBatRecord(hex, buf, two, speed, power, degree, booleanArray);
				}
				if ("1".equals(typeId)) {
					saveBatRecord(hex, buf, two, speed, power, degree, booleanArray);
				}
				ImageFader.setImageWithFade(centerImage, R.drawable.cuoqiunew, this);
				showHitStatus(booleanArray, ResourceUtil.getString(getApplicationContext(), R.string
						.frag_sportmain_chop));
				return;
			default:
				if ("1".equals(typeId)) {
					saveBatRecord(hex, buf, two, speed, power, degree, booleanArray);
				}
				ImageFader.setImageWithFade(centerImage, R.drawable.shishikonghui, this);
				showHitStatus(booleanArray,ResourceUtil.getString(getApplicationContext(), R.string
						.frag_sportmain_kong));
				return;
		}
	}
	
	/**
	 * Like showHitStatus, but only bit 5 picks the grip string, and the side string is always
	 * up_hand.
	 */
	private void showStatusText(byte[] b, String text) {
		TextView textView;
		StringBuilder builder;
		if (b[5] == 0) {
			textView = typeText;
			builder = new StringBuilder();
			builder.append(text);
			builder.append("-");
			builder.append(ResourceUtil.getString(getApplicationContext(), R.string.reale_time_zhengshou));
		} else {
			textView = typeText;
			builder = new StringBuilder();
			builder.append(text);
			builder.append("-");
			builder.append(ResourceUtil.getString(getApplicationContext(), R.string.reale_time_nozhengshou1));
		}
		builder.append("-");
		builder.append(ResourceUtil.getString(getApplicationContext(), R.string.up_hand));
		textView.setText(builder.toString());
	}
	
	/**
	 * MainActivity.connected is shared with other screens and is read again in onResume to restore
	 * this button's state.
	 */
	private void showConnected() {
		MainActivity.connected = true;
		deviceButton.setBackgroundResource(R.drawable.device_controller_selector);
		deviceButton.clearAnimation();
	}
	/**
	 * The pulsing animation on the device button stays until showConnected clears it.
	 */
	private void showDisconnected() {
		MainActivity.connected = false;
		deviceButton.setBackgroundResource(R.drawable.device_controller);
		deviceButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.xiaoyualpha));
	}
	
	/**
	 * Sends the 0xB0 command: header, command byte, then zeros, with the checksum of the first 19
	 * bytes in byte 19.
	 */
	private void sendStartCommand() {
		byte[] b = new byte[20];
		b[0] = 0x5F;
		b[1] = 0x60;
		b[2] = (byte) 0xB0;
		b[3] = 0x00;
		b[4] = 0x00;
		b[5] = 0x00;
		b[6] = 0x00;
		b[7] = 0x00;
		b[8] = 0x00;
		b[9] = 0x00;
		b[10] = 0x00;
		b[11] = 0x00;
		b[12] = 0x00;
		b[13] = 0x00;
		b[14] = 0x00;
		b[15] = 0x00;
		b[16] = 0x00;
		b[17] = 0x00;
		b[18] = 0x00;
		b[19] = ByteUtils.checksum(new byte[] { 0x5F, 0x60, (byte) 0xB0, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				                               0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 });
		sendPacket(b);
	}
	
	/**
	 * Same layout as sendStartCommand, with command byte 0xB1.
	 */
	private void sendStopCommand() {
		byte[] b = new byte[20];
		b[0] = 0x5F;
		b[1] = 0x60;
		b[2] = (byte) 0xB1;
		b[3] = 0x00;
		b[4] = 0x00;
		b[5] = 0x00;
		b[6] = 0x00;
		b[7] = 0x00;
		b[8] = 0x00;
		b[9] = 0x00;
		b[10] = 0x00;
		b[11] = 0x00;
		b[12] = 0x00;
		b[13] = 0x00;
		b[14] = 0x00;
		b[15] = 0x00;
		b[16] = 0x00;
		b[17] = 0x00;
		b[18] = 0x00;
		b[19] = ByteUtils.checksum(new byte[] { 0x5F, 0x60, (byte) 0xB1, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 });
		sendPacket(b);
	}
	private void setClickListeners() {
		backArrowButton.setOnClickListener(this);
		deviceButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
	}
	/**
	 * Must run before initHandler's messages arrive, because the handler writes to the count
	 * views, typeText, centerImage and pagerAdapter found here.
	 */
	private void initViews() {
		dunityButton = (Button) findViewById(R.id.dunity);
		dunityButton.setVisibility(View.INVISIBLE);
		backArrowButton = (ImageButton) findViewById(R.id.imb_backarrow);
		deviceButton = (ImageButton) findViewById(R.id.realTime_device);
		soundButton = (ImageButton) findViewById(R.id.realTime_sound);//声音按钮
		chart = (CombinedChart) findViewById(R.id.chart_report);
		pager = (ViewPager) findViewById(R.id.linechartpager); //画图布局
		pagerAdapter = new LineChartViewPagerAdapter(getApplicationContext());
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);//默认显示第0个
		centerImage = (ImageView) findViewById(R.id.imagecenter);
		typeText = (TextView) findViewById(R.id.tv_type);
		speedView = (CountView) findViewById(R.id.ctv_speed);
		powerView = (CountView) findViewById(R.id.ctv_power);
		degView = (CountView) findViewById(R.id.ctv_deg);
		CombinedChartHelper.setupChart(chart, this);
		soundButton.setBackgroundResource(MyApplication.isAppRunning ? R.drawable.sound_open :
				                                  R.drawable.sound_close);
		// The sound set loaded here must match the queueing call in handleBatData: number sounds
		// for isChina, speed sounds otherwise.
		if (MyApplication.getInstance().isChina) {
			SoundPlayer.loadNumberSounds();
		} else {
			SoundPlayer.loadSpeedSounds();
		}
		// Completion callbacks from the shared player drive the message 8 chain that plays queued
		// clips in order.
		SoundPlayer.player.setOnCompletionListener(this);
		//设置字体显示的
		speedView.setTypeface(MyApplication.getInstance().mtextTypeface);
		powerView.setTypeface(MyApplication.getInstance().mtextTypeface);
		degView.setTypeface(MyApplication.getInstance().mtextTypeface);
	}
	/**
	 * 停止并重置播放器
	 */
	private void resetPlayer() {
		// MediaPlayer allows seekTo only in a prepared or started state, so the player is prepared
		// again after stop and then reset to idle; failures are only printed.
		SoundPlayer.player.stop();
		try {
			SoundPlayer.player.prepare();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		SoundPlayer.player.seekTo(0);
		SoundPlayer.player.reset();
	}
	/**
	 *退出实时界面
	 */
	private void leaveScreen() {
		// Applies a fade transition for leaving, then posts a ListItemData event through EventBus.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		EventBus.getDefault().post(new ListItemData("", 1, 49));
	}
	@Override
	public void onBroadcast(Context context, Intent intent, String id, String data) {
		// Only data from a characteristic whose UUID contains StoragePaths.codeVersion, and longer
		// than 3 bytes, is handed to the handler as a raw packet.
		String action = intent.getAction();
		if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(action)) { //收到点数据
			String uuid = intent.getStringExtra("com.rfstar.kevin.service.characteristic");
			if (uuid.contains(StoragePaths.codeVersion)) {
				byte[] bArr = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
				if (bArr.length > 3) {
					Message msg = Message.obtain();
					msg.obj = bArr;
					handler.sendMessage(msg);
				}
			}
		} else if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(action)) {//断开连接
			showDisconnected();
		} else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
			showConnected();
			Toast.makeText(this, ResourceUtil.getString(getApplicationContext(), R.string.mainactivity_text1), Toast
					.LENGTH_SHORT).show();
			if (MyApplication.getInstance().messageSender != null) {
				MyApplication.getInstance().messageSender.setNotification(StoragePaths.codeStart,
						StoragePaths.codeEnd, true);
			}
			MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					sendStartCommand();
				}
			}, 1000);
		}
	}
	/**
	 * Without a connected messageSender, a toast is shown and the packet is not sent.
	 */
	public void sendPacket(byte[] data) {
		if (MyApplication.getInstance().messageSender == null) {
			Toast.makeText(this, ResourceUtil.getString(getApplicationContext(), R.string.CheckMotionActivity_text1),
					Toast.LENGTH_SHORT).show();
		} else {
			MyApplication.getInstance().messageSender.writeCharacteristic(StoragePaths.codeReset,
					StoragePaths.codeDone, data);//发送数据
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		leaveScreen();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imb_backarrow:
				finish();
				leaveScreen();
				break;
			case R.id.realTime_device:
				ActivityNavigator.openDeviceController(this);
				break;
			case R.id.realTime_sound:
				// Turning sound off stops and resets the player at once; turning it on only
				// affects hits announced later.
				if (MyApplication.isAppRunning) {
					resetPlayer();
					MyApplication.isAppRunning = false;
					soundButton.setBackgroundResource(R.drawable.sound_close);
				} else {
					MyApplication.isAppRunning = true;
					soundButton.setBackgroundResource(R.drawable.sound_open);
				}
				break;
		}
	}
	@Override
	public void onCompletion(MediaPlayer player) {
		// Message 8 asks the handler for the next queued clip; once playbackFinished is set, the
		// chain stops.
		if (!playbackFinished) {
			handler.sendEmptyMessage(8);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realtime_child1);
		// gson and unTrainTable are created before the views and the handler, because
		// fillAndSaveRecord and uploadPoints use them on the first packets.
		gson = new Gson();
		unTrainTable = new UnTrainTable();
		PushAgent.getInstance(this).onAppStart();
		StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
		initViews();
		loadIntentExtras();
		setClickListeners();
		// The broadcast listener is registered in onResume, which runs after onCreate, so the
		// handler already exists when packets first arrive.
		initHandler();
		BluetoothScanner.enableBluetooth(this);
		BluetoothScanner.startScan(this);
	}
	@Override
	public void onDestroy() {
		// The shared player is released and its queue cleared; the stop command is sent before
		// super.onDestroy.
		SoundPlayer.player.release();
		SoundPlayer.pendingSoundIds.clear();
		sendStopCommand();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume registers this screen as the listener and sends the start command again, but
		// only when a messageSender exists.
		if(MyApplication.getInstance().messageSender!=null) {
			MyApplication.getInstance().messageSender.setListener(this);
			sendStartCommand();
		}
		if (!MainActivity.connected) {
			showDisconnected();
		} else {
			showConnected();
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// When isFlagT2 is set, an LE scan runs for 15000 ms; the flag is cleared 16000 ms later,
		// so focus changes after that do not rescan.
		if (MyApplication.getInstance().isFlagT2) {
			setLeScanEnabled(MyApplication.getInstance().isFlagT2, 15000);
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					MyApplication.getInstance().isFlagT2 = false;
				}
			}, 16000);
		}
	}
}
