// Plain stand-in for the racket (the app's BLE swing sensor), used through Robolectric's Bluetooth
// shadows (ShadowBluetoothAdapter, ShadowBluetoothDevice, ShadowBluetoothGatt). It advertises to the
// LE scans the app has started, with its name and its two-letter model code in the 0xFF
// manufacturer field; accepts the GATT connection and exposes the service and characteristics of
// its model family ("1000"/"3000"/"2000", or "ffe0"/"ffe4" + "ffe5"/"ffe9" and "ff90"/"ff93");
// and answers the 0x5F 0x60 frames the app writes (last byte = sum of the others) with notify
// frames of 20 bytes built only from what its caller gave it: battery, days with their
// swing records, real-time swings, swings with their curve points (after the app's 0xB0 start) and
// the last swing's sensor samples (asked for with 0xD0), and what the app asks for again when a
// point or sample was lost. It sends nothing until the app has switched notifications on.
// In the "ffe0" family the app's update command (00 00 41 <model> <sum>) starts the bootloader, a
// YMODEM receiver (the "1000" family is updated by Nordic DFU, which has no target here): it
// asks with 'C' (0x43) and takes the 133-byte blocks the app writes in 20-byte pieces (0x01, block
// number, its complement, 128 bytes, CRC, not checked here): block 0 names the file and its size
// (answered ACK 'C'), the others carry the file (ACK, 0x06); a write between blocks ends the file
// (ACK), and the empty block 0 after it closes the session (ACK), keeping the file received.
package stubs.racket;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class FakeRacket {
	private static final int RSSI = -60;
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = uuid("2902");

	private final BluetoothDevice device;
	private final String model;
	private String name;
	private int battery = 100;
	/** Six characters, sent from byte 4 of the 0x30 frame. */
	private final String version = "V1.0.0";
	private final List<Day> days = new ArrayList<Day>();
	private final List<byte[]> written = new ArrayList<byte[]>();
	private int[] shot;
	private int[][] shotSamples;
	private int[] curveSpeeds;
	private int[] curveForces;
	private int lose = -1;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private BluetoothGatt gatt;
	private BluetoothGattCallback appCallback;
	private BluetoothGattCharacteristic notifyCharacteristic;
	private BluetoothGattCharacteristic commandCharacteristic;
	private boolean notifying;
	private ByteArrayOutputStream block; // non-null while the bootloader runs
	private ByteArrayOutputStream file;
	private int fileSize;
	private byte[] firmware;

	/**
	 * @param model two-letter model code the app reads from the advertisement, e.g. "NH" (the
	 *              "1000" GATT family, as for every code starting with A or N) or "KU" (the "ffe0"
	 *              family, as for codes holding KU or M). The app lists only codes outside its own
	 *              exclusion list.
	 */
	public FakeRacket(String name, String mac, String model) {
		this.name = name;
		this.model = model;
		device = ShadowBluetoothDevice.newInstance(mac);
		ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
		shadowDevice.setName(name);
		shadowDevice.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt newGatt) {
				accept(newGatt);
			}
		});
	}

	/** Battery percentage sent in 0x28 frames. */
	public void setBattery(int percent) {
		battery = percent;
	}

	/**
	 * Adds a stored day, reported in the 0x07/0x08 summaries; its stroke counts and top speed come
	 * from the records added to it.
	 *
	 * @param day days since 1970-01-01
	 * @param minutes the day's playing time, as the app reads it
	 */
	public void addDay(int day, int minutes, int sessions) {
		days.add(new Day(day, minutes, sessions));
	}

	/**
	 * Adds a swing record to an added day. Types 4 to 9: smash, block, lift, clear, drive, net.
	 *
	 * @param time the swing's timestamp in seconds, as the app stores it
	 */
	public void addRecord(int day, int type, int speed, int force, int angle, long time) {
		for (Day d : days) {
			if (d.day == day) {
				d.records.add(new int[] { type, speed, force, angle, (int) time });
				return;
			}
		}
		throw new IllegalArgumentException("no day " + day);
	}

	/**
	 * Sends one live swing as a 0x0A frame (same field layout as a record).
	 *
	 * @return false when the app has not switched notifications on, so nothing is sent
	 */
	public boolean sendSwing(int type, int speed, int force, int angle, long time) {
		if (!notifying) {
			return false;
		}
		reply(recordFrame(0x0A, new int[] { type, speed, force, angle, (int) time }, 0));
		return true;
	}

	/**
	 * Sends one swing with its curve: 0x23 0x00 (ready), the 0xB2 summary (record fields, then the
	 * point count in byte 17), one 0xB3 frame per point (speed in bytes 9-10, force in 11-12, the
	 * point's index in byte 17) and the end frame 0x24 0x00.
	 *
	 * @return false when the app has not switched notifications on, so nothing is sent
	 */
	public boolean sendCurveSwing(int type, int speed, int force, int angle, long time, int[] pointSpeeds,
			int[] pointForces) {
		if (!notifying) {
			return false;
		}
		int t = (int) time;
		curveSpeeds = pointSpeeds;
		curveForces = pointForces;
		reply(frame(0x23, 0x00));
		reply(frame(0xB2, type, speed >> 8, speed, force >> 8, force, angle >> 8, angle, t >> 24, t >> 16, t >> 8, t,
				0, 0, 0, pointSpeeds.length));
		for (int i = 0; i < pointSpeeds.length; i++) {
			if (i != lose) {
				reply(curvePoint(i, pointSpeeds[i], pointForces[i]));
			}
		}
		lose = -1;
		reply(frame(0x24, 0x00));
		return true;
	}

	/**
	 * The next curve swing or last-swing answer leaves out the point or sample with this index,
	 * as if its notification were lost; asked for again (0xB3 0x01, 0xD2) the racket sends it,
	 * then the end frame again.
	 */
	public void loseOnce(int index) {
		lose = index;
	}

	/**
	 * Keeps the last swing, sent when the app asks for it with 0xD0: the 0xD1 frame (sample
	 * count, then the record fields), one 0x5F 0x61 frame per sample and the end frame 0x5F 0x62.
	 *
	 * @param samples per sample: the orientation quaternion w, x, y, z times 100 (-128..127), then
	 *                gyro x, y, z and acceleration x, y, z as signed 16-bit raw values
	 */
	public void setLastShot(int type, int speed, int force, int angle, long time, int[][] samples) {
		shot = new int[] { type, speed, force, angle, (int) time };
		shotSamples = samples;
	}

	/**
	 * Calls every LE scan callback the app has registered with this racket's advertisement.
	 *
	 * @return how many scan callbacks it reached
	 */
	public int advertise() {
		ShadowBluetoothAdapter shadowAdapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
		List<BluetoothAdapter.LeScanCallback> callbacks = new ArrayList<BluetoothAdapter.LeScanCallback>(
				shadowAdapter.getLeScanCallbacks());
		byte[] record = scanRecord();
		for (BluetoothAdapter.LeScanCallback callback : callbacks) {
			callback.onLeScan(device, RSSI, record);
		}
		return callbacks.size();
	}

	/** The file the bootloader received in its last complete session, or null. */
	public byte[] firmware() {
		return firmware;
	}

	/** Every value the app wrote to the command characteristic, in order. */
	public List<byte[]> written() {
		return new ArrayList<byte[]>(written);
	}

	// Flags, then the manufacturer field (length 7, type 0xFF) holding the model code's second and
	// first letter, then the complete local name; zero-padded to 62 bytes like a real scan record.
	private byte[] scanRecord() {
		byte[] record = new byte[62];
		byte[] nameBytes = name.getBytes();
		int i = 0;
		record[i++] = 2;
		record[i++] = 0x01;
		record[i++] = 0x06;
		record[i++] = 7;
		record[i++] = (byte) 0xFF;
		record[i++] = (byte) model.charAt(1);
		record[i++] = (byte) model.charAt(0);
		i += 4;
		int nameLength = Math.min(nameBytes.length, record.length - i - 2);
		record[i++] = (byte) (nameLength + 1);
		record[i++] = 0x09;
		System.arraycopy(nameBytes, 0, record, i, nameLength);
		return record;
	}

	// The app's GATT callback stays behind a relay that also lets the racket see the writes.
	private void accept(BluetoothGatt newGatt) {
		gatt = newGatt;
		notifying = false;
		final ShadowBluetoothGatt shadowGatt = Shadow.extract(newGatt);
		appCallback = shadowGatt.getGattCallback();
		shadowGatt.setGattCallback(new Relay());
		boolean ffeFamily = !model.startsWith("A") && !model.startsWith("N")
				&& (model.contains("KU") || model.contains("M"));
		if (ffeFamily) {
			BluetoothGattService notifyService = new BluetoothGattService(uuid("ffe0"),
					BluetoothGattService.SERVICE_TYPE_PRIMARY);
			notifyCharacteristic = notifyCharacteristic("ffe4");
			notifyService.addCharacteristic(notifyCharacteristic);
			BluetoothGattService writeService = new BluetoothGattService(uuid("ffe5"),
					BluetoothGattService.SERVICE_TYPE_PRIMARY);
			commandCharacteristic = commandCharacteristic("ffe9");
			writeService.addCharacteristic(commandCharacteristic);
			shadowGatt.addDiscoverableService(notifyService);
			shadowGatt.addDiscoverableService(writeService);
		} else {
			BluetoothGattService service = new BluetoothGattService(uuid("1000"),
					BluetoothGattService.SERVICE_TYPE_PRIMARY);
			notifyCharacteristic = notifyCharacteristic("3000");
			commandCharacteristic = commandCharacteristic("2000");
			service.addCharacteristic(notifyCharacteristic);
			service.addCharacteristic(commandCharacteristic);
			shadowGatt.addDiscoverableService(service);
		}
		// A one-byte register the app writes and reads back around a factory reset.
		BluetoothGattService registerService = new BluetoothGattService(uuid("ff90"),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic register = new BluetoothGattCharacteristic(uuid("ff93"),
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		register.setValue(new byte[] { 0x00 });
		registerService.addCharacteristic(register);
		shadowGatt.addDiscoverableService(registerService);
		shadowGatt.allowCharacteristicNotification(notifyCharacteristic);
		handler.post(new Runnable() {
			@Override
			public void run() {
				shadowGatt.notifyConnection(device.getAddress());
			}
		});
	}

	private static BluetoothGattCharacteristic notifyCharacteristic(String id) {
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid(id),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ);
		characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CHARACTERISTIC_CONFIG,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		return characteristic;
	}

	private static BluetoothGattCharacteristic commandCharacteristic(String id) {
		return new BluetoothGattCharacteristic(uuid(id),
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
	}

	private static UUID uuid(String shortId) {
		return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
	}

	// A frame the app wrote: frames that are not 0x5F 0x60 ... with a right checksum are ignored.
	private void receive(byte[] frame) {
		written.add(frame);
		if (block != null) {
			bootloader(frame);
			return;
		}
		if (frame.length == 5 && frame[2] == 0x41 && frame[4] == checksum(frame, 4)
				&& commandCharacteristic.getUuid().equals(uuid("ffe9"))) {
			block = new ByteArrayOutputStream();
			file = null;
			reply(new byte[] { 0x43 });
			return;
		}
		if (frame.length < 4 || frame[0] != 0x5F || frame[1] != 0x60
				|| frame[frame.length - 1] != checksum(frame, frame.length - 1)) {
			return;
		}
		switch (frame[2] & 0xFF) {
		case 0x02: // time sync: status 0 (accepted), then the battery
			reply(frame(0x02, 0x00));
			reply(frame(0x28, battery >> 8, battery));
			break;
		case 0x03: // 0x03 0x02 asks for the stored days
			if (frame[3] == 0x02) {
				reply(frame(0x03, 0x02));
				sendSummaries();
			}
			break;
		case 0x04: // day index (1-based, in summary order), first record, count (0 = all)
			sendRecords(frame[3] & 0xFF, frame.length > 5 ? u16(frame[4], frame[5]) : 0,
					frame.length > 7 ? u16(frame[6], frame[7]) : 0);
			break;
		case 0x28:
			reply(frame(0x28, battery >> 8, battery));
			break;
		case 0x30:
			byte[] answer = frame(0x30, 0x01);
			byte[] text = version.getBytes();
			System.arraycopy(text, 0, answer, 4, Math.min(text.length, 15));
			answer[19] = checksum(answer, 19);
			reply(answer);
			break;
		case 0xB0: // curve mode start / stop, acknowledged with status 0
		case 0xB1:
			reply(frame(frame[2], 0x00));
			break;
		case 0xB3: // 0x01: curve points again, their count in byte 4 and indexes from byte 5
			if (frame[3] == 0x01 && curveSpeeds != null) {
				for (int k = 0; k < frame[4]; k++) {
					int i = frame[5 + k] & 0xFF;
					reply(curvePoint(i, curveSpeeds[i], curveForces[i]));
				}
				reply(frame(0x24, 0x00));
			}
			break;
		case 0xD0: // the last swing in detail
			if (shot != null) {
				reply(frame(0xD1, shotSamples.length, shot[0], shot[1] >> 8, shot[1], shot[2] >> 8, shot[2],
						shot[3] >> 8, shot[3], shot[4] >> 24, shot[4] >> 16, shot[4] >> 8, shot[4]));
				for (int i = 0; i < shotSamples.length; i++) {
					if (i != lose) {
						reply(sample(i));
					}
				}
				lose = -1;
				reply(shotEnd());
			}
			break;
		case 0xD2: // one sample again, its index in byte 3
			if (shot != null && (frame[3] & 0xFF) < shotSamples.length) {
				reply(sample(frame[3] & 0xFF));
				reply(shotEnd());
			}
			break;
		case 0xD5: // connection interval request, echoed
			reply(frame(0xD5, frame[3], frame[4]));
			break;
		case 0xA2: // new name, 16 bytes padded with spaces, echoed
			name = new String(frame, 3, 16).trim();
			ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
			shadowDevice.setName(name);
			byte[] echo = Arrays.copyOf(frame, 20);
			echo[19] = checksum(echo, 19);
			reply(echo);
			break;
		case 0xA5: // control: 1 power off, 3 restart, 4 clear the stored days, 5 factory reset
			int command = frame[3];
			reply(frame(0xA5, command));
			if (command == 4 || command == 5) {
				days.clear();
			}
			if (command == 1 || command == 3 || command == 5) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
						shadowGatt.notifyDisconnection(device.getAddress());
					}
				});
			}
			break;
		default:
			break;
		}
	}

	private void bootloader(byte[] piece) {
		if (block.size() == 0 && (piece.length == 0 || piece[0] != 0x01)) {
			reply(new byte[] { 0x06 }); // end of the file
			return;
		}
		block.write(piece, 0, piece.length);
		if (block.size() < 133) {
			return;
		}
		byte[] b = block.toByteArray();
		block.reset();
		if (file == null) { // block 0: the name, a 0 byte, the size in decimal digits
			int end = 3;
			while (b[end] != 0) {
				end++;
			}
			int size = end + 1;
			while (b[size] != 0) {
				size++;
			}
			fileSize = Integer.parseInt(new String(b, end + 1, size - end - 1));
			file = new ByteArrayOutputStream();
			reply(new byte[] { 0x06, 0x43 });
		} else if (b[1] == 0 && b[3] == 0) { // the empty block 0 that closes the session
			firmware = Arrays.copyOf(file.toByteArray(), fileSize);
			block = null;
			reply(new byte[] { 0x06 });
		} else {
			file.write(b, 3, 128);
			reply(new byte[] { 0x06 });
		}
	}

	// Per day 0x07 (day, duration, sessions) and 0x08 (stroke counts and top speed); the end frame
	// 0x20 0x00 is sent twice, as the app's parsers take every second one as a repeat.
	private void sendSummaries() {
		for (Day d : days) {
			int[] counts = new int[10];
			int top = 0;
			for (int[] r : d.records) {
				if (r[0] >= 4 && r[0] <= 9) {
					counts[r[0]]++;
				}
				top = Math.max(top, r[1]);
			}
			reply(frame(0x07, d.day >> 8, d.day, 0, 0, 0, 0, d.minutes >> 8, d.minutes, d.sessions >> 8, d.sessions));
			reply(frame(0x08, counts[4] >> 8, counts[4], counts[5] >> 8, counts[5], counts[6] >> 8, counts[6], 0, 0,
					top >> 8, top, counts[7] >> 8, counts[7], counts[8] >> 8, counts[8], counts[9] >> 8, counts[9]));
		}
		reply(frame(0x20, 0x00));
		reply(frame(0x20, 0x00));
	}

	// 0x05 frames for the day's records, each with its index; then the end frame 0x22 0x00 twice.
	private void sendRecords(int dayIndex, int first, int count) {
		if (dayIndex >= 1 && dayIndex <= days.size()) {
			List<int[]> records = days.get(dayIndex - 1).records;
			int end = count == 0 ? records.size() : Math.min(records.size(), first + count);
			for (int i = first; i < end; i++) {
				reply(recordFrame(0x05, records.get(i), i));
			}
		}
		reply(frame(0x22, 0x00));
		reply(frame(0x22, 0x00));
	}

	// type, speed (2), force (2), angle (2), time (4), three flag bytes, index (2)
	private static byte[] recordFrame(int kind, int[] r, int index) {
		return frame(kind, r[0], r[1] >> 8, r[1], r[2] >> 8, r[2], r[3] >> 8, r[3],
				r[4] >> 24, r[4] >> 16, r[4] >> 8, r[4], 0, 0, 0, index >> 8, index);
	}

	private static byte[] curvePoint(int index, int speed, int force) {
		byte[] point = frame(0xB3);
		point[9] = (byte) (speed >> 8);
		point[10] = (byte) speed;
		point[11] = (byte) (force >> 8);
		point[12] = (byte) force;
		point[17] = (byte) index;
		point[19] = checksum(point, 19);
		return point;
	}

	private static byte[] shotEnd() {
		byte[] end = new byte[20];
		end[0] = 0x5F;
		end[1] = 0x62;
		end[19] = checksum(end, 19);
		return end;
	}

	// 0x5F 0x61, quaternion (4 bytes), gyro and acceleration (3 x 2 bytes each), index, checksum.
	private byte[] sample(int index) {
		int[] s = shotSamples[index];
		byte[] frame = new byte[20];
		frame[0] = 0x5F;
		frame[1] = 0x61;
		for (int i = 0; i < 4; i++) {
			frame[2 + i] = (byte) s[i];
		}
		for (int i = 0; i < 6; i++) {
			frame[6 + 2 * i] = (byte) (s[4 + i] >> 8);
			frame[7 + 2 * i] = (byte) s[4 + i];
		}
		frame[18] = (byte) index;
		frame[19] = checksum(frame, 19);
		return frame;
	}

	// 0x5F 0x60, the given bytes, zeros, and the checksum in byte 19.
	private static byte[] frame(int... values) {
		byte[] frame = new byte[20];
		frame[0] = 0x5F;
		frame[1] = 0x60;
		for (int i = 0; i < values.length; i++) {
			frame[i + 2] = (byte) values[i];
		}
		frame[19] = checksum(frame, 19);
		return frame;
	}

	private static byte checksum(byte[] frame, int length) {
		int sum = 0;
		for (int i = 0; i < length; i++) {
			sum += frame[i];
		}
		return (byte) sum;
	}

	private static int u16(byte high, byte low) {
		return ((high & 0xFF) << 8) | (low & 0xFF);
	}

	// Notifications go out on the main looper, in order, like the stack's callbacks.
	private void reply(final byte[] value) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (notifying) {
					notifyCharacteristic.setValue(value);
					appCallback.onCharacteristicChanged(gatt, notifyCharacteristic, value);
				}
			}
		});
	}

	private class Relay extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				notifying = false;
			}
			appCallback.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			appCallback.onServicesDiscovered(g, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			appCallback.onCharacteristicRead(g, c, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
			appCallback.onCharacteristicRead(g, c, value, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			appCallback.onCharacteristicWrite(g, c, status);
			if (c == commandCharacteristic && c.getValue() != null) {
				receive(c.getValue().clone());
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			appCallback.onDescriptorWrite(g, d, status);
			if (d.getCharacteristic() == notifyCharacteristic) {
				notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			}
		}
	}

	private static class Day {
		final int day;
		final int minutes;
		final int sessions;
		final List<int[]> records = new ArrayList<int[]>();

		Day(int day, int minutes, int sessions) {
			this.day = day;
			this.minutes = minutes;
			this.sessions = sessions;
		}
	}
}
