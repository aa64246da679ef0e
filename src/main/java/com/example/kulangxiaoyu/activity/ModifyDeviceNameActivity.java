/*
 * onResume registers this screen as the listener of the shared messageSender. sendName checks the
 * name, builds the 20-byte packet, remembers the name in sentName and writes the packet.
 * onBroadcast waits for a matching reply and only then applies the name. sentName links sending
 * and reply: it stays null until a packet is sent, so replies that come before any save are
 * ignored.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.DeviceConnectNoteTable;

import unnamed.BaseBleDevice;
import unnamed.ByteUtils;
import unnamed.StatusBarUtil;
import unnamed.StoragePaths;

/**
 * Renames the connected racket. The name passed as "fittingname" is shown for editing. Saving sends
 * the rename command 5F 60 A2 with the name padded with spaces to 16 bytes and the checksum at
 * index 19. Only the racket's A2 reply makes the new name the connection's name and the stored
 * one, then the screen closes.
 */
public class ModifyDeviceNameActivity extends Activity implements View.OnClickListener, BaseBleDevice.BroadcastListener {
	private EditText nameEdit;
	private String sentName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_device_name);
		StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
		nameEdit = (EditText) findViewById(R.id.et_fittingname);
		String name = getIntent().getStringExtra("fittingname");
		if (name != null) {
			nameEdit.setText(name);
		}
		findViewById(R.id.ib_backarrow).setOnClickListener(this);
		findViewById(R.id.bt_save).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// messageSender is null when no racket is connected. The listener is set again on each
		// resume, so this screen receives broadcasts while it is in front.
		if (MyApplication.getInstance().messageSender != null) {
			MyApplication.getInstance().messageSender.setListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_backarrow) {
			finish();
		} else if (v.getId() == R.id.bt_save) {
			sendName(nameEdit.getText().toString().trim());
		}
	}

	private void sendName(String name) {
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(getApplicationContext(), R.string.name_is_null, Toast.LENGTH_SHORT).show();
			return;
		}
		// The limit counts bytes in the default charset, UTF-8 on Android. A name of six 3-byte
		// characters is 18 bytes and is rejected.
		byte[] nameBytes = name.getBytes();
		if (nameBytes.length > 16) {
			Toast.makeText(getApplicationContext(), R.string.name_too_long, Toast.LENGTH_SHORT).show();
			return;
		}
		if (MyApplication.getInstance().messageSender == null) {
			Toast.makeText(getApplicationContext(), R.string.CheckMotionActivity_text1, Toast.LENGTH_SHORT).show();
			return;
		}
		// The checksum covers these 19 bytes, the header and the padded name, and goes into the
		// last byte of the 20-byte packet.
		byte[] data = new byte[19];
		data[0] = (byte) 0x5F;
		data[1] = (byte) 0x60;
		data[2] = (byte) 0xA2;
		// A name such as "Pro" fills bytes 3 to 5. Bytes 6 to 18 are spaces, 0x20.
		for (int i = 0; i < 16; i++) {
			data[3 + i] = i < nameBytes.length ? nameBytes[i] : (byte) ' ';
		}
		byte[] packet = new byte[20];
		System.arraycopy(data, 0, packet, 0, data.length);
		packet[19] = ByteUtils.checksum(data);
		// sentName is set before the write so that the reply can be matched to this name.
		sentName = name;
		MyApplication.getInstance().messageSender.writeCharacteristic(StoragePaths.codeReset,
				StoragePaths.codeDone, packet);
	}

	@Override
	public void onBroadcast(Context context, Intent intent, String deviceAddress, String chara) {
		// Only data-available broadcasts whose characteristic string contains codeVersion pass
		// this check. Everything else is ignored.
		if (!"com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(intent.getAction())
				|| intent.getStringExtra("com.rfstar.kevin.service.characteristic") == null
				|| !intent.getStringExtra("com.rfstar.kevin.service.characteristic").contains(StoragePaths.codeVersion)) {
			return;
		}
		byte[] data = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
		// The reply must repeat the three header bytes and carry a valid checksum. The length
		// check protects the header reads.
		if (sentName != null && data != null && data.length > 3 && data[0] == 0x5f && data[1] == 0x60
				&& data[2] == (byte) 0xA2 && ByteUtils.verifyChecksum(data)) {
			// The in-memory name changes first. Then the stored row, found by the trimmed device
			// address, gets the new name.
			MyApplication.getInstance().messageSender.deviceName = sentName;
			DeviceConnectNoteTable table = new DeviceConnectNoteTable();
			table.setDeviceName(sentName);
			DataBaseUtils.updataDeviceAddress(table,
					MyApplication.getInstance().messageSender.deviceAddress.trim());
			Toast.makeText(getApplicationContext(), R.string.modifyok, Toast.LENGTH_SHORT).show();
			// The screen closes only on a confirmed reply. Without one it stays open, and Save can
			// send again.
			finish();
		}
	}
}
