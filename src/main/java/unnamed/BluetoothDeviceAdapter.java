/*
 * Shows scanned Bluetooth LE devices as checkable rows. Each row carries the device name and a
 * signal-strength icon chosen from its RSSI. A row also gets a mark when PrefsUtil reports its
 * address, with the colons stripped, as a bound one. Only the row at selectedPosition is checked.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.coollang.apacs.R;

import java.util.List;

/**
 * 蓝牙扫描结果适配器
 */
public class BluetoothDeviceAdapter extends BaseAdapter {
	List<BleDeviceInfo> devices;
	Context context;
	 private CheckBox checkBox;
	 private ImageView rssiIcon;
	 /**选中的位置*/
	 private int selectedPosition;
	public BleDeviceInfo getDevice(int index) {
		return devices.get(index);
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int i) {
		return getDevice(i);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int pos, View arg1, ViewGroup arg2) {
		// A new row is inflated on every call and the convertView argument is ignored, so no views
		// are recycled.
		View view = View.inflate(context, R.layout.list_tv, null);
		ImageView imgV_bindedMark=(ImageView) view.findViewById(R.id.iv_devicemark);
		BleDeviceInfo deviceInfo;
		// A position past the end falls back to the last device for the bound-device check.
		if (pos<devices.size()) {
			deviceInfo=devices.get(pos);
		}else {
			deviceInfo=devices.get(devices.size()-1);
		}
		String realMacAddrWithoutColon=HardwareBinding.removeColons(deviceInfo.getDevice().getAddress()); //去除":"的纯mac地址
		boolean isBounded=PrefsUtil.isBoundMac(context, realMacAddrWithoutColon, false);
		if (isBounded) { //该设备是否是已绑定过的设备
			imgV_bindedMark.setImageResource(R.drawable.bindeddevice);
		}
		checkBox = (CheckBox) view.findViewById(R.id.cb_ble);
		rssiIcon = (ImageView) view.findViewById(R.id.iv_rssi);
		// Every row is set explicitly to checked or unchecked, so the check state never depends on
		// an earlier call.
		if (pos == selectedPosition) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}

		if (devices.size() > 0) {
			BleDeviceInfo bledev = devices.get(pos);
			BluetoothDevice dev = bledev.getDevice();
			// 设备名称和地址不为空
			if (dev.getName() != null && dev.getAddress() != null&& !TextUtils.isEmpty(dev.getAddress().trim())) {
				checkBox.setText(dev.getName().trim());
				// 蓝牙信号
				int rssi = bledev.getRssi();
				// Steps of 20 dBm from -50 downwards choose among five icons. For example, -75
				// falls in [-90, -70) and shows rssi3, and anything under -100 shows rssi1.
				if (rssi >= -50) {
					rssiIcon.setImageResource(R.drawable.rssi5);
				} else if (rssi < -50 && rssi >= -70) {
					rssiIcon.setImageResource(R.drawable.rssi4);
				} else if (rssi < -70 && rssi >= -90) {
					rssiIcon.setImageResource(R.drawable.rssi3);
				} else if (rssi < -90 && rssi >= -100) {
					rssiIcon.setImageResource(R.drawable.rssi2);
				} else {
					 rssiIcon.setImageResource(R.drawable.rssi1);
				}
			}
		}
		return view;
	}

}
