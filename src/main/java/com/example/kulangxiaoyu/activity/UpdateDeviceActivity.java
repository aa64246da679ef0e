/*
 * Upgrades the firmware of a connected Bluetooth device. It reads the device's current version,
 * asks a server for the latest one, downloads the firmware file and then upgrades over one of two
 * paths. When StoragePaths.codeVersion is "0003", startUpdate releases the app's BLE sender and
 * hands the file to DfuService, whose progress, error and log broadcasts arrive in dfuReceiver.
 * Otherwise each device reply delivered through onBroadcast is posted to handler, which passes it
 * to sendFirmwareChunk, a reply-driven state machine that sends the next framed block. A watchdog
 * built from handler messages with code 1111 opens a cancel dialog when the progress text stops
 * changing. The flags isUpdating, dfuFinished, waitingForData and timeoutShown, and the counters
 * transferState and packetIndex, are shared across these callbacks.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.UpdatedeviceBean;
import com.example.kulangxiaoyu.views.RoundPrograssBar;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import no.nordicsemi.android.nrftoolbox.dfu.DfuService;

import unnamed.StoragePaths;
import unnamed.Logger;
import unnamed.BaseBleDevice;
import unnamed.ByteUtils;
import unnamed.NumberUtils;
import unnamed.PacketUtil;
import unnamed.PrefsUtil;
import unnamed.ReminderDialog;
import unnamed.ResourceUtil;
import unnamed.ToastUtils;

/**
 * Implements BaseBleDevice.BroadcastListener to receive characteristic data from the device, and
 * PacketUtil.PacketCallback so that pieces of a frame produced by PacketUtil are written back
 * through sendCommand.
 */
public class UpdateDeviceActivity extends Activity implements View.OnClickListener, BaseBleDevice.BroadcastListener, PacketUtil.PacketCallback {
	private ImageButton backButton, rightButton;
	private TextView titleView, versionView;
	private LinearLayout checkUpdateLayout;
	private TextView popupTitleView, latestVersionView, progressText, tipsView;
	private RoundPrograssBar progressBar;
	private RelativeLayout progressContainer;
	private LinearLayout buttonLayout, updateLayout;
	private PopupWindow popupWindow;
	private Button resultButton;
	private Handler handler;
	/**
	 * Bytes of the downloaded firmware file, filled in downloadFirmware's success callback. While
	 * this is null, the handler never forwards device replies to sendFirmwareChunk.
	 */
	private byte[] firmwareData;
	protected Gson gson;
	private float progressDegree;
	/**
	 * Set to 1 when the first combined reply arrives in state 0, set to 2 once the last block has
	 * been sent, and set back to 0 after the closing frame.
	 */
	int transferState = 0; // 当前编程阶段：0:无编程状态；1: 编程状态；2: 完成状态

	/**
	 * Index of the next block to send, starting at 1. Block 0 is sent only in answer to a "-43"
	 * reply in state 0, and the index is reset to 1 after the last block.
	 */
	int packetIndex = 1;
	/**
	 * Set to 1 when the firmware length is a multiple of 128 and to 2 otherwise, so a partial tail
	 * block is also sent. Example: for 300 bytes, 300/128 = 2 and this is 2, so blocks 1, 2 and 3
	 * go out; for 256 bytes only blocks 1 and 2 go out.
	 */
	private int extraPackets;
	private MyApplication app;
	private String currentVersion = ""; // 当前手环本地版本号
	protected String latestVersion; // 当前最新版本
	protected String downloadUrl;
	protected String fileName;
	private boolean waitingForData = false; // 是否在等待接收数据
	private String launchFlag = "";// 外部启动标志
	/**
	 * Counts DFU restarts after an error. A restart is allowed while the count is at most 3, so
	 * four restarts happen before the fifth error gives up.
	 */
	private int retryCount = 0;
	private boolean timeoutShown = false;// 是否展示取消对话框的标记
	private boolean dfuFinished = false;// 是否升级结束
	/**
	 * Static, and overwritten with the downloaded file's absolute path. This is the path
	 * DfuService receives.
	 */
	public static String firmwarePath = StoragePaths.appDir + "update/lc_ycool_app_sw_01.hex";
	/**
	 * Captured in startUpdate before the sender is released, because startDfuService still needs
	 * the address after app.messageSender becomes null.
	 */
	private String deviceAddress;
	private boolean isUpdating = false;
	private ReminderDialog loadingDialog;
	private Uri firmwareUri = null;
	private String initPacketPath = null;
	private Uri initPacketUri = null;

	/**
	 * Starts the DFU service, then reschedules itself 5 s later, so the service keeps being
	 * restarted until updateProgress removes it on the first positive progress. Removing itself
	 * before posting keeps only one pending copy.
	 */
	Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			startDfuService();
			handler.removeCallbacks(this);
			handler.postDelayed(this, 5000);

		}
	};
	/**
	 * 接收升级过程中MCU实时更新的广播事件接收器
	 */
	private final BroadcastReceiver dfuReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Handles the three actions registered by createDfuIntentFilter and ignores everything
			// else.
			final String action = intent.getAction();
			LogUtils.w("==========" + action);
			if (DfuService.BROADCAST_PROGRESS.equals(action)) {
				final int progress = intent.getIntExtra(DfuService.EXTRA_DATA, 0);
				// Part counts default to 1 when the broadcast omits them.
				final int part = intent.getIntExtra(DfuService.EXTRA_PART_CURRENT, 1);
				final int totalParts = intent.getIntExtra(DfuService.EXTRA_PARTS_TOTAL, 1);
				LogUtils.i("progress===================" + progress);
				updateProgress(progress, part, totalParts);
			} else if (DfuService.BROADCAST_ERROR.equals(action)) {
				final int error = intent.getIntExtra(DfuService.EXTRA_DATA, 0);
				LogUtils.i("error===================" + error);
				// Error codes 133 and 129 are handled identically: the service is restarted at
				// once while retries remain. Any other error code is ignored here.
				if (error == 133) {
					if (retryCount <= 3) {
						retryCount++;
						handler.post(progressRunnable);
					} else {
						// Out of retries: report failure, set app.isFlagV, then switch Bluetooth
						// off and back on after 1 s before closing the screen.
						ToastUtils.show(app, R.string.updatedevice_false, Toast.LENGTH_SHORT);
						app.isFlagV = true;
						BluetoothAdapter.getDefaultAdapter().disable();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								BluetoothAdapter.getDefaultAdapter().enable();
								finish();
							}
						}, 1000);
					}
				} else if (error == 129) {
					if (retryCount <= 3) {
						retryCount++;
						handler.post(progressRunnable);
					} else {
						ToastUtils.show(app, R.string.updatedevice_false, Toast.LENGTH_SHORT);
						app.isFlagV = true;
						BluetoothAdapter.getDefaultAdapter().disable();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								BluetoothAdapter.getDefaultAdapter().enable();
								finish();
							}
						}, 1000);
					}
				}
			} else if (DfuService.BROADCAST_LOG.equals(action)) {
				final String log = intent.getStringExtra(DfuService.EXTRA_LOG_INFO);
				// A log line that contains the remote error text triggers the same retry, but the
				// restart is delayed by 2 s.
				if (log.contains("Remote DFU error:")) {
					if (retryCount <= 3) {
						retryCount++;
						handler.postDelayed(progressRunnable, 2000);
					} else {
						ToastUtils.show(app, R.string.updatedevice_false, Toast.LENGTH_SHORT);
						app.isFlagV = true;
						BluetoothAdapter.getDefaultAdapter().disable();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								BluetoothAdapter.getDefaultAdapter().enable();
								finish();
							}
						}, 1000);
					}
				}

			}
		}
	};

	/**
	 * Maps DfuService progress onto the popup. Completion switches the popup to its result state
	 * and sets dfuFinished so that pending watchdog checks are ignored. After 200 ms it cancels
	 * the service notification, power-cycles Bluetooth and finishes with result 100. A progress of
	 * 1 only stops the restart loop.
	 */
	private void updateProgress(int progress, int part, int totalParts) {

		if (progress == DfuService.PROGRESS_COMPLETED) {
			progressContainer.setVisibility(View.GONE);
			resultButton.setClickable(true);
			resultButton.setText(ResourceUtil.getString(getApplicationContext(), R.string.confirm));
			resultButton.setBackgroundResource(R.drawable.bgbutton);
			popupTitleView.setText(ResourceUtil.getString(getApplicationContext(), R.string.gujian_text8));
			tipsView.setVisibility(View.GONE);
			dfuFinished = true;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					nm.cancel(DfuService.NOTIFICATION_ID);
					BluetoothAdapter.getDefaultAdapter().disable();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							BluetoothAdapter.getDefaultAdapter().enable();
							setResult(100);
							finish();
						}
					}, 1000);

				}
			}, 200);
		} else if (progress == 1) {
			handler.removeCallbacks(progressRunnable);
		} else if (progress > 0) {
			handler.removeCallbacks(progressRunnable);
			// Computed in integer arithmetic before widening. Example: 37 × 360 / 100 = 133, so
			// the bar shows 133 degrees.
			progressDegree = progress * 360 / 100;
			progressText.setText(Integer.toString(progress));
			progressBar.setDegree(progressDegree);
			if (progress != 0) {
				// Only the newest watchdog stays pending. If the text still equals this value 10 s
				// later, the cancel dialog opens.
				if (handler.hasMessages(1111)) {
					handler.removeMessages(1111);
				}
				Message message = Message.obtain();
				message.obj = Integer.toString(progress);
				message.what = 1111;
				handler.sendMessageDelayed(message, 10000);
			} else {
				Message message = Message.obtain();
				message.obj = Integer.toString(progress);
				message.what = 1111;
				handler.sendMessageDelayed(message, 60000);
			}
		}

	}

	/**
	 * Advances the block transfer by one step for each device reply, matching the reply's hex form
	 * from PacketUtil.bytesToHex against fixed patterns. Frames are built by PacketUtil.buildFrame
	 * from the firmware bytes, the file name and a block index, and are sent through sendInChunks,
	 * which routes them to onPacket.
	 */
	private void sendFirmwareChunk(byte[] value, byte[] firmwareData, String bytesName) {
		isUpdating = true;
		dfuFinished = false;
		String str = PacketUtil.bytesToHex(value);
		Logger.debug("UpdateDeviceActivity", "updateDevice-----i=" + transferState + "" + packetIndex + "" + extraPackets
				+ "  showdata=" + str);
		// progressText exists only after showUpdatePopup has run, so replies that arrive earlier
		// are ignored entirely.
		if (progressText != null) {

			// The bar spans length/128 + 2 steps. Example: 1280 bytes gives 10 + 2 = 12 steps, so
			// packetIndex 3 gives 90 degrees and 25 percent.
			progressDegree = (float) (packetIndex * 360) / ((this.firmwareData.length / 128) + 2);
			int progress = packetIndex * 100 / ((this.firmwareData.length / 128) + 2);
			progressText.setText(Integer.toString(progress));
			if (progress != 0) {
				if (handler.hasMessages(1111)) {
					handler.removeMessages(1111);
				}
				Message message = Message.obtain();
				message.obj = Integer.toString(progress);
				message.what = 1111;
				// The watchdog allows 30 s between blocks, and 120 s while the progress is still
				// 0.
				handler.sendMessageDelayed(message, 30000);
			} else {
				Message message = Message.obtain();
				message.obj = Integer.toString(progress);
				message.what = 1111;
				handler.sendMessageDelayed(message, 120000);
			}
			progressBar.setDegree(progressDegree);
			if (firmwareData.length % 128 == 0) {
				extraPackets = 1;
			} else {
				extraPackets = 2;
			}
			// The combined reply in state 0 starts the transfer by moving to state 1 and sending
			// the block at packetIndex. It does not match the single-pattern checks below, so only
			// this branch runs.
			if (str.contentEquals("-06-43") && transferState == 0) {

				transferState = 1;
				if (packetIndex < firmwareData.length / 128 + extraPackets) {
					LogUtils.i("111111111" + packetIndex);
					byte[] data = PacketUtil.buildFrame(firmwareData, bytesName, packetIndex);
					PacketUtil.sendInChunks(data, this);
					packetIndex++;
				}
			}
			if (str.contentEquals("-06")) {
				switch (transferState) {
				case 0:

					break;
				case 1:
					// While blocks remain, each plain reply sends the next one. After the last
					// one, packetIndex is reset, an empty command is written and the state moves
					// to 2.
					if (packetIndex < firmwareData.length / 128 + extraPackets) {
						LogUtils.i("22222222" + packetIndex);
						byte[] data = PacketUtil.buildFrame(firmwareData, bytesName, packetIndex);
						PacketUtil.sendInChunks(data, this);
						packetIndex++;
					} else {
						LogUtils.i("33333333" + packetIndex);
						packetIndex = 1;
						byte[] value2 = {};
						sendCommand(value2);
						transferState = 2;
					}
					break;
				case 2:
					// The closing frame is 133 bytes, all zero except byte 0 set to 0x01 and byte
					// 2 set to -1.
					byte[] data = new byte[133];
					data[0] = 0x01;
					data[2] = -1;
					PacketUtil.sendInChunks(data, this);
					progressContainer.setVisibility(View.GONE);
					resultButton.setClickable(true);
					resultButton.setText(ResourceUtil.getString(getApplicationContext(), R.string.confirm));
					resultButton.setBackgroundResource(R.drawable.bgbutton);
					popupTitleView.setText(ResourceUtil.getString(getApplicationContext(), R.string.gujian_text8));
					tipsView.setVisibility(View.GONE);
					transferState = 0;
					byte[] value1 = {};
					sendCommand(value1);
					// The 1 s delay before finishing happens after the empty command has been
					// written.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							setResult(100);
							finish();
						}
					}, 1000);

					break;
				}
			} else if (str.contentEquals("-15")) {
				LogUtils.i("" + packetIndex);
				// packetIndex was already incremented after the last send, so packetIndex - 1
				// resends that same block. In state 0 with packetIndex at 1, this resends block 0.
				byte[] data = PacketUtil.buildFrame(firmwareData, bytesName, packetIndex - 1);
				PacketUtil.sendInChunks(data, this);
			}

			// In state 0 this reply requests block 0, in state 1 it repeats the last block, and in
			// state 2 it is only logged.
			if (str.contentEquals("-43")) {
				byte[] data;
				switch (transferState) {
				case 0:
					data = PacketUtil.buildFrame(firmwareData, bytesName, 0);
					PacketUtil.sendInChunks(data, this);
					break;
				case 1:
					LogUtils.i("4444444" + packetIndex);
					data = PacketUtil.buildFrame(firmwareData, bytesName, packetIndex - 1);
					PacketUtil.sendInChunks(data, this);
					break;
				case 2:
					LogUtils.i("55555555" + packetIndex);
					break;

				default:
					break;
				}

			}
		}

	}

	/**
	 * Binds the header views. Tapping checkUpdateLayout starts the version check, and tapping the
	 * back arrow goes through onClick's isUpdating guard.
	 */
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		rightButton = (ImageButton) findViewById(R.id.ib_right);
		titleView = (TextView) findViewById(R.id.tv_head);
		versionView = (TextView) findViewById(R.id.tv_version);
		checkUpdateLayout = (LinearLayout) findViewById(R.id.ll1);
		titleView.setText(ResourceUtil.getString(getApplicationContext(), R.string.gujian_text3));
		rightButton.setVisibility(View.INVISIBLE);
		checkUpdateLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	/** 下载最新固件 */
	private void downloadFirmware() {
		// Any earlier file with the same name is deleted first, so the download writes a fresh
		// copy.
		File file = new File(StoragePaths.basePath + fileName);
		if (file.exists()) {
			file.delete();
		}
		HttpUtils utils = new HttpUtils();
		utils.download(downloadUrl, StoragePaths.basePath + fileName, true, true,
				new RequestCallBack<File>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i(error.toString() + msg);
						Toast.makeText(getApplicationContext(),
								ResourceUtil.getString(getApplicationContext(), R.string.gujian_text4),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The popup is shown before firmwareData is read. When launched with a
						// Flag, the popup starts the upgrade at once, and replies are forwarded
						// only once firmwareData is set.
						File result = responseInfo.result;
						firmwarePath = result.getAbsolutePath();
						showUpdatePopup();
						firmwareData = PacketUtil.readResource(0, result, getApplicationContext());
					}
				});

	}

	/**
	 * Writes to the device through app.messageSender and drops the bytes when the sender is null,
	 * as it is after startUpdate releases it on the DFU path.
	 */
	private void sendCommand(byte[] cmdType) {
		if (app.messageSender != null) {
			app.messageSender.writeCharacteristic(StoragePaths.codeReset, StoragePaths.codeDone, cmdType);
		}

	}

	/** 开始固件升级 */
	private void startUpdate() {
		// The result button stays unclickable until a completion branch re-enables it.
		// waitingForData lets device replies reach sendFirmwareChunk.
		resultButton.setClickable(false);
		timeoutShown = false;
		waitingForData = true;
		updateLayout.setVisibility(View.VISIBLE);
		// A five-byte start command. Byte 2 becomes 65 only when the current version is valid and
		// the prefix test passes. Byte 3 is chosen from app.appPrefix by the chains below, and the
		// second chain runs after the first, so it can overwrite that choice.
		byte[] data = { 0x00, 0x00, 0x00, 0x00, 0x00 };
		LogUtils.w("===========" + currentVersion);
		if (NumberUtils.isValidVersion(currentVersion)) {
			if (app.appPrefix.contains("") || app.appPrefix.contains("")) {
				data[2] = 65;
				if ("".equalsIgnoreCase(app.appPrefix)) {
					data[3] = 0;
				} else if ("".equalsIgnoreCase(app.appPrefix)) {
					data[3] = 0;
				} else if ("".equalsIgnoreCase(app.appPrefix)) {
					data[3] = 0x01;
				} else if ("".equalsIgnoreCase(app.appPrefix)) {
					data[3] = 0x02;
				} else if ("".equalsIgnoreCase(app.appPrefix)) {
					data[3] = 0x03;
				} else if ("".equalsIgnoreCase(app.appPrefix)) {
					data[3] = 0x04;
				} else if ("".equalsIgnoreCase(app.appPrefix)) {
					data[3] = 0x05;
				} else if ("".equalsIgnoreCase(app.appPrefix)) {
					data[3] = 0x06;
				} else if ("".equalsIgnoreCase(app.appPrefix)) {
					data[3] = 0x07;
				} else if ("".equalsIgnoreCase(app.appPrefix)) {
					data[3] = 0x08;
				} else if ("".equalsIgnoreCase(app.appPrefix)) {
					data[3] = 0x09;
				} else if ("".equalsIgnoreCase(app.appPrefix)) {
					data[3] = 0x0A;
				} else if ("".equalsIgnoreCase(app.appPrefix)) {
					data[3] = 0x0B;
				} else if ("".equalsIgnoreCase(app.appPrefix)) {
					data[3] = 0x0C;
				} else if ("".equalsIgnoreCase(app.appPrefix)) {
					data[3] = 0x0D;
				} else if ("".equalsIgnoreCase(app.appPrefix)) {
					data[3] = 0x0E;
				} else if ("".equalsIgnoreCase(app.appPrefix)) {
					data[3] = 0x13;
				}
			}
		}
		if (!"".equalsIgnoreCase(app.appPrefix)) {
			if ("".equalsIgnoreCase(app.appPrefix)) {
				data[3] = 0x01;
			} else if ("".equalsIgnoreCase(app.appPrefix)) {
				data[3] = 0x02;
			} else if ("".equalsIgnoreCase(app.appPrefix)) {
				data[3] = 0x03;
			} else if ("".equalsIgnoreCase(app.appPrefix)) {
				data[3] = 0x04;
			} else if ("".equalsIgnoreCase(app.appPrefix)) {
				data[3] = 0x05;
			} else if ("".equalsIgnoreCase(app.appPrefix)) {
				data[3] = 0x06;
			} else if ("".equalsIgnoreCase(app.appPrefix)) {
				data[3] = 0x07;
			} else if ("".equalsIgnoreCase(app.appPrefix)) {
				data[3] = 0x08;
			} else if ("".equalsIgnoreCase(app.appPrefix)) {
				data[3] = 0x09;
			} else if ("".equalsIgnoreCase(app.appPrefix)) {
				data[3] = 0x0A;
			}
		}
		// The last byte is ByteUtils.checksum over the first four, so it must be computed after
		// bytes 2 and 3 are settled.
		data[4] = ByteUtils.checksum(new byte[] { data[0], data[1], data[2], data[3] });
		sendCommand(data);
		isUpdating = true;
		// DFU path. The sender is released 1 s after the start command is written. A watchdog
		// carrying "0" fires after 60 s, and DfuService is first started 15 s later through
		// progressRunnable.
		if (StoragePaths.codeVersion.contentEquals("0003")) {
			if (app.messageSender != null) {
				deviceAddress = app.messageSender.deviceAddress;
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (app.messageSender != null) {
						app.messageSender.release();
						app.messageSender = null;
					}
				}
			}, 1000);
			Message message = Message.obtain();
			message.obj = Integer.toString(0);
			message.what = 1111;
			handler.sendMessageDelayed(message, 60000);
			handler.postDelayed(progressRunnable, 15000);
		}

	}

	/**
	 * Lists exactly the actions that dfuReceiver branches on. The filter is registered on the
	 * local broadcast manager in onCreate.
	 */
	private static IntentFilter createDfuIntentFilter() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(DfuService.BROADCAST_PROGRESS);
		filter.addAction(DfuService.BROADCAST_ERROR);
		filter.addAction(DfuService.BROADCAST_LOG);
		return filter;
	}

	/** 检查最新版本 */
	private void checkLatestVersion() {
		HttpUtils utils = new HttpUtils();
		RequestParams rParams = new RequestParams();
		LogUtils.i(MyApplication.getInstance().appPrefix);
		rParams.addBodyParameter("", MyApplication.getInstance().appPrefix);
		utils.send(HttpRequest.HttpMethod.POST, "https://api.firmware.example/VersionController/getLastVersion", rParams,
				new RequestCallBack<String>() {
					private String forceUpdate;

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(),
								ResourceUtil.getString(getApplicationContext(), R.string.gujian_text5),
								Toast.LENGTH_SHORT).show();
						// Focus is restored on failure as well as on success; onClick removed it
						// when the request started.
						checkUpdateLayout.setFocusable(true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						checkUpdateLayout.setFocusable(true);
						String result = responseInfo.result;
						if (gson == null) {
							gson = new Gson();
						}
						UpdatedeviceBean updatedeviceBean = (UpdatedeviceBean) NumberUtils.fromJson(result, new UpdatedeviceBean());
						if (updatedeviceBean != null) {
							latestVersion = updatedeviceBean.errDesc.Version;
							forceUpdate = updatedeviceBean.errDesc.ForceUpdate;
							downloadUrl = updatedeviceBean.errDesc.Path;
							String[] split = downloadUrl.split("/");
							fileName = split[split.length - 1];
							// When the device version is unknown, the download goes ahead only if
							// a sender is connected. Otherwise it goes ahead only when
							// isNewerVersion reports the server version as newer.
							if (currentVersion.contentEquals("")) {
								if (app.messageSender != null) {
									downloadFirmware();
								} else {
									ToastUtils.show(app, R.string.gujian_text6, Toast.LENGTH_SHORT);
								}
							} else {
								if (NumberUtils.isNewerVersion(currentVersion, latestVersion)) {
									downloadFirmware();
								} else {
									ToastUtils.show(app, R.string.gujian_text7, Toast.LENGTH_SHORT);
								}
							}
						} else {
							ToastUtils.show(app, R.string.gujian_text7, Toast.LENGTH_SHORT);
						}
					}
				});
	}

	/** 展示升级提示 */
	private void showUpdatePopup() {
		View view = View.inflate(getApplicationContext(), R.layout.popupwindow_updatedevice, null);
		popupTitleView = (TextView) view.findViewById(R.id.tv_title);
		popupTitleView.setText(getString(R.string.jianchagengxin) + currentVersion);
		latestVersionView = (TextView) view.findViewById(R.id.tv_1);
		latestVersionView.setText(getString(R.string.zuixin) + "(" + latestVersion + ")");
		buttonLayout = (LinearLayout) view.findViewById(R.id.ll_bt);
		updateLayout = (LinearLayout) view.findViewById(R.id.ll_update);
		Button sureButton = (Button) view.findViewById(R.id.bt_sure);
		Button nextTimeButton = (Button) view.findViewById(R.id.bt_nexttime);
		progressBar = (RoundPrograssBar) view.findViewById(R.id.roundPrograssBar);
		progressContainer = (RelativeLayout) view.findViewById(R.id.rl_p);
		progressText = (TextView) view.findViewById(R.id.tv_progress);
		tipsView = (TextView) view.findViewById(R.id.tv_tips);
		resultButton = (Button) view.findViewById(R.id.bt_result);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		}
		popupWindow.setTouchable(true);
		// Returning false leaves every touch to the popup's own views.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(titleView);
		sureButton.setOnClickListener(this);
		nextTimeButton.setOnClickListener(this);
		resultButton.setOnClickListener(this);

		// A launch with a Flag skips the confirm step: the choice views are hidden and the upgrade
		// starts immediately.
		if (launchFlag != null && !"".equalsIgnoreCase(launchFlag)) {
			latestVersionView.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.GONE);
			startUpdate();
		}

	}

	/** 展示升级超时取消对话框 */
	private void showCancelDialog() {
		if (loadingDialog == null) {
			loadingDialog = new ReminderDialog(this, getResources().getString(R.string.on_loading_tips), getResources().getString(
					R.string.updatedevice_false), new ReminderDialog.ReminderListener() {
				@Override
				public void onConfirm() {
					final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(UpdateDeviceActivity.this);
					final Intent enableIntent = new Intent(DfuService.BROADCAST_ACTION);
					enableIntent.putExtra(DfuService.EXTRA_ACTION, DfuService.ACTION_ABORT);
					manager.sendBroadcast(enableIntent);
					manager.unregisterReceiver(dfuReceiver);
					app.isFlagV = true;
					isUpdating = false;
					popupWindow.dismiss();
					setResult(100);
					finish();
				}

				@Override
				public void onCancel() {
					final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(UpdateDeviceActivity.this);
					final Intent enableIntent = new Intent(DfuService.BROADCAST_ACTION);
					enableIntent.putExtra(DfuService.EXTRA_ACTION, DfuService.ACTION_ABORT);
					manager.sendBroadcast(enableIntent);
					manager.unregisterReceiver(dfuReceiver);
					popupWindow.dismiss();
					isUpdating = false;
					app.isFlagV = true;
					setResult(100);
					finish();
				}
			});

		}
		loadingDialog.show();

	}

	/**
	 * Casts each byte to a char one to one; for example, {0x41, 0x42} becomes "AB". The handler
	 * uses this to read the version characters at positions 4 to 9.
	 */
	public String bytesToString(byte[] bytes) {
		String str = "";

		for (byte bt : bytes) {
			str = str + (char) bt;
		}
		return str;
	}

	/**
	 * Builds the DfuService intent from deviceAddress, firmwarePath and the URI and init-file
	 * fields, with file type 4. progressRunnable calls this repeatedly until progress arrives.
	 */
	public void startDfuService() {
		isUpdating = true;
		dfuFinished = false;
		final Intent service = new Intent(this, DfuService.class);
		service.putExtra(DfuService.EXTRA_DEVICE_ADDRESS, deviceAddress);
		service.putExtra(DfuService.EXTRA_DEVICE_NAME, "");
		service.putExtra(DfuService.EXTRA_MIME_TYPE, DfuService.MIME_TYPE_OCTET_STREAM);
		service.putExtra(DfuService.EXTRA_FILE_TYPE, 4);
		service.putExtra(DfuService.EXTRA_FILE_PATH, firmwarePath);
		service.putExtra(DfuService.EXTRA_FILE_URI, firmwareUri);
		service.putExtra(DfuService.EXTRA_INIT_FILE_PATH, initPacketPath);
		service.putExtra(DfuService.EXTRA_INIT_FILE_URI, initPacketUri);
		startService(service);
	}

	@Override
	public void onBroadcast(Context context, Intent intent, String action, String data) {
		if (("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(intent.getAction()))
			&&(intent.getStringExtra("com.rfstar.kevin.service.characteristic")
				.contains(StoragePaths.codeVersion))) {
			byte[] byteArrayExtra = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
			byte[] accptByte = byteArrayExtra;
			ByteUtils.logBytes(byteArrayExtra);
			// Message.obtain leaves what at 0, so the message reaches the handler's byte-array
			// branch instead of the 1111 or 1000 branches.
			Message m = Message.obtain();
			m.obj = accptByte;
			handler.sendMessage(m);
		}

	}

	@Override
	public void onPacket(byte[] value) {
		sendCommand(value);
	}

	/** 控件点击事件 */
	@Override
	public void onClick(View v) {
		// While an upgrade runs, leaving is refused with a toast, matching onKeyDown.
		if (v.getId() == R.id.ib_backarrow) {
			if (isUpdating) {
				ToastUtils.show(app, R.string.toast_isUpdating, Toast.LENGTH_SHORT);
			} else {
				finish();
			}
		}
		if (v.getId() == R.id.ll1) { // 本地版本检查
			// Focus stays off until checkLatestVersion's callback restores it. The empty command
			// is the same one onCreate sends.
			checkUpdateLayout.setFocusable(false);
			sendCommand(new byte[] {});
			checkLatestVersion();

		}

		if (v.getId() == R.id.bt_sure) {// 立即升级
			latestVersionView.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.GONE);
			// These flags are set before startUpdate so that back navigation is blocked and the
			// watchdog stays live.
			isUpdating = true;
			dfuFinished = false;
			startUpdate();
		}

		if (v.getId() == R.id.bt_nexttime) {
			// Clearing the reference makes showUpdatePopup create a new window next time.
			popupWindow.dismiss();
			popupWindow = null;
		}

		if (v.getId() == R.id.bt_result) {
			popupWindow.dismiss();
			setResult(100);
			isUpdating = false;
			// Bluetooth is switched off, then back on 1 s later, just before finishing.
			BluetoothAdapter.getDefaultAdapter().disable();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					BluetoothAdapter.getDefaultAdapter().enable();
					finish();
				}
			}, 1000);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatedevice);
		initViews();
		app = (MyApplication) getApplication();
		// A non-empty Flag extra means the caller already supplies the path, file name and device
		// version, so the server check is skipped and the download starts in onCreate.
		launchFlag = getIntent().getStringExtra("Flag");
		if (launchFlag != null && !"".equalsIgnoreCase(launchFlag)) {
			downloadUrl = getIntent().getStringExtra("path");
			fileName = getIntent().getStringExtra("fileName");
			currentVersion = getIntent().getStringExtra("version");
		}
		// The handler must exist before downloadFirmware and the receiver registration, since
		// their callbacks post to it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1111) {
					// The watchdog acts only before completion, only when the progress text still
					// equals the value captured at posting, and only once, ignoring "100" and
					// "99".
					if (!dfuFinished) {
						if (progressText.getText().toString().equalsIgnoreCase((String) msg.obj)) {
							if (!timeoutShown && !"100".equalsIgnoreCase((String) msg.obj) && !"99".equalsIgnoreCase((String)msg.obj)) {
								showCancelDialog();
								timeoutShown = true;
							}
						}
					}
				} else if (msg.what == 1000) {
					// Aborts DFU the same way the cancel dialog does, without setting a result.
					final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(UpdateDeviceActivity.this);
					final Intent enableIntent = new Intent(DfuService.BROADCAST_ACTION);
					enableIntent.putExtra(DfuService.EXTRA_ACTION, DfuService.ACTION_ABORT);
					manager.sendBroadcast(enableIntent);
					manager.unregisterReceiver(dfuReceiver);
					app.isFlagV = true;
					popupWindow.dismiss();
					finish();
				} else {
					byte[] accpt = (byte[]) msg.obj;

					if (accpt != null) {
						// A version reply is recognised by its first three bytes and
						// ByteUtils.verifyChecksum. The six characters at positions 4 to 9 are
						// shown and saved under "deviceversion".
						if (accpt[0] == 95 && accpt[1] == 96 && accpt[2] == 48 && ByteUtils.verifyChecksum(accpt)) {
							currentVersion = bytesToString(accpt).substring(4, 10);
							PrefsUtil.putString(app, "deviceversion", currentVersion);
							versionView.setText(ResourceUtil.getString(getApplicationContext(),
									R.string.gujian_text1)
									+ currentVersion);
						} else if (waitingForData && firmwareData != null) {
							sendFirmwareChunk(accpt, firmwareData, fileName);
						}
					}
				}
			}

		};
		if (launchFlag != null && !"".equalsIgnoreCase(launchFlag)) {
			downloadFirmware();
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(dfuReceiver, createDfuIntentFilter());
		// Registers for device data and sends an empty command. Without a sender, the header shows
		// the not-connected text instead.
		if (app.messageSender != null) {
			app.messageSender.setListener(this);
			sendCommand(new byte[] {});
		} else {
			versionView.setText(ResourceUtil.getString(getApplicationContext(), R.string.gujian_text2));
		}

	}

	@Override
	protected void onDestroy() {
		// Pending watchdog checks and DFU restarts are removed so that neither runs against a
		// destroyed activity.
		if (handler.hasMessages(1111)) {
			handler.removeMessages(1111);
		}
		handler.removeCallbacks(progressRunnable);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dfuReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key while an upgrade is in progress. Otherwise normal handling
		// applies.
		if (isUpdating && keyCode == KeyEvent.KEYCODE_BACK) {
			ToastUtils.show(app, R.string.toast_isUpdating, Toast.LENGTH_SHORT);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Analytics pause and resume must be paired across the activity lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 统计时长
		MobclickAgent.onEvent(getApplicationContext(), "FirmwareUpgrade");
	}

	/**
	 * Starts DfuService directly with the current address and firmwarePath, bypassing
	 * startUpdate's start command and delays.
	 */
	public void upload(View view) {
		startDfuService();
	}
}
