/*
 * Runs a firmware update for the bound Bluetooth LE device. On creation it asks the connected
 * device for its version, asks a server for the latest version, and downloads the firmware; the
 * start button works only once the file bytes are read. Starting sends a command frame. Device
 * replies then arrive through onBroadcast, are queued on the shared handler, and drive a
 * frame-by-frame transfer in handleReceivedData, or, when StoragePaths.codeVersion is "0003", the
 * file goes to the Nordic DfuService and its local broadcasts are followed. A delayed message with
 * what 1111 acts as a watchdog, and updateState drives the UI, back key and button.
 */
package com.example.kulangxiaoyu.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.UpdatedeviceBean;
import com.example.kulangxiaoyu.views.CircleProgressBar;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.nrftoolbox.dfu.DfuService;

import unnamed.BaseBleDevice;
import unnamed.BleGattConnection;
import unnamed.ByteUtils;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.PacketUtil;
import unnamed.PrefsUtil;
import unnamed.ResourceUtil;
import unnamed.StoragePaths;
import unnamed.TipPopup;
import unnamed.ToastUtils;

/**
 * 固件升级
 */
public class DeviceUpdateActivity extends Activity implements View.OnClickListener, BaseBleDevice.BroadcastListener, PacketUtil.PacketCallback {

	private CircleProgressBar progressBar;
	private TextView resultText;
	private ImageView resultImage;
	private TextView tipsText;
	private TextView updateButton;
	private TextView progressText;
	/**
	 * Set only below Android N, where the DFU service gets a file path; on N and above firmwareUri
	 * is filled instead and this stays as it was.
	 */
	public static String firmwarePath;
	private Context context;
	/**
	 * 0 ready, 1 updating, 2 failed, 3 succeeded, 4 rescanning after a failure; updateUiForState,
	 * the back button, onKeyDown and onClick all switch on it.
	 */
	private int updateState = 0;
	private boolean isUpdating = false;
	/**
	 * Once true, pending 1111 watchdog messages no longer flip the screen to failure;
	 * startDfuService and handleReceivedData reset it to false at each new attempt.
	 */
	private boolean updateFinished = false;
	private String deviceAddress;
	private MyApplication app;
	/**
	 * Shared by the error and log branches of dfuReceiver; a restart is allowed while it is at
	 * most 3, so four restarts happen before the failure path runs.
	 */
	private int retryCount = 0;
	private Uri firmwareUri = null;
	private String initFilePath = null;
	private Uri initFileUri = null;
	private Handler handler;
	/**
	 * Stays empty until the device answers the version query; checkLatestVersion treats empty as
	 * unknown and skips the version comparison.
	 */
	private String deviceVersion = "";
	private String latestVersion;
	private String fileName;
	private String downloadPath;
	/**
	 * Null until the download succeeds; the handler does not call handleReceivedData while it is
	 * null.
	 */
	private byte[] firmwareBytes;
	private boolean isFileReady = false;
	/**
	 * Set when NumberUtils.isNewerVersion reports no newer server version; onClick then refuses to
	 * start and shows the same toast again.
	 */
	private boolean isVersionOutdated = false;
	/**
	 * Set by prepareDeviceUpdate; before that, device replies that are not version frames are
	 * dropped.
	 */
	private boolean isTransferReady = false;
	private Gson gson;
	/**
	 * Number of frames beyond the full 128-byte blocks: 1 when the length divides by 128, else 2.
	 * With packetIndex starting at 1, a 256-byte file sends frames 1 and 2 (bound 2+1=3), and a
	 * 300-byte file sends frames 1 to 3 (bound 2+2=4).
	 */
	private int trailingPacketCount;
	File firmwareFile;

	/**
	 * 根据升级状态刷新界面
	 */
	private void updateUiForState(int state) {
		// Each case sets every view it uses, so any state can follow any other; the animations
		// replay on every call.
		switch (state) {
		case 0:// 准备就绪
			animateTextsIn();
			resultText.setText(R.string.device_update_prepare);
			progressText.setText("0%");
			progressText.setVisibility(View.VISIBLE);
			resultImage.setVisibility(View.GONE);
			tipsText.setText(R.string.device_update_power_tip);
			updateButton.setText(R.string.device_update_begin);
			updateButton.setVisibility(View.VISIBLE);
			updateButton.setClickable(true);
			updateButton.setSelected(true);
			break;
		case 1:// 正在更新
			animateTextsIn();
			animateButtonOut();
			resultText.setText(R.string.device_update_updating);
			progressText.setText("0%");
			progressText.setTextColor(getResources().getColor(R.color.yellow_text));
			progressText.setVisibility(View.VISIBLE);
			resultImage.setVisibility(View.GONE);
			tipsText.setText(R.string.device_update_update_tip);
			updateButton.setVisibility(View.INVISIBLE);
			updateButton.setClickable(false);
			updateButton.setSelected(true);
			break;
		case 2:// 更新失败
			animateTextsIn();
			animateButtonIn();
			resultText.setText(R.string.device_update_false);
			progressText.setVisibility(View.GONE);
			progressBar.setProgress(0);
			resultImage.setBackgroundResource(R.drawable.update_error);
			resultImage.setVisibility(View.VISIBLE);
			tipsText.setText(R.string.device_update_false_tip);
			updateButton.setText(R.string.device_update_again);
			updateButton.setVisibility(View.VISIBLE);
			updateButton.setClickable(true);
			updateButton.setSelected(true);
			break;
		case 3:// 更新成功
			animateTextsIn();
			animateButtonIn();
			resultText.setText(R.string.device_update_sucess);
			progressText.setVisibility(View.GONE);
			resultImage.setBackgroundResource(R.drawable.update_sucess);
			resultImage.setVisibility(View.VISIBLE);
			tipsText.setText(R.string.device_update_sucess_tip);
			updateButton.setText(R.string.device_update_finish);
			updateButton.setVisibility(View.VISIBLE);
			updateButton.setClickable(true);
			updateButton.setSelected(false);
			break;
		case 4:// 扫描设备
			animateTextsIn();
			animateButtonOut();
			resultText.setText(R.string.device_update_scanble);

			// Highlights resultText from its first '.' to the end; kept in tipView so onPause can
			// dismiss it.
			tipView = new TipPopup.Builder().highlight(resultText,
                    resultText.getText().toString().indexOf('.'),
                    resultText.getText().toString().length()).setDismissOnTouch(true).setDuration(1000).build();
			progressText.setText("0%");
			progressText.setTextColor(getResources().getColor(R.color.yellow_text));
			progressText.setVisibility(View.VISIBLE);
			resultImage.setVisibility(View.GONE);
			tipsText.setText(R.string.device_update_update_tip);
			updateButton.setVisibility(View.INVISIBLE);
			updateButton.setClickable(false);
			updateButton.setSelected(true);
			break;
		}
	}

	private TipPopup tipView;

	/**
	 * Takes the percent from the DFU progress broadcast; negative values other than -6 fall
	 * through every branch and are ignored.
	 */
	private void onDfuProgress(int percent, int part, int parts) {
		if (percent == -6){
			// 升级完成
			progressBar.setProgress(100);
			// After 200 ms the notification is cancelled and Bluetooth is switched off; 1 s later
			// it is switched back on, result 100 is set and needReconnect is raised.
			updateState = 3;
			updateUiForState(updateState);
			updateFinished = true;
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(283);
					//disable蓝牙
					BluetoothAdapter.getDefaultAdapter().disable();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							BluetoothAdapter.getDefaultAdapter().enable();
							DeviceUpdateActivity.this.setResult(100);
							app.needReconnect = true;
						}
					}, 1000);
				}
			}, 200);
			
		}else if (percent == 1) {
			// 传输已开始，停止重复启动DFU服务
			handler.removeCallbacks(dfuStartTask);
		} else if (percent >= 0) {
			progressBar.setProgress(percent);
			progressText.setText(percent + "%");
			Message msgTemp;
			// A non-zero value replaces any pending watchdog with a 10 s one that carries this
			// value, so the failure shows only if the text still reads the same percent 10 s
			// later.
			if (percent != 0) {
				handler.removeCallbacks(dfuStartTask);
				if (handler.hasMessages(1111)) {
					handler.removeMessages(1111);
				}
				msgTemp = Message.obtain();
				msgTemp.obj = Integer.toString(percent);
				msgTemp.what = 1111;
				handler.sendMessageDelayed(msgTemp, 10000);// 延时后进度仍未变化就显示更新失败
			} else {
				// At 0 no pending watchdog is removed, so several 60 s checks can be queued; each
				// compares only the value it carries.
				msgTemp = Message.obtain();
				msgTemp.obj = Integer.toString(percent);
				msgTemp.what = 1111;
				handler.sendMessageDelayed(msgTemp, 60 * 1000);// 延时后进度仍未变化就显示更新失败
			}
		}
	}

	/**
	 * Advances a frame-by-frame transfer from the hex form of each reply ("-06-43", "-06", "-15",
	 * "-43"). transferState 0 waits for the opening reply, 1 sends numbered data frames, and 2
	 * means all data frames are out and the closing frame is due. packetIndex is the next frame to
	 * send, so packetIndex - 1 is the one last sent.
	 */
	private void handleReceivedData(byte[] receivedData, byte[] firmware, String fileName) {
		isUpdating = true;
		updateFinished = false;
		String currentHex = PacketUtil.bytesToHex(receivedData);
		if (progressText != null) {
			int percentage;
			if (firmware.length % 128 == 0) {
				trailingPacketCount = 1;
			} else {
				trailingPacketCount = 2;
			}
			// The share of frames sent so far. For a 300-byte file the divisor is 300/128 + 2 = 4,
			// so packetIndex 2 shows 50%.
			percentage =  packetIndex * 100 / ((firmwareBytes.length / 128) + 2);

			progressText.setText(percentage + "%");
			Message msgTemp;
			// The watchdog is re-armed on every reply: 30 s once progress is non-zero, 120 s while
			// it is still 0. At 0 no earlier message is removed.
			if (percentage != 0) {
				if (handler.hasMessages(1111)) {
					handler.removeMessages(1111);
				}
				msgTemp = Message.obtain();
				msgTemp.obj = Integer.toString(percentage);
				msgTemp.what = 1111;
				handler.sendMessageDelayed(msgTemp, 30 * 1000);// 延时后进度仍未变化就显示更新失败
			} else {
				msgTemp = Message.obtain();
				msgTemp.obj = Integer.toString(percentage);
				msgTemp.what = 1111;
				handler.sendMessageDelayed(msgTemp, 120 * 1000);// 延时后进度仍未变化就显示更新失败
			}
			progressBar.setProgress(percentage);
			// 收到 -06-43 后开始传输
			if (currentHex.contentEquals("-06-43") && transferState == 0) {
				transferState = 1;
				if (packetIndex < firmware.length / 128 + trailingPacketCount) {
					LogUtils.i("111111111" + packetIndex);
					byte[] data = PacketUtil.buildFrame(firmware, fileName, packetIndex);
					PacketUtil.sendInChunks(data, this);
					packetIndex++;
				}
			}
			// 如果收到确认消息继续传输
			if (currentHex.contentEquals("-06")) {
				switch (transferState) {
				case 1:
					// 发送完成为止
					if (packetIndex < firmware.length / 128 + trailingPacketCount) {
						byte[] data = PacketUtil.buildFrame(firmware, fileName,
								packetIndex);
						PacketUtil.sendInChunks(data, this);
						packetIndex++;
					} else {
						// After the last data frame the index goes back to 1, an empty write is
						// sent, and state 2 waits for the next "-06".
						packetIndex = 1;
						sendCommand(new byte[] {});
						transferState = 2;
					}
					break;
				case 2:
					// A 133-byte frame, zero except byte 0 = 0x01 and byte 2 = 0xFF, is sent as
					// the closing frame. The code then returns to state 0 and runs the same
					// Bluetooth off/on sequence as the DFU completion path.
					byte[] eof = new byte[133];
					eof[0] = 0x01;
					eof[2] = (byte) 0xFF;
					PacketUtil.sendInChunks(eof, this);
					transferState = 0;
					sendCommand(new byte[] {});
					progressBar.setProgress(100);
					updateFinished = true;
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(283);
							//disable蓝牙
							BluetoothAdapter.getDefaultAdapter().disable();
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									BluetoothAdapter.getDefaultAdapter().enable();
									DeviceUpdateActivity.this.setResult(100);
									app.needReconnect = true;
								}
							}, 1000);
						}
					}, 200);
					updateState = 3;
					updateUiForState(updateState);
					break;
				}
			} else if (currentHex.contentEquals("-15")) {
				byte[] data = PacketUtil.buildFrame(firmware, fileName, packetIndex - 1);
				PacketUtil.sendInChunks(data, this);
			}

			// 收到 -43 时发送当前帧
			if (currentHex.contentEquals("-43")) {
				byte[] txData = null;
				switch (transferState) {
				case 0:
					txData = PacketUtil.buildFrame(firmware, fileName, 0);
					break;
				case 1:
					txData = PacketUtil.buildFrame(firmware, fileName, packetIndex - 1);
					break;
				default:
					return;
				}
				PacketUtil.sendInChunks(txData, this);
			}
		}
	}

	/**
	 * Reset to 0 and 1 by onBroadcast, 3 s after services are discovered and just before
	 * startUpdate, so each reconnect starts the transfer from the beginning.
	 */
	int transferState = 0;
	int packetIndex = 1;

	/**
	 * The handler is created first because dfuReceiver, the BLE listener and the delayed tasks all
	 * post to it. Registration and the version query (app.sendData with 0x30, 0x01) follow. The
	 * intent extras give first values for downloadPath and fileName, which a successful server
	 * reply then replaces.
	 */
	private void setupReceivers() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The watchdog fails the update only if it is not finished and progressText still
				// shows exactly the percentage stored in the message; a message carrying "99"
				// never fails it.
				if (msg.what == 1111) {
					if(!updateFinished&&progressText.getText().toString().equalsIgnoreCase(((String) msg.obj)+"%")
							&&!((String) msg.obj).equalsIgnoreCase("100%")
							&&!((String) msg.obj).equalsIgnoreCase("99")){
						updateState = 2;
						updateUiForState(updateState);
					}
					
				}else {
					// Messages from onBroadcast carry no what code, so they arrive here with the
					// raw bytes of the characteristic.
					byte[] receivedData = (byte[]) msg.obj;
					if (receivedData != null) {
						// A frame starting 0x5F 0x60 0x30 with a valid checksum is the version
						// reply. Characters 4 to 9 of its char form become deviceVersion, so the
						// frame must be at least 10 bytes.
						if (receivedData[0] == 0x5F && receivedData[1] == 0x60 && receivedData[2] == 0x30
								&& ByteUtils.verifyChecksum(receivedData)) {
							// 在收到打开连接命令后查询版本号。

							String strReceived = bytesToString(receivedData);
							deviceVersion = strReceived.substring(4, 10);

						} else {
							// Any other frame counts as a transfer reply, but only after
							// prepareDeviceUpdate and while the state is not success.
							if (isTransferReady && updateState != 3) {
								if (firmwareBytes != null) {
									handleReceivedData(receivedData, firmwareBytes, fileName);
								}

							}
						}
					}
				}
			}
		};

		// 监听DFU进度、错误及日志
		LocalBroadcastManager.getInstance(DeviceUpdateActivity.this).registerReceiver(dfuReceiver, createDfuFilter());
		if (app.messageSender != null) {
			deviceAddress = app.messageSender.deviceAddress;
			app.messageSender.setListener(this);
			app.sendData(6, (byte) 0x30, (byte) 0x01);
		}
		downloadPath = getIntent().getStringExtra("downLoadPath");
		fileName = getIntent().getStringExtra("filePath");
		checkLatestVersion();
	}

	/**
	 * Writes go to the characteristic named by StoragePaths.codeReset and codeDone; with no live
	 * connection the data is dropped silently.
	 */
	private void sendCommand(byte[] data) {
		if (app.messageSender != null) {
			app.messageSender.writeCharacteristic(StoragePaths.codeReset, StoragePaths.codeDone, data);
		}
	}

	/**
	 * Posts the app prefix, then reads the latest version and download path from the errDesc part
	 * of the JSON reply. Only one path reaches downloadFirmware: the reply parses, and either the
	 * device version is unknown with a live connection or isNewerVersion returns true.
	 */
	private void checkLatestVersion() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		String appPrefix = MyApplication.getInstance().appPrefix;
		requestParams.addBodyParameter("", appPrefix);

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://updates.example/VersionController/getLastVersion", requestParams, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A network failure only shows a toast; isFileReady stays false, so the start
				// button keeps answering that it is still preparing.
				Toast.makeText(getApplicationContext(), ResourceUtil.getString(getApplicationContext(), R.string.gujian_text5), Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				if (gson == null) {
					gson = new Gson();
				}
				UpdatedeviceBean updatedeviceBean = (UpdatedeviceBean) NumberUtils.fromJson(result, new UpdatedeviceBean());
				// A reply that does not parse, or has no errDesc, gets the same toast as the
				// no-update case but leaves isVersionOutdated false.
				if (updatedeviceBean == null || updatedeviceBean.errDesc == null) {
					ToastUtils.show(app, R.string.gujian_text7, Toast.LENGTH_SHORT);
					return;
				}
				Logger.debug("devlog0901",result);
				latestVersion = updatedeviceBean.errDesc.Version;		//	服务器的版本

				downloadPath = updatedeviceBean.errDesc.Path;	// 服务器文件的路径及名称
				String[] splits = downloadPath.split("/");
				// The last path segment becomes the local name, e.g. "files/fw/app_v2.bin" gives
				// "app_v2.bin".
				fileName = splits[splits.length - 1];		// 从路径中获得文件名称
				// With no version reported yet, the download goes ahead without comparing, as long
				// as a connection exists.
				if (deviceVersion.contentEquals("")) {
					if (app.messageSender==null) {
						ToastUtils.show(app, R.string.gujian_text6, Toast.LENGTH_SHORT);
						return;
					}
				} else if (!NumberUtils.isNewerVersion(deviceVersion, latestVersion)) {
					ToastUtils.show(app, R.string.gujian_text7, Toast.LENGTH_SHORT);
					isVersionOutdated = true;
					return;
				}
				downloadFirmware();        // 下载文件
			}
		});
	}

	private void downloadFirmware() {
		LogUtils.w("==文件下载路径=="  +downloadPath);
		 firmwareFile = new File(StoragePaths.basePath + fileName);
		 firmwareFile.mkdirs();
		if (firmwareFile.exists()) {
			firmwareFile.delete();
		}
		// The two true flags resume a partial download and rename the file after the server's
		// name; the result callback gives the final File.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(downloadPath,			// 文件的下载路径
				StoragePaths.basePath + fileName,	// 文件的本地保存路径
				true,// 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
				true,// 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
				new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						File file = arg0.result;
				    	Uri uri = null;
				    	// The DFU service receives both a path extra and a URI extra; only one of
				    	// them is filled here, depending on the SDK level.
				    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				    		uri = FileProvider.getUriForFile(DeviceUpdateActivity.this, "com.coollang.apacs.fileprovider", file);
				    		firmwareUri = uri;
				    	}else {
				    		firmwarePath = file.getAbsolutePath();
						}
						// Reading the bytes and setting isFileReady happen only after a successful
						// download, which is what lets onClick start the update.
						firmwareBytes = PacketUtil.readResource(0,file,getApplicationContext());
						isFileReady = true;
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.show(context, R.string.gujian_text4, Toast.LENGTH_SHORT);
					}
				});
	}

	private void bindListeners() {
		updateButton.setOnClickListener(this);
	}

	/**
	 * The view fields must be assigned before updateUiForState, which uses them all; onCreate also
	 * relies on this running before setupReceivers.
	 */
	private void initViews() {
		setupBackButton();
		progressBar = (CircleProgressBar) findViewById(R.id.progress_bar);
		progressText = (TextView) findViewById(R.id.tv_progress);
		resultText = (TextView) findViewById(R.id.tv_update_result);
		resultImage = (ImageView) findViewById(R.id.iv_update_result);
		tipsText = (TextView) findViewById(R.id.tv_update_tips);
		updateButton = (TextView) findViewById(R.id.bt_update_device);

		updateUiForState(updateState);
	}

	private void setupBackButton() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.ib_backarrow);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rules as onKeyDown: leaving from 2 or 4 asks the caller to reconnect,
				// leaving after success does not, and state 1 is refused with a toast.
				switch (updateState) {
				case 0:
					finish();
					break;
				case 4:
				case 2:
					deleteFirmwareFile();
					setResult(100);
					app.needReconnect = true;
					finish();
					break;
				case 3:
					deleteFirmwareFile();
					setResult(100);
					app.needReconnect = false;
					finish();
					break;
				default :
					ToastUtils.show(app, R.string.toast_isUpdating, Toast.LENGTH_SHORT);
				}
			}
		});
		TextView titleText = (TextView) findViewById(R.id.tv_head);
		titleText.setText(R.string.device_update_title);
	}
	private void deleteFirmwareFile(){
		if (firmwareFile!=null) {
			firmwareFile.delete();
		}
	}

	/**
	 * Posted every 2 s by checkBluetoothAndScan until the adapter reports enabled; onDestroy
	 * removes it.
	 */
	private Runnable startScanTask = new Runnable() {

		@Override
		public void run() {
			checkBluetoothAndScan();
		}
	};


	List<String> scanFilters = new ArrayList<String>();

	private void checkBluetoothAndScan() {
		if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			LogUtils.w("");
			startLeScan2();
		} else {
			// 蓝牙未开启，尝试去打开蓝牙
			BluetoothAdapter.getDefaultAdapter().enable();
			handler.postDelayed(startScanTask, 2 * 1000);
		}
	}
	/**
	 * Any current connection is released first, so the scan callback can install a new one in
	 * app.messageSender.
	 */
	@SuppressLint("NewApi") private void startLeScan2() {
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("AA");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("BB");
		scanFilters.add("");
		scanFilters.add("");
		scanFilters.add("");

		if (app.messageSender!=null) {
			app.messageSender.release();
			app.messageSender = null;
		}
		BluetoothAdapter.getDefaultAdapter().startLeScan(leScanCallback);
	}
	/**
	 * Runs its match on the UI thread. A device matches when its address without colons equals the
	 * stored BINDDEVICEMAC, e.g. "12:34:56:78:9A:BC" matches "123456789ABC". The scan then stops
	 * and a new connection is opened; its service-discovery broadcast restarts the update.
	 */
	@SuppressLint("NewApi") private BluetoothAdapter.LeScanCallback leScanCallback  = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					String address = PrefsUtil.getString(getApplicationContext(), "BINDDEVICEMAC", "");
					LogUtils.w(""+address+":::::::::"+device.getAddress());
					if (!address.isEmpty()&&address.contentEquals(stripColons(device.getAddress()))) {
						BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
						app.messageSender = new BleGattConnection(DeviceUpdateActivity.this, device);
						app.messageSender.setListener(DeviceUpdateActivity.this);
					}
				}
			});
		}
	};
	/**
	 * Reposts itself every 5 s, keeping only one pending copy, so the DFU service is started again
	 * until onDfuProgress reports movement and removes it.
	 */
	Runnable dfuStartTask = new Runnable() {

		@Override
		public void run() {
			startDfuService();
			handler.removeCallbacks(this);
			handler.postDelayed(this, 5000);
		}
	};
	private final BroadcastReceiver dfuReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();

			/* DFU is in progress */
			if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS".equals(action)) {
				final int progress = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
				final int currentPart = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT", 1);
				final int totalParts = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL", 1);
				onDfuProgress(progress, currentPart, totalParts);

			} else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR".equals(action)) {
				final int error = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
				// Only error codes 133 and 129 lead to a retry or the final failure path; other
				// codes are ignored here.
				if (error == 133 || error == 129) {
					/* Last update failed. Retry */
					if (retryCount <= 3) {
						retryCount++;
						handler.post(dfuStartTask);
					}
					//升级失败
					else {
						ToastUtils.show(DeviceUpdateActivity.this.context, R.string.updatedevice_false, Toast.LENGTH_SHORT);

						// Final failure: Bluetooth goes off, and 1 s later it is turned back on,
						// the activity finishes and needReconnect is set.
						BluetoothAdapter.getDefaultAdapter().disable();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								BluetoothAdapter.getDefaultAdapter().enable();
								finish();
								app.needReconnect = true;
							}
						}, 1000);
					}
				}

			} else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG".equals(action)) {
				final String logText = intent.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_LOG_INFO");
				// Only log lines with "Remote DFU error:" are acted on. "REMOTE DFU INVALID STATE"
				// starts a fresh scan after 2 s without using a retry. Other remote errors use one
				// retry, also after 2 s.
				if (logText.contains("Remote DFU error:")) {
					if (logText.contains("REMOTE DFU INVALID STATE")) {
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								checkBluetoothAndScan();
							}
						}, 2000);
					} else if (retryCount <= 3) {
						retryCount++;
						handler.postDelayed(dfuStartTask, 2000);
					}
					//升级失败
					else {
						ToastUtils.show(DeviceUpdateActivity.this.context, R.string.updatedevice_false, Toast.LENGTH_SHORT);

						BluetoothAdapter.getDefaultAdapter().disable();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								BluetoothAdapter.getDefaultAdapter().enable();
								finish();
								app.needReconnect = true;
							}
						}, 1000);
					}
				}
			}

		}

	};

	/**
	 * Null gives an empty string, so the isEmpty test in leScanCallback never sees null.
	 */
	public String stripColons(String string) {
		if (string != null) {
			string = string.replaceAll(":", "");
			return string;
		} else {
			return "";
		}
	}

	/**
	 * Each byte is cast straight to char, so bytes of 0x80 and above sign-extend to chars from
	 * U+FF80 upward, and ASCII content maps one to one.
	 */
	public String bytesToString(byte[] data) {
		String strData = "";
		for (byte b : data) {
			strData += (char) b;
		}
		return strData;
	}

	/**
	 * deviceAddress comes from the connection that startUpdate releases after 1 s. This runs from
	 * dfuStartTask, 15 s after the update starts and every 5 s after that.
	 */
	public void startDfuService() {
		isUpdating = true;
		updateFinished = false;
		final Intent service = new Intent(this, DfuService.class);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", deviceAddress);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", "");
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE", "application/octet-stream");
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 4);
		service.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", firmwarePath);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_URI", firmwareUri);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_INIT_FILE_PATH", initFilePath);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_INIT_FILE_URI", initFileUri);

		startService(service);
	}

	private static IntentFilter createDfuFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
		intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
		intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
		return intentFilter;
	}

	/**
	 * The rotationX values overshoot to -15 and 15 before settling at 0 while alpha rises; both
	 * text views share the same value holders.
	 */
	private void animateTextsIn() {
		PropertyValuesHolder trunX = PropertyValuesHolder.ofFloat("rotationX", 90f, -15f, 15f, 0f);
		PropertyValuesHolder aphaX = PropertyValuesHolder.ofFloat("alpha", .25f, .5f, .75f, 1f);
		ObjectAnimator resultListAnimator = ObjectAnimator.ofPropertyValuesHolder(resultText, trunX, aphaX);
		// 设定动画的变化速率
		resultListAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		resultListAnimator.setDuration(1000).start();

		ObjectAnimator textAnimator = ObjectAnimator.ofPropertyValuesHolder(tipsText, trunX, aphaX);
		// 设定动画的变化速率
		textAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		textAnimator.setDuration(1000).start();
	}

	private void animateButtonOut() {
		PropertyValuesHolder trunX = PropertyValuesHolder.ofFloat("rotationX", 0f, 90f);
		PropertyValuesHolder aphaX = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
		ObjectAnimator buttonAnimator = ObjectAnimator.ofPropertyValuesHolder(updateButton, trunX, aphaX, scaleX, scaleY);
		// 设定动画的变化速率
		buttonAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		buttonAnimator.setDuration(1000).start();
	}

	private void animateButtonIn() {
		PropertyValuesHolder trunX = PropertyValuesHolder.ofFloat("rotationX", 90f, 0f);
		PropertyValuesHolder aphaX = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
		ObjectAnimator buttonAnimator = ObjectAnimator.ofPropertyValuesHolder(updateButton, trunX, aphaX, scaleX, scaleY);
		// 设定动画的变化速率
		buttonAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		buttonAnimator.setDuration(1000).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_device);
		context = DeviceUpdateActivity.this;
		// app must be set before setupReceivers, and initViews must run before it, since handler
		// callbacks touch the views.
		app = MyApplication.getInstance();
		initViews();
		bindListeners();

		setupReceivers();
	}

	@Override
	protected void onDestroy() {
		// Removes the watchdog, the DFU restart loop and the scan retry, and stops the scan.
		// Anonymous delayed runnables, such as the Bluetooth off/on steps, stay queued.
		if(handler.hasMessages(1111)){
			handler.removeMessages(1111);
		}
		handler.removeCallbacks(dfuStartTask);
		handler.removeCallbacks(startScanTask);
		BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
		LocalBroadcastManager.getInstance(DeviceUpdateActivity.this).unregisterReceiver(dfuReceiver);
		super.onDestroy();
	}

	/**
	 * prepareDeviceUpdate always sends the command first. On the "0003" path the connection is
	 * released after 1 s so the DFU service can reach the device, a 60 s watchdog carrying "0" is
	 * armed, and the service starts at 15 s. On any other path, progress depends on replies
	 * reaching handleReceivedData.
	 */
	private void startUpdate() {
		prepareDeviceUpdate();

		if (StoragePaths.codeVersion.contentEquals("0003")) {
			// 结束原有的连接
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (app.messageSender != null) {
						deviceAddress = app.messageSender.deviceAddress;
						app.messageSender.release();
						app.messageSender=null;
					} else {
						ToastUtils.show(context, R.string.device_is_null, Toast.LENGTH_SHORT);
					}
				}
			}, 1000);
			Message msgTemp = Message.obtain();
			msgTemp.obj = Integer.toString(0);
			msgTemp.what = 1111;
			handler.sendMessageDelayed(msgTemp, 60 * 1000);// 延时60秒，如果不调用更新完成就显示更新失败
			handler.postDelayed(dfuStartTask, 15000);
		}
		
	}
	@Override
	public void onBroadcast(Context context, Intent intent, String devicesAddress, String devicesName) {
		final String action = intent.getAction();
		// A connection alone does nothing; work starts only after services are discovered.
		if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTED".equals(action)) {
			return;
		}
		if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
			if (app.messageSender != null) {
				// 如果连接成功,打开MV通知,打开版本查询通道
				app.messageSender.setNotification(StoragePaths.codeStart, StoragePaths.codeEnd, true);
			}
			// The 3 s delay comes after enabling notifications. This is also how a rescan after a
			// failure restarts the update on its own, with the counters reset.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					transferState = 0;
					packetIndex = 1;
					startUpdate();
				}
			},3000);
		} else if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(action)) {
			String receivedUUID = intent.getStringExtra("com.rfstar.kevin.service.characteristic");
			// Only data from a characteristic whose UUID contains StoragePaths.codeVersion is
			// forwarded; the message has no what code, so the handler treats it as device data.
			if (receivedUUID.contains(StoragePaths.codeVersion)) {

				// 收到固件版本或MV数据
				byte[] bytes = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
				ByteUtils.logBytes(bytes);
				Message msgTemp = Message.obtain();
				msgTemp.obj = bytes;
				handler.sendMessage(msgTemp);
			}
		}
	}

	/**
	 * 发送DFU升级指令（0x41）并切换到升级中状态
	 */
	public void prepareDeviceUpdate() {
		// Set before sending, so the device's first reply to this command is already routed to
		// handleReceivedData.
		isTransferReady = true;
		byte[] sendData = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00 };
		if (NumberUtils.isValidVersion(deviceVersion)&&(app.appPrefix.contains("")||app.appPrefix.contains(""))) {
			sendData[2] = 0x41;		// 0x41   DFU升级指令
			// 在此按照不同的产品型号判断差异
			if ("".equalsIgnoreCase(app.appPrefix)) {
				sendData[3] = 0x00;
			}else if ("".equalsIgnoreCase(app.appPrefix)) {
				sendData[3] = 0x00;
			}else if ("".equalsIgnoreCase(app.appPrefix)) {
				sendData[3] = 0x01;
			}else if ("".equalsIgnoreCase(app.appPrefix)) {
				sendData[3] = 0x02;
			}else if ("".equalsIgnoreCase(app.appPrefix)) {
				sendData[3] = 0x03;
			}else if ("".equalsIgnoreCase(app.appPrefix)) {
				sendData[3] = 0x04;
			}else if ("".equalsIgnoreCase(app.appPrefix)) {
				sendData[3] = 0x05;
			}else if ("".equalsIgnoreCase(app.appPrefix)) {
				sendData[3] = 0x06;
			}
			else if ("".equalsIgnoreCase(app.appPrefix)) {
				sendData[3] = 0x07;
			}else if ("".equalsIgnoreCase(app.appPrefix)) {
				sendData[3] = 0x08;
			}else if ("".equalsIgnoreCase(app.appPrefix)) {
				sendData[3] = 0x09;
			}else if ("".equalsIgnoreCase(app.appPrefix)) {
				sendData[3] = 0x0A;
			}
			else if ("".equalsIgnoreCase(app.appPrefix)) {
				sendData[3] = 0x0B;
			}else if ("".equalsIgnoreCase(app.appPrefix)) {
				sendData[3] = 0x0C;
			}else if ("".equalsIgnoreCase(app.appPrefix)) {
				sendData[3] = 0x0D;
			}else if ("".equalsIgnoreCase(app.appPrefix)) {
				sendData[3] = 0x0E;
			}else if ("".equalsIgnoreCase(app.appPrefix)) {
				sendData[3] = 0x10;
			}
			else if ("".equalsIgnoreCase(app.appPrefix)) {
				sendData[3] = 0x12;
			} else if ("".equalsIgnoreCase(app.appPrefix)) {
				sendData[3] = 0x11;
			} else if ("".equalsIgnoreCase(app.appPrefix)) {
				sendData[3] = 0x0F;
			}else if ("".equalsIgnoreCase(app.appPrefix)) {
				sendData[3] = 0x13;
			} 

		}
		if(!"".equalsIgnoreCase(app.appPrefix)){
			if("".equalsIgnoreCase(app.appPrefix)){
				sendData[3]= 0x01;
			}else if("".equalsIgnoreCase(app.appPrefix)){
				sendData[3]= 0x02;
			}else if("".equalsIgnoreCase(app.appPrefix)){
				sendData[3]= 0x03;
			}else if("".equalsIgnoreCase(app.appPrefix)){
				sendData[3]= 0x04;
			}else if("".equalsIgnoreCase(app.appPrefix)){
				sendData[3]= 0x05;
			}else if("".equalsIgnoreCase(app.appPrefix)){
				sendData[3]= 0x06;
			}else if("".equalsIgnoreCase(app.appPrefix)){
				sendData[3]= 0x07;
			}else if("".equalsIgnoreCase(app.appPrefix)){
				sendData[3]= 0x08;
			}else if("".equalsIgnoreCase(app.appPrefix)){
				sendData[3]= 0x09;
			}else if("".equalsIgnoreCase(app.appPrefix)){
				sendData[3]= 0x0A;
			}
		}
		sendData[4] = ByteUtils.checksum(new byte[] { sendData[0], sendData[1], sendData[2], sendData[3] });
		sendCommand(sendData);
		
		// 开始升级&改变状态
		isUpdating = true;
		updateState = 1;
		updateUiForState(updateState);
	}

	/**
	 * PacketUtil.sendInChunks calls this once per chunk of a frame, and each chunk is written in
	 * order through sendCommand.
	 */
	@Override
	public void onPacket(byte[] data) {
		sendCommand(data);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_update_device:
				// The button acts only in states 0, 2 and 3. In state 0 it checks first whether an
				// update is needed and then whether the file is ready. In state 2 it moves to 4
				// and scans again. In state 3 it finishes without asking to reconnect.
				switch (updateState) {
				case 0:
					if (isVersionOutdated) {
						ToastUtils.show(context, R.string.gujian_text7, Toast.LENGTH_SHORT);
					} else if (isFileReady) {
						startUpdate();
					} else {
						ToastUtils.show(context, R.string.device_update_preparing, Toast.LENGTH_SHORT);
					}
					break;
				case 2:
					updateButton.setClickable(false);
					animateButtonOut();
					updateState = 4;
					updateUiForState(updateState);
					// 升级失败后重新扫描设备
					checkBluetoothAndScan();
					break;
				case 3:
					deleteFirmwareFile();
					finish();
					app.needReconnect = false;
					break;
				}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In states 2 and 4 the activity finishes and the key is still passed to super.
			// Success finishes and consumes the key. State 1 and any other value are refused with
			// a toast.
			switch (updateState) {
			case 0:
				return super.onKeyDown(keyCode, event);
			case 1:
				ToastUtils.show(app, R.string.toast_isUpdating, Toast.LENGTH_SHORT);
				return false;
			case 4:
			case 2:
				deleteFirmwareFile();
				setResult(100);
				app.needReconnect = true;
				finish();
				return super.onKeyDown(keyCode, event);
			case 3:
				deleteFirmwareFile();
				setResult(100);
				app.needReconnect = false;
				finish();
				return false;
			default:
				ToastUtils.show(app, R.string.toast_isUpdating, Toast.LENGTH_SHORT);
				return false;
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the highlight popup made in state 4 so it does not outlive the visible screen.
        if (tipView!=null)
        tipView.dismiss();
    }
}
