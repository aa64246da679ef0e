/*
 * Shows one device's name, model, battery, firmware version and upgrade state, using the
 * DeviceName, Brand and Mac extras from the intent. On resume, it registers as listener on the
 * application-wide messageSender. If that sender's address with colons removed matches the Mac
 * extra, it asks for the battery level. The replies arrive in onBroadcast and chain in a fixed
 * order: a valid battery reply asks for the version, and a valid version reply asks the server for
 * the latest version. The shared battery field and battery text decide what the upgrade click
 * does. A result code of 100 from the update screen releases the sender.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.UpdatedeviceBean;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import unnamed.StoragePaths;
import unnamed.BaseBleDevice;
import unnamed.ByteUtils;
import unnamed.NumberUtils;
import unnamed.StatusBarUtil;
import unnamed.ResourceUtil;
import unnamed.ToastUtils;

/**
 * 设备信息界面
 */
public class DeviceInfoActivity extends Activity implements BaseBleDevice.BroadcastListener {

    private final int reserved = 0;
    private String deviceName = "--", brand = "--", mac = "";
    private TextView nameText, typeText, batteryText, versionText, upgradeText;
    /**
     * Set only from a checksum-valid version reply and compared with the server's latest version,
     * so it keeps "--" until such a reply arrives.
     */
    private String firmwareVersion = "--";
    /**
     * Shared between onBroadcast and the upgrade click; it stays 0 until a valid battery reply
     * arrives, so an early click shows the low battery toast unless the text shows the
     * not-connected placeholder.
     */
    private int battery = 0;
    protected String latestVersion;
    protected Gson gson;

    private void initViews() {
        initTitleBar();
        // 设备名称
        nameText = (TextView) findViewById(R.id.tv_fittingname);
        // 设备型号
        typeText = (TextView) findViewById(R.id.tv_fittingtype);

        // getStringExtra gives null for a missing extra, so without DeviceName both texts keep
        // whatever the layout holds.
        if (this.deviceName != null) {
            nameText.setText(this.deviceName);
            typeText.setText(this.brand);
        }

        // 设备电量
        batteryText = (TextView) findViewById(R.id.tv_fittingbattery);
        // 设备版本
        versionText = (TextView) findViewById(R.id.tv_fittingversion);
        // 设备升级
        upgradeText = (TextView) findViewById(R.id.tv_fittingupgrade);

        // 设备名点击事件
        findViewById(R.id.rl_devicename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renaming is offered only for the device now connected: the shared sender's
                // address, with colons removed, must equal the Mac extra, ignoring case.
                if (MyApplication.getInstance().messageSender != null && formatMac(MyApplication.getInstance().messageSender.deviceAddress).equalsIgnoreCase(mac)) {
                    Intent intent = new Intent(DeviceInfoActivity.this, ModifyDeviceNameActivity.class);
                    intent.putExtra("fittingname", nameText.getText().toString());
                    startActivity(intent);
                }
            }
        });

        // 设备升级点击事件
        findViewById(R.id.rl_device_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String batteryString = batteryText.getText().toString().trim();
                String notConnected = getResources().getString(R.string.sporthead_tv_head);
                // 电量为-- 不可点击
                if (batteryString.equalsIgnoreCase(notConnected)) {
                    ToastUtils.show(DeviceInfoActivity.this, R.string.CheckMotionActivity_text1, android.widget.Toast.LENGTH_SHORT);
                } else if (battery > 20 || battery < 0) {
                    Intent intent = new Intent(DeviceInfoActivity.this, DeviceUpdateActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    ToastUtils.show(DeviceInfoActivity.this, R.string.Low_Battery, android.widget.Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 初始化头部菜单
     */
    private void initTitleBar() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.ib_backarrow);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceInfoActivity.this.finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.tv_head);
        title.setText(R.string.device_info);
    }


    /**
     * 发送请求电量
     */
    private void requestBattery() {
        // The reply to this request is the one whose third byte is the same 0x28, which
        // onBroadcast handles and follows with requestVersion.
        byte[] data = new byte[1];
        byte battery = 0x28;
        data[0] = battery;
        MyApplication.getInstance().sendData(6, data);
    }

    /**
     * 发送请求版本号
     */
    private void requestVersion() {
        // The reply to this two-byte request is the one whose third byte is 0x30, handled in
        // onBroadcast.
        byte[] data = new byte[2];
        byte version = 0x30;
        data[0] = version;
        data[1] = 0x01;
        MyApplication.getInstance().sendData(6, data);
    }

    /**
     * 获取最新版本
     */
    private void fetchLatestVersion() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        LogUtils.i(MyApplication.getInstance().appPrefix);
        // The application's appPrefix is posted as the oemType form field.
        params.addBodyParameter("oemType", MyApplication.getInstance().appPrefix);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/VersionController/getLastVersion", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(), ResourceUtil.getString(getApplicationContext(), R.string.gujian_text5), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonStr = responseInfo.result;
                if (gson == null) {
                    gson = new Gson();
                }
                // The reply is parsed with NumberUtils.fromJson, and errDesc.Version is read from
                // it; a null result leaves the upgrade text as it was.
                UpdatedeviceBean bean = (UpdatedeviceBean) NumberUtils.fromJson(jsonStr, new UpdatedeviceBean());
                if (bean != null) {
                    latestVersion = bean.errDesc.Version;
                    // firmwareVersion was set in onBroadcast just before this request, so the
                    // device's reported version is compared with the server's.
                    boolean hasNewer = NumberUtils.isNewerVersion(firmwareVersion, latestVersion);
                    if (!hasNewer) {
                        upgradeText.setText(R.string.gujian_text7);
                    } else {
                        if (MyApplication.getInstance().isChina) {
                            upgradeText.setText("可升级到" + latestVersion + "版本");
                        } else
                            upgradeText.setText(latestVersion);
                    }
                }
            }
        });
    }


    /**
     * 断开连接
     */
    private void disconnectDevice() {
        // Releasing and nulling the application-wide sender makes onResume and the rename click
        // treat the device as not connected.
        if (MyApplication.getInstance().messageSender != null) {
            MyApplication.getInstance().messageSender.release();
            MyApplication.getInstance().messageSender = null;

            // 断开设备
            batteryText.setText(R.string.sporthead_tv_head);
            versionText.setText(R.string.sporthead_tv_head);
            upgradeText.setText(R.string.sporthead_tv_head);
        }
    }


    /**
     * 将蓝牙地址格式化
     */
    public String formatMac(String mac) {
        // For example "AA:BB:CC" gives "AABBCC" and null gives an empty string, so callers can
        // compare the result with the Mac extra without a null check.
        return null != mac ? mac.replaceAll(":", "") : "";
    }


    /**
     * bytes转化为string
     */
    public String bytesToString(byte[] data) {
        String result = "";
        for (byte b : data) {
            char a = (char) b;
            result = result + a;
        }
        return result;
    }


    @Override
    public void onBroadcast(Context context,
                            Intent intent,
                            String action,
                            String deviceAddress) {
        // Only data-available broadcasts from the characteristic matching
        // StoragePaths.codeVersion are handled.
        if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(intent.getAction())) {
            String uuid = intent.getStringExtra("com.rfstar.kevin.service.characteristic");
            if (uuid.contains(StoragePaths.codeVersion)) {
                byte[] bytes = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
                if (bytes.length > 3) {
                    // 获取电量信息
                    if (bytes[0] == 0x5F && bytes[1] == 0x60 && bytes[2] == 0x28) {
                        if (ByteUtils.verifyChecksum(bytes)) {
                            // Bytes 3 and 4 are combined by ByteUtils.bytesToInt. The result is also
                            // the value the upgrade click checks.
                            battery = ByteUtils.bytesToInt(bytes[3], bytes[4]);
                            // Above 100, the sportfragment_text string is shown instead of a
                            // percentage, but the field keeps the raw value for the upgrade check.
                            if (battery > 100)
                                batteryText.setText(R.string.sportfragment_text);
                            else
                                batteryText.setText(battery + "%");
                            // The version is requested only after a valid battery reply, so the
                            // requests run in sequence: battery, then version, then the server
                            // lookup.
                            requestVersion();
                        }
                    }
                    // 获取版本号
                    if (bytes[0] == 0x5F && bytes[1] == 0x60 && bytes[2] == 0x30) {
                        if (ByteUtils.verifyChecksum(bytes)) {
                            // Characters at indexes 4 to 9 of the byte-to-char string, six in all,
                            // form the version.
                            firmwareVersion = bytesToString(bytes).substring(4, 10);
                            versionText.setText(firmwareVersion);
                            fetchLatestVersion();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 100 from the update screen, started with request code 0, disconnects
        // the device.
        if (requestCode == 0 && resultCode == 100) {
            disconnectDevice();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deviceinfo);
        StatusBarUtil.setStatusBar(true, false, DeviceInfoActivity.this, R.color.daohanglan);
        Intent intent = getIntent();
        // These extras replace the "--" defaults, and a missing one becomes null.
        this.deviceName = intent.getStringExtra("DeviceName");
        this.brand = intent.getStringExtra("Brand");
        this.mac = intent.getStringExtra("Mac");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.getInstance().messageSender != null) {
            if (formatMac(MyApplication.getInstance().messageSender.deviceAddress).equalsIgnoreCase(mac)) {
                nameText.setText(MyApplication.getInstance().messageSender.deviceName.trim());
            }
            // 显示电量
            MyApplication.getInstance().messageSender.setListener(this);
            if (mac.equalsIgnoreCase(formatMac(MyApplication.getInstance().messageSender.deviceAddress))) {
                requestBattery();
            }
        }
    }
}
