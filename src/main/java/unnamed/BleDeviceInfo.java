/*
 * Holds one Bluetooth scan result: the device, its signal strength and a name, all set by the
 * constructor and read through getters; the fields are also public and can be reassigned directly.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * 某个蓝牙设备的相关信息（某个蓝牙搜索的结果）
 */
public class BleDeviceInfo {
    // 蓝牙设备对象
    public BluetoothDevice device;
    public int rssi;
    public String deviceName;

    public BleDeviceInfo(BluetoothDevice device, int rssi, String deviceName) {
        this.device = device;
        this.rssi = rssi;
        this.deviceName = deviceName;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public String getDeviceName() {
        return deviceName;
    }

}
