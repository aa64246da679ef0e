/*
 * Runs the app's main tabbed screen and its link to a Bluetooth LE sports sensor: it scans for the
 * user's bound device, connects to it, syncs the device clock, and routes incoming device frames
 * to the UI and to registered fragment listeners. onCreate builds the message handler and the scan
 * callback. The first window focus starts a 15-second scan, and while initialScan is true that
 * scan only looks for the MAC stored under BINDDEVICEMAC. Once found, a BleGattConnection reports
 * GATT events back through onBroadcast. Data frames go first to syncHandler and, unless it keeps
 * them, to handler, which dispatches on the byte after the 5F 60 header. The same screen also
 * captures its content view for sharing and retries failed training uploads on resume.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.newactivity.DeviceCotroller20160729;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.DetailDataBean;
import com.example.kulangxiaoyu.beans.DetailFlagBean;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.UserConfigBean;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.fragment.QuanziFragment;
import com.example.kulangxiaoyu.fragment.NewAthleticsFragment;
import com.example.kulangxiaoyu.fragment.NewExchangeFragment;
import com.example.kulangxiaoyu.fragment.NewsFragmentNew;
import com.example.kulangxiaoyu.fragment.PersonalFragment1;
import com.example.kulangxiaoyu.fragment.RankFragment20160425;
import com.example.kulangxiaoyu.fragment.RankingFragment;
import com.example.kulangxiaoyu.fragment.SportFragmentNew;
import com.example.kulangxiaoyu.fragment.TrainingFragment;
import com.example.kulangxiaoyu.fragment.TrainingFragment20160425;
import com.example.kulangxiaoyu.model.FailUpDateActionAndTrainTable;
import com.example.kulangxiaoyu.model.ImageItem;
import com.example.kulangxiaoyu.views.RefreshableView;
import com.example.kulangxiaoyu.views.RippleView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.mob.MobSDK;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.BaseBleDevice;
import unnamed.BleDeviceInfo;
import unnamed.BleGattConnection;
import unnamed.BluetoothCallback;
import unnamed.BluetoothDeviceAdapter;
import unnamed.ByteUtils;
import unnamed.ConnectionCallback;
import unnamed.DateUtils;
import de.greenrobot.event.EventBus;
import unnamed.HardwareBinding;
import unnamed.ServerApiImpl;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.ListItemData;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.PacketUtil;
import unnamed.PrefsUtil;
import unnamed.ReminderDialog;
import unnamed.RequestHelper;
import unnamed.ResourceUtil;
import unnamed.ResultCallback;
import unnamed.ServerApi;
import unnamed.SportSyncHandler;
import unnamed.ShakeDetector;
import unnamed.ShareUtil;
import unnamed.StoragePaths;
import unnamed.TabSwitchListener;
import unnamed.ToastUtils;

/**
 * Acts as listener for the sound player, the share radio group, the pull-to-refresh view, the
 * connection callback and the BLE broadcast events, so one instance is wired into all of them.
 */
@SuppressLint({"NewApi", "HandlerLeak"})
public class MainActivity extends FragmentActivity implements
		MediaPlayer.OnCompletionListener, RadioGroup.OnCheckedChangeListener, RefreshableView.RefreshListener,
		ConnectionCallback, BaseBleDevice.BroadcastListener {

	private RippleView shareRipple;
	RippleView deviceRipple;
	public RelativeLayout rootLayout;
	private View bottomLayout;
	private TextView titleText;
	private RadioGroup shareRadioGroup;
	private RadioButton weixinButton, qqButton, momentsButton, inAppShareButton;
	// Holds the fragment most recently created by pagerAdapter.getItem; positions 6 and 7, and any
	// position without a case, hand back this same object.
	Fragment currentFragment = null;
	// The page currently visible; showPage hides it when a different fragment is chosen so only
	// one page draws at a time.
	Fragment shownFragment;
	private ArrayList<Integer> soundIds;
	public FrameLayout contentLayout;
	private LinearLayout introduceLayout;
	private String hardwareVersion = "";
	private LinearLayout coverLayout;
	int currentPage = 0;
	// refreshing blocks a second onRefresh until stopRefreshing or a 0x20 frame clears it;
	// reconnectTimeout is set by message 3333, which page 1 schedules 120 s after it is shown;
	// targetFound is recomputed for every scan result.
	private boolean refreshing, reconnectTimeout, scanning, targetFound;
	// Set in onCreate only when SDK_INT is above 17; every scan, enable and callback setup is
	// skipped while it is false.
	public boolean bleSupported;
	// While true, the scan callback ignores the visible-device list and only watches for the bound
	// MAC; it turns false when that device is found or 16 s after focus starts the scan.
	boolean initialScan = true;
	boolean isRefreshing = false;
	protected int startPage = 1;
	protected int selectedIndex = 0;
	int progressMax = 100;
	// First back press sets it and message 8888 clears it 2 s later; a second press inside that
	// window exits the process.
	boolean isExit = false;
	private MyApplication app;
	private Handler uiHandler = new Handler();
	private boolean homeSelected;
	private Vibrator vibrator;
	public PopupWindow waitPopup;
	public boolean pendingStart = false, connecting;
	private Context context;
	// Period in milliseconds at which heartbeatTask re-posts itself.
	private final int heartbeatInterval = 3000;
	// When false, onCompletion sends message 8 once the current sound ends.
	private boolean keepPlaying = true;
	public Button deviceButton;
	public RadioButton personalButton;
	private RadioButton newsButton, sportButton;
	private BluetoothDeviceAdapter deviceAdapter;
	public MediaPlayer player;
	public ShakeDetector shakeDetector = null;
	private BluetoothCallback deviceListener;
	public Handler handler;
	// Bound to the main looper so every frame it receives is handled on the UI thread, before
	// handler sees the same frame.
	private final SportSyncHandler syncHandler = new SportSyncHandler(Looper.getMainLooper());
	// Two-character model codes read from scan advertisements; initBluetooth fills it once from
	// onCreate.
	List<String> deviceWhiteList = new ArrayList<String>();
	// Static, so the link state survives across instances; onBroadcast and onActivityResult write
	// it, and sendToDevice refuses to write while it is false.
	public static boolean connected;
	public TextView headText;
	private PushAgent pushAgent;
	private TabSwitchListener detailListener;
	private DeviceComparator deviceComparator;
	public static RadioGroup mainRadioGroup;
	private DetailDataBean detailData;
	// detailCount is the number of groups passed to startUpload and totalCount the size of the
	// current group; both feed the upload log and status callbacks.
	private int detailCount;
	private int totalCount;
	private List<DetailFlagBean> detailFlags;
	// Seconds between the last two taps on the personal tab, set in tabListener.
	private int elapsedTime = 0;
	long currentTime;
	long lastTime = 0l;
	String dialogTitle;
	private AlertDialog.Builder dialogBuilder;
	String batteryMessagePrefix;
	float[] sensorValues = new float[] { 0.0f, 0.0f, 0.0f, 0.0f };
	// The bound MAC; the scan callback re-reads it from preferences in colon-free form for every
	// result, while fetchUserConfig assigns the server value as received.
	String bindMac = null;
	// Devices found by the running scan; cleared each time setScanning starts a scan and kept free
	// of duplicate addresses by containsDevice.
	private List<BleDeviceInfo> scannedDevices = new ArrayList<BleDeviceInfo>();
	private BluetoothAdapter.LeScanCallback scanCallback;
	private File shareImageFile;
	private RadioButton practiceButton;
	private RadioButton achieveButton;
	private boolean resumed = false;
	ArrayList<Integer> pendingSamples = new ArrayList<Integer>();
	ArrayList<Integer> pendingTimes = new ArrayList<Integer>();
	// Checking the switch jumps to page 5 with the sport tab marked; unchecking only acts when
	// page 5 is showing, returning to page 0 and re-syncing the device clock one second later.
	CompoundButton.OnCheckedChangeListener sportSwitchListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			if (arg1) {
				mainRadioGroup.check(R.id.rb_sport);
				currentPage = 5;
				showPage(contentLayout, currentPage);
			} else {
				if (currentPage == 5) {
					currentPage = 0;
					showPage(contentLayout, currentPage);
					// The one-second delay gives page 0 time to appear before the time frame is
					// written.
					handler.postDelayed(timeSyncTask, 1000);
				}
			}
		}
	};
	// Re-posts itself before sending, so a failing send still leaves the loop running; only
	// handler.removeCallbacks(heartbeatTask) stops it.
	Runnable heartbeatTask = new Runnable() {

		@Override
		public void run() {
			try {
				handler.postDelayed(this, heartbeatInterval);
				// The six bytes are fixed, including the last one, so unlike sendCommand no
				// checksum is computed at send time.
				byte[] reset = { (byte) 0x5F, (byte) 0x60, (byte) 0x03,
						(byte) 0x03, (byte) 0x00, (byte) 0xC5 };
				sendToDevice(reset);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	// Replaces any earlier introduction with the given layout and shows it; a click on
	// introduceLayout hides it again.
	private void showIntroduce(int layout, boolean table) {
		introduceLayout.removeAllViews();
		View introduce = LayoutInflater.from(this).inflate(layout, null);

		// With table set, the three images are swapped by region: the Indonesia flag is checked
		// first, then any non-China region picks either the Russia set or the default set; China
		// keeps the images from the layout.
		if (table) {
			ImageView left = (ImageView)introduce.findViewById(R.id.realtime_left);
			ImageView right = (ImageView)introduce.findViewById(R.id.device_right);
			ImageView buttom = (ImageView)introduce.findViewById(R.id.introduce_bottom_button);

			if (MyApplication.getInstance().isIndonesia) {
				left.setImageResource(R.drawable.img_introduce_main_left_in);
				right.setImageResource(R.drawable.img_introduce_main_right_in);
				buttom.setImageResource(R.drawable.img_trian_main_bottom_in);
			} else if (!MyApplication.getInstance().isChina) {
				if (MyApplication.getInstance().isRussia){
					left.setImageResource(R.drawable.p_realtime);
					right.setImageResource(R.drawable.p_device);
					buttom.setImageResource(R.drawable.p_yes);

				}else {
					left.setImageResource(R.drawable.img_introduce_main_left_en);
					right.setImageResource(R.drawable.img_introduce_main_right_en);
					buttom.setImageResource(R.drawable.img_trian_main_bottom_en);
				}
			}
		}
		introduceLayout.addView(introduce);
		introduceLayout.setVisibility(View.VISIBLE);
	}

	// Writes the bitmap to a cache file through compressToFile, adds it to app.selectedImages and
	// opens the post screen with request 100; onActivityResult for 100 deletes the file again.
	private void shareBitmap(Bitmap bitmap) {
		shareImageFile = new File(StoragePaths.appDir + "MyShareImgcache.jpg");
		shareImageFile = compressToFile(bitmap, shareImageFile);
		// compressToFile deletes the file when writing fails but still returns it, so existence is
		// the only success signal here.
		if (!shareImageFile.exists()) {
			ToastUtils.show(this, R.string.share_fail, Toast.LENGTH_SHORT);
			return;
		}

		ImageItem imageItem = new ImageItem();
		imageItem.sourcePath = shareImageFile.getAbsolutePath();
		imageItem.isSelected = true;
		app.selectedImages.add(imageItem);

		Intent intent = new Intent(this, PostActivity0608.class);
		// Tells the post screen that eight more images may be added next to this one.
		intent.putExtra("can_add_image_size", 8);
		intent.putExtra("title", "");
		startActivityForResult(intent, 100);
	}

	// Starting a scan first replaces any pending scanStopTask with one due after timeout, then
	// empties scannedDevices so results from an earlier scan are not mixed in; stopping just halts
	// the adapter.
	@SuppressWarnings("deprecation")
	private void setScanning(boolean shouldScan, long timeout) {
		if (bleSupported) {
			if (shouldScan) {
				handler.removeCallbacks(scanStopTask);
				handler.postDelayed(scanStopTask, timeout);
				scanning = true;
				scannedDevices.clear();
				BluetoothAdapter.getDefaultAdapter().startLeScan(scanCallback);
			} else {
				scanning = false;
				BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
			}
			// Rebuilds the options menu so it can reflect the new scanning state.
			invalidateOptionsMenu();
		}
	}

	// Runs when the scan timeout expires: stops the LE scan and sets the title to the no-device
	// text when nothing was found, otherwise to the pick-a-device text; titleText may be null, so
	// both branches check it.
	@SuppressWarnings("deprecation")
	Runnable scanStopTask = new Runnable() {

		@Override
		public void run() {
			BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
			if (scannedDevices.isEmpty()) {
				if (titleText != null)
					titleText
							.setText(R.string.Binding_nobind);
				handler.sendEmptyMessage(110);
			} else {
				if (titleText != null)
					titleText
							.setText(R.string.popuwindow_link_text1);
			}
		}
	};

	// Linear, case-insensitive address comparison, used by the scan callback so each device enters
	// the list only once.
	private boolean containsDevice(BluetoothDevice device) {
		for (int i = 0; i < scannedDevices.size(); i++) {
			if (scannedDevices.get(i).getDevice().getAddress()
					.equalsIgnoreCase(device.getAddress()))
				return true;
		}
		return false;
	}

	// Hides the share sheet and cover with animations, gives the content a background so the
	// capture is not transparent, writes it as a quality-90 JPEG to shareImgPath, and passes it to
	// the share dialog for the given platform.
	private void shareScreenshot(String platform) {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.roll_down));
		shareRadioGroup.setVisibility(View.GONE);
		coverLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.fade_out));
		coverLayout.setVisibility(View.GONE);
		contentLayout.setBackgroundResource(R.drawable.bg);
		File file = new File(StoragePaths.shareImgPath);
		// An old image is deleted first, so the later exists() check only passes when this capture
		// was written.
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);

			ByteUtils.captureView(contentLayout).compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			ByteUtils.closeQuietly(fos);
		}
		// Write errors are only printed, so whether the file exists decides between sharing and
		// the failure toast.
		if (file.exists()) {
			oks.setImagePath(StoragePaths.shareImgPath);
			oks.setPlatform(platform);
			oks.show(getApplicationContext());
			ShareUtil.reportShare();
		} else {
			ToastUtils.show(this,
					R.string.share_fail, Toast.LENGTH_SHORT);
		}
		// The background is needed only for the capture and is removed after sharing starts.
		contentLayout.setBackground(null);
	}

	// Same sheet and background handling as shareScreenshot, but the capture and sharing are left
	// to ShareUtil.shareViewAsImage, with the app name as title.
	private void shareAppImage(String platform) {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.app_name_yinyo));
		shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.roll_down));
		shareRadioGroup.setVisibility(View.GONE);
		coverLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.fade_out));
		coverLayout.setVisibility(View.GONE);
		contentLayout.setBackgroundResource(R.drawable.bg);
		ShareUtil.shareViewAsImage(context, platform, oks, contentLayout);
		contentLayout.setBackground(null);
	}

	// Posts one detail record to the server using the shared cookie store; failures are ignored,
	// and a toast appears only when the reply parses and its ret is not "0", so an unparseable
	// reply stays silent.
	private void uploadDetail(String jsonData) {
		HttpUtils http = new HttpUtils();
		http.configCookieStore(ByteUtils.cookieStore);
		RequestParams params = new RequestParams();
		// The server takes a JSON array, so one object {...} is sent as [{...}].
		params.addBodyParameter("data", "[" + jsonData + "]");
		http.send(HttpRequest.HttpMethod.POST,
				"https://appserv.sportapp.example/SportController/addSportDetailTotal",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						Gson gson = new Gson();
						InfoBean errorBean;
						try {
							errorBean = gson.fromJson(info.result,
									InfoBean.class);
						} catch (JsonParseException e) {
							errorBean = null;
						}
						if (errorBean == null
								|| !errorBean.ret.contentEquals("0")) {
							if (errorBean != null) {
								ToastUtils.show(context, R.string.onerror,
										Toast.LENGTH_SHORT);
							}
						}
					}
				});
	}

	// Consumes two one-shot preferences: a pending notice opens InformActivity and a stored push
	// URL opens the web screen; each is cleared after launching, so a later call does not open it
	// again.
	private void checkPushNotice() {
		if (PrefsUtil.getBoolean(context,
				"mStartInbform", false)) {
			startActivity(new Intent(context, InformActivity.class));
			PrefsUtil.putBoolean(context, "mStartInbform",
					false);
		}
		if (!PrefsUtil.getString(context,"mPushUrl",
						"").isEmpty()) {
			Intent intent = new Intent(context, DataWebActivity.class);
			intent.putExtra("url", PrefsUtil.getString(
					context, "mPushUrl", ""));
			intent.putExtra("title", "SportApp");
			intent.putExtra("sign", "buy");
			startActivity(intent);
			PrefsUtil.putString(context, "mPushUrl", "");
		}
	}

	// Registers the device id as a push alias and starts AddTagTask, but only when
	// MyApplication.deviceId is non-empty; any exception from the push agent is printed and
	// swallowed.
	private void registerPushAlias() {
		pushAgent = PushAgent.getInstance(this);
		if (!MyApplication.deviceId.isEmpty()) {
			try {
				pushAgent.addAlias(MyApplication.deviceId,
						"KU");
				new AddTagTask().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	// Fetches the user's config, keeps it on the application object, and stores the bound MAC
	// without colons under BINDDEVICEMAC, which is the form the scan callback compares against.
	private void fetchUserConfig() {
		RequestHelper.postSimple(
				"https://appserv.sportapp.example/UserConfigController/getUserConfig",
				new ResultCallback() {

					@Override
					public void onResult(String json) {
						Gson gson = new Gson();
						// The reply must carry errDesc.BindMac.Mac, since the chain is read
						// without null checks.
						UserConfigBean userConfigBean = gson.fromJson(json,
								UserConfigBean.class);
						app.userConfig = userConfigBean;
						PrefsUtil.putString(getApplicationContext(),
								"BINDDEVICEMAC",
								HardwareBinding.removeColons(userConfigBean.errDesc.BindMac.Mac));
						bindMac = userConfigBean.errDesc.BindMac.Mac;
					}
				});
	}

	// Prepares scanning when BLE is supported: fills the model-code list, creates the RSSI
	// comparator and builds the LE scan callback that setScanning registers.
	@SuppressWarnings("deprecation")@TargetApi(18)
	private void initBluetooth() {
		if (bleSupported) {
			deviceWhiteList.add("A1");
			deviceWhiteList.add("A2");
			deviceWhiteList.add("A3");
			deviceWhiteList.add("A4");
			deviceWhiteList.add("A5");
			deviceWhiteList.add("A6");
			deviceWhiteList.add("A7");
			deviceWhiteList.add("A8");
			deviceWhiteList.add("A9");
			deviceWhiteList.add("AA");
			deviceWhiteList.add("AB");
			deviceWhiteList.add("M1");
			deviceWhiteList.add("M2");
			deviceWhiteList.add("M4");
			deviceWhiteList.add("M5");
			deviceWhiteList.add("M6");
			deviceWhiteList.add("M7");
			deviceWhiteList.add("M8");
			deviceWhiteList.add("M9");
			deviceWhiteList.add("MA");
			deviceWhiteList.add("MB");
			deviceWhiteList.add("N1");
			deviceWhiteList.add("N2");
			deviceWhiteList.add("N4");
			deviceWhiteList.add("N5");
			deviceWhiteList.add("N6");
			deviceWhiteList.add("N7");
			deviceWhiteList.add("N8");
			deviceWhiteList.add("N9");
			deviceWhiteList.add("NA");
			deviceWhiteList.add("NB");
			deviceWhiteList.add("T0");
			deviceWhiteList.add("T1");
			deviceWhiteList.add("TS");
			deviceWhiteList.add("S0");
			deviceWhiteList.add("BB");
			deviceWhiteList.add("B0");
			deviceWhiteList.add("R0");
			deviceWhiteList.add("t0");
			deviceComparator = new DeviceComparator();

			// Each advertisement is processed on the UI thread, so scannedDevices and the list
			// adapter are only touched from there.
			scanCallback=new BluetoothAdapter.LeScanCallback() {


				@Override
				public void onLeScan(final BluetoothDevice device, final int rssi,
						final byte[] scanRecord) {
					runOnUiThread(new Runnable() {


						@Override
						public void run() {
							// Reset for every result, so a flag from the previous device cannot
							// carry over.
							targetFound = false;
							 String name1 = null;
							// 在广播数据中查找 0xFF 厂商数据段，取其后两个字节作为设备型号
							for (int i = 1; i + 2 < scanRecord.length; i++) {
								// The byte before the 0xFF must be 7 or 13, and the two characters
								// are taken in swapped order: if the bytes after 0xFF are 0x31
								// then 0x41, name1 becomes "A1". The bound i + 2 < length keeps
								// both reads inside the record.
								if (scanRecord[i] == -1
										&& (scanRecord[i - 1] == 7 || scanRecord[i - 1] == 13)) {
									name1 = new String(new byte[] {scanRecord[i + 2], scanRecord[i + 1] });
									// targetFound becomes true when the decoded code is not in
									// deviceWhiteList; records without such a segment leave name1
									// null and targetFound false.
									if (!deviceWhiteList.contains(name1)) {
										targetFound = true;
									}
								}
							}
							// Re-read for every result so a MAC saved by fetchUserConfig during
							// the scan is picked up.
							bindMac = PrefsUtil.getString(getApplicationContext(),
									"BINDDEVICEMAC", "");
							if (!initialScan) {
								// Outside the initial scan, each new named device is listed once;
								// the bound device goes in at index 0, other devices are appended
								// and the whole list is re-sorted by signal, which can move the
								// bound entry too.
								if (!containsDevice(device) && device != null&& device.getName() != null) {// 添加过滤规则
									if (PrefsUtil.isBoundMac(
											context,
											stripColons(device.getAddress()),
											false)
											&& targetFound) {
										BleDeviceInfo info = new BleDeviceInfo(
												device, rssi, name1);
										scannedDevices.add(0, info);
										if (deviceAdapter == null)
											return;
									} else if (!targetFound) {
										return;
									} else {
										BleDeviceInfo info = new BleDeviceInfo(
												device, rssi, name1);
										scannedDevices.add(info);
										Collections.sort(scannedDevices, deviceComparator);
										if (deviceAdapter == null)
											return;
									}
									// Runs only once an adapter has been attached, because the
									// null checks above return first.
									deviceAdapter.notifyDataSetChanged();
								}
							} else {
								// During the initial scan only an exact match on the colon-free
								// bound MAC counts, and an empty stored MAC never matches. On a
								// match the scan stops, the characteristic codes are chosen for
								// this model, a GATT connection is created with this activity as
								// its listener, the model is reported to the server and the wait
								// popup opens.
								if (!bindMac.isEmpty()
										&& bindMac
												.contentEquals(stripColons(device
														.getAddress()))) {
									BluetoothAdapter.getDefaultAdapter()
											.stopLeScan(scanCallback);
									initialScan = false;
									// Runs before the connection is created so the codes in
									// StoragePaths match this model when onBroadcast enables
									// notifications on service discovery.
									applyDeviceType(name1);
									app.messageSender = new BleGattConnection(
											app, device);
									app.messageSender.setListener((BaseBleDevice.BroadcastListener) MainActivity.this);
									bindOemType(name1, device);
									showWaitPopup();
								}
							}

					}
					});}
			};

		}
	}

	// Builds every storage path from the external storage root. If storagePath returns null, Java
	// string concatenation makes the root "null/". With a root of /storage/emulated/0, appDir
	// becomes /storage/emulated/0/coollang/ followed by appFolderName and a slash.
	private void initPaths() {
		StoragePaths.storageRoot = storagePath() + "/";
		StoragePaths.appDir = StoragePaths.storageRoot + "coollang/" + ByteUtils.appFolderName
				+ "/";
		StoragePaths.myImgPath = StoragePaths.appDir + "MyImg.jpg";
		StoragePaths.shareImgPath = StoragePaths.appDir + "MyShareImg.jpg";
		StoragePaths.basePath = StoragePaths.appDir + "update/";
		StoragePaths.dataDir = StoragePaths.appDir + "data/";
		StoragePaths.mainDataDir = StoragePaths.appDir + "maindata/";
		StoragePaths.mainDataListDir = StoragePaths.appDir + "maindatalist/";
		StoragePaths.weekDataListDir = StoragePaths.appDir + "/weekdataslist/";
		StoragePaths.weekDataDir = StoragePaths.appDir + "weekdatalist";
		StoragePaths.newsDataListDir = StoragePaths.appDir + "newsdatalist/";
		StoragePaths.trailListDir = StoragePaths.appDir + "traillist/";
		StoragePaths.trailListDirAlt = StoragePaths.appDir + "3d/";
	}

	// Index n of soundIds holds the resource named for n from zero to ten; indexes 11 to 13 hold
	// hundred, km and shisu. The player reports each finished sound to onCompletion.
	private void loadSounds() {
		soundIds = new ArrayList<Integer>();
		soundIds.add(R.raw.zero);
		soundIds.add(R.raw.one);
		soundIds.add(R.raw.two);
		soundIds.add(R.raw.three);
		soundIds.add(R.raw.four);
		soundIds.add(R.raw.five);
		soundIds.add(R.raw.six);
		soundIds.add(R.raw.seven);
		soundIds.add(R.raw.eight);
		soundIds.add(R.raw.nine);
		soundIds.add(R.raw.ten);
		soundIds.add(R.raw.hundred);
		soundIds.add(R.raw.km);
		soundIds.add(R.raw.shisu);
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
	}

	// Shows a toast when the LE feature is missing but carries on; a device with no adapter gets
	// the no-Bluetooth toast and returns, otherwise the adapter is switched on directly with no
	// user prompt.
	@SuppressLint("InlinedApi")
	private void enableBluetooth() {
		if (bleSupported) {
			String nobelu = ResourceUtil.getString(
					getApplicationContext(), R.string.Binding_nobelu);
			if (!getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				Toast.makeText(
						this,
						ResourceUtil.getString(getApplicationContext(),
								R.string.Binding_belu), Toast.LENGTH_SHORT)
						.show();
			}
			BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
			if (bluetoothAdapter == null) {
				Toast.makeText(this, nobelu, Toast.LENGTH_SHORT).show();
				return;
			}
			BluetoothAdapter.getDefaultAdapter().enable();
		}
	}

	// Shows the main introduction only when the install's version code is newer than save_version
	// and the introduce_main flag is unset. save_version is written only once introduce_train is
	// also set, so the train introduction can still appear for this version. A version code of 0
	// means the lookup failed, and nothing is shown.
	private void showMainIntroduce() {
		int currentVersion = getVersionCode();
		if (currentVersion != 0) {
			int saveVersion = PrefsUtil.getInt(this, "save_version");
			boolean b = PrefsUtil.getBoolean(this, "introduce_main");
			if (currentVersion > saveVersion && !b) {
				showIntroduce(R.layout.layout_introduce_main, true);
				PrefsUtil
						.putBoolean(this, "introduce_main", true);
				if (PrefsUtil.getBoolean(this,
						"introduce_train")) {
					PrefsUtil.putInt(this,
							"save_version", currentVersion);
				}
			}
		}
	}

	// Mirror of showMainIntroduce for the practice tab; whichever introduction is shown second
	// writes save_version.
	private void showTrainIntroduce() {
		int currentVersion = getVersionCode();
		if (currentVersion != 0) {
			int saveVersion = PrefsUtil.getInt(this, "save_version");
			boolean b = PrefsUtil.getBoolean(this,
					"introduce_train");
			if (currentVersion > saveVersion && !b) {
				showIntroduce(R.layout.layout_introduce_train_main, false);
				PrefsUtil.putBoolean(this,
						"introduce_train", true);
				if (PrefsUtil.getBoolean(this, "introduce_main")) {
					PrefsUtil.putInt(this, "save_version",
							currentVersion);
				}
			}
		}
	}

	// Sends the current time as seconds counted from the epoch as DateUtils reads it, with command
	// 8 and sub-byte 2; only the first four bytes from longToBytes go into the frame.
	private void syncTime() {
		long mil = DateUtils.currentSeconds() - DateUtils.dateToSeconds("1970-01-01 00:00:00");
		LogUtils.i("发送时间戳校准========"+mil);
		byte[] bytes = ByteUtils.longToBytes(mil);
		app.sendData(8, (byte) 2, bytes[0], bytes[1], bytes[2],
				bytes[3]);
	}
	// Posted 2 s after service discovery or the handshake frame, and 1 s after leaving page 5;
	// showPage and cancelTimeSync remove it when it is no longer wanted.
	Runnable timeSyncTask = new Runnable() {

		@Override
		public void run() {
			syncTime();
		}
	};

	// Starts the refresh header, which needs refreshableView to be linked through linknRefresh
	// first, and covers the screen with a focusable wait popup anchored on headText.
	// stopRefreshing or a 0x20 frame closes it.
	private void showWaitPopup() {
		refreshableView.showRefreshHeader();
		View contentView = View.inflate(getApplicationContext(),
				R.layout.popupwindow_wait, null);
		contentView.findViewById(R.id.ll_wait_bg).setVisibility(View.GONE);
		contentView.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.fade_in));
        waitPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        waitPopup.setTouchable(true);
        waitPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
		// Some older platform versions only dismiss a PopupWindow on an outside touch when it has
		// a non-null background, so an empty drawable is set.
		waitPopup.setBackgroundDrawable(new BitmapDrawable());

		waitPopup.showAtLocation(headText, Gravity.CENTER, 0, 0);
	}

	// Null-safe, because the detector exists only in debug mode; onPause, onStop, onDestroy and
	// openShareActivity all call it.
	private void stopShakeDetector() {
		if (shakeDetector != null) {
			shakeDetector.unregisterSensor();
		}
	}

	private void openShareActivity() {
		startActivity(new Intent(this, ShareMainActivity.class));
		stopShakeDetector();
	}

	// Each share option is unchecked at once so tapping the same option again fires this listener
	// again. The first and third options share a rendered image through shareAppImage, the second
	// shares a screenshot, and the last posts into the in-app community.
	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		if (checkId == R.id.rb_weixin) {// 微信
			weixinButton.setChecked(false);
			shareAppImage(Wechat.NAME);
		}
		if (checkId == R.id.rb_qq) {// QQ
			qqButton.setChecked(false);
			shareScreenshot(QQ.NAME);
		}
		if (checkId == R.id.rb_pengyouquanshare) {// 朋友圈
			momentsButton.setChecked(false);
			shareAppImage(WechatMoments.NAME);
		}
		if (checkId == R.id.rb_kulangshare) {// 应用内分享
			inAppShareButton.setChecked(false);
			shareToCommunity();
		}
	}

	// The capture is taken while the background is set and the background is cleared before
	// posting, the same order the other share paths use.
	private void shareToCommunity() {
		shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.roll_down));
		shareRadioGroup.setVisibility(View.GONE);
		coverLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.fade_out));
		coverLayout.setVisibility(View.GONE);
		contentLayout.setBackgroundResource(R.drawable.bg);
		Bitmap bitmap = ByteUtils.captureView(contentLayout);
		contentLayout.setBackground(null);
		shareBitmap(bitmap);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (!keepPlaying) {
			handler.sendEmptyMessage(8);
		}
	}

	// Drops the GATT link and returns the header and device button to the disconnected look.
	// onResume calls it while isFlagS is still set, so that path also shows the reset toast.
	private void resetConnection() {
		if (app.messageSender != null) {
			app.messageSender.release();
			app.messageSender = null;
		}
		connected = false;
		if (deviceListener != null) {
			deviceListener.toggleDrawer();
		}
		if (headText != null) {
			headText.setText(ResourceUtil.getString(
					context, R.string.sporthead_tv_head));
		}
		deviceButton
				.setBackgroundResource(R.drawable.device_controller_selector);
		if (app.isFlagS) {
			ToastUtils.show(app,
					R.string.reset, Toast.LENGTH_SHORT);
		}
	}

	// Recompresses until the JPEG is at most 500 KB by integer kilobytes or the quality runs out.
	// The first pass repeats quality 90 and then drops by 10 each time, so the lowest quality
	// tried is 10. With 900 KB at 90, 600 at 80 and 450 at 70, three passes run and 70 is kept.
	// Because of the integer division, a result of up to 513,023 bytes still counts as 500.
	public File compressToFile(Bitmap bmpSrc, File fileGen) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmpSrc.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		int options = 90;
		while (baos.toByteArray().length / 1024 > 500
				&& options > 0) { // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
			baos.reset();
			bmpSrc.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		// On a write failure the exception is printed and the file deleted, but the same File is
		// still returned, so callers should check that it exists.
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileGen);
			fos.write(baos.toByteArray());
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			fileGen.delete();
		} finally {
			ByteUtils.closeQuietly(fos);
		}
		return fileGen;
	}

	// On API 21 and above it lets the window draw the system bar and colours the status bar from
	// R.color.daohanglan; the returned value is false in every case.
	@TargetApi(19)
	public Boolean setStatusBarTint(boolean tinting, boolean statusBarLight) {
		if (Build.VERSION.SDK_INT >= 21) {
			Window w = getWindow();
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setStatusBarColor(getResources().getColor(R.color.daohanglan));
		}
		return false;
	}

	// Returns the external storage path only when its state is MEDIA_MOUNTED, and null otherwise,
	// which initPaths then concatenates.
	public String storagePath() {
		String extStorage = Environment.getExternalStorageState();
		File file = null;
		if (extStorage.equals(Environment.MEDIA_MOUNTED)) {
			file = Environment.getExternalStorageDirectory();
		}
		String path = null;
		if (file != null) {
			path = file.toString();
		}
		return path;
	}

	// Builds a 20-byte frame: header, the command byte, two bytes each from a and b, eleven zero
	// bytes, then a checksum over the first 19 bytes. a and b must each hold at least two bytes.
	// startUpload passes currentIndex + 1 as the command, so the third group uses command 3.
	public void sendCommand(byte command, byte[] a, byte[] b) {
		byte[] code = { (byte) 0x5F, (byte) 0x60, (byte) 0x04, command, a[0],
				a[1], b[0], b[1], (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
		byte check = ByteUtils.checksum(code);
		code = new byte[] { (byte) 0x5F, (byte) 0x60, (byte) 0x04, command,
				a[0], a[1], b[0], b[1], (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, check };
		sendToDevice(code);
	}
	// Dispatches on the GATT action. On connected, the scan stops. On disconnected, the link state
	// and UI reset and syncing ends. On services discovered, handled only while isFlagS is false,
	// the link is marked live, notifications are enabled and the first commands go out. On data
	// available, device frames are routed on.
	@Override
	public void onBroadcast(Context context, Intent intent, String devieName,
			String deviceAddress) {
		final String action = intent.getAction();
		if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTED".equals(action)) {
			BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
		} else if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(action)) {
			connected = false;
			deviceListener.onEnabledChanged(connected);
			headText.setText(R.string.mainactivity_text2);
			deviceButton.setBackgroundResource(R.drawable.device_controller_selector);
			if (app.isFlagS) {
				ToastUtils.show(app,
						R.string.reset, Toast.LENGTH_SHORT);
			}
			app.isSyncing = false;
		} else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED"
				.equals(action) && !app.isFlagS) {
			MobclickAgent.onEvent(this.context, "LinkCount");
			// The header shows the trimmed device name only when the connection reports a
			// non-blank one.
			if (app.messageSender != null && app.messageSender.deviceName != null
					&& !TextUtils.isEmpty(app.messageSender.deviceName.trim())) {
				headText.setText(app.messageSender.deviceName.trim());
			}
			deviceButton
					.setBackgroundResource(R.drawable.device_controller_selector);
			deviceButton.clearAnimation();
			Toast.makeText(this,
					getString(R.string.mainactivity_text1),
					Toast.LENGTH_SHORT).show();
			connected = true;
			deviceListener.onEnabledChanged(connected);
			if (app.messageSender != null) {
				// Notifications are enabled on the start and end codes chosen by applyDeviceType
				// for this model.
				app.messageSender.setNotification(StoragePaths.codeStart, StoragePaths.codeEnd, true);
				// On a nameless connection the name becomes empty and the MAC is compared with
				// MyHisDeviceMac, whose default "1" makes the first connection count as a change.
				// A change clears isEnabled and records the date and a day number; at
				// 1,700,000,000 seconds the day number is 19675.
				if (app.messageSender.deviceName == null) {
					app.messageSender.deviceName= "";
					if (!PrefsUtil.getString(this.context, "MyHisDeviceMac", "1").contentEquals(app.messageSender.deviceAddress)) {
						MyApplication.getInstance().isEnabled = false;
						PrefsUtil.putString(this.context, "MyHisDeviceMac",
								app.messageSender.deviceAddress);
						PrefsUtil.putString(this.context, "MyMacChangeTime",
								DateUtils.getDateString());
						PrefsUtil.putInt(app, "changedevicetime",(int) (DateUtils.currentSeconds() / 86400));
					}
					// deviceName was just set to "", so BINDDEVICENAME is stored as an empty
					// string here.
					PrefsUtil.putString(context,
							"BINDDEVICENAME",
							app.messageSender.deviceName.trim());

				}
				// A device named KL_DFU skips the normal start commands and opens the device
				// controller instead, ending the refresh first.
				if (app.messageSender.deviceName != null && app.messageSender.deviceName.contentEquals("KL_DFU")) {
					stopRefreshing();
					ActivityNavigator.openDeviceController(this);
					return;
				}	else {
					app.messageSender.writeCommand(this);
				}
			}

			// appPrefix must be non-null here; applyDeviceType stores the scanned model code in
			// it. NH models first send a request frame and wait for the handshake reply, other
			// models sync the clock after 2 s unless isFlagS2 is set.
			if (MyApplication.getInstance().appPrefix.contains("NH")) {
				Logger.debug("debug0901", "是NH");
				MyApplication.getInstance().sendData(20, (byte) 0xD5, (byte) 0, (byte) 0x14);
			} else {
				Logger.debug("debug0901", "不是NH");
				if (!MyApplication.getInstance().isFlagS2) {
					handler.postDelayed(timeSyncTask, 2000);
				} else {
					stopRefreshing();
				}
			}
		} else if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(action)) {
			String ch = intent
					.getStringExtra("com.rfstar.kevin.service.characteristic");
			// Only notifications whose characteristic contains codeVersion are read. Frames of
			// three bytes or fewer only matter when they start with 0x43, which ends the refresh.
			if (ch.contains(StoragePaths.codeVersion)) {
				final byte[] data = intent
						.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
				if (data.length > 3) {
					// The handshake reply must be longer than four bytes, match the fixed five
					// leading bytes and pass the checksum. Nothing in this class clears
					// handshakeReceived once set.
					if (data.length > 4 && (data[0] == (byte) 0x5F) && (data[1] == (byte) 0x60) && (data[2] == (byte) 0xD5) && (data[3] == (byte) 0x00) && (data[4] == (byte) 0x14) && ByteUtils.verifyChecksum(data)) {
						handshakeReceived = true;
						Logger.debug("debug0901", "收到蓝牙间隔请求");
						if (MyApplication.getInstance().isFlagS2) {

							stopRefreshing();
						} else {
						handler.postDelayed(timeSyncTask, 2000);
						}
					}
					// Until the handshake arrives, every further frame from an NH model sends the
					// request again.
					if (!handshakeReceived) {

						if (MyApplication.getInstance().appPrefix.contains("NH")) {
							Logger.debug("debug0901", "没有收到蓝牙间隔请求，继续请求");
							MyApplication.getInstance().sendData(20, (byte) 0xD5, (byte) 0, (byte) 0x14);
						}

					}
					if (data[0] == (byte) 0x5F && data[1] == (byte) 0x60
							&& data[2] == (byte) 0x04) {
						ByteUtils.verifyChecksum(data);
					}


					// Every frame goes to the sync handler. Frames of kind 0x05, and 0x22 followed by
					// 0x00, that pass the checksum are left to it and never reach handler below.
					syncHandler.obtainMessage(0, data).sendToTarget();
					if (((data[0] == (byte) 0x5F) && (data[1] == (byte) 0x60)
							&& (data[2] == (byte) 0x05) && ByteUtils
								.verifyChecksum(data))
							|| ((data[0] == (byte) 0x5F)
									&& (data[1] == (byte) 0x60)
									&& (data[2] == (byte) 0x22)
									&& (data[3] == (byte) 0x00) && ByteUtils.verifyChecksum(data))) {
						return;
					}
					// A frame that reaches here is queued to handler with what 0, and
					// handleMessage matches it by its third byte.
					final Message msg = Message.obtain();
					msg.obj = data;
					handler.sendMessage(msg);

				} else {
					// Frames of length 1 to 3 are checked here; an empty array skips the test.
					if (data.length > 0 && data[0] == (byte) 0x43) {
						stopRefreshing();
					}
				}
			}
		}
	}

	// Page 1 schedules message 3333 two minutes later. Page 0 shows the bottom bar, styles the
	// device button by link state and makes its ripple open the device controller with request
	// 104. Leaving page 0 cancels a pending clock sync. The bottom bar stays visible only on pages
	// 0 and 5.
	@SuppressLint("NewApi")
	public void showPage(final ViewGroup container, int itemId) {
		// itemId is used directly as the adapter position, and the fragment is always made primary
		// at slot 0. finishUpdate commits the pending fragment transaction. The page shown before
		// is hidden, so only the chosen page is drawn.
		Fragment fragment = (Fragment) pagerAdapter.instantiateItem(container,
				itemId);
        pagerAdapter.setPrimaryItem(container, 0, fragment);
        pagerAdapter.finishUpdate(container);
		if (shownFragment != null && shownFragment != fragment) {
			// commitNowAllowingStateLoss applies the hide and show at once, so the next call sees
			// the fragments in their new state even after state has been saved.
			getSupportFragmentManager().beginTransaction().hide(shownFragment).show(fragment).commitNowAllowingStateLoss();
		}
		shownFragment = fragment;
		if (itemId == 1) {
			if (reconnectTimeout) {
				reconnectTimeout = false;
			}
			handler.sendEmptyMessageDelayed(3333, 120 * 1000);
		}
		if (itemId == 0) {
			homeSelected = true;
			bottomLayout.setVisibility(View.VISIBLE);
			if (connected) {
				deviceButton
						.setBackgroundResource(R.drawable.device_controller_selector);
			} else {
				deviceButton.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.xiaoyualpha));
				deviceButton.setBackgroundResource(R.drawable.device_controller);
			}
			deviceRipple.setOnRippleCompleteListener(new RippleView.RippleCompleteListener() {

				@Override
				public void onRippleComplete(RippleView rippleView) {
					Intent intent4 = new Intent(MainActivity.this,DeviceCotroller20160729.class);
					startActivityForResult(intent4, 104);
				}
			});
		} else if (homeSelected) {
			homeSelected = false;
			handler.removeCallbacks(timeSyncTask);
		}
		if (itemId != 0 && itemId != 5) {
			bottomLayout.setVisibility(View.GONE);
		}
		if (itemId == 16) {
			int pass = elapsedTime;
		}
	}




	// With a live link, a pull syncs the clock once and posts refreshTask 15 s later so the
	// refresh ends even if no reply arrives; a 0x20 frame cancels that task. Without a link, the
	// pull ends after 2 s and the device controller opens.
	@Override
	public void onRefresh(RefreshableView view) {
		if (connected) {
			if (refreshing) {
				return;
			}
			refreshing = true;
				syncTime();
			LogUtils.i("下拉刷新");

			handler.postDelayed(refreshTask, 15 * 1000);
		} else {
			Handler refreshHandler = new Handler();
			refreshHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshableView.finishRefreshing();
					Intent intent = new Intent(MainActivity.this,
							DeviceCotroller20160729.class);
					startActivity(intent);
				}
			}, 2000);
		}
	}

	// Fragments register their callbacks here; deviceListener is used without null checks in most
	// device paths, so it must be set before device events arrive.
	public void setDetailListener(TabSwitchListener listener) {
		this.detailListener = listener;
	}

	public void setDeviceListener(BluetoothCallback listener) {
		this.deviceListener = listener;
	}

	// Stores the model code as appPrefix, even when it is null, then picks the characteristic
	// codes. Names starting with A or N take the first set, names containing KU or M take the
	// second, and any other name keeps the previous codes. The order matters: "M2" takes the
	// second set, while "A5" and "NM" take the first.
	public void applyDeviceType(String name) {
		MyApplication.getInstance().appPrefix = name;
		if (name == null) {
			return;
		} else if (name.startsWith("A") || name.startsWith("N")) {
			StoragePaths.codeStart = "1000";
			StoragePaths.codeEnd = "3000";
			StoragePaths.codeVersion = "0003";
			StoragePaths.codeReset = "1000";
			StoragePaths.codeDone = "2000";
		} else if (name.contains("KU") || name.contains("M")) {
			StoragePaths.codeStart = "ffe0";
			StoragePaths.codeEnd = "ffe4";
			StoragePaths.codeReset = "ffe5";
			StoragePaths.codeDone = "ffe9";
			StoragePaths.codeVersion = "ffe4";
		}
	}

	// Reports the model code, platform, colon-free MAC and trimmed advertised name to the server;
	// the reply is only logged.
	protected void bindOemType(String name, BluetoothDevice device) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCookieStore(ByteUtils.cookieStore);
		RequestParams requestParams = new RequestParams();
		String oemType = name;
		requestParams.addBodyParameter("oemType", oemType);
		requestParams.addBodyParameter("phoneType", "Android");
		requestParams.addBodyParameter("mac",
				stripColons(device.getAddress()));
		// A device that advertises no name is sent with an empty name.
		String deviceName = device.getName() != null ? device.getName().trim() : "";
		requestParams.addBodyParameter("deviceName", deviceName);
		LogUtils.i(deviceName);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://appserv.sportapp.example/HardwareController/bindUserOemType",
				requestParams, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String s) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i(responseInfo.result);
						boolean contains = responseInfo.result
								.contains("\"ret\":\"0\"");
					}
				});
	}

	// Starts fetching the stored samples of the last group in detailList, so the list must be
	// non-empty. time is how many samples are already held. If 0 < time < total, the saved file
	// for that date is loaded and the rest is requested. time 0 asks for everything, and time
	// above the total restarts from 0. Otherwise the group is reported as done. With total 50 and
	// time 20, command 3 asks for offset 20 and count 30 in the third group.
	public void startUpload(List<DetailFlagBean> detailList, int time) {
		detailFlags = detailList;
		uploadedCount = 0;
		if (pendingSamples != null) {
			pendingSamples.clear();
		}
		if (pendingTimes != null) {
			pendingTimes.clear();
		}
		detailCount = detailList.size();// 数据组数
		currentIndex = detailCount - 1;// 当前组索引
		remainingCount = detailList.get(currentIndex).total;// 当前组待取条数
		totalCount = detailList.get(currentIndex).total;// 当前组总条数
		// An empty group is reported at once with count 0 and no command is sent.
		if (remainingCount == 0) {
			deviceListener.onStatusChanged(currentIndex,
					0);
			return;
		}

		if (currentIndex <= detailList.size() - 1 && time != 0
				&& time < remainingCount) {
			detailData = new Gson().fromJson(
					ByteUtils.readFile(StoragePaths.dataDir
							+ detailList.get(currentIndex).date + ".coollang"),
					DetailDataBean.class);
			if (detailData == null) {
				detailData = new DetailDataBean();
				detailData.Data = new ArrayList<>();
			}
			uploadedCount = time;
			remainingCount = detailList.get(currentIndex).total - time;
			offset = time;
			sendCommand((byte) (currentIndex + 1),
					PacketUtil.intToBytes(time),
					PacketUtil.intToBytes(detailList.get(currentIndex).total
							- time));
		} else if (time == 0) {
			if (detailData == null) {
				detailData = new DetailDataBean();
				detailData.Data = new ArrayList<>();
			}
			sendCommand((byte) (currentIndex + 1),
					PacketUtil.intToBytes(time),
					PacketUtil.intToBytes(remainingCount));
		} else if (time > remainingCount) {
			offset = 0;
			if (detailData == null) {
				detailData = new DetailDataBean();
				detailData.Data = new ArrayList<>();
			}
			sendCommand((byte) (currentIndex + 1),
					PacketUtil.intToBytes(0),
					PacketUtil.intToBytes(remainingCount));
		} else {
			deviceListener.onStatusChanged(currentIndex,
					time);
		}
		return;
	}

	private boolean lastSampleTriggered;

	// The one write path to the device, used by the heartbeat and by sendCommand; without a sender
	// or a live link it only shows a toast.
	public void sendToDevice(byte[] command) {
		if (app.messageSender != null && connected) {
			app.messageSender.writeCharacteristic(StoragePaths.codeReset,StoragePaths.codeDone, command);
		} else {
			Toast.makeText(
					this,
					getString(R.string.CheckMotionActivity_text1),
					Toast.LENGTH_SHORT).show();
		}
	}

	// Turns "AA:BB:CC" into "AABBCC" and null into "", matching the colon-free form stored under
	// BINDDEVICEMAC.
	public String stripColons(String input) {
		return input != null ? input.replaceAll(":", "") : "";
	}

	// Adds the push tag off the main thread and returns the manager's result as text, or "Fail" on
	// any exception; onPostExecute passes the result to onTagAdded, which does nothing here.
	class AddTagTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				return pushAgent.getTagManager().add("KU").toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return "Fail";

		}

		@Override
		protected void onPostExecute(String result) {
			onTagAdded(result);
		}

		protected void onTagAdded(String result) {
		}
	}

	// Two-step exit. The first back press shows a hint and arms isExit for 2 s. A second press
	// inside that window releases a live link, finishes the stored previous activity, flushes
	// analytics, sends the user to the home screen and kills the process.
	public void handleBack() {
		LogUtils.w("====执行返回====" + isExit);
		if (!isExit) {
			LogUtils.w("====isExit====" + isExit);
			isExit = true;
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.mainactivity_text3),
					Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessageDelayed(8888, 2 * 1000);
		} else {
			LogUtils.w("====isExit====" + isExit);
			if (connected) {
				if (app.messageSender != null) {
					app.messageSender.release();
				}
				app.messageSender = null;
			}
			if (app.previousActivity != null) {
				app.previousActivity.finish();
				app.previousActivity = null;
			}
			if (dialogBuilder != null) {
				AlertDialog dialog = dialogBuilder.create();
				dialog.dismiss();
				dialogBuilder = null;
			}
			MobclickAgent.onKillProcess(this);

			// The home screen is started before the process is killed so the user lands there
			// rather than on a blank task.
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);

			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	// Reads an unsigned status from byte 4 and a distance from bytes 5 and 6; statuses 0 to 3 each
	// pick a message string, and any other status returns at once.
	public void handleStatus(byte[] values) {
		int distance = ByteUtils.bytesToInt(values[5],values[6]);
		int status = PacketUtil.unsignedByte(values[4]);
		String prefix = "";
		switch (status) {
		case 0:
			prefix = getString(R.string.mainactivity_text4);
			break;
		case 1:
			prefix = getString(R.string.mainactivity_text5);
			break;
		case 2:
			prefix = getString(R.string.mainactivity_text6);
			break;
		case 3:
			prefix = getString(R.string.mainactivity_text7);
			break;
		default:
			return;
		}
		String content = prefix;
	}

	public String bytesToString(byte[] bytes) {
		String result = "";
		for (byte b : bytes) {
			result = result + (char) b;
		}
		return result;
	}

	// The 15-second fallback posted by onRefresh; it ends the refresh when no 0x20 frame arrived
	// first.
	Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			stopRefreshing();
		}
	};
	// Upload cursor for the group named by currentIndex: remainingCount is how many samples are
	// still to fetch and uploadedCount how many were held when the fetch began.
	private int remainingCount;
	private int uploadedCount;
	private int currentIndex;
	private int offset; // 已完成的样本数
	private int savedCount;

	// Writes detailData as JSON to dataDir under its Date plus .coollang, uploads it and reports
	// the sample count, then clears the buffers and starts a fresh bean for the next group.
	// Message 1111 triggers it once Data holds at least uploadedCount samples.
	public void saveAndUpload() {
		String json = new Gson().toJson(detailData);
		if (json != null) {
			ByteUtils.writeFile(json, StoragePaths.dataDir + detailData.Date
					+ ".coollang");
			uploadDetail(json);
			LogUtils.w("======保存并上传到服务器========"+StoragePaths.dataDir + detailData.Date
					+ ".coollang");
			deviceListener.onStatusChanged(currentIndex,
					detailData.Data.size());
			savedCount = 0;
			pendingSamples.clear();
			pendingTimes.clear();
			detailData = new DetailDataBean();
			detailData.Data = new ArrayList<>();
		}else {
			LogUtils.w("=====json空未存储====");
			deviceListener.onStatusChanged(currentIndex,
					detailData.Data.size());
		}
		return;
	}

	// Lets other screens cancel a clock sync that onBroadcast or showPage has already scheduled.
	public void cancelTimeSync() {
		handler.removeCallbacks(timeSyncTask);
	}

	// Pattern: wait 500 ms, vibrate 200 ms, pause 500 ms, vibrate 200 ms; -1 plays it once.
	public void vibrate() {
		vibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
	}

	// Orders devices by descending RSSI, so -50 sorts before -70 because -50 > -70 returns -1.
	public class DeviceComparator implements Comparator<BleDeviceInfo> {
		public int compareDevices(BleDeviceInfo o1, BleDeviceInfo o2) {
			int rssi1 = o1.getRssi(), rssi2 = o2.getRssi();
			if (rssi1 > rssi2)
				return -1;
			else if (rssi1 < rssi2)
				return 1;
			else
				return 0;
		}

		@Override
		public int compare(BleDeviceInfo lhs, BleDeviceInfo rhs) {
			return compareDevices(lhs, rhs);
		}
	}

	protected int lastIndex = -1;

	private boolean handshakeReceived = false;

	// The common end of every refresh: clears the guard, finishes the pull view, which must
	// already be linked, and closes the wait popup if it is showing.
	@Override
	public void stopRefreshing() {
		refreshing = false;
		refreshState = 1;
		refreshableView.finishRefreshing();
		if (waitPopup != null && waitPopup.isShowing()) {
			waitPopup.dismiss();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		stopShakeDetector();
	}

	// Returns 0 when the package lookup fails, which the introduction checks treat as unknown and
	// skip.
	public int getVersionCode() {
		try {
			PackageInfo manager = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			return manager.versionCode;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return 0;
	}

	// Set only through linknRefresh, which a fragment calls with a view that holds
	// R.id.refresh_root.
	private RefreshableView refreshableView;
	protected int refreshState = 1;
	private boolean autoRefresh = true;

	public void linknRefresh(View view) {
		if (view != null) {
			refreshableView = (RefreshableView) view
					.findViewById(R.id.refresh_root);
			refreshableView.setRefreshListener(this);
		}
	}

	// Request 100 deletes the shared cache image and counts the share. Request 104, back from the
	// device controller, starts a refresh and clears isFlagR when linked. Request 3333 marks the
	// link down in the UI.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			if (shareImageFile != null) {
				shareImageFile.delete();
			}
			ShareUtil.reportShare();
			break;
		case 104:
			Logger.debug("debug0901", "刷新");
			break;
		case 3333:
			connected = false;
			deviceListener.onEnabledChanged(connected);
			headText.setText(R.string.mainactivity_text2);
			deviceButton.setBackgroundResource(R.drawable.device_controller_selector);
			break;
		default:
			break;
		}
		if (requestCode == 104) {
			if (connected && refreshableView != null) {
					refreshableView.startRefresh();
					app.isFlagR = false;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	String tipText;
	// Order matters: storage paths are set before any file use, handler exists before showPage and
	// before the focus-triggered scan posts scanStopTask, and Bluetooth is enabled before the scan
	// callback is built.
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tipText = getString(R.string.mainactivity_text8);
		dialogTitle = getString(R.string.mainactivity_text9);
		batteryMessagePrefix = getString(R.string.mainactivity_text10);
		setStatusBarTint(true, false);
		setContentView(R.layout.activity_main);
		context = this;

		MobclickAgent.updateOnlineConfig(this);
		// BLE LE scanning needs API 18, hence the check for SDK_INT above 17.
		if (Build.VERSION.SDK_INT > 17) {
			bleSupported = true;
		}

		app = MyApplication.getInstance();
		app.setCurrentActivity(this);
		PushAgent.getInstance(this).onAppStart();
		initPaths();
		// Message 8888 re-arms the back button, 3333 flags a reconnect timeout and 1111 checks
		// whether a resumed transfer is complete. Any other message carries a device frame in obj,
		// matched on its third byte after the 5F 60 header.
		handler = new Handler() {
			// Toggles on every 0x20 frame, so the first, third and fifth frames end the refresh
			// and the ones between only flip the flag back.
			private boolean flag = true;

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 8888) {
					isExit = false;
				}
				if (msg.what == 3333) {
					reconnectTimeout = true;
				}
				byte[] code = null;

				if (msg.what == 1111) {
					LogUtils.w(msg.obj+"====补发中断监听======" +uploadedCount+"====total值"+totalCount);
					// obj is an Integer sample count here; saveAndUpload runs only when it equals
					// uploadedCount and Data already holds that many samples.
					if ((Integer) msg.obj == uploadedCount && detailData.Data.size() >= uploadedCount) {
						saveAndUpload();

					}
					return;
				}
				code = (byte[]) msg.obj;
				if (code != null) {
					// Frames of kind A1, A2 and A5 go to deviceListener without header or checksum
					// checks.
					if (code[2] == (byte) 0xA2 || code[2] == (byte) 0xA1
							|| code[2] == (byte) 0xA5) {
						deviceListener.onDataReceived(code);
					}
					if (code[0] == (byte) 0x5F && code[1] == (byte) 0x60
							&& code[2] == (byte) 0x02 && ByteUtils.verifyChecksum(code)
							&& code[3] != 0) {
						Toast.makeText(MainActivity.this, tipText,
								Toast.LENGTH_SHORT).show();
					}
					if (code[0] == (byte) 0x5F && code[1] == (byte) 0x60
							&& code[2] == (byte) 0x07) {
						ByteUtils.verifyChecksum(code);
					}
					if (code[0] == (byte) 0x5F && code[1] == (byte) 0x60
							&& code[2] == (byte) 0x08) {
						ByteUtils.verifyChecksum(code);
					}
					if (code[0] == (byte) 0x5F && code[1] == (byte) 0x60
							&& code[2] == (byte) 0x20 && code[3] == (byte) 0x00
							&& ByteUtils.verifyChecksum(code)) {
						if (flag) {
							flag = false;
							refreshing = false;
							// Cancels the 15-second fallback because the device replied; the pull
							// view closes half a second later.
							removeCallbacks(refreshTask);
							postDelayed(new Runnable() {
								@Override
								public void run() {
									refreshableView.finishRefreshing();
								}
							}, 500);
						} else {
							flag = true;
						}
						if (waitPopup != null) {
							waitPopup.dismiss();
						}
					}
					if (code[0] == (byte) 0x5F && code[1] == (byte) 0x60
							&& code[2] == (byte) 0x28 && ByteUtils.verifyChecksum(code)) {
						// The level comes from bytes 3 and 4; below 20 a reminder dialog opens, so
						// a level of 15 reads as the prefix, then "15% ", then the reminder text.
						app.counter = ByteUtils.bytesToInt(code[3],code[4]);
						if (ByteUtils.bytesToInt(code[3],code[4]) < 20) {
							new ReminderDialog(
									MainActivity.this,
									dialogTitle,
									batteryMessagePrefix + String.valueOf(app.counter) + "% "
											+ getResources().getString(R.string.dialog_reminder_tv_content1),
									null).show();
						}

						deviceListener.refreshBattery();
					}
					if (code[0] == (byte) 0x5F && code[1] == (byte) 0x60
							&& code[2] == (byte) 0x01 && ByteUtils.verifyChecksum(code)) {
						handleStatus(code);
					}
					if (code[0] == (byte) 0x5F && code[1] == (byte) 0x60
							&& code[2] == (byte) 0x30 && ByteUtils.verifyChecksum(code)) {
						// Characters 5 to 9 of the frame are the version text, so the frame must
						// be at least 10 bytes long.
						hardwareVersion = bytesToString(code).substring(5, 10);
						PrefsUtil.putString(context,
								"LoghardwareVersion", hardwareVersion);
						deviceListener.onMessage(hardwareVersion);
					}
					if (code != null
							&& (code[0] == (byte) 0x5F && code[1] == (byte) 0x60
									&& code[2] == (byte) 0x0A && ByteUtils.verifyChecksum(code))) {
						// 0x0A frames go out on the EventBus wrapped with the values 1 and 15.
						EventBus.getDefault().post(new ListItemData(code, 1, 15));
					}
				}
			}
		};
		enableBluetooth();
		initBluetooth();
		rootLayout = (RelativeLayout) findViewById(R.id.ll_bg);
		bottomLayout = findViewById(R.id.include);
		headText = (TextView) findViewById(R.id.tv_head);
		mainRadioGroup = (RadioGroup) findViewById(R.id.main_radio);
		// The sport tab is checked before the listener is attached, so this first check does not
		// run tabListener; the page is shown explicitly further down.
		mainRadioGroup.check(R.id.rb_sport);
		mainRadioGroup.setOnCheckedChangeListener(tabListener);
		newsButton = (RadioButton) findViewById(R.id.rb_news);
		achieveButton = (RadioButton) findViewById(R.id.rb_achieve);
		sportButton = (RadioButton) findViewById(R.id.rb_sport);
		practiceButton = (RadioButton) findViewById(R.id.rb_practice);
		sportButton.setSelected(true);
		// The practice tab is hidden outside the China region.
		if (!MyApplication.getInstance().isChina){
			practiceButton.setVisibility(View.GONE);
		}
		personalButton = (RadioButton) findViewById(R.id.rb_personal);
		shareRadioGroup = (RadioGroup) findViewById(R.id.share_radio);
		shareRadioGroup.setOnCheckedChangeListener(this);
		weixinButton = (RadioButton) findViewById(R.id.rb_weixin);
		qqButton = (RadioButton) findViewById(R.id.rb_qq);
		momentsButton = (RadioButton) findViewById(R.id.rb_pengyouquanshare);
		inAppShareButton = (RadioButton) findViewById(R.id.rb_kulangshare);
		coverLayout = (LinearLayout) findViewById(R.id.cover);
		introduceLayout = (LinearLayout) findViewById(R.id.ll_introduce);
		vibrator = (Vibrator) getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);
		// Shake-to-share exists only in debug mode. A shake on page 0 unregisters the sensor,
		// vibrates for up to 2 s and opens the share screen.
		if (app.isDebugMode()) {
			shakeDetector = new ShakeDetector(context);
			shakeDetector.setShakeListener(new ShakeDetector.ShakeListener() {
				@Override
				public void onShake() {
					if (currentPage == 0) {
						shakeDetector.unregisterSensor();
						vibrate();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								vibrator.cancel();
							}
						}, 2000);
						openShareActivity();
					}
				}
			});
		}
		shareRipple = (RippleView) findViewById(R.id.shake_share);
		shareRipple.setOnRippleCompleteListener(new RippleView.RippleCompleteListener() {
			@Override
			public void onRippleComplete(RippleView rippleView) {

				// Nothing happens while isSyncing is set.
				if (app.isSyncing)
					return;
				else {
					ActivityNavigator.openRealtimeFromChild(MainActivity.this);
				}


			}
		});
		deviceButton = (Button) findViewById(R.id.btn_rightTop);
		deviceRipple = (RippleView) findViewById(R.id.btn_right);
		// The pulsing animation marks the device button as unlinked until a connection clears it.
		deviceButton.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.xiaoyualpha));
		contentLayout = (FrameLayout) findViewById(R.id.layout_content);
		showPage(contentLayout, currentPage);
		loadSounds();
		// A failed share SDK init is ignored and the rest of startup continues.
		try {
			MobSDK.init(getApplicationContext());
		} catch (Exception e1) {
		}
		fetchUserConfig();
		registerPushAlias();
		// Push notices are checked a second later, after the first page is in place.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				checkPushNotice();
			}
		}, 1000);

		// A true boolean stored under the device id opens the continue-training screen.
		if (PrefsUtil.getBoolean(this, MyApplication.deviceId, false)) {
			ActivityNavigator.openContinueToTrain(this);
		}
		introduceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				introduceLayout.setVisibility(View.GONE);
			}
		});
		showMainIntroduce();
	}


	// Drops any prepared dialog and releases the shake sensor.
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dialogBuilder != null) {
			AlertDialog dialogA = dialogBuilder.create();
			dialogA.dismiss();
			dialogBuilder = null;
		}
		stopShakeDetector();
	}

	// The back key always goes to handleBack and does not reach the default handling.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtils.w("====点击返回====");
			handleBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLowMemory() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onLowMemory();
	}

	// Sensors are released while the screen is hidden; onResume registers them again.
	@Override
	public void onPause() {
		super.onPause();
		stopShakeDetector();
		MobclickAgent.onPause(this);
	}

	// Re-attaches this activity as the connection's listener and restores the header and button
	// for the current link state; a connected sender must have a non-null deviceName. isFlagS and
	// isFlagV each force a reset once and are then cleared.
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		if (app.messageSender != null) {
			app.messageSender.setListener(this);
		}
		if (shakeDetector != null) {
			shakeDetector.registerSensor();
		}
		if (connected) {
			if (app.messageSender != null) {
				headText.setText(app.messageSender.deviceName.trim());
			}
			deviceButton
					.setBackgroundResource(R.drawable.device_controller_selector);
			deviceButton.clearAnimation();
		} else {
			headText.setText(getString(R.string.sporthead_tv_head));
			deviceButton.setBackgroundResource(R.drawable.device_controller);
			deviceButton.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.xiaoyualpha));
		}
		if (app.isFlagS) {
			resetConnection();
			app.isFlagS = false;
		}
		if (app.isFlagV) {
			resetConnection();
			app.isFlagV = false;
		}
		ServerApiImpl httpMethods = new ServerApiImpl();
		// 有网络时补传之前上传失败的训练记录
		if(NetworkUtils.isConnected(this)){
		if (DataBaseUtils.isExistsType(
				FailUpDateActionAndTrainTable.class, "train")) {
			List<FailUpDateActionAndTrainTable> trainList = (List<FailUpDateActionAndTrainTable>) DataBaseUtils
					.selectOfWhere(FailUpDateActionAndTrainTable.class,
							"Type=?", new String[] { "train" });
			for (int i = 0; i < trainList.size(); i++) {
				ServerApi.submitClassResult(trainList.get(i)
						.getClassID(), trainList.get(i).getAmount(),
						trainList.get(i).getTimes(),
						trainList.get(i).getTrainDate(),
						trainList.get(i).getMaxSpeed(),
						trainList.get(i).getBatTableList());
				// Each row's stored data is deleted right after its submit call is made.
				DataBaseUtils.deleteList(
						FailUpDateActionAndTrainTable.class,
						trainList.get(i).getBatTableList());
			}
		} else if (DataBaseUtils.isExistsType(
				FailUpDateActionAndTrainTable.class, "action")) {
			List<FailUpDateActionAndTrainTable> actionList = (List<FailUpDateActionAndTrainTable>) DataBaseUtils
					.selectOfWhere(FailUpDateActionAndTrainTable.class,
							"Type=?", new String[] { "action" });
			for (int i = 0; i < actionList.size(); i++) {
				ServerApi.submitSingleTrainResult(actionList.get(i)
						.getTypeID(),actionList.get(i).getTarget(), actionList.get(i).getAmount(),
						actionList.get(i).getTimes(), actionList.get(i).getTrainDate(),
						actionList.get(i).getMaxSpeed(), actionList.get(i).getBatTableList());
				DataBaseUtils.deleteList(
						FailUpDateActionAndTrainTable.class,
						actionList.get(i).getBatTableList());
			}
		}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// Each time focus arrives while initialScan is still true, a 15-second scan starts or restarts
	// and initialScan is cleared one second after that scan ends.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (refreshableView != null && !bleSupported)
			refreshableView.finishRefreshing();
		if (initialScan) {
			setScanning(initialScan,15 * 1000);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initialScan = false;
				}
			}, 16 * 1000);
		}
	}

	// Maps the tabs to pages 15, 19, 0, 18 and 16, keeps exactly one tab marked selected, then
	// shows the page. The practice tab may also show its introduction.
	RadioGroup.OnCheckedChangeListener tabListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_news:
				currentPage = 15;
				newsButton.setSelected(true);
				practiceButton.setSelected(false);
				sportButton.setSelected(false);
				achieveButton.setSelected(false);
				personalButton.setSelected(false);
				break;
			case R.id.rb_practice:
				currentPage = 19;
				newsButton.setSelected(false);
				practiceButton.setSelected(true);
				sportButton.setSelected(false);
				achieveButton.setSelected(false);
				personalButton.setSelected(false);
				showTrainIntroduce();
				break;
			case R.id.rb_sport:
				currentPage = 0;
				newsButton.setSelected(false);
				practiceButton.setSelected(false);
				sportButton.setSelected(true);
				achieveButton.setSelected(false);
				personalButton.setSelected(false);
				break;
			case R.id.rb_achieve:
				currentPage = 18;
				newsButton.setSelected(false);
				practiceButton.setSelected(false);
				sportButton.setSelected(false);
				achieveButton.setSelected(true);
				personalButton.setSelected(false);
				break;
			case R.id.rb_personal:
				currentPage = 16;
				currentTime = DateUtils.currentSeconds();
				// lastTime starts at 0, so the first tap stores the full seconds count; taps at
				// 1000 and 1030 give 30.
				elapsedTime = (int) (currentTime - lastTime);
				lastTime = currentTime;
				newsButton.setSelected(false);
				practiceButton.setSelected(false);
				sportButton.setSelected(false);
				achieveButton.setSelected(false);
				personalButton.setSelected(true);
				break;
			default:
				break;
			}
			showPage(contentLayout, currentPage);
		}
	};

	// Creates a new fragment for each listed position; positions 6 and 7, and any position without
	// a case, return whichever fragment was created last.
	FragmentStatePagerAdapter pagerAdapter = new FragmentStatePagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public int getCount() {
			return 11;
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				currentFragment = new SportFragmentNew();
				break;
			case 18:
				currentFragment = new RankFragment20160425();
				break;
			case 19:
				currentFragment = new TrainingFragment20160425();
				break;
			case 6:
				return currentFragment;
			case 7:
				return currentFragment;
			case 8:
				currentFragment = new TrainingFragment20160425();
				break;
			case 9:
				currentFragment = new NewsFragmentNew();
				break;
			case 15:
				currentFragment = new NewExchangeFragment();
				break;
			case 16:
				currentFragment = new PersonalFragment1();
				break;
			case 17:
				currentFragment = new NewAthleticsFragment();
				break;
			case 1:
				currentFragment = new RankingFragment();
				break;
			case 2:
				currentFragment = new NewAthleticsFragment();
				break;
			case 3:
				currentFragment = new QuanziFragment();
				break;
			case 4:
				currentFragment = new PersonalFragment1();
				break;
			case 5:
				currentFragment = new TrainingFragment();
				break;
			}
			return currentFragment;
		}
	};
}
