/*
 * Turns on the Bluetooth adapter and builds a Bluetooth LE scan callback that either gathers
 * nearby devices into a shared list or connects to a previously bound device. startScan must run
 * before the callback or isAlreadyFound is used, because it creates scannedDevices and
 * scanCallback; startScan does not start a scan itself. The callback parses each scan record on
 * the UI thread for a two-character suffix. That suffix drives the list filtering and is also
 * passed to applyDeviceProfile, which picks one of two sets of StoragePaths codes.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Helpers for enabling Bluetooth and collecting the devices reported by an LE scan. */
public class BluetoothScanner {
    /**
     * Null until startScan runs on API 18 or later. The auto-connect path passes this same object
     * to stopLeScan, so it has to be the exact callback the scan was started with.
     */
    public static BluetoothAdapter.LeScanCallback scanCallback;
    /**
     * Shared by all callback runs. Each run resets it to false and sets it true once any matching
     * record entry carries a suffix outside knownModelNames.
     */
    private static boolean scanFound;
    /**
     * Each startScan call replaces this with a new empty list, which drops earlier results. The
     * callback writes to it on the UI thread.
     */
    public static List<BleDeviceInfo> scannedDevices;


    /** Removes colons from a MAC address.
     *
     * @param address The MAC address.
     * @return The address without colons, or an empty string for null. */
    public static String stripColons(String address) {
        if(address != null) {
            return address.replaceAll(":", "");
        } else {
            return "";
        }
    }

    /** Enables the Bluetooth adapter on this device, if it exists.
     */
    @TargetApi(18)
    public static void enableBluetooth(Activity activity) {
        // On API 17 and below nothing happens and no message is shown.
        if (isBleSupported()) {
            String noAdapterString = ResourceUtil.getString(activity.getApplicationContext(), R.string.Binding_nobelu);
            //warn when the device does not report Bluetooth LE support
            if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                // The warning does not stop the method; it still goes on to look up and enable the
                // adapter.
                Toast.makeText(activity, ResourceUtil.getString(activity.getApplicationContext(), R.string.Binding_belu), Toast.LENGTH_SHORT).show();
            }
            //next, get the Bluetooth adapter
            BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

            //next, check that an adapter exists
            if(bluetoothAdapter == null) {
                Toast.makeText(activity, noAdapterString, Toast.LENGTH_SHORT).show();
                return;
            } else {
                // enable() asks the system to turn the adapter on and returns before the adapter
                // is actually on, so callers cannot assume Bluetooth is ready when this method
                // returns.
                BluetoothAdapter.getDefaultAdapter().enable();
            }
        }
    }


    /** Returns whether the platform version provides the Bluetooth LE API (API 18 and up).
     *
     * @return True if the API level is above 17, false otherwise. */
    public static boolean isBleSupported() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1;
    }


    /** Creates the LE scan callback that collects matching devices, or connects to the
     *  bound device when an automatic connection is pending.
     *
     * @param activity The Activity to run the operation on. */
    @TargetApi(18)
    public static void startScan(final Activity activity) {
        // Only builds and stores the callback. On API 17 and below, scannedDevices and
        // scanCallback keep their previous values.
        if(isBleSupported()) {
            //initialize scanned device array
            scannedDevices = new ArrayList();
            final List<String> modelList = knownModelNames();

            final DeviceRssiComparator rssiComparator = new DeviceRssiComparator();

            //create our LeScanCallback object
            scanCallback = new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                    // Scan callbacks may arrive off the main thread, so all parsing and list
                    // changes are posted to the UI thread and run there one at a time.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            scanFound = false;
                            String devNameSuffix = null;

                            // Looks at every byte of the raw record for a -1 (0xFF) byte whose
                            // preceding byte is 7 or 13 and which has two more bytes after it. The
                            // two following bytes are taken in reverse order as the suffix. If
                            // there are several matches, devNameSuffix keeps the last one, and
                            // scanFound stays true once any match is absent from modelList.
                            for(int i = 0;i<scanRecord.length;i++) {
                                if(scanRecord[i] == -1 && i > 0 && i + 2 < scanRecord.length) {
                                    if(scanRecord[i-1] == 7 || scanRecord[i-1] == 13) {
                                        devNameSuffix = new String(new byte[]{scanRecord[i+2], scanRecord[i+1]});
                                        if(!modelList.contains(devNameSuffix)) {
                                            scanFound = true;
                                        }
                                    }
                                }
                            }

                            //check if the device is already in the device list and is broadcasting a device name
                            String bindMac = PrefsUtil.getString(activity,
                                    "BINDDEVICEMAC", "");
                            // When isAutoSync is false, qualifying devices are collected for
                            // display. Otherwise only the device whose colon-free address equals
                            // the saved bound MAC is acted on, and every other result is ignored.
                            if(!MyApplication.getInstance().isAutoSync) {
                                if (!BluetoothScanner.isAlreadyFound(device) && device != null && device.getName() != null) {
                                    // A device whose colon-free address is stored as a true
                                    // boolean preference is inserted at the front without sorting.
                                    // Other matches are appended and the whole list is re-sorted
                                    // by signal strength, which can move a device inserted at the
                                    // front further down.
                                    if (PrefsUtil.getBoolean(activity, BluetoothScanner.stripColons(device.getAddress()), false) && scanFound) {
                                        BleDeviceInfo di = new BleDeviceInfo(device, rssi, devNameSuffix);
                                        scannedDevices.add(0, di);
                                    } else if (scanFound) {
                                        BleDeviceInfo di = new BleDeviceInfo(device, rssi, devNameSuffix);
                                        scannedDevices.add(di);
                                        //sort by rssi
                                        Collections.sort(scannedDevices, rssiComparator);
                                    }
                                }
                            } else {
                                // An empty saved MAC means nothing is bound, so auto-sync keeps
                                // waiting without connecting. contentEquals is case-sensitive, so
                                // the saved value must use the same letter case as getAddress().
                                if (!bindMac.isEmpty()) {
                                    if (bindMac.contentEquals(BluetoothScanner.stripColons(device.getAddress()))) {
                                        //connect to that device, and cancel the
                                        //scan
                                        BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
                                        // isAutoSync is cleared right away, so results already
                                        // queued on the UI thread go to the collecting branch and
                                        // cannot connect a second time.
                                        MyApplication.getInstance().isAutoSync = false;
                                        applyDeviceProfile(devNameSuffix);
                                        MyApplication.getInstance().messageSender = new BleGattConnection(MyApplication.getInstance(), device);
                                        // The activity must implement
                                        // BaseBleDevice.BroadcastListener, or this cast throws
                                        // ClassCastException.
                                        MyApplication.getInstance().messageSender.setListener((BaseBleDevice.BroadcastListener) activity);
                                    }
                                }
                            }

                        }
                    });
                }
            };
        }
    }

    /**
     * Stores prefix on the application even when it is null, then picks a code set. A prefix
     * starting with "A" or "N" gets the first set, one containing "KU" or "M" gets the second, and
     * anything else leaves StoragePaths unchanged. The tests run in that order, so "AM" gets the
     * first set, while "M2" fails the first test and matches "M".
     */
    public static void applyDeviceProfile(String prefix){
        MyApplication.getInstance().appPrefix = prefix;
        if(prefix == null) { return; }
        if(prefix.startsWith("A") || prefix.startsWith("N")) {
            StoragePaths.codeStart = "1000";//负责获取数据
            StoragePaths.codeEnd = "3000";
            StoragePaths.codeVersion = "0003";
            StoragePaths.codeReset = "1000";//负责写入
            StoragePaths.codeDone = "2000";
        } else if(prefix.contains("KU") || prefix.contains("M")) {
            StoragePaths.codeStart = "ffe0";//负责获取数据
            StoragePaths.codeEnd = "ffe4";
            StoragePaths.codeReset = "ffe5";//负责写入
            StoragePaths.codeDone = "ffe9";
            StoragePaths.codeVersion = "ffe4";
        }
    }

    /**
     * Does a linear, case-insensitive address match. Throws NullPointerException if startScan has
     * not yet created scannedDevices.
     */
    private static boolean isAlreadyFound(BluetoothDevice device) {
        for(int i = 0; i<scannedDevices.size(); i++) {
            if(scannedDevices.get(i).getDevice().getAddress().equalsIgnoreCase(device.getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Orders by descending RSSI, so a stronger signal such as -40 comes before -70. Equal values
     * compare as 0, and Collections.sort keeps their existing order. Because this is a raw
     * Comparator, compare throws ClassCastException for elements that are not BleDeviceInfo.
     */
    public static class DeviceRssiComparator implements Comparator {
        public int compareByRssi(BleDeviceInfo firstDevice, BleDeviceInfo secondDevice) {
            int firstRssi = firstDevice.getRssi();
            int secondRssi =secondDevice.getRssi();

            if(firstRssi > secondRssi) {
                return -1;
            } else if(firstRssi < secondRssi) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByRssi((BleDeviceInfo) lhs, (BleDeviceInfo) rhs);
        }

    }

    /**
     * Builds a new list of 38 case-sensitive two-character names on each call, so "T0" and "t0"
     * are separate entries.
     */
    private static List<String> knownModelNames () {
        List<String> l = new ArrayList<>();
        l.add("A1");
        l.add("A2");
        l.add("A3");
        l.add("A4");
        l.add("A5");
        l.add("A6");
        l.add("A7");
        l.add("A8");
        l.add("A9");
        l.add("AA");
        l.add("AB");
        l.add("M1");
        l.add("M2");
        l.add("M4");
        l.add("M5");
        l.add("M6");
        l.add("M7");
        l.add("M8");
        l.add("M9");
        l.add("MA");
        l.add("MB");
        l.add("N1");
        l.add("N2");
        l.add("N4");
        l.add("N5");
        l.add("N6");
        l.add("N7");
        l.add("N8");
        l.add("N9");
        l.add("NA");
        l.add("NB");
        l.add("T0");
        l.add("T1");
        l.add("TS");
        l.add("S0");
        l.add("B0");
        l.add("R0");
        l.add("t0");
        return l;
    }
}
