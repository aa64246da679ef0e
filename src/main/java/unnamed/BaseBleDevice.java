/*
 * Turns one Bluetooth LE device into a connection managed through RFStarBLEService and turns the
 * service's broadcasts into reconnects, saved stroke records and listener calls. The constructor
 * registers the broadcast receiver and binds the service; onServiceConnected then hands the device
 * to the service, and release undoes all of this. A disconnect broadcast starts a handler loop
 * that calls connect every 2 seconds until a connect broadcast stops it. SEND_ACTIONDATA
 * broadcasts fill the typeId, type, classId, planId, historyId and showToast fields, which
 * processActionData and saveRecord then read. Most actions end by forwarding the intent to the
 * BroadcastListener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.newactivity.RealTimeActivity_20160801;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.BatTableTwo;
import com.example.kulangxiaoyu.model.UnTrainTable;
import com.example.kulangxiaoyu.service.RFStarBLEService;
import com.google.gson.Gson;
import de.greenrobot.event.EventBus;

@SuppressLint("NewApi")
public abstract class BaseBleDevice {
	protected Context context = null;
	public String deviceName = null;
	public String deviceAddress = null;
	/**
	 * Stays null until onServiceConnected runs, and is null again after onServiceDisconnected or
	 * release. The read, write and notify methods call it directly, so they belong after the bind
	 * has completed.
	 */
	protected RFStarBLEService service = null; // 服务
	public BluetoothDevice device = null; // 连接设备
	/**
	 * The receiver calls this for every action except a data broadcast without a payload, so
	 * setListener has to be called before the first broadcast arrives.
	 */
	public BroadcastListener listener = null;

	public BaseBleDevice(Context context, BluetoothDevice bleDevice) {
		super();
		this.device = bleDevice;
		this.deviceName = this.device.getName();
		this.deviceAddress = this.device.getAddress();
		this.context = context;
		registerReceiver();
		// Instance field initializers run before this body, so receiver and serviceConnection
		// already exist here. serviceIntent is an instance field that starts null, so every new
		// object binds its own connection.
		if (serviceIntent == null) {
			serviceIntent = new Intent(this.context, RFStarBLEService.class);
			this.context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			Log.w("App.TAG", "55 66666666666666666666666");
		}
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder iservic) {
			service = ((RFStarBLEService.LocalBinder) iservic).getService();
			// The device comes from the constructor. The service is only given a device once the
			// bind has delivered its binder.
			service.initBluetoothDevice(device);
			Log.w("App.TAG", "bbbbbbbbbbb gatt is init");

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// With service null, the reconnect handler's guard fails and the retry loop stops
			// rescheduling itself.
			service = null;

			Log.w("App.TAG", "bbbbbbbbbbb gatt is onServiceDisconnected");
		}
	};

	private int retryCount = 0;

	/**
	 * Disconnects only while the service is connected. The pending reconnect message is cleared so the handler cannot
	 * call connect after teardown; unregistering or unbinding a second time throws.
	 */
	public void release() {
		if (this.service != null) {
			this.service.disconnect(device);
		}
		context.unregisterReceiver(receiver);
		context.unbindService(serviceConnection);
		if (handler.hasMessages(0)) {
			handler.removeMessages(0);
		}
		service = null;
	}

	/**
	 * 
	 * <p>Title: readCharacteristic
	 * <p>Description:取值
	 * *******************************************************************************
	 */
	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (characteristic == null) {
			Log.w("App.TAG", "55555555555 readValue characteristic is null");
		} else {
			// The read is routed through the bound service and names this object's device, so the
			// service can tell which connection it is for.
			service.readValue(device, characteristic);
		}
	}

	/**
	 * <p>Title: setNotification
	 * <p>Description:设置通知
	 * *******************************************************************************
	 */
	public void setNotification(BluetoothGattCharacteristic characteristic, boolean isenab) {
		if (characteristic == null) {
			Log.w("App.TAG", "55555555555 Notification characteristic is null");
		} else {
			service.setCharacteristicNotification(device, characteristic, isenab);
		}
	}

	/**
	 * 
	 * <p>Title: writeCommand
	 * <p>Description:写命令
	 * *******************************************************************************
	 */
	public void writeCommand(ConnectionCallback bleCommand) {
		service.sendCommand(bleCommand);
	}

	/**
	 * Message 0 is the reconnect loop. Each delivery calls connect and queues itself again. After
	 * a disconnect at t=0, attempts come at 2 s, 4 s, 6 s and so on, until a connected broadcast
	 * or release removes the pending message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				/******* 连接出错后，自动重连 **************/
				if (device != null && service != null) {
					service.connect(device);
					// The loop is rescheduled whatever connect does, so only removing message 0
					// ends it.
					handler.sendEmptyMessageDelayed(0, 2000);
				}
				break;
			default:
				break;
			}
		};
	};

	public void setListener(final BroadcastListener listener) {
		this.listener = listener;
	}

	/**
	 * Holds six service actions and four app-level actions; each action handled in onReceive has
	 * to appear here, or it is never delivered. Subclasses can override this to change the set.
	 */
	protected IntentFilter buildFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.rfstar.kevin.service.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.rfstar.kevin.service.RSSI");
		intentFilter.addAction("com.rfstar.kevin.service.ACTION_GATT_CONNECTING");
		intentFilter.addAction("SEND_DATA");
		intentFilter.addAction("SEND_ACTIONDATA");
		intentFilter.addAction("FINISHED");
		intentFilter.addAction("NOTSHOWTOAST");
		return intentFilter;
	}

	protected abstract void onServicesDiscovered();

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg, Intent intent) {
			// Read before dispatch so the listener gets the characteristic id whatever the action
			// is.
			final String characteristicId = intent.getStringExtra("com.rfstar.kevin.service.characteristic");
			if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTED".equals(intent.getAction())) {
				Log.d("App.TAG", " connect is succed");
				if (handler.hasMessages(0)) {
					handler.removeMessages(0);
				}
				// A successful connect clears the queued reconnect attempt, and the counter starts
				// from zero again.
				retryCount = 0;
			} else if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(intent.getAction())) {
				// Repeated disconnect broadcasts queue only one message, so a second loop running
				// alongside cannot double the retry rate.
				if (!handler.hasMessages(0)) {
					handler.sendEmptyMessageDelayed(0, 2000);
				}
			} else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED".equals(intent.getAction())) {
				onServicesDiscovered();
			} else if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(intent.getAction())) {
				final byte[] characteristicData = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
				// A data broadcast without a payload returns here, so the listener is not called
				// for it.
				if (characteristicData == null)
					return;
			} else if("SEND_DATA".equals(intent.getAction())){
                byte[] data = intent.getByteArrayExtra("DATA");
                if(MyApplication.getInstance().messageSender != null){
                    // Forwards the raw bytes unchanged through the application-wide sender, and
                    // only when that sender exists.
                    MyApplication.getInstance().messageSender.writeCharacteristic(StoragePaths.codeReset, StoragePaths.codeDone, data);
                }
            } else if ("SEND_ACTIONDATA".equals(intent.getAction())) {
				byte[] data = intent.getByteArrayExtra("DATA");
				// These extras are stored in fields because processActionData and saveRecord read
				// them, so they have to be set before the call below. showToast defaults to true
				// when the extra is absent.
				typeId = intent.getStringExtra("TYPEID");
				type = intent.getStringExtra("TYPE");
				classId = intent.getStringExtra("CLASSID");
				planId = intent.getStringExtra("PLANID");
				historyId = intent.getStringExtra("HISTORYID");
				showToast = intent.getBooleanExtra("SHOW", true);
				Log.w("MyUnity", "进来了进来了======" + typeId);
				processActionData(data);
			} else if ("FINISHED".equals(intent.getAction())) {
				Log.w("MyUnity", "finish进来了进来了");
				EventBus.getDefault().post(new ListItemData("", 1, 60));
			} else if ("NOTSHOWTOAST".equals(intent.getAction())) {
				// Only this flag changes for this action; the intent still goes on to the listener
				// below.
				MyApplication.isEnglishLocale = false;
				Log.w("NOTSHOWTOAST", "finish进来了进来了");
			}
			// Reached by every action except a data broadcast without a payload; the address comes
			// from the device given at construction.
			listener.onBroadcast(arg, intent, device.getAddress(), characteristicId);
		}

	};

	public interface BroadcastListener {
		void onBroadcast(Context context, Intent intent, String deviceAddress, String chara);
	};

	Intent serviceIntent;
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (characteristic == null) {
			Log.w("App.TAG", "55555555555 writeValue characteristic is null");
		} else {
			Log.d("App.TAG", "charaterUUID write is success  : " + characteristic.getUuid().toString());
			service.writeValue(device, characteristic);
		}
	}

	/**
	 * 
	 * <p>Title: registerReceiver
	 * <p>Description:注册广播
	 * *******************************************************************************
	 */
	public void registerReceiver() {
		// From Android 13 an export flag is passed. NOT_EXPORTED limits delivery to broadcasts
		// sent from within this app; before 13 the app's own signature permission does.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, buildFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, buildFilter(), context.getPackageName() + ".permission.BLE_BROADCAST", null);
		}
	}

	/**
	 * Set only by the SEND_ACTIONDATA branch, so they keep their last values between packets.
	 */
	String typeId; // 动作类型
	String type;
	String classId;
	String planId;
	String historyId;
	boolean showToast;

	/**
	 * Reads indexes 4 through 15, so data needs at least 16 bytes. data[4] chooses the case, and
	 * element 5 of ByteUtils.toBits(data[15]) decides which typeIds a packet fits. typeId "1"
	 * accepts every case. Within a case the other typeIds are distinct, so each packet is saved at
	 * most once.
	 */
	private void processActionData(byte[] data) { // 数据处理
		boolean flag = false;
		BatTableTwo batTable = new BatTableTwo();
        byte[] status = ByteUtils.toBits(data[15]);
		// Formatting as two hex digits and parsing back gives the unsigned value. For example,
		// 0x06 becomes "06" and then 6, which is case 6, while (byte)0xF0 becomes "F0" and then
		// 240, which falls to default.
		switch (Integer.parseInt(String.format("%02X", data[4]), 16)) {
        case 4:
            if("12".equals(typeId) && status[5] == 0){
                batTable.setT("4");
                saveRecord(data, batTable);
                flag = true;
            }
            if("13".equals(typeId) && status[5] == 1){
                batTable.setT("4");
                saveRecord(data, batTable);
                flag = true;
            }
			if("1".equals(typeId)){
				batTable.setT("4");
				saveRecord(data, batTable);
				flag = true;
			}
			break;
        case 5:
			if("1".equals(typeId)){
				batTable.setT("5");
				saveRecord(data, batTable);
				flag = true;
			}
			break;
        case 6:
            if("2".equals(typeId) && status[5] == 0){
                batTable.setT("6");
                saveRecord(data, batTable);
                flag = true;
            }
            if("3".equals(typeId) && status[5] == 0){
                batTable.setT("6");
                saveRecord(data, batTable);
                flag = true;
            }
            if("4".equals(typeId) && status[5] == 0){
                batTable.setT("6");
                saveRecord(data, batTable);
                flag = true;
            }
            if("5".equals(typeId) && status[5] == 1){
                batTable.setT("6");
                saveRecord(data, batTable);
                flag = true;
            }
            if("6".equals(typeId) && status[5] == 1){
                batTable.setT("6");
                saveRecord(data, batTable);
                flag = true;
            }
            if("7".equals(typeId) && status[5] == 1){
                batTable.setT("6");
                saveRecord(data, batTable);
                flag = true;
            }
            if("17".equals(typeId) && status[5] == 0){
                batTable.setT("6");
                saveRecord(data, batTable);
                flag = true;
            }
            if("18".equals(typeId) && status[5] == 1){
                batTable.setT("6");
                saveRecord(data, batTable);
                flag = true;
            }
			if("1".equals(typeId)){
				batTable.setT("6");
				saveRecord(data, batTable);
				flag = true;
			}
			break;
        case 7:
            if("8".equals(typeId) && status[5] == 0){
                batTable.setT("7");
                saveRecord(data, batTable);
                flag = true;
            }
            if("9".equals(typeId) && status[5] == 1){
                batTable.setT("7");
                saveRecord(data, batTable);
                flag = true;
            }
			if("1".equals(typeId)){
				batTable.setT("7");
				saveRecord(data, batTable);
				flag = true;
			}
			break;
        case 8:
            if("10".equals(typeId) && status[5] == 0){
                batTable.setT("8");
                saveRecord(data, batTable);
                flag = true;
            }
            if("11".equals(typeId) && status[5] == 1){
                batTable.setT("8");
                saveRecord(data, batTable);
                flag = true;
            }
			if("1".equals(typeId)){
				batTable.setT("8");
				saveRecord(data, batTable);
				flag = true;
			}
			break;
        case 9:
            if("15".equals(typeId) && status[5] == 0){
                batTable.setT("9");
                saveRecord(data, batTable);
                flag = true;
            }
            if("16".equals(typeId) && status[5] == 1){
                batTable.setT("9");
                saveRecord(data, batTable);
                flag = true;
            }
			if("1".equals(typeId)){
				batTable.setT("9");
				saveRecord(data, batTable);
				flag = true;
			}
			break;

		// Codes outside 4 to 9 are saved only for typeId "1", with T set to "10".
		default:
			if("1".equals(typeId)){
				batTable.setT("10");
				saveRecord(data, batTable);
				flag = true;
			}
			break;
		}
		// A packet that fit no branch shows the guide toast, unless the sender passed SHOW=false.
		if(!flag && showToast){
			ToastUtils.show(context, context.getString(R.string.popupwindow_guide_text2), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Duplicate D values are skipped entirely: nothing is inserted, added to the list or written
	 * to UnTrainTable.
	 */
	private void saveRecord(byte[] data, BatTableTwo batTable) {
		Gson gson = new Gson();
		UnTrainTable table = new UnTrainTable();
		// D is built from bytes 11 to 14 and serves as the key for duplicate checks.
		batTable.setD(ByteUtils.bytesToInt(data[11], data[12], data[13], data[14]) + "");
		batTable.setHistoryID(historyId);
		batTable.setPlanID(planId);
		batTable.setClassID(classId);
		batTable.setTypeID(typeId);
		if (!DataBaseUtils.isExistsD(BatTableTwo.class, batTable.getD())) {
			int speed_ms = ByteUtils.bytesToInt(data[5], data[6]);
			int speed_dfcj = ByteUtils.bytesToInt(data[7], data[8]);
			int begin_speed_jqj = ByteUtils.bytesToInt(data[9], data[10]);
			batTable.setS(speed_ms + "");
			// Integer division drops the last digit, so a raw 157 is stored as "15".
			batTable.setI(speed_dfcj / 10 + "");
			batTable.setR(begin_speed_jqj + "");
			// F is "1" when element 5 is 0. B is "1" for typeIds 8, 9, 12 and 13, or when element
			// 4 is 0.
			batTable.setF(ByteUtils.toBits(data[15])[5] == 0 ? "1" : "0");
			batTable.setB((("8".equals(typeId) || "9".equals(typeId) || "12".equals(typeId) || "13".equals(typeId) ||
					ByteUtils.toBits(data[15])[4] == 0) ? "1" : "0"));
			DataBaseUtils.insert(batTable);
			// The record is added before serializing, so the JSON written by updateUnTrain holds
			// the whole shared list, new record included.
			RealTimeActivity_20160801.records.add(batTable);
			table.setBatTableList(gson.toJson(RealTimeActivity_20160801.records));
			DataBaseUtils.updateUnTrain(table, type);
		}
	}
}
