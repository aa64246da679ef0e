/*
 * Record of one device connection: three public string fields, each with a getter and a setter
 * that read and assign the field directly.
 */
package com.example.kulangxiaoyu.model;

/**
 * 连接过的设备:蓝牙地址、名称、最后连接时间(毫秒)
 */
public class DeviceConnectNoteTable {

	public String DeviceMac;
	public String DeviceName;
	/**
	 * This value is held as text. Comparing two records by it needs numeric parsing, because
	 * string order differs from number order.
	 */
	public String LastConTime;

	public String getDeviceMac() {
		return DeviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		DeviceMac = deviceMac;
	}

	public String getDeviceName() {
		return DeviceName;
	}

	public void setDeviceName(String deviceName) {
		DeviceName = deviceName;
	}

	public String getLastConTime() {
		return LastConTime;
	}

	public void setLastConTime(String lastConTime) {
		LastConTime = lastConTime;
	}
}
