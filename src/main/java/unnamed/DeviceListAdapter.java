/*
 * Binds a list of scanned BLE devices to rows that show a signal-strength icon, a name and a
 * connect-history line. getView reuses rows through the ViewHolder kept in the view tag and picks
 * the icon from the device's RSSI. It then looks up the trimmed MAC address with
 * DataBaseUtils.selectTimeOfDevice. A stored record supplies the saved name and last connect date;
 * otherwise the Bluetooth name and a "no connection" text are shown. The adapter reads the
 * caller's list directly, so the caller must call notifyDataSetChanged after changing it.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.DeviceConnectNoteTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    private Context context;

    /**
     * The default empty list is replaced by the constructor argument without copying, so the
     * adapter and the caller share one list.
     */
    private List<BleDeviceInfo> devices = new ArrayList<BleDeviceInfo>();

    public DeviceListAdapter(Context context, List<BleDeviceInfo> devices) {
        this.context = context;
        this.devices = devices;

        // Logs the list size; a null list would throw here.
        Logger.debug("farley0608", "adapterdevicesList=" + devices.size());

    }

    public int getCount() {
        return devices.size();
    }

    public Object getItem(int position) {
        return devices.get(position);
    }

    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the position rather than the
        // device.
        return position;
    }

    public View getView(int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row inflates the layout and looks up its four views; recycled rows reuse
        // the holder stored in the tag.
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.seach_device_item, null);

            holder = new ViewHolder();
            holder.powerView = (ImageView) convertView.findViewById(R.id.power);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.device_name);
            holder.statusView = (TextView) convertView.findViewById(R.id.isconnected);
            holder.connectTimeView = (TextView) convertView
                    .findViewById(R.id.connect_time);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A row is filled only when the device has a name and a non-blank address. Otherwise the
        // row's icon and texts are cleared.
        if (devices.size() > 0) {
            BleDeviceInfo myBleDevice = devices.get(position);
            BluetoothDevice device = myBleDevice.getDevice();
            if (device.getName() != null
                    && device.getAddress() != null
                    && !TextUtils.isEmpty(device.getAddress().trim())) {

                // signal strength icon by RSSI
                int power = myBleDevice.getRssi();
                // Example: an RSSI of -60 fails the first test and matches the -50 to -70 band,
                // giving device_three; anything below -90 falls through to device_one.
                if (power >= -50) {
                    holder.powerView.setImageResource(R.drawable.device_four);
                } else if (power < -50 && power >= -70) {
                    holder.powerView.setImageResource(R.drawable.device_three);
                } else if (power < -70 && power >= -90) {
                    holder.powerView.setImageResource(R.drawable.device_two);
                } else {
                    holder.powerView.setImageResource(R.drawable.device_one);
                }
                Logger.debug("farley0901", "myBleDevice=" + myBleDevice.getDevice().getAddress());

                DeviceConnectNoteTable mTable = new DeviceConnectNoteTable();

                // Looks up the connect record by the trimmed address, so stray spaces in the
                // scanned address still match the stored MAC.
                mTable = (DeviceConnectNoteTable) DataBaseUtils.selectTimeOfDevice(
                        DeviceConnectNoteTable.class,
                        myBleDevice.getDevice().getAddress().trim());
                Logger.debug("farley0901", "mTable=" + mTable);

                // Only the year, month and day of the stored time are shown.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // A record with a MAC means the device was connected before. Its LastConTime
                // string is read as epoch milliseconds, and a non-numeric value makes
                // Long.parseLong throw.
                if (mTable.getDeviceMac() != null) {
                    holder.nameView.setText(mTable.getDeviceName().trim());
                    holder.statusView.setText(context.getString(R.string.the_last_connect_time));
                    holder.connectTimeView.setText(" " + format.format(Long.parseLong(mTable.getLastConTime())));
                } else {
                    holder.nameView.setText((device.getName()).trim());
                    holder.connectTimeView.setText("");
                    holder.statusView.setText(context.getString(R.string.the_last_connect_time_no));
                }
            } else {
                // Clearing every field keeps a recycled row from showing the previous device's
                // icon and texts.
                holder.powerView.setImageDrawable(null);
                holder.nameView.setText("");
                holder.statusView.setText("");
                holder.connectTimeView.setText("");
            }
        }

        return convertView;
    }

    /**
     * Caches the row's child views, so getView does not repeat findViewById for recycled rows.
     */
    class ViewHolder {
        ImageView powerView;
        TextView nameView;
        TextView connectTimeView;
        TextView statusView;

    }


}
