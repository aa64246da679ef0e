package com.example.kulangxiaoyu.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import unnamed.ConnectionCallback;

/**
 * Bound service holding one GATT connection per racket address. Every GATT event is sent as a
 * "com.rfstar.kevin.service.*" broadcast limited to this app's package, which BaseBleDevice
 * receives; data broadcasts carry the value and the characteristic's UUID string.
 */
public class RFStarBLEService extends Service {
	private static final String ACTION_GATT_CONNECTED = "com.rfstar.kevin.service.ACTION_GATT_CONNECTED";
	private static final String ACTION_GATT_DISCONNECTED = "com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED";
	private static final String ACTION_GATT_SERVICES_DISCOVERED = "com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED";
	private static final String ACTION_DATA_AVAILABLE = "com.rfstar.kevin.service.ACTION_DATA_AVAILABLE";
	private static final String EXTRA_DATA = "com.rfstar.kevin.service.EXTRA_DATA";
	private static final String EXTRA_CHARACTERISTIC = "com.rfstar.kevin.service.characteristic";
	// Client Characteristic Configuration descriptor, written to switch notifications on the racket.
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final IBinder binder = new LocalBinder();
	private final Map<String, BluetoothGatt> gatts = new HashMap<String, BluetoothGatt>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ConnectionCallback connectionCallback;

	public class LocalBinder extends Binder {
		public RFStarBLEService getService() {
			return RFStarBLEService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		for (BluetoothGatt gatt : gatts.values()) {
			gatt.close();
		}
		gatts.clear();
		super.onDestroy();
	}

	/**
	 * Opens a new GATT connection to the device; the connected broadcast follows when it is up.
	 */
	public void initBluetoothDevice(BluetoothDevice device) {
		gatts.put(device.getAddress(), device.connectGatt(this, false, gattCallback));
	}

	/**
	 * Reconnects the device's existing GATT, or opens one when there is none.
	 */
	public void connect(BluetoothDevice device) {
		BluetoothGatt gatt = gatts.get(device.getAddress());
		if (gatt == null) {
			initBluetoothDevice(device);
		} else {
			gatt.connect();
		}
	}

	/**
	 * Ends and closes the device's GATT; a later connect opens a new one.
	 */
	public void disconnect(BluetoothDevice device) {
		BluetoothGatt gatt = gatts.remove(device.getAddress());
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
		}
	}

	/**
	 * The discovered GATT service with this UUID, or null before discovery or without a connection.
	 */
	public BluetoothGattService getGattService(BluetoothDevice device, UUID uuid) {
		BluetoothGatt gatt = gatts.get(device.getAddress());
		return gatt == null ? null : gatt.getService(uuid);
	}

	public void readValue(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
		BluetoothGatt gatt = gatts.get(device.getAddress());
		if (gatt != null) {
			gatt.readCharacteristic(characteristic);
		}
	}

	/**
	 * Writes the value already set on the characteristic.
	 */
	public void writeValue(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
		BluetoothGatt gatt = gatts.get(device.getAddress());
		if (gatt != null) {
			gatt.writeCharacteristic(characteristic);
		}
	}

	/**
	 * Switches notifications locally and on the racket, through the characteristic's configuration
	 * descriptor.
	 */
	public void setCharacteristicNotification(BluetoothDevice device, BluetoothGattCharacteristic characteristic,
			boolean enabled) {
		BluetoothGatt gatt = gatts.get(device.getAddress());
		if (gatt == null) {
			return;
		}
		gatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(descriptor);
		}
	}

	/**
	 * Keeps the callback; its stopRefreshing runs on the main thread when a connection drops.
	 */
	public void sendCommand(ConnectionCallback callback) {
		connectionCallback = callback;
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(ACTION_GATT_CONNECTED);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
				final ConnectionCallback callback = connectionCallback;
				if (callback != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.stopRefreshing();
						}
					});
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
		}
	};

	private void broadcastUpdate(String action) {
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private void broadcastUpdate(String action, BluetoothGattCharacteristic characteristic) {
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		intent.putExtra(EXTRA_DATA, characteristic.getValue());
		intent.putExtra(EXTRA_CHARACTERISTIC, characteristic.getUuid().toString());
		sendBroadcast(intent);
	}
}
