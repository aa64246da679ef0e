package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.util.UUID;

/**
 * The racket link kept as MyApplication.messageSender. Services and characteristics are named by
 * their 16-bit ids ("ffe0", "1000", "ff93"...), the forms StoragePaths.code* hold: codeStart and
 * codeEnd name the notify characteristic, codeReset and codeDone the write characteristic.
 */
public class BleGattConnection extends BaseBleDevice {

	public BleGattConnection(Context context, BluetoothDevice bleDevice) {
		super(context, bleDevice);
	}

	/**
	 * The racket answers on the notify characteristic, so notifications are switched on as soon as
	 * its services are known.
	 */
	@Override
	protected void onServicesDiscovered() {
		setNotification(StoragePaths.codeStart, StoragePaths.codeEnd, true);
	}

	public void writeCharacteristic(String serviceId, String characteristicId, byte[] data) {
		BluetoothGattCharacteristic characteristic = findCharacteristic(serviceId, characteristicId);
		if (characteristic != null) {
			characteristic.setValue(data);
		}
		writeCharacteristic(characteristic);
	}

	public void setNotification(String serviceId, String characteristicId, boolean isenab) {
		setNotification(findCharacteristic(serviceId, characteristicId), isenab);
	}

	public void readCharacteristic(String serviceId, String characteristicId) {
		readCharacteristic(findCharacteristic(serviceId, characteristicId));
	}

	/**
	 * Null until services are discovered, or when the racket has no such service or characteristic.
	 */
	private BluetoothGattCharacteristic findCharacteristic(String serviceId, String characteristicId) {
		BluetoothGattService gattService = service.getGattService(device, toUuid(serviceId));
		return gattService == null ? null : gattService.getCharacteristic(toUuid(characteristicId));
	}

	// A 16-bit id in the Bluetooth base UUID: "ffe0" gives 0000ffe0-0000-1000-8000-00805f9b34fb.
	private static UUID toUuid(String shortId) {
		return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
	}
}
