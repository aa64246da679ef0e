/*
 * Runs a screen that finds, connects to and controls a Bluetooth LE wearable, and shows its
 * battery level. onCreate builds the message handler and views, then either shows the connected
 * layout or asks for location permission. After permission, it power-cycles the adapter and posts
 * message 0x16, which builds the scan callback and starts a 30-second scan. A tap on a result sets
 * the StoragePaths codes through setOemType, creates the shared BleGattConnection in MyApplication
 * and reports the binding to the server. onBroadcast then reacts to GATT events and sends the
 * battery query. Replies reach the handler, which decodes rename, battery and connection-interval
 * frames and updates the shared state and views.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.DeviceUpdateActivity;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.DataWebActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.UpdatedeviceBean;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.DeviceConnectNoteTable;
import com.example.kulangxiaoyu.pageactivity.AnzhuangActivity;
import com.example.kulangxiaoyu.pageactivity.RumenActivity;
import com.example.kulangxiaoyu.views.DeviceBetrryCircleProgress;
import com.example.kulangxiaoyu.views.RaderView;
import com.example.kulangxiaoyu.views.RarderViewSeach;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import unnamed.BaseBleDevice;
import unnamed.BleDeviceInfo;
import unnamed.BleGattConnection;
import unnamed.DateUtils;
import unnamed.DeviceListAdapter;
import unnamed.ListItemData;
import unnamed.Logger;
import unnamed.PrefsUtil;
import unnamed.ReminderDialog;
import unnamed.ResourceUtil;
import unnamed.StatusBarUtil;
import unnamed.StoragePaths;
import unnamed.ByteUtils;
import unnamed.ToastUtils;
import de.greenrobot.event.EventBus;

public class DeviceCotroller20160729 extends Activity implements
		ActivityCompat.OnRequestPermissionsResultCallback, OnClickListener,
		OnItemClickListener, BaseBleDevice.BroadcastListener {
	/**
	 * Name a connected device reports while in firmware-update mode; on a match, service discovery
	 * runs the version check instead of the battery query.
	 */
	private static final String NAME_DFU_DEVICE = "KL_DFU";
	// 设备控制部分
	private TextView deviceConnect;
	private ViewPager viewpager;
	private LinearLayout lownote;
	private RelativeLayout connectdevice;
	private TextView descennect;
	private EditText Devicename;
	private DeviceBetrryCircleProgress handpro;
	private RarderViewSeach seachView;
	private RaderView raderView;
	private ListView seachResult;
	/**
	 * Set when a list item is tapped and cleared by service discovery or showDisconnectedState;
	 * while set, further taps on the list are ignored.
	 */
	private boolean connecting = false;
	/**
	 * Created in onCreate, so the delayed tasks and messages in this class must not be posted
	 * before then.
	 */
	public Handler handler;
	private EditText etDeviceName;
	private PopupWindow popupWindow;
	/**
	 * Chosen by the page buttons before the confirmation popup opens; the popup's confirm button
	 * maps it to a device command byte (2→3, 3→1, 4→4, 5→5).
	 */
	protected int pendingCommand;
	private RelativeLayout restartlt;
	private RelativeLayout closelt;
	private RelativeLayout upd;
	private RelativeLayout qtlt;
	private RelativeLayout clearlt;
	private RelativeLayout resetlt;
	private RelativeLayout rumenlt;
	private RelativeLayout ainstalllt;
	private DeviceListAdapter mLeDeviceListAdapter;
	Runnable stopScanTask;
	ReminderDialog dialog;
	/**
	 * Bytes of the name last sent by sendDeviceName; the handler reuses this array as the buffer
	 * for the name echoed back in an 0xA2 reply.
	 */
	byte[] nameBytes;
	/**
	 * True only on API levels above JELLY_BEAN_MR1, where the LE scan calls used here exist; every
	 * scan method returns early when it is false.
	 */
	private boolean bleSupported = false;
	/**
	 * Scan results with no duplicate addresses, kept sorted by descending RSSI and shared with the
	 * list adapter, so changes must be followed by notifyDataSetChanged.
	 */
	private List<BleDeviceInfo> bleDeviceResults = new ArrayList();

	// 应用权限
	private static final int PERMISSION_REQUEST_CODE = 2;
	/**
	 * Permissions requested when neither location permission is held; the result callback needs
	 * both entries granted.
	 */
	private static final String[] INITIAL_PERMS = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION, };
	private boolean IuseToRefresh = false;
	// 扫描时用于比对的设备型号
	List<String> nlist = new ArrayList<String>();
	/**
	 * Set by the scan callback for each advertisement; true when at least one manufacturer field
	 * carries a code that is not in nlist.
	 */
	private boolean correctDeviceName;
	// 已绑定设备的MAC地址

	private String bindMac = null;
	// 重连标记符
	private final int initialState = 0x00;
	/**
	 * Set after a firmware update returns; while true, the scan callback ignores every result
	 * except the bound MAC and then connects to it directly.
	 */
	private boolean bindingPending;
	/**
	 * Set when the NH connection-interval reply arrives; until then, each data message to the
	 * handler resends the NH query for NH devices.
	 */
	private boolean reconnectDone;

	/**
	 * Supplies the two control pages. Instantiating a page rebinds the layout fields of this
	 * activity, so those fields point at the most recently created page views.
	 */
	class DevicePagerAdapter extends PagerAdapter implements OnClickListener {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Page 0 holds the device commands and page 1 holds the guide links; any other
			// position returns null without adding a view.
			View view = null;
			if (position == 0) {
				view = View.inflate(getApplicationContext(),R.layout.device_controller_view_one,null);
				restartlt = (RelativeLayout) view
						.findViewById(R.id.restart);
				closelt = (RelativeLayout) view.findViewById(R.id.close);
				upd = (RelativeLayout) view.findViewById(R.id.updata);
				clearlt = (RelativeLayout) view.findViewById(R.id.clear);
				resetlt = (RelativeLayout) view.findViewById(R.id.reset);
				qtlt = (RelativeLayout) view.findViewById(R.id.qt);
				// The question entry is hidden but stays in the layout when the app is not in its
				// China mode.
				if(!MyApplication.getInstance().isChina){
					qtlt.setVisibility(View.INVISIBLE);
				}
				restartlt.setOnClickListener(this);
				closelt.setOnClickListener(this);
				upd.setOnClickListener(this);
				clearlt.setOnClickListener(this);
				resetlt.setOnClickListener(this);
				qtlt.setOnClickListener(this);
			} else if (position == 1) {
				view = View.inflate(getApplicationContext(),
						R.layout.device_controller_view_two, null);
				rumenlt = (RelativeLayout) view.findViewById(R.id.rumen);
				ainstalllt = (RelativeLayout) view.findViewById(R.id.install);
				rumenlt.setOnClickListener(this);
				ainstalllt.setOnClickListener(this);
			} else {
				return null;
			}

			container.addView(view);

			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void onClick(View v) {
			Intent intent;
			// Command buttons only open the confirmation popup and record pendingCommand; nothing
			// is sent until the popup's confirm button is pressed.
			switch (v.getId()) {
			case R.id.rumen:
				intent = new Intent(getApplicationContext(),
						RumenActivity.class);
				startActivity(intent);
				break;

			case R.id.install:
				intent = new Intent(getApplicationContext(),
						AnzhuangActivity.class);
				startActivity(intent);
				break;

			case R.id.restart:
				showPopup("", getString(R.string.popuwindow_mydevice_text9),
						false);
				pendingCommand = 2;
				break;
			case R.id.close:
				showPopup("", getString(R.string.popuwindow_mydevice_text10),
						false);
				pendingCommand = 3;
				break;
			case R.id.updata:
				// A firmware update opens only when the last battery reading is above 20 or
				// negative; for example, a counter of 15 shows the low-battery toast and returns.
				if (MyApplication.getInstance().counter > 20 ||MyApplication.getInstance().counter < 0){
				intent = new Intent(getApplicationContext(), DeviceUpdateActivity.class);
				startActivityForResult(intent, 0);
				break;
				} else {
					ToastUtils.show(
							getApplicationContext(), R.string.Low_Battery, Toast.LENGTH_SHORT);
	            return;
	        }
			case R.id.clear:
				showPopup("",
						ResourceUtil.getString(getApplicationContext(),
								R.string.SettingActivity_clear), false);
				pendingCommand = 4;
				break;
			case R.id.reset:
				showPopup("",
						ResourceUtil.getString(getApplicationContext(),
								R.string.SettingActivity_REVERSE), false);
				// For devices outside the "0003" code set (see setOemType), a reset also reads
				// characteristic ff93 of service ff90 before confirmation.
				if(!StoragePaths.codeVersion.contentEquals("0003")) {
					if (MyApplication.getInstance().messageSender != null)
						MyApplication.getInstance().messageSender.readCharacteristic("ff90",
								"ff93");
				}
				pendingCommand = 5;
				break;
			case R.id.qt:
				intent = new Intent(getApplicationContext(), DataWebActivity.class);
				intent.putExtra("url",
						 "http://mp.weixin.qq.com/s/2eu_yEATVBw70vu9E-JpAA");
				intent.putExtra("title", getString(R.string.question));
				intent.putExtra("sign", "question");
				startActivity(intent);

				break;
			default:
				break;
			}

		}

	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the two indicator dots below the pager in step with the selected page by
			// pressing one dot and releasing the other.
			switch (arg0) {
			case 0:
				lownote.getChildAt(0).setPressed(true);
				lownote.getChildAt(1).setPressed(false);
				break;
			case 1:
				lownote.getChildAt(1).setPressed(true);
				lownote.getChildAt(0).setPressed(false);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Writes a frame to the characteristic named by StoragePaths.codeReset and codeDone, which
	 * setOemType chose for the connected model; with no connection it only shows a toast.
	 */
	public void sendData(byte[] data) {
		if (MyApplication.getInstance().messageSender != null)
			MyApplication.getInstance().messageSender.writeCharacteristic(
					StoragePaths.codeReset, StoragePaths.codeDone, data);
		else
			Toast.makeText(DeviceCotroller20160729.this,
					ResourceUtil.getString(getApplicationContext(),
							R.string.CheckMotionActivity_text1), Toast.LENGTH_SHORT)
					.show();
	}

	/**
	 * Builds a 20-byte command frame: three header bytes, the command at index 3, zeros after
	 * that, and a checksum at index 19. The checksum is computed over a 19-byte copy holding the
	 * same first 19 bytes, so it covers exactly the bytes before the checksum slot.
	 */
	private void sendCommand(byte cmd) {
		byte[] data = new byte[19];
		data[0] = (byte) 0x5F;
		data[1] = (byte) 0x60;
		data[2] = (byte) 0xA5;
		data[3] = cmd;
		byte[] data2 = new byte[20];
		data2[0] = (byte) 0x5F;
		data2[1] = (byte) 0x60;
		data2[2] = (byte) 0xA5;
		data2[3] = cmd;
		data2[19] = ByteUtils.checksum(data);
		sendData(data2);
	}

	/**
	 * 命令执行延迟
	 */
	public void resetStateDelayed() {
		// Runs two seconds after a power-off command so the view switches to the disconnected
		// layout and the connection is released even if no disconnect broadcast arrives.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				showDisconnectedState();
			}
		}, 2000);
	}

	/**
	 * Shows a full-screen confirmation popup. With isOnlyTitle false, the name field is hidden,
	 * the content text is shown, and the title is set only when it is not empty. The confirm
	 * button sends the command mapped from pendingCommand, and both buttons fade the popup out.
	 */
	private void showPopup(String title, String content, boolean isOnlyTitle) {

		final View popupView = View.inflate(this,
				R.layout.popupwindow_dialog, null);
		Animation animation = AnimationUtils.loadAnimation(this,R.anim.fade_in);
		popupView.startAnimation(animation);
		progressBar = popupView.findViewById(R.id.myProgressBar1);
		etDeviceName = (EditText) popupView
				.findViewById(R.id.et_devicename);
		TextView tv_connectDevice = (TextView) popupView
				.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) popupView
				.findViewById(R.id.tv_content);
		if (isOnlyTitle) {
			tv_connectDevice.setText(title);
			tv_content.setVisibility(View.GONE);
		} else {
			etDeviceName.setVisibility(View.GONE);
			if (!title.isEmpty()) {
				tv_connectDevice.setText(title);
			}
			tv_content.setText(content);
		}
		Button bt_sure = (Button) popupView.findViewById(R.id.bt_sure);
		Button bt_nexttime = (Button) popupView.findViewById(R.id.bt_nexttime);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// A background drawable is set so the focusable popup can be dismissed by touches outside
		// it and by the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(tv_connectDevice, Gravity.START, 0, 0);

		bt_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 按弹窗对应的操作向设备发送指令
				switch (pendingCommand) {
				case 2:
					sendCommand((byte) 3);
					break;
				case 3:
					sendCommand((byte) 1);
					resetStateDelayed();
					break;
				case 4:
					sendCommand((byte) 4);
					break;
				case 5:
					sendCommand((byte) 5);
					break;

				default:
					break;
				}
				goBack(popupView);
			}
		});

		bt_nexttime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack(popupView);
			}
		});

	}

	/**
	 * 淡出并关闭弹窗
	 */
	public void goBack(View view) {
		// The popup is dismissed only when the fade-out animation ends, so the animation plays on
		// the popup view before the window is removed.
		Animation animation = AnimationUtils.loadAnimation(this,R.anim.fade_out);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}

			}
		});
		view.startAnimation(animation);
	}

	private View progressBar;

	/**
	 * The stop-scan task is built here but run only through the handler, which is created later in
	 * onCreate.
	 */
	public DeviceCotroller20160729() {

		bindingPending = false;
		this.reconnectDone = false;
		stopScanTask = new Runnable() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
			@Override
			public void run() {

				// 蓝牙开发，停止扫描蓝牙
				BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
				bindingPending = false;
				// After the scan ends, the radar view and the "no result" text come back when
				// nothing was found or no connection was made, so the user can tap to search
				// again.
				if (bleDeviceResults.isEmpty() || !MainActivity.connected) {
					raderView.setVisibility(View.VISIBLE);
					seachView.setVisibility(View.GONE);
					deviceConnect.setVisibility(View.VISIBLE);
					deviceConnect
							.setText(getString(R.string.device_controller_text12));
					deviceConnect.setTextSize(14);
				}

			}
		};
	}

	/**
	 * Starts or stops the LE scan. Starting first removes any pending stop task and then reposts
	 * it, so only one timer is active. Starting also clears old results, so each scan lists only
	 * the devices it hears.
	 */
	private void setScanning(final boolean enable, long duration) {

		if (!bleSupported)
			return;

		if (enable) {
			// 延时duration毫秒后自动执行stopScanTask方法

			handler.removeCallbacks(stopScanTask);
			handler.postDelayed(stopScanTask, duration);
			bleDeviceResults.clear();
			BluetoothAdapter.getDefaultAdapter().startLeScan(scanCallback);

		} else {
			BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
		}

		invalidateOptionsMenu();
	}

	/**
	 * A null device counts as listed, so null devices are never added to the results.
	 */
	private boolean isDeviceListed(BluetoothDevice device) {
		if (device == null) {
			return true;
		}

		for (int i = 0; i < bleDeviceResults.size(); i++) {
			if (bleDeviceResults.get(i).getDevice().getAddress()
					.equalsIgnoreCase(device.getAddress())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the MAC without colons, or "" for null; for example "AA:BB:CC:DD:EE:FF" becomes
	 * "AABBCCDDEEFF". This is the form saved under BINDDEVICEMAC and sent to the server.
	 */
	private String stripColons(String mac) {
		String stripped = "";
		if (mac != null) {
			stripped = mac.replaceAll(":", "");
		}
		return stripped;
	}

	RssiComparator comparator;

	/**
	 * Orders scan results by descending RSSI, so a device at -40 dBm is listed before one at -70
	 * dBm.
	 */
	class RssiComparator implements Comparator {

		private RssiComparator() {
		}

		public int compare(BleDeviceInfo t, BleDeviceInfo t1) {

			int rssi1 = t.getRssi();
			int rssi2 = t1.getRssi();

			if (rssi1 > rssi2) {
				return -1;
			} else if (rssi1 < rssi2) {
				return 1;
			} else {
				return 0;
			}
		}

		@Override
		public int compare(Object obj, Object obj1) {
			return compare((BleDeviceInfo) obj, (BleDeviceInfo) obj1);
		}
	}

	/**
	 * Fills the model list and creates the scan callback. Each call appends the same codes to
	 * nlist again, and the callback is rebuilt every time message 0x16 arrives.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void initScanCallback() {

		if (!bleSupported)
			return;

		nlist.add("A1");
		nlist.add("A2");
		nlist.add("A3");
		nlist.add("A4");
		nlist.add("A5");
		nlist.add("A6");
		nlist.add("A7");
		nlist.add("A8");
		nlist.add("A9");
		nlist.add("AA");
		nlist.add("AB");
		nlist.add("M1");
		nlist.add("M2");
		nlist.add("M4");
		nlist.add("M5");
		nlist.add("M6");
		nlist.add("M7");
		nlist.add("M8");
		nlist.add("M9");
		nlist.add("MA");
		nlist.add("MB");
		nlist.add("N1");
		nlist.add("N2");
		nlist.add("N4");
		nlist.add("N5");
		nlist.add("N6");
		nlist.add("N7");
		nlist.add("N8");
		nlist.add("N9");
		nlist.add("NA");
		nlist.add("NB");
		nlist.add("T0");
		nlist.add("T1");
		nlist.add("TS");
		nlist.add("S0");
		nlist.add("BB");
		nlist.add("B0");
		nlist.add("R0");
		nlist.add("t0");
		comparator = new RssiComparator();
		scanCallback = new BluetoothAdapter.LeScanCallback() {

			@Override
			public void onLeScan(final BluetoothDevice device, final int rssi,
					final byte[] scanRecord) {
				// Scan results arrive off the main thread; the work is posted to the UI thread
				// because it changes the shared results list and the adapter.
				runOnUiThread(new Runnable() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
					@Override
					public void run() {
						String deviceName = null;
						correctDeviceName = false;
						/*
						 * 筛选蓝牙广播数据包，读取设备型号，型号不在nlist中时标记为可显示
						 */
						for (int i = 1; i + 2 < scanRecord.length; i++) {
							if (scanRecord[i] == -1
									&& (scanRecord[i - 1] == 7 || scanRecord[i - 1] == 13)) {
								byte[] b = { scanRecord[i + 2],
										scanRecord[i + 1] };
								deviceName = new String(b);
								if (!nlist.contains(deviceName)) {
									correctDeviceName = true;
								}
							}
						}
						// 读取保存的手环mac地址
						bindMac = PrefsUtil.getString(getApplicationContext(),
								"BINDDEVICEMAC", "");
						// After a firmware update the flag stays set until a scan result matches
						// the bound MAC or the scan ends. Results that do not match are skipped.
						if (bindingPending) {

							// During post-update rebinding, a result is used only when its code
							// passes the check and its colon-free MAC equals the stored bound MAC.
							// Every other result returns early and is not listed.
							if (!correctDeviceName || bindMac.isEmpty()
									|| !bindMac.contentEquals(stripColons(device
											.getAddress())))
								return;
							bindingPending = false;
							BluetoothAdapter.getDefaultAdapter().stopLeScan(
									scanCallback);
							setOemType(deviceName);
							// The connection is created 500 ms later, after the scan has been
							// stopped and setOemType has set the characteristic codes the
							// connection will use.
							handler.postDelayed(new Runnable() {
								public void run() {
									MyApplication.getInstance().messageSender = new BleGattConnection(
											MyApplication.getInstance(), device);
									MyApplication.getInstance().messageSender
											.setListener(DeviceCotroller20160729.this);
								}
							}, 500);
							bindUserOemType(deviceName, device);
							return;
						}
						/*
						 * 过滤设备名称
						 */
						if (!isDeviceListed(device) && device != null
								&& device.getName() != null
								&& correctDeviceName == true) {
							BleDeviceInfo e = new BleDeviceInfo(device, rssi,
									deviceName);
							bleDeviceResults.add(e);
							Collections.sort(bleDeviceResults, comparator);

							if (mLeDeviceListAdapter != null) {
								mLeDeviceListAdapter.notifyDataSetChanged();
							}

						}
					}
				});
			}
		};
	}

	/**
	 * 获取应用权限
	 */
	private void checkLocationPermission() {
		// 获取应用定位功能的访问权限
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			// Either location permission is enough here. The adapter restart happens now, and
			// scanning is deferred 5 s through message 0x16, which leaves time for the 1 s
			// re-enable in resetBluetooth.
			Logger.debug("devlog0901", "定位权限已开");
			resetBluetooth();
			handler.sendEmptyMessageDelayed(0x16, 5000);
		} else {
			// 应用申请访问的权限
			Logger.debug("devlog0901", "重新申请打开定位权限");
			ActivityCompat
					.requestPermissions(this, INITIAL_PERMS,
							PERMISSION_REQUEST_CODE);
		}
	}

	/**
	 * 应用申请权限回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// Unlike checkLocationPermission, this path needs both requested permissions granted; an
		// empty result from a cancelled request falls through to the denial toast.
		case PERMISSION_REQUEST_CODE: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 1
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				resetBluetooth();
				handler.sendEmptyMessageDelayed(0x16, 5000);
				Logger.debug("devlog0901", "重新申请后打开定位");
			} else {
				Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT)
						.show();
			}
		}
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void resetBluetooth() {

		if (!bleSupported)
			return;

		String BLUETOOTH_NO = ResourceUtil.getString(getApplicationContext(),
				R.string.Binding_nobelu);

		// A missing LE feature only shows a toast; execution continues to the adapter check.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(
					this,
					ResourceUtil.getString(getApplicationContext(),
							R.string.Binding_belu), Toast.LENGTH_SHORT).show();

		}

		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

		BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

		if (mBluetoothAdapter == null) {
			Toast.makeText(this, BLUETOOTH_NO, Toast.LENGTH_SHORT).show();
			return;
		}
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Power-cycles the adapter: it is disabled now and re-enabled by a task one second later.
		mBluetoothAdapter.disable();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				BluetoothAdapter.getDefaultAdapter().enable();
			}
		}, 1000);

	}

	/**
	 * 开始BLE外设搜寻>>>
	 */
	private void startSearch() {
		// Starting a search drops any existing connection first, because a shared
		// BleGattConnection must not stay open while the user picks a device.
		Logger.debug("devlog0608", "SeachDevice()"
				+ BluetoothAdapter.getDefaultAdapter().isEnabled());
		if (MyApplication.getInstance().messageSender != null) {
			MyApplication.getInstance().messageSender.release();
			MyApplication.getInstance().messageSender = null;
		}

		// The scan runs only when Bluetooth is on. The list adapter is still rebuilt, so the list
		// shows the (possibly empty) shared results.
		if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			setScanning(true, 30 * 1000);
			Logger.debug("devlog0608", "scanLeDevice()");
		}

		mLeDeviceListAdapter = new DeviceListAdapter(this, bleDeviceResults);
		seachResult.setAdapter(mLeDeviceListAdapter);
	}

	private BluetoothAdapter.LeScanCallback scanCallback;

	/**
	 * 展示DeviceController第一时间的界面
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initViews() {
		viewpager = (ViewPager) findViewById(R.id.device_viewpager);
		viewpager.setAdapter(new DevicePagerAdapter());
		this.findViewById(R.id.back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		handpro = (DeviceBetrryCircleProgress) this
				.findViewById(R.id.handpro);
		seachView = (RarderViewSeach) this
				.findViewById(R.id.seach_view);
		raderView = (RaderView) this.findViewById(R.id.rader_view);
		connectdevice = (RelativeLayout) this
				.findViewById(R.id.connect);
		deviceConnect = (TextView) findViewById(R.id.connect_text);
		descennect = (TextView) findViewById(R.id.descennect);
		seachResult = (ListView) findViewById(R.id.seach_result);
		Devicename = (EditText) findViewById(R.id.Device_name);
		lownote = (LinearLayout) this.findViewById(R.id.lownote);
		seachResult.setOnItemClickListener(this);

		connectdevice.setOnClickListener(this);
		descennect.setOnClickListener(this);
		descennect.setVisibility(View.GONE);

		Devicename
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The rename is sent on any editor action, whatever the action id;
						// returning false keeps the default handling of the key.
						sendDeviceName();
						return false;
					}
				});
		Devicename.clearFocus();

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置每个导航小点之间的间隔
		layoutParams.setMargins(10, 0, 0, 0);
		// Adds one indicator dot per pager page, which is two, matching getCount of the pager
		// adapter.
		int Number = 2;
		for (int i = 0; i < Number; i++) {
			ImageView imageView = new ImageView(getApplicationContext());
			imageView.setBackground(getResources().getDrawable(

					R.drawable.ad_selector));
			imageView.setLayoutParams(layoutParams);
			lownote.addView(imageView);
		}

		lownote.getChildAt(0).setPressed(true);
		lownote.getChildAt(1).setPressed(false);

	}

	/**
	 * 展示较为完善的连接界面
	 */
	private void showConnectedLayout() {
		handpro.setVisibility(View.VISIBLE);
		seachView.setVisibility(View.GONE);

		descennect.setVisibility(View.VISIBLE);
		deviceConnect.setVisibility(View.VISIBLE);
		raderView.setVisibility(View.GONE);
		viewpager.setVisibility(View.VISIBLE);
		lownote.setVisibility(View.VISIBLE);
		seachResult.setVisibility(View.GONE);
	}

	/**
	 * Sends battery query 0x28; the reply is decoded in the handler, which updates the counter,
	 * the ring and the connected layout.
	 */
	private void requestBattery() {
		// 获取电量Battery
		MyApplication.getInstance().sendData(0x06, (byte) 0x28);
	}

	// 提交手环绑定硬件数据
	public void bindHardware(final Context context, final String mac, String deviceName) {
		// Registers the MAC with the server. The colon-free MAC is stored under BINDDEVICEMAC only
		// when the response contains a ret of "0", and failures are ignored.
		HttpUtils http = new HttpUtils();
		http.configCookieStore(ByteUtils.cookieStore);
		RequestParams params = new RequestParams();
		params.addBodyParameter("mac", stripColons(mac));
		http.send(HttpMethod.POST, "https://api.example/HardwareController/bindHardware", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (arg0.result.contains("\"ret\":\"0\"")) {
							PrefsUtil.putString(context, "BINDDEVICEMAC",
									stripColons(mac));
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});
	}

	/**
	 * MyApplication.getInstance().appPrefix参数!!!!
	 */
	public void setOemType(String deviceName) {
		// appPrefix is set before the null check, so a null name clears it. A name starting with A
		// or N selects the "1000" code set; otherwise a name containing KU or M selects the "ffe"
		// set. Order matters: "AM" takes the first branch. Other names leave the StoragePaths
		// codes unchanged.
		MyApplication.getInstance().appPrefix = deviceName;
		if (deviceName == null) {
			return;
		} else if (deviceName.startsWith("A") || deviceName.startsWith("N")) {
			StoragePaths.codeStart = "1000";
			StoragePaths.codeEnd = "3000";
			StoragePaths.codeVersion = "0003";
			StoragePaths.codeReset = "1000";
			StoragePaths.codeDone = "2000";
		} else if (deviceName.contains("KU") || deviceName.contains("M")) {
			StoragePaths.codeStart = "ffe0";
			StoragePaths.codeEnd = "ffe4";
			StoragePaths.codeReset = "ffe5";
			StoragePaths.codeDone = "ffe9";
			StoragePaths.codeVersion = "ffe4";
		}
	}

	/**
	 * Reports the model code, platform, colon-free MAC and trimmed Bluetooth name of the chosen
	 * device; a null name is sent as "".
	 */
	protected void bindUserOemType(String deviceName,
			final BluetoothDevice device) {
		String name = device.getName();
		HttpUtils http = new HttpUtils();
		http.configCookieStore(ByteUtils.cookieStore);

		RequestParams params = new RequestParams();
		params.addBodyParameter("oemType", deviceName);
		params.addBodyParameter("phoneType", "Android");
		params.addBodyParameter("mac", stripColons(device.getAddress()));
		params.addBodyParameter("deviceName", name == null ? "" : name.trim());
		LogUtils.i(name + "  ");
		http.send(HttpMethod.POST, "https://api.example/HardwareController/bindUserOemType", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.i(arg0.result);
						arg0.result.contains("\"ret\":\"0\"");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});
	}

	/**
	 * Reports the same fields as bindUserOemType but takes them from the current connection, so it
	 * needs a non-null messageSender with a non-null deviceName.
	 */
	protected void uploadBindInfo() {
		HttpUtils http = new HttpUtils();
		http.configCookieStore(ByteUtils.cookieStore);

		RequestParams params = new RequestParams();
		params.addBodyParameter("oemType", MyApplication.getInstance().appPrefix);
		params.addBodyParameter("phoneType", "Android");
		params.addBodyParameter("mac",
				stripColons(MyApplication.getInstance().messageSender.deviceAddress));
		params.addBodyParameter("deviceName", MyApplication.getInstance().messageSender.deviceName.trim());

		http.send(HttpMethod.POST, "https://api.example/HardwareController/bindUserOemType", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						arg0.result.contains("\"ret\":\"0\"");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});
	}

	/**
	 * 判定蓝牙即时广播
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public void onBroadcast(Context context, Intent intent, String name,
			String address) {
		final String action = intent.getAction();

		// The connected event only stops scanning; the UI changes wait for service discovery.
		if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTED".equals(action)) {
			BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
			Logger.debug("devlog0608", "连接成功");
		} else if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(action)) {
			// isFlagS is set after a confirmed reset command. The disconnect that follows shows a
			// reset toast once, and then the flag is cleared.
			if (MyApplication.getInstance().isFlagS) {
				ToastUtils.show(MyApplication.getInstance(),R.string.reset, Toast.LENGTH_SHORT);
				showDisconnectedState();
				MyApplication.getInstance().isFlagS = false;
			}
			Logger.debug("devlog0608", "断开连接");
			MainActivity.connected = false;

			MyApplication.getInstance().isSyncing = false;
			showDisconnectedState();
		} else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {

			// While a reset is pending, service discovery is ignored, so no notification, naming
			// or battery query happens.
			if (MyApplication.getInstance().isFlagS) {
				return;
			}

			if (MyApplication.getInstance().messageSender != null && MyApplication.getInstance().messageSender.deviceName != null)
				TextUtils.isEmpty(MyApplication.getInstance().messageSender.deviceName.trim());

			Logger.debug("devlog0608", "服务连接成功");
			connecting = false;
			deviceConnect.setVisibility(View.GONE);
			MainActivity.connected = true;

			Toast.makeText(DeviceCotroller20160729.this,
					getString(R.string.mainactivity_text1), Toast.LENGTH_SHORT)
					.show();

			if (MyApplication.getInstance().messageSender != null) {
				// Turns on notifications for the service and characteristic that setOemType chose,
				// so device replies come back as data-available broadcasts.
				MyApplication.getInstance().messageSender.setNotification(StoragePaths.codeStart, StoragePaths.codeEnd,
						true);
				if (MyApplication.getInstance().messageSender.deviceName == null) {
					MyApplication.getInstance().messageSender.deviceName = "";
				}

				// 读取数据库中记录的设备名称
				DeviceConnectNoteTable table = DataBaseUtils.selectTimeOfDevice(
						DeviceConnectNoteTable.class,
						MyApplication.getInstance().messageSender.deviceAddress.trim());
				// A saved name from the local table takes priority over the name the device
				// advertises.
				if (table.getDeviceMac() != null) {
					Devicename.setText(table.getDeviceName().trim());
				} else {
					Devicename
							.setText(MyApplication.getInstance().messageSender.deviceName.trim());
				}
				// 比较本次连接和上次连接的蓝牙地址是否一致，不一致则记录新的地址和更换时间
				String l = PrefsUtil.getString(this, "MyHisDeviceMac", "1");
				if (!l.contentEquals(MyApplication.getInstance().messageSender.deviceAddress)) {
					MyApplication.getInstance().isEnabled = false;
					PrefsUtil.putString(this, "MyHisDeviceMac",
							MyApplication.getInstance().messageSender
									.deviceAddress);

					PrefsUtil.putString(this, "MyMacChangeTime",
							DateUtils.getDateString());
					PrefsUtil.putInt(MyApplication.getInstance(),
							"changedevicetime",
							(int) (DateUtils.currentSeconds()/86400 ));
				}
				PrefsUtil.putString(context, "BINDDEVICENAME",
						MyApplication.getInstance().messageSender.deviceName.trim());
				// A device in update mode skips the battery query and the database record; only
				// the version check runs.
				if (MyApplication.getInstance().messageSender.deviceName != null
						&& MyApplication.getInstance().messageSender.deviceName
						.contentEquals(NAME_DFU_DEVICE)) {
					checkLatestVersion();
					return;
				}
			}
			// The battery or interval query is delayed one second after the notifications are
			// enabled.
			if (!MyApplication.getInstance().isFlagS2) {
				handler.postDelayed(oemCheckTask, 1000);
			}

			// 并将设备连接时间存放至数据库
			if (MyApplication.getInstance().messageSender != null) {
				DeviceConnectNoteTable table = new DeviceConnectNoteTable();
				table.setDeviceMac(MyApplication.getInstance().messageSender.deviceAddress
						.trim());
				table.setDeviceName(MyApplication.getInstance().messageSender.deviceName);
				table.setLastConTime(Long.toString(new Date().getTime()));
				DataBaseUtils.updataDeviceAddress(table,
						MyApplication.getInstance().messageSender.deviceAddress.trim());
			}
			handler.sendEmptyMessageDelayed(0x01, 2000);
			EventBus.getDefault().post(new ListItemData("", 0x01, 0x3D));
		} else if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(action)
				&& intent.getStringExtra("com.rfstar.kevin.service.characteristic").contains(
						StoragePaths.codeVersion)) {
			byte[] data = intent
					.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
			if (data.length > 3) {
				Message msg = Message.obtain();
				msg.obj = data;
				handler.sendMessage(msg);
			}
			if (data[0] == (byte) 0x5f && data[1] == (byte) 0x60
					&& data[2] == (byte) 0xA5
					&& ByteUtils.verifyChecksum(data)) {
				// Command echoes 4 (clear) and 5 (reset) close the confirmation popup and show a
				// progress toast. Echo 5 also sets isFlagS, so the coming disconnect is reported
				// as a reset.
				switch (data[3]) {
				case 4:
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					Toast.makeText(
							DeviceCotroller20160729.this,
							ResourceUtil.getString(getApplicationContext(),
									R.string.SettingActivity_clearing),
							Toast.LENGTH_SHORT).show();
					break;
				case 5:
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					Toast.makeText(
							DeviceCotroller20160729.this,
							ResourceUtil.getString(getApplicationContext(),
									R.string.SettingActivity_REVERSEING),
							Toast.LENGTH_SHORT).show();
					MyApplication.getInstance().isFlagS = true;
					break;
				default:
					break;
				}
			}
		}
	}

	// 进行用户最新版本检查
	private void checkLatestVersion() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("oemType", MyApplication.getInstance().appPrefix);
		http.send(HttpMethod.POST, "https://api.example/VersionController/getLastVersion", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), ResourceUtil.getString(getApplicationContext(), R.string.gujian_text5), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String i = arg0.result;
						LogUtils.w("=================" + i);
						Logger.debug("version", "提醒1" + i);
						Gson gson = new Gson();
						if (i.contains("\"ret\":\"0\"")) {
							UpdatedeviceBean info = gson.fromJson(i, UpdatedeviceBean.class);
							if (info.errDesc != null) {
								final String versionNo = info.errDesc.Version;
								LogUtils.i(info.errDesc.Path);
								final String m[] = info.errDesc.Path.split("/");
								final String fileName = m[m.length - 1];
								Intent intent = new Intent(getApplicationContext(), DeviceUpdateActivity.class);
								intent.putExtra("downLoadPath", info.errDesc.Path);
								intent.putExtra("filePath", fileName);
								startActivityForResult(intent, 0);
						}
					}
				}
				});
	}

	/**
	 * Releases the shared connection, clears both connection flags and returns the view to the
	 * search layout with the default name.
	 */
	private void showDisconnectedState() {

		if (MyApplication.getInstance().messageSender != null) {
			MyApplication.getInstance().messageSender.release();
			MyApplication.getInstance().messageSender = null;
		}
		MainActivity.connected = false;
		connecting = false;
		viewpager.setVisibility(View.GONE);
		lownote.setVisibility(View.GONE);
		seachResult.setVisibility(View.VISIBLE);
		handpro.setVisibility(View.GONE);
		seachView.setVisibility(View.GONE);

		raderView.setVisibility(View.VISIBLE);
		deviceConnect.setText(getString(R.string.device_controller_text11));
		deviceConnect.setTextSize(14);
		Devicename.setText(getString(R.string.sporthead_tv_head));
		descennect.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.descennect:
			if (MyApplication.getInstance().messageSender != null)
				showDisconnectedState();
			break;

		case R.id.connect:
			// Taps within 2 s of the previous one are ignored, so repeated taps cannot start
			// several permission and scan cycles.
			if (ByteUtils.isFastClick(2000)) {
				break;

			}
			// Search starts only when no device is connected; it swaps the radar for the search
			// animation and then runs the permission and scan path.
			if (!MainActivity.connected) {
				raderView.setVisibility(View.GONE);
				seachView.setVisibility(View.VISIBLE);

				deviceConnect.setVisibility(View.GONE);
				seachResult.setVisibility(View.VISIBLE);

				viewpager.setVisibility(View.GONE);
				lownote.setVisibility(View.GONE);
				checkLocationPermission();
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_controller);

		StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
			bleSupported = true;
		}
		handler= new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				byte[] data = (byte[]) msg.obj;
				int mes = msg.what;
				// Message 0x16 is the deferred scan start posted after permission and the adapter
				// restart; messages that carry data are device replies from onBroadcast.
				if (msg.what == 0x16) {

					initScanCallback();
					startSearch();
				}
				if (data != null) {
					Logger.debug("devlog0901", "data="
							+ ByteUtils.toHexString(data));

					// 解析重新命名后的回调
					if (data[0] == 0x5f && data[1] == 0x60
							&& data[2] == (byte) 0xA2
							&& ByteUtils.verifyChecksum(data)) {
						for (int i = 0; i < nameBytes.length && i + 3 < data.length; i++) {
							nameBytes[i] = data[i + 3];
						}
						String newName = new String(nameBytes);
						MyApplication.getInstance().messageSender.deviceName = newName;
						Devicename.setText(newName);

						// 更新数据库中的设备名称
						DeviceConnectNoteTable table = new DeviceConnectNoteTable();
						table.setDeviceName(MyApplication.getInstance().messageSender.deviceName);
						DataBaseUtils.updataDeviceAddress(
								table,
								MyApplication.getInstance().messageSender.deviceAddress
										.trim());
						Toast.makeText(DeviceCotroller20160729.this,
								getString(R.string.modifyok),
								Toast.LENGTH_SHORT).show();
						// 向服务器提交信息
						uploadBindInfo();
					}
					if (data[0] == 0x5f && data[1] == 0x60
							&& data[2] == 0x02
							&& ByteUtils.verifyChecksum(data)) {
						// A nonzero status byte in an 0x02 reply shows the failure toast.
						if (data[3] != 0x00) {
							Toast.makeText(
									DeviceCotroller20160729.this,
									getString(R.string.mainactivity_text8),
									Toast.LENGTH_SHORT).show();
						}
					}

					// 解析NH连接响应，进行电池查询
					if (data[0] == 0x5f
							&& data[1] == 0x60
							&& data[2] == (byte) 0xD5
							&& data[3] == 0x00
							&& data[4] == 0x14
							&& ByteUtils.verifyChecksum(data)) {
						reconnectDone = true;
						Logger.debug("devlog0901", "收到蓝牙连接间隔");
						requestBattery();
					}

					// 接收电量电池
					if (data[0] == 0x5f && data[1] == 0x60
							&& data[2] == 0x28
							&& ByteUtils.verifyChecksum(data)) {
						// The level is read from bytes 3 and 4. Values above 100 show a status
						// text instead of a percentage, and values below 20 open a reminder unless
						// one is already showing.
						MyApplication.getInstance().counter = ByteUtils.bytesToInt(
								data[3], data[4]);

						if (MyApplication.getInstance().counter > 100) {
							deviceConnect
									.setText(getString(R.string.sportfragment_text));
							deviceConnect.setTextSize(20);
						} else {
							deviceConnect
									.setText(MyApplication.getInstance().counter + "%");
							deviceConnect.setTextSize(46);
						}
						showConnectedLayout();
						handpro.setCurCount(
								MyApplication.getInstance().counter, 100);
						deviceConnect
								.setTypeface(MyApplication.getInstance().mathTypeface);
						if (ByteUtils.bytesToInt(data[3], data[4]) < 20) {
							if ((dialog == null || !dialog.isShowing())) {
								dialog = new ReminderDialog(
										DeviceCotroller20160729.this,
										getString(R.string.mainactivity_text9),
										getString(R.string.mainactivity_text10)
												+ String.valueOf(MyApplication.getInstance().counter)
												+ "% "
												+ getResources()
														.getString(
															R.string.dialog_reminder_tv_content1),
										null);
								dialog.show();
							}
						}
					}
					// For NH models, each incoming data frame resends the interval query until its
					// reply sets reconnectDone.
					if (!reconnectDone&&MyApplication.getInstance().appPrefix.contains("NH")){
						requestBatteryNH();
					}
				}
			}
		};
		this.initViews();

		// The result is set to OK at creation, so the caller always receives RESULT_OK when this
		// screen closes.
		setResult(RESULT_OK);
		// 检查手环是否连接，更改显示状态
		if (!MainActivity.connected) {
			checkLocationPermission();
		} else {
			this.showConnectedLayout();
			// When opened while connected, the stored counter is shown at once: 120 shows the
			// status text, other values above 100 show "100%", and lower values show as a
			// percentage.
			if (MyApplication.getInstance().counter > 100) {
				if (MyApplication.getInstance().counter == 120) {

					deviceConnect
							.setText(getString(R.string.sportfragment_text));
					deviceConnect.setTextSize(20);
				} else {
					deviceConnect.setText("100%");
					deviceConnect.setTextSize(46);
				}
			} else {
				deviceConnect.setText(MyApplication.getInstance().counter + "%");
				deviceConnect.setTextSize(46);
			}
			handpro.setCurCount(MyApplication.getInstance().counter,
					100);
			deviceConnect
					.setTypeface(MyApplication.getInstance().mathTypeface);
			if (MyApplication.getInstance().messageSender != null)
				Devicename
						.setText(MyApplication.getInstance().messageSender.deviceName.trim());
		}
	}

	/**
	 * The interval query for NH models; its D5 reply triggers the battery query in the handler.
	 */
	private void requestBatteryNH() {
		MyApplication.getInstance().sendData(0x14,
				(byte) 0xD5, (byte) 0x00, (byte) 0x14);
	}

	@Override
	protected void onResume() {
		// The connection lives in MyApplication, so its listener is pointed back at this activity
		// every time the screen resumes, and the battery is refreshed while connected.
		if (MyApplication.getInstance().messageSender != null) {
			MyApplication.getInstance().messageSender.setListener(this);
		}

		if (MainActivity.connected) {
			requestBattery();
		}
		super.onResume();
	}

	/**
	 * 按设备型号请求电量或连接间隔
	 */
	Runnable oemCheckTask = new Runnable() {
		// Picks the query by model: prefixes containing NH get the interval query, and all others
		// get the direct battery query.
		public void run() {
			if(!MyApplication.getInstance().appPrefix.contains("NH")){
				Logger.debug("devlog0901","BU是NH");
				requestBattery();
			}else {
				Logger.debug("devlog0901", "是NH");
				requestBatteryNH();
			}
		}
	};

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	protected void onDestroy() {
		// Stops the scan and removes every delayed task and pending scan-start message, so none of
		// them touches this activity's views after it is destroyed.
		if (bleSupported && scanCallback != null) {
			BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
		}
		handler.removeCallbacks(stopScanTask);
		handler.removeCallbacks(oemCheckTask);
		handler.removeMessages(0x16);
		bleDeviceResults.clear();
		super.onDestroy();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 固件升级完成后重新搜索并连接已绑定的设备
		if (requestCode == 0 && resultCode == 100) {
			bindingPending = true;
			showDisconnectedState();
			connectdevice.performClick();
			Logger.debug("devlog0608", "onActivityResult");
		}
	}

	/**
	 * The OnItemCLickListener in charging of configure the bluetooth device
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The connecting flag blocks a second tap until service discovery or a disconnect clears it. The size
		// check also covers a list cleared since it was drawn.
		if (bleDeviceResults.size() > position && !connecting) {
			connecting = true;
			final BleDeviceInfo info = bleDeviceResults.get(position);
			if (info == null) {
				return;
			}
			final BluetoothDevice device = info.getDevice();
			setOemType(info.getDeviceName());
			// The connection is created 500 ms later, after setOemType has set the characteristic
			// codes it depends on.
			handler.postDelayed(new Runnable() {
				public void run() {
					MyApplication.getInstance().messageSender = new BleGattConnection(
							MyApplication.getInstance(), device);
					MyApplication.getInstance().messageSender.setListener(DeviceCotroller20160729.this);
				}
			}, 500);
			//绑定用户和设备的oem类型
			bindUserOemType(info.getDeviceName(), info.getDevice());
			// A device whose colon-free MAC differs from the stored bound MAC is registered with
			// the server. It then becomes the bound MAC at once, and the change day is stored.
			if (!stripColons(device.getAddress()).equalsIgnoreCase(
					PrefsUtil.getString(this, "BINDDEVICEMAC"))) {
				bindHardware(getApplicationContext(), device.getAddress(),
						device.getName());
				MyApplication.getInstance().isFlagU = false;
				MyApplication.getInstance().isEnabled = false;
				PrefsUtil.putString(MyApplication.getInstance(), "BINDDEVICEMAC",
						stripColons(device.getAddress()));
				PrefsUtil.putInt(MyApplication.getInstance(), "changedevicetime",
						(int) (DateUtils.currentSeconds() / 86400));

			}
			Logger.debug("devlog0608", "点击连接");
			deviceConnect.setVisibility(View.VISIBLE);
			seachView.setVisibility(View.GONE);

			raderView.setVisibility(View.VISIBLE);
			deviceConnect.setText(R.string.connecting);
			deviceConnect.setTextSize(14);
		}

	}

	/**
	 * Builds a 20-byte rename frame: three header bytes, 16 name bytes padded with spaces, and a
	 * checksum over the first 19 bytes. For example, a 3-byte name is followed by 13 spaces. Names
	 * longer than 16 bytes are rejected with a toast.
	 */
	private void sendDeviceName() {
		// 发送重新命名协议
		if (TextUtils.isEmpty(Devicename.getText().toString())) {
			Toast.makeText(getApplicationContext(), R.string.name_is_null,
					Toast.LENGTH_SHORT).show();
		} else {
			nameBytes = Devicename.getText().toString().getBytes();
			byte[] data2 = new byte[19];
			data2[0] = (byte) 0x5F;
			data2[1] = (byte) 0x60;
			data2[2] = (byte) 0xA2;
			if (nameBytes.length <= 16) {
				for (int i = 0; i < 16; i++) {
					if (i < nameBytes.length) {
						data2[3 + i] = nameBytes[i];
					} else {
						data2[3 + i] = ' ';
					}

				}

				byte[] data3 = new byte[20];
				for (int i = 0; i < data2.length; i++) {
					data3[i] = data2[i];
				}
				data3[19] = ByteUtils.checksum(data2);
				sendData(data3);
			} else {
				Toast.makeText(getApplicationContext(), R.string.name_too_long,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
