package com.example.kulangxiaoyu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.example.kulangxiaoyu.activity.ChangNote;
import com.example.kulangxiaoyu.activity.CheckHistoryActivityNew;
import com.example.kulangxiaoyu.activity.DeviceUpdateActivity;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.UpdateDeviceActivity;
import com.example.kulangxiaoyu.activity.newactivity.DeviceCotroller20160729;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.DetailFlagBean;
import com.example.kulangxiaoyu.beans.GetUserUpdataTimeBean;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.beans.SportMainBeansNew;
import com.example.kulangxiaoyu.beans.UpdatedeviceBean;
import com.example.kulangxiaoyu.beans.WeekDataBean;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.DetialTable;
import com.example.kulangxiaoyu.model.MainTable;
import com.example.kulangxiaoyu.views.CountView;
import com.example.kulangxiaoyu.views.LeftTips;
import com.example.kulangxiaoyu.views.MyHexagonView;
import com.example.kulangxiaoyu.views.PopSeekBarView;
import com.example.kulangxiaoyu.views.RightTips;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomDialog;
import unnamed.ReminderDialog;
import unnamed.RequestHelper;
import unnamed.ResultCallback;
import unnamed.ValueListener;
import unnamed.BluetoothCallback;
import unnamed.TimeSignDao;
import unnamed.CalorieCalculator;
import unnamed.HardwareBinding;
import unnamed.DensityUtil;
import unnamed.ListItemData;
import unnamed.ResourceUtil;
import unnamed.Logger;
import unnamed.NumberRounding;
import unnamed.StoragePaths;
import unnamed.PrefsUtil;
import unnamed.NumberUtils;
import unnamed.DateUtils;
import unnamed.ByteUtils;
import unnamed.ToastUtils;
import de.greenrobot.event.EventBus;

/**
 * Fragment that is also the device callback for MainActivity (registered in onActivityCreated) and
 * a click listener for the menu rows, arrows and popup confirm button; every click goes through
 * the single onClick switch.
 */
@SuppressLint("NewApi")
public class SportFragmentNew extends BaseFragment implements DrawerLayout.DrawerListener, View.OnClickListener, BluetoothCallback {

    View rootView;

    /**
     * Counter views for the shown day; showDayData writes them, and openNoteActivity reads the
     * calorie and session texts back from them.
     */
    private CountView highFarView, smashView, pickView, cutView, driveView, parryView, percentView, huipaiTimeView,
            caloriView, maxSpeedView, timesNumView, changciNumView;
    private TextView sportTypeView;
    /**
     * 球风类型文案
     */
    private int[] huipaiLabels = {R.string.huipai_jingong, R.string.huipai_fangshou,
            R.string.huipai_gongshou1, R.string.huipai_unknown};
    private RelativeLayout changciLayout, sportTypeLayout, calorieLayout, sportTotalLayout;
    private ImageButton leftArrow, rightArrow;
    private LinearLayout shareLayout;

    private MyHexagonView hexagonView;
    private RelativeLayout loadingLayout;
    /**
     * Position in sportBeans of the day on screen; because the list is sorted newest first, the
     * left arrow raises it (older day) and the right arrow lowers it (newer day).
     */
    private int currentIndex;
    private Context context;
    private MyApplication app;
    private MainActivity mainActivity;
    private TextView dateText;


    //状态
    private DrawerLayout drawerLayout;
    private TextView batteryLeftText, batteryRightText, stateText, setNameText, restartText, closeDeviceText, updateDeviceText;
    private LinearLayout menuItem1, menuItem2, menuItem3, menuItem4, menuItem5, menuItem6;
    private TextView loadingTipText;
    private NumberProgressBar numberProgressBar;
    private ImageView loadingCancelView;
    private int screenWidth, screenHeight;
    private Gson gson;
    /**
     * Total swings of the shown day, the sum of the six stroke counts, passed to the note screen
     * as "huipaiNum".
     */
    private int huipaiCount;
    /**
     * This week's daily records, refilled by loadWeekData and sorted by DateDescComparator before
     * display, so index 0 is the newest day; onStatusChanged and the note and history screens also
     * read it.
     */
    List<SportMainBean> sportBeans = new ArrayList<>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * While true, openNoteActivity starts nothing.
     */
    protected boolean isBusy = false;
    private PopupWindow popupWindow;
    private EditText deviceNameEdit;
    private View progressView;
    private CustomDialog confirmDialog;
    private PopSeekBarView seekBarView;
    private Handler handler;
    /**
     * Index shown on load and after a sync; 0 is the newest day in the date-descending list.
     */
    private final int baseIndex = 0;
    /**
     * True when the fetched week target was created in the current week; handler message 99 passes
     * it to showWeekTargetPopup.
     */
    private boolean hasTargetFile = false;
    /**
     * Week totals rebuilt by loadWeekData; showWeekTargetPopup creates an empty one if it is still
     * null.
     */
    private WeekDataBean weekData;
    /**
     * Date part of the target's CreateTime, set by fetchWeekTarget.
     */
    private String targetDate;
    /**
     * Weekly target in hours from the server, capped at 10 by fetchWeekTarget; showWeekTargetPopup
     * treats 0 as 1 so it never divides by zero.
     */
    private float weekTarget;
    /**
     * Set by the week-target popup's touch interceptor; while true, handler message 1010 leaves
     * the popup open.
     */
    private boolean popupTouched = false;
    /**
     * Week hours divided by the target, as a fraction; showDayData shows it as a whole percent
     * first and only then caps it at 1 for the hexagon animation.
     */
    private Float percent;
    /**
     * Break-point swing index that loadBreakPointList last passed to startUpload, after its range
     * checks.
     */
    private int breakPointIndex = 0;
    /**
     * Day of the last upload break point, saved by onStatusChanged under a key that starts with
     * the device id.
     */
    private String breakPointDate;
    /**
     * Non-null only while the hexagon fill animation runs; showDayData starts a new animation only
     * when it is null, and the thread clears it when done.
     */
    private Thread percentThread;
    /**
     * Action that the shared confirm button bt_sure runs; onClick sets it right after opening the
     * matching popup.
     */
    int pendingButtonId;
    /**
     * Sum of swing totals over the days that loadBreakPointList queues; a saved break point above
     * it is reset to 0.
     */
    private int breakPointTotal;
    private Date today;

    /**
     * Runs the action chosen by pendingButtonId once the popup's confirm button is tapped; the
     * rename, close and restart actions send frames whose replies are handled in onDataReceived.
     */
    private void handleDeviceButton(int buttonId) {
        switch (buttonId) {
            case R.id.bt_sure:
                popupWindow.dismiss();
                // The upgrade screen opens only above 20 on the app's counter, the same value
                // refreshBattery shows as a percentage; otherwise the user gets a low-battery
                // toast.
                if (app.counter > 20) {
                    Intent intent = new Intent(context, UpdateDeviceActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    ToastUtils.show(context, R.string.Low_Battery, Toast.LENGTH_SHORT);
                }
                break;
            // 关闭设备
            case R.id.tv_closedevicce:
                sendDeviceCommand((byte) 1);
                break;
            // 重启设备
            case R.id.tv_restart:
                sendDeviceCommand((byte) 3);
                break;
            // 设置设备名称
            case R.id.tv_setname:
                submitDeviceName();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the rename frame: three header bytes, then 16 name bytes padded with spaces (byte
     * 32), then a checksum at index 19 over the first 19 bytes. For example a 4-byte name fills
     * data[3..6], and data[7..18] become spaces. An empty field or a name over 16 bytes only shows
     * a toast.
     */
    private void submitDeviceName() {
        if (!TextUtils.isEmpty(deviceNameEdit.getText().toString())) {
            // Kept in a field because onDataReceived copies the device's echo back into an array
            // of the same length; getBytes counts encoded bytes rather than characters, so
            // multi-byte characters use up the 16-byte limit sooner.
            nameBytes = deviceNameEdit.getText().toString().getBytes();
            byte[] data = new byte[19];
            data[0] = 95;
            data[1] = 96;
            data[2] = -94;
            //设备名称最多16个字节，不足部分补空格
            if (nameBytes.length <= 16) {
                for (int i = 0; i < 16; i++) {
                    if (i < nameBytes.length) {
                        data[i + 3] = nameBytes[i];
                    } else {
                        data[i + 3] = 32;
                    }
                }

                // Copies the 19 built bytes into a 20-byte frame whose last byte holds the
                // checksum.
                byte[] newData = new byte[20];
                int i = 0;
                while (i < data.length) {
                    newData[i] = data[i];
                    i++;
                }
                // The checksum covers only the 19 data bytes, the same frame layout that
                // sendDeviceCommand uses.
                newData[19] = ByteUtils.checksum(data);

                // The popup's spinner stays visible until onDataReceived dismisses the popup on
                // the device reply.
                progressView.setVisibility(View.VISIBLE);
                mainActivity.sendToDevice(newData);
            } else {
                Toast.makeText(context, R.string.name_too_long, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, R.string.name_is_null, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Name bytes of the last rename request; a non-null value lets onDataReceived apply a rename
     * reply.
     */
    byte[] nameBytes;

    /**
     * 发送控制命令给设备
     *
     * @param command 命令类型
     */
    private void sendDeviceCommand(byte command) {
        // Control frame: the same first two header bytes as the rename frame, a different third
        // byte, the command in byte 3, zeros up to index 18 and a checksum at index 19. The reply
        // is matched on the same three header bytes in onDataReceived, which switches on byte 3.
        byte cmd[] = new byte[19];
        cmd[0] = 95;
        cmd[1] = 96;
        cmd[2] = -91;
        cmd[3] = command;
        byte[] newCmd = new byte[20];
        int i = 0;
        while (i < cmd.length) {
            newCmd[i] = cmd[i];
            i++;
        }
        newCmd[19] = ByteUtils.checksum(cmd);
        // progressView comes from the popup built by showDeviceNamePopup, so that popup must have
        // been shown before this is called.
        progressView.setVisibility(View.VISIBLE);
        LogUtils.w("");
        mainActivity.sendToDevice(newCmd);
    }

    /**
     * Both buttons set isFlagU, which makes onMessage skip later version checks, so the prompt is
     * shown at most once whichever answer is given; "yes" also opens the upgrade screen with the
     * firmware path, file name and version.
     */
    private void showUpdateDialog(final String path, final String fullName, final String version) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(ResourceUtil.getString(context.getApplicationContext(), R.string.tips_update_device))
                .setNegativeButton(ResourceUtil.getString(context.getApplicationContext(), R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                app.isFlagU = true;
                                dialog.dismiss();
                            }
                        }
                ).setPositiveButton(ResourceUtil.getString(context.getApplicationContext(), R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        app.isFlagU = true;
                        dialog.dismiss();
                        openUpdateActivity(path, fullName, version);
                    }
                }
        );
        confirmDialog = builder.create();
        confirmDialog.show();
    }

    /**
     * Opens the upgrade screen in "update" mode with the server's firmware path, file name and
     * version as extras; onActivityResult only passes the result on.
     */
    private void openUpdateActivity(String path, String fullName, String version) {
        Intent intent = new Intent(context, UpdateDeviceActivity.class);
        intent.putExtra("Flag", "update");
        intent.putExtra("path", path);
        intent.putExtra("fileName", fullName);
        intent.putExtra("version", version);
        startActivityForResult(intent, 0);
    }

    /**
     * Asks the server for the latest firmware and compares it with the version the device
     * reported. The prompt appears only when NumberUtils.isNewerVersion holds, ForceUpdate is "1",
     * the battery counter is at least 20 and no confirm dialog is already on screen; a failed
     * request only shows a toast.
     */
    private void checkLatestVersion(final String version) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        LogUtils.i(MyApplication.getInstance().appPrefix);
        params.addBodyParameter("", MyApplication.getInstance().appPrefix);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://appserv.acmesport.example/VersionController/getLastVersion",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(context.getApplicationContext(), ResourceUtil.getString(context.getApplicationContext(), R.string.gujian_text5), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String entity = responseInfo.result;

                        LogUtils.w("=================" + entity);
                        Logger.info("version", entity + "");
                        // Created here as well, in case the callback finds the shared parser not
                        // yet set.
                        if (gson == null)
                            gson = new Gson();
                        if (entity.contains("")) {
                            UpdatedeviceBean updatedeviceBean = gson.fromJson(entity, UpdatedeviceBean.class);
                            if (updatedeviceBean.errDesc != null) {
                                String forceUpdate = updatedeviceBean.errDesc.ForceUpdate;
                                String latestVersion = updatedeviceBean.errDesc.Version;
                                LogUtils.i(updatedeviceBean.errDesc.Path);
                                String path = updatedeviceBean.errDesc.Path;
                                // The file name is the last path segment, e.g. "a/b/fw.bin" gives
                                // "fw.bin".
                                String[] ss = path.split("/");
                                String fullName = ss[ss.length - 1];
                                Logger.info("version", NumberUtils.isNewerVersion(version, latestVersion) + "" + forceUpdate);
                                if (NumberUtils.isNewerVersion(version, latestVersion) && forceUpdate.equalsIgnoreCase("1")) {
                                    if (app.counter >= 20) {
                                        // Skips the prompt while a dialog from an earlier response
                                        // is still showing, so prompts do not pile up.
                                        if (confirmDialog == null || !confirmDialog.isShowing()) {
                                            showUpdateDialog(path, fullName, latestVersion);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Sends the weekly target in hours; on success it stores the same value under "target_time",
     * which showDayData reads as the denominator of the weekly percentage.
     */
    private void setWeekTarget(final float hours) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("hour", hours + "");
        RequestHelper.postWithCallback("https://appserv.acmesport.example/UserConfigController/setWeekTarget",
                params, new ResultCallback() {
                    @Override
                    public void onFailure() {
                        super.onFailure();
                    }

                    @Override
                    public void onResult(String entity) {
                        MobclickAgent.onEvent(context, "WeekPlanCount");
                        PrefsUtil.putString(context, "target_time", hours + "");
                        ToastUtils.show(context, R.string.set_week_target_sucess, Toast.LENGTH_SHORT);
                    }
                });

    }

    //发送空命令
    private void sendEmptyCommand() {
        // Sends a zero-length array to the device; the drawer toggle, the loading-cancel button
        // and menu row ll3 all send this before doing anything else.
        byte[] data = new byte[]{};
        mainActivity.sendToDevice(data);
    }

    /**
     * Shows the day at index of the sorted week list. With an empty list it calls loadWeekData
     * instead, which shows the newest day and ignores index. Callers keep index between 0 and
     * size-1, as onClick's boundary checks do.
     */
    private void showSportAt(int index) {

        LogUtils.w("");
        if (sportBeans.size() == 0) {
            LogUtils.w("====从本地获取的====");
            loadWeekData();
        } else if (sportBeans.size() > 0) {
            LogUtils.w("======beanlist的=====" + sportBeans.size());
            // Sorting before each lookup keeps the index meaning "days back from the newest", even
            // after the list has been refilled.
            Collections.sort(sportBeans, new DateDescComparator());
            showDayData(sportBeans.get(index).data);
        }
    }

    /**
     * Fills every counter for one day from its string fields, caches the shown values in
     * preferences, recomputes the weekly percentage from all of sportBeans and finally posts
     * message 101. Integer.parseInt throws on a non-numeric count, so the records must hold digit
     * strings.
     */
    private void showDayData(SportMainBean.data myBean) {
        LogUtils.w("====未连接赋值setEveryDayData====");
        dateText.setText(myBean.SportDate);
        PrefsUtil.putString(context, "currentDay", dateText.getText().toString());
        int cutTimes = 0;
        int pickTimes = 0;
        int HighFarTimes = 0;
        int SmashTimes = 0;
        int DriveTimes = 0;
        int ParryTimes = 0;
        // 计算总次数
        HighFarTimes = Integer.parseInt(myBean.SportTypeAmount.HighFarTimes);
        SmashTimes = Integer.parseInt(myBean.SportTypeAmount.SmashTimes);
        DriveTimes = Integer.parseInt(myBean.SportTypeAmount.DriveTimes);
        cutTimes = Integer.parseInt(myBean.SportTypeAmount.CutTimes);
        pickTimes = Integer.parseInt(myBean.SportTypeAmount.PickTimes);
        ParryTimes = Integer.parseInt(myBean.SportTypeAmount.ParryTimes);
        // Total swings: the sum of the six stroke counts, later reused for the session rule and as
        // huipaiCount.
        int battingTimes = HighFarTimes + SmashTimes + DriveTimes + cutTimes + pickTimes + ParryTimes;
        //时长
        LogUtils.w(myBean.SportDuration + "");
        double time = Integer.parseInt(myBean.SportDuration);
        // Duration divided by 60 and rounded half-up to one decimal, e.g. 95 gives 1.583, shown as
        // 1.6.
        float sporttime = new BigDecimal(time / 60).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        huipaiTimeView.setValue(sporttime);
        //卡路里计算
        int gender = PrefsUtil.getInt(context, "sex", 1);
        int age = PrefsUtil.getInt(context, "age", 30);
        int weight = PrefsUtil.getInt(context, "weight", 60);
        float sportfuel = PrefsUtil.getFloat(context, "sportfuel", 0.4f);
        int totaltime = Integer.parseInt(myBean.SportDuration);
        int calori = CalorieCalculator.estimateCalories(gender, age, weight, totaltime, sportfuel);
        caloriView.setValue(calori);
        highFarView.setValue(HighFarTimes);
        smashView.setValue(SmashTimes);
        driveView.setValue(DriveTimes);
        cutView.setValue(cutTimes);
        pickView.setValue(pickTimes);
        parryView.setValue(ParryTimes);
        maxSpeedView.setValue(Integer.parseInt(myBean.MaxSpeed));
        timesNumView.setValue(battingTimes);
        huipaiCount = battingTimes;

        // A session count of 0 with more than 100 swings is written as the text "0", any other
        // count under 20 goes through setValue, and a count of 20 or more leaves the view as it
        // was; a null Session shows "0".
        if (myBean.Session != null) {
            if (Integer.parseInt(myBean.Session) < 20) {
                // 场次为0且当天总击球数大于100时显示0
                if (Integer.parseInt(myBean.Session) != 0 || battingTimes <= 100) {
                    changciNumView.setValue(Integer.parseInt(myBean.Session));
                } else {
                    changciNumView.setText("0");
                }
            }

        } else {
            changciNumView.setText("0");
        }
        // Shown figures are written to preferences under these keys, each time a day is displayed.
        PrefsUtil.putString(context, "sporttime", String.valueOf(sporttime));
        PrefsUtil.putString(context, "totaltimes", String.valueOf(battingTimes));
        PrefsUtil.putString(context, "maxspeed", myBean.MaxSpeed);
        PrefsUtil.putString(context, "calori", String.valueOf(calori));
        PrefsUtil.putString(context, "sessionReport", myBean.Session);

        // A missing, empty or "0" target becomes "1", so the division below always has a non-zero
        // denominator.
        String target = PrefsUtil.getString(context, "target_time");
        if (target == null || "".equalsIgnoreCase(target) || "0".equalsIgnoreCase(target))
            target = "1";
        int time1 = sumWeekDuration();
        // Week minutes become hours with one decimal; e.g. 150 minutes gives 2.5, and a target of
        // 2 gives 1.25, shown as 125 before the cap below.
        float times = new BigDecimal(time1 / 60.00).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        Logger.info("goal", "String goal=" + target);
        if (Float.parseFloat(target) != 0) {
            percent = times / Float.parseFloat(target);
        } else {
            percent = times / 1f;
        }
        if (percent != null) {
            Double per = percent * 100d;
            double p = (new BigDecimal(per)).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
            percentView.setValue((int) p);
            PrefsUtil.putString(context, "percent", String.valueOf(p));
        } else {
            percentView.setValue(0);
        }

        // Capped only after the number is shown, so the hexagon never draws past full while the
        // text can exceed 100.
        if (percent > 1) {
            percent = 1f;
        }
        // Resets the hexagon and animates only when no animation thread is running, so rapid day
        // changes do not start overlapping threads.
        if (percentThread == null) {
            hexagonView.resetPercent();
            startPercentAnimation();
        }
        // The style label depends only on the smash and pick counts.
        setBallStyle(SmashTimes, pickTimes);
        LogUtils.w("====主页面请求并赋值完成=详情详情数据=======");
        // Message 101 lets the handler start the break-point upload once a day has been shown, but
        // only when a device sender exists and no sync is running.
        handler.sendEmptyMessage(101);
    }

    /**
     * Adds up SportDuration over the entries of sportBeans whose date DateUtils.isThisWeek
     * accepts; it returns 0 for an empty list.
     */
    private int sumWeekDuration() {
        int weekSportTime = 0;
        if (sportBeans != null && sportBeans.size() != 0) {
            for (int i = 0; i < sportBeans.size(); i++) {
                if (DateUtils.isThisWeek(sportBeans.get(i).date)) {
                    LogUtils.i(sportBeans.get(i).date);
                    weekSportTime += Integer.parseInt(sportBeans.get(i).data.SportDuration);
                }
            }
        }
        LogUtils.w("" + weekSportTime);
        return weekSportTime;
    }

    /**
     * Orders records newest first by comparing the date strings in reverse; string order equals
     * date order only for fixed-width, zero-padded dates such as yyyy-MM-dd.
     */
    public class DateDescComparator implements Comparator {
        public int compareByDateDesc(SportMainBean lhs, SportMainBean rhs) {
            return rhs.date.compareTo(lhs.date);
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByDateDesc((SportMainBean) lhs, (SportMainBean) rhs);
        }
    }

    /**
     * Picks a style label from smash and pick counts: both zero gives label 3; no smashes gives 1;
     * no picks or more smashes than picks gives 0; otherwise smashes under half the picks give 1
     * and the rest give 2. For example smash 10 and pick 30 give 1 (10 < 15), while smash 20 and
     * pick 30 give 2.
     */
    private void setBallStyle(int smashTimes, int pickTimes) {
        if (smashTimes + pickTimes == 0) {
            sportTypeView.setText(huipaiLabels[3]);
        } else {
            if (smashTimes == 0) {
                sportTypeView.setText(huipaiLabels[1]);
            } else if (pickTimes == 0) {
                sportTypeView.setText(huipaiLabels[0]);
            } else {
                if (smashTimes > pickTimes) {
                    sportTypeView.setText(huipaiLabels[0]);
                } else {
                    if (smashTimes < 0.5 * pickTimes) {
                        sportTypeView.setText(huipaiLabels[1]);
                    } else {
                        sportTypeView.setText(huipaiLabels[2]);
                    }
                }
            }
        }
        // The label text is cached in preferences each time, in the current language.
        PrefsUtil.putString(context, "ballStyle", sportTypeView.getText().toString());
    }

    /**
     * 请求数据
     *
     * @param localTime
     */
    private void fetchSportData(final String localTime) {
        // Sends the local time sign as LastUploadTime so the server returns records newer than it.
        // A non-empty reply first replaces the sign with localTime, the server upload time passed
        // in by checkUploadTime, and then stores the records in the background; a failed request
        // clears isFlagS2.
        HttpUtils h = new HttpUtils();
        h.configCookieStore(ByteUtils.cookieStore);
        RequestParams params = new RequestParams();
        params.addBodyParameter("LastUploadTime", TimeSignDao
                .queryTimeSign());
        h.send(HttpRequest.HttpMethod.POST,
                "https://appserv.acmesport.example/SportController/getData", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        MyApplication.getInstance().isFlagS2 = false;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The reply is compared with one exact empty-result string, so an empty
                        // result written any other way would still be parsed.
                        if (!responseInfo.result
                                .contentEquals("{\"ret\":\"0\",\"errDesc\":[]}")) {
                            // Only one time-sign row is kept: it is updated when present and
                            // inserted otherwise.
                            if (TimeSignDao.hasTimeSign()) {
                                TimeSignDao.updateTimeSign(localTime);
                            } else {
                                TimeSignDao.insertTimeSign(localTime);
                            }
                            SportMainBeansNew sportMainBeans = gson
                                    .fromJson(responseInfo.result,
                                            SportMainBeansNew.class);
                            // Data is stored only when the reply has an errDesc body.
                            if (sportMainBeans.errDesc != null) {
                                saveSyncedData(sportMainBeans);
                            }
                        }
                    }
                });

    }

    /**
     * 保存服务器同步过来的数据
     *
     * @param sportMainBeans
     */
    private void saveSyncedData(SportMainBeansNew sportMainBeans) {

        // Database writes run in an AsyncTask so the insert loop stays off the main thread.
        new SyncSportDataTask(sportMainBeans).execute();


    }

    /**
     * 在后台把同步数据写入数据库
     */
    class SyncSportDataTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Server payload to store; doInBackground reads its errDesc.Data list of days.
         */
        final SportMainBeansNew beans;

        /**
         * Takes the parsed server response whose days are stored once execute runs.
         */
        public SyncSportDataTask(SportMainBeansNew b) {
            beans = b;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Writes every day in one transaction: the MainTable row is updated or inserted by
            // date number, that date's detail rows are deleted and the server's detail rows are
            // inserted with their list position as numIndex. One MainTable and one DetialTable
            // instance are reused, and every field is rewritten for each day.
            try {
                MainTable table = new MainTable();
                DetialTable detialtable = new DetialTable();
                DataBaseUtils.db.beginTransaction();
                for (int i = 0; i < beans.errDesc.Data.size(); i++) {
                    table.setSportDate(beans.errDesc.Data.get(i).SportDate);
                    table.setCarolineTotal(beans.errDesc.Data.get(i).CarolineTotal);
                    table.setMaxSpeed(beans.errDesc.Data.get(i).MaxSpeed);
                    table.setTotalTimes(beans.errDesc.Data.get(i).BattingTimes);
                    table.setSession(beans.errDesc.Data.get(i).Session);
                    table.setSportDuration(beans.errDesc.Data.get(i).SportDuration);
                    table.setCutTimes(beans.errDesc.Data.get(i).SportTypeAmount.CutTimes);
                    table.setDriveTimes(beans.errDesc.Data.get(i).SportTypeAmount.DriveTimes);
                    table.setEmptyTimes(beans.errDesc.Data.get(i).SportTypeAmount.EmptyTimes);
                    table.setHighFarTimes(beans.errDesc.Data.get(i).SportTypeAmount.HighFarTimes);
                    table.setParryTimes(beans.errDesc.Data.get(i).SportTypeAmount.ParryTimes);
                    table.setPickTimes(beans.errDesc.Data.get(i).SportTypeAmount.PickTimes);
                    table.setSmashTimes(beans.errDesc.Data.get(i).SportTypeAmount.SmashTimes);
                    // A missing smash speed is stored as "0".
                    table.setSmashSpeed(beans.errDesc.Data.get(i).SmashSpeed != null ? beans.errDesc.Data.get(i).SmashSpeed : "0");
                    // Rows that came from the server are marked uploaded, so uploadUnsyncedRecords
                    // does not send them back.
                    table.setIsUpLoaded("1");
                    table.setIsDetialUpLoaded("1");
                    // The numeric date derived from SportDate is the key used for the exists,
                    // update and delete calls below.
                    table.setdate(Integer.toString(DateUtils.toDateNumber(table.getSportDate())));
                    LogUtils.i("-------------" + table.getdate());
                    table.setIsNeedRefreshDetial("0");
                    // Week key in the form year-week, built from the same SportDate.
                    table.setWeekofYear(DateUtils.getYear(table.getSportDate()) + "-" + DateUtils.getWeekOfYear(table.getSportDate()));
                    if (DataBaseUtils.isExistsDate(MainTable.class, table.getdate())) {
                        //如果已存在，则执行更新
                        Logger.debug("======================", "同步的时候发现本地已存在执行更新操作");
                        DataBaseUtils.updata(table, table.getdate());
                    } else {
                        //如果不存在，则插入本地
                        Logger.debug("======================", "同步的时候发现本地不存在执行插入操作");
                        DataBaseUtils.insert(table);
                    }
                    // Old detail rows are removed before inserting, so a repeated sync does not
                    // duplicate detail entries for that date.
                    if (DataBaseUtils.isExistsDate(DetialTable.class, table.getdate())) {
                        Logger.info("requestDetialData", "数据存在，删除所有");
                        DataBaseUtils.delete(DetialTable.class, table.getdate());
                    }

                    if (beans.errDesc.Data.get(i).DetailData.size() > 0) {
                        for (int j = 0; j < beans.errDesc.Data
                                .get(i).DetailData.size(); j++) {
                            detialtable.setType(beans.errDesc.Data.get(i).DetailData
                                    .get(j).Type);
                            detialtable.setSpeed(beans.errDesc.Data.get(i).DetailData
                                    .get(j).Speed);
                            detialtable.setForce(beans.errDesc.Data.get(i).DetailData
                                    .get(j).Force);
                            detialtable.setRadian(beans.errDesc.Data.get(i).DetailData
                                    .get(j).Radian);
                            detialtable.setTime(beans.errDesc.Data.get(i).DetailData
                                    .get(j).Time);
                            detialtable.setSubscript(beans.errDesc.Data.get(i).DetailData.get(j).Subscript);
                            // Position of the detail in the server list, starting at 0 for each
                            // day.
                            detialtable.setNumIndex(Integer.toString(j));
                            detialtable.setDate(table.getdate());
                            detialtable.setSportDate(table.getSportDate());
                            detialtable.setWeekofYear(table.getWeekofYear());
                            DataBaseUtils.insert(detialtable);
                        }
                    }
                }
                // The transaction is marked successful only after every day is written, then
                // ended, and only then is the fetch flag cleared.
                DataBaseUtils.db.setTransactionSuccessful();
                DataBaseUtils.db.endTransaction();
                MyApplication.getInstance().isFlagS2 = false;
            } catch (Exception e) {
                // Any exception ends the open transaction without marking it successful and
                // returns false, so onSyncFinished does not reload.
                if (DataBaseUtils.db.inTransaction()) {
                    DataBaseUtils.db.endTransaction();
                }
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread, so the reload and view updates in onSyncFinished touch
            // views safely.
            onSyncFinished(result);
            super.onPostExecute(result);
        }


        /**
         * After a successful write, reloads the week from the database and shows the newest day.
         */
        protected void onSyncFinished(Boolean success) {
            if (success) {
                loadWeekData();
                showSportAt(0);
            }
        }
    }

    /**
     * Number of items left to transfer, set by event group 12 and used as the progress denominator
     * in group 11.
     */
    private int syncTotal = 0;

    /**
     * Receives upload progress events while the fragment is resumed (registered in onResume,
     * unregistered in onPause). Group 10 reloads; 11 sets progress to itemIndex*100/syncTotal; 12
     * shows the loading layout and sets syncTotal to the parsed text minus itemIndex; 13 reloads,
     * shows a retry toast and falls through to 14, which hides the loading layout. For example
     * text "200" with itemIndex 50 gives 150, and a later itemIndex 75 shows 50%.
     */
    public void onEventMainThread(ListItemData data) {
        switch (data.groupIndex) {
            case 10:
                loadWeekData();
                break;
            case 11:
                if (syncTotal != 0) {
                    // Integer arithmetic gives a whole percent; a zero total is skipped to avoid
                    // dividing by zero.
                    numberProgressBar.setProgress(data.itemIndex * 100 / syncTotal);
                }
                break;
            case 12:
                loadingLayout.setVisibility(View.VISIBLE);
                syncTotal = Integer.parseInt(data.text) - data.itemIndex;
                break;
            case 13:
                loadWeekData();
                LogUtils.w("");
                Toast.makeText(context, R.string.tips_try_again, Toast.LENGTH_SHORT).show();
                // 继续执行，隐藏加载界面
            case 14:
                loadingLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    // 初始化日期为今天
    @SuppressLint("SimpleDateFormat")
    private void initToday() {
        try {
            lastSyncTime = dateFormat.parse("").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The date label shows today until showDayData replaces it with the shown record's date.
        today = new Date();
        dateText.setText(dateFormat.format(today));
    }

    /**
     * Main scroll view; its touch listener below returns true, which consumes touch events before
     * the scroll view's own handling.
     */
    private ScrollView scrollView;

    private void initViews() {

        scrollView = (ScrollView) rootView.findViewById(R.id.sportscroll);
        // Returning true marks each touch as handled by this listener; it only logs the action.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.debug("======================", "event.getAction= " + event.getAction());
                return true;
            }
        });


        // Loading overlay with a progress bar and a cancel icon; the cancel icon sends the empty
        // command and clears isSyncing through onClick.
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_loading_details);
        loadingTipText = (TextView) rootView.findViewById(R.id.tv_loading_tip);
        numberProgressBar = (NumberProgressBar) rootView.findViewById(R.id.numberbar1);
        loadingCancelView = (ImageView) rootView.findViewById(R.id.iv_loading_cancle);
        dateText = (TextView) rootView.findViewById(R.id.tv_date);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.ll_share);

        highFarView = (CountView) rootView.findViewById(R.id.tv_gaoyuan);
        smashView = (CountView) rootView.findViewById(R.id.tv_kousha);
        parryView = (CountView) rootView.findViewById(R.id.tv_pingdang);
        driveView = (CountView) rootView.findViewById(R.id.tv_pingchou);
        pickView = (CountView) rootView.findViewById(R.id.tv_tiaoqiu);
        cutView = (CountView) rootView.findViewById(R.id.tv_cuoqiu);

        percentView = (CountView) rootView.findViewById(R.id.tv_persen);
        huipaiTimeView = (CountView) rootView.findViewById(R.id.tv_huipai_time);
        caloriView = (CountView) rootView.findViewById(R.id.tv_calori);
        maxSpeedView = (CountView) rootView.findViewById(R.id.max_speed);
        timesNumView = (CountView) rootView.findViewById(R.id.times_num);


        // When isChina is false, the max-speed label, unit and value get sizes computed by
        // DensityUtil.sp2px from 5 and 7; this needs context, which onActivityCreated sets before
        // calling initViews.
        if (!(MyApplication.getInstance().isChina)) {
            TextView maxSpeedLabel = (TextView) rootView.findViewById(R.id.tv_max_speed);
            TextView maxSpeedUnit = (TextView) rootView.findViewById(R.id.max_speed_unit);
            maxSpeedLabel.setTextSize(DensityUtil.sp2px(context, 5f));
            maxSpeedUnit.setTextSize(DensityUtil.sp2px(context, 5f));
            maxSpeedView.setTextSize(DensityUtil.sp2px(context, 7f));
        }

        sportTypeView = (TextView) rootView.findViewById(R.id.sport_stype);//训练方式

        changciNumView = (CountView) rootView.findViewById(R.id.tv_changci_num);
        leftArrow = (ImageButton) rootView.findViewById(R.id.arrow_left);
        rightArrow = (ImageButton) rootView.findViewById(R.id.arrow_right);

        hexagonView = (MyHexagonView) rootView.findViewById(R.id.myHexagonView);
        changciLayout = (RelativeLayout) rootView.findViewById(R.id.ll_changci_num);
        sportTypeLayout = (RelativeLayout) rootView.findViewById(R.id.ll_sport_type);
        calorieLayout = (RelativeLayout) rootView.findViewById(R.id.ll_calorie);
        sportTotalLayout = (RelativeLayout) rootView.findViewById(R.id.ll_sport_totletimes);

        // Tiles, arrows and the loading cancel icon all go to this fragment's onClick, which first
        // blocks everything but cancel while a sync runs.
        hexagonView.setOnClickListener(this);
        changciLayout.setOnClickListener(this);
        sportTypeLayout.setOnClickListener(this);
        calorieLayout.setOnClickListener(this);
        sportTotalLayout.setOnClickListener(this);


        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        loadingCancelView.setOnClickListener(this);

        // Shared parser used by the sync, upload-time and upload callbacks.
        gson = new Gson();

        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
        // The drawer is sized to the full display measured in onActivityCreated.
        drawerLayout.getLayoutParams().width = screenWidth;
        drawerLayout.getLayoutParams().height = screenHeight;
        // Locked closed so a swipe cannot open it; toggleDrawer opens it in code, and
        // onDrawerStateChanged closes it again when no device is connected.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        stateText = (TextView) rootView.findViewById(R.id.tv_state);
        setNameText = (TextView) rootView.findViewById(R.id.tv_setname);
        batteryLeftText = (TextView) rootView.findViewById(R.id.tv_battery_left);
        batteryRightText = (TextView) rootView.findViewById(R.id.tv_battery_right);

        restartText = (TextView) rootView.findViewById(R.id.tv_restart);
        closeDeviceText = (TextView) rootView.findViewById(R.id.tv_closedevicce);

        // Drawer menu rows; onClick maps ll2 to rename, ll3 to the empty command, ll4 to restart,
        // ll5 to close and ll6 to firmware upgrade.
        menuItem1 = (LinearLayout) rootView.findViewById(R.id.ll1);
        menuItem2 = (LinearLayout) rootView.findViewById(R.id.ll2);
        menuItem3 = (LinearLayout) rootView.findViewById(R.id.ll3);
        menuItem4 = (LinearLayout) rootView.findViewById(R.id.ll4);
        menuItem5 = (LinearLayout) rootView.findViewById(R.id.ll5);
        menuItem6 = (LinearLayout) rootView.findViewById(R.id.ll6);
        updateDeviceText = (TextView) rootView.findViewById(R.id.tv_updatedevice);

        menuItem1.setOnClickListener(this);
        menuItem2.setOnClickListener(this);
        menuItem3.setOnClickListener(this);
        menuItem4.setOnClickListener(this);
        menuItem5.setOnClickListener(this);
        menuItem6.setOnClickListener(this);
    }

    /**
     * Rows not yet uploaded; uploadUnsyncedRecords sets it and its success callback marks the same
     * rows uploaded.
     */
    List<MainTable> unsyncedTables;

    /**
     * 从数据库加载本周数据
     */
    private void loadWeekData() {
        LogUtils.i("initWeekData");
        // Selects rows whose date is on or after the week's start string, turns each into a bean
        // and shows the newest. When the week has no rows, the most recent row in the table is
        // shown instead, and nothing is shown if the table is empty. Each call ends by uploading
        // rows not yet uploaded.
        String weekDayAs00 = DateUtils.getWeekStartDay();
        String[] where = {weekDayAs00};
        LogUtils.i("--------------" + weekDayAs00);
        List<MainTable> tables = (List<MainTable>) DataBaseUtils.selectOfWhere(MainTable.class, "date >= ?", where);
        weekData = new WeekDataBean();
        // Cleared before refilling, so repeated loads do not duplicate days.
        sportBeans.clear();
        if (tables.size() > 0) {
            for (MainTable table : tables) {
                sportBeans.add(ByteUtils.toSportBean(table));
            }
            weekData.weekSportTime = 0;
            // The week total is read from the SportDuration column here, while showDayData
            // recomputes its own total with sumWeekDuration.
            List<String> durations = DataBaseUtils.selectForrow(MainTable.class, "SportDuration", "date >= ?", where);
            for (String s : durations) {
                weekData.weekSportTime += NumberUtils.toInt(s);
            }
            Collections.sort(sportBeans, new DateDescComparator());
            showDayData(sportBeans.get(baseIndex).data);
        } else {
            // With no rows this week, the newest stored day is shown as the only entry.
            MainTable tableO = (MainTable) DataBaseUtils.selectLastItem(MainTable.class);
            if (tableO!=null)
            {
                sportBeans.add(ByteUtils.toSportBean(tableO));
                showDayData(sportBeans.get(baseIndex).data);
            }
        }
        // Every reload also tries to upload local rows with IsUpLoaded "0".
        uploadUnsyncedRecords();
    }

    /**
     * Hides the loading overlay and clears isSyncing, which unblocks onClick and toggleDrawer.
     */
    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        app.isSyncing = false;
    }

    /**
     * Shown instead of the requested action while app.isSyncing is true.
     */
    private void showLoadingDialog() {
        new ReminderDialog(context, context.getResources().getString(R.string.on_loading_tips), context.getResources().getString(R.string.onloading), null).show();
    }

    /**
     * Sends a zero-length array, like sendEmptyCommand; handler message 102 calls it after a break
     * point is saved.
     */
    private void requestDeviceStatus() {
        byte cmd[] = new byte[]{};
        mainActivity.sendToDevice(cmd);
    }

    /**
     * Strips every colon, e.g. "AA:BB:CC" becomes "AABBCC"; a null input gives an empty string.
     */
    public String removeColons(String str) {
        if (str != null) {
            return str.replaceAll(":", "");
        } else {
            return "";
        }
    }

    /**
     * 静默绑定
     */
    protected void bindUserOemType() {
        // Sends the app prefix, platform "Android", the device address without colons and the
        // trimmed device name; onDataReceived calls it after the device confirms a rename, so the
        // server gets the new name.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(ByteUtils.cookieStore);
        RequestParams params = new RequestParams();
        params.addBodyParameter("", MyApplication.getInstance().appPrefix);
        params.addBodyParameter("phoneType", "Android");
        params.addBodyParameter("mac", removeColons(MyApplication.getInstance().messageSender.deviceAddress));
        params.addBodyParameter("deviceName", MyApplication.getInstance().messageSender.deviceName.trim());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://appserv.acmesport.example/HardwareController/bindUserOemType",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String entity = responseInfo.result;
                        entity.contains("");
                    }
                });
    }


    /**
     * Fills the hexagon on a background thread: p rises by 0.01 every 20 ms while it stays at or
     * below percent, then the exact value is set and the field is cleared. For a percent of 0.5
     * that is about 51 steps, or roughly one second.
     */
    private void startPercentAnimation() {
        percentThread = new Thread() {
            private float p = 0;

            @Override
            public void run() {
                // The field percent is read on each pass, so a change made by showDayData during
                // the animation moves the end point.
                while (p <= percent) {
                    hexagonView.setPercent(p);
                    p += 0.01f;
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                hexagonView.setPercent(percent);
                // Clearing the field lets the next showDayData start a new animation.
                percentThread = null;
            }
        };
        percentThread.start();
    }

    /**
     * Builds the week-target popup. With no target set this week it shows the popup with the close
     * icon and schedules auto-dismissal after 5 seconds unless touched. With a target set it fills
     * the tips with progress as a percentage, animates the seek bar toward the target, hides the
     * confirm button, and does not show the popup.
     */
    private void showWeekTargetPopup(boolean isSetted) {
        final View view = View.inflate(context, R.layout.week_target_popu, null);
        TextView time = (TextView) view.findViewById(R.id.activity_train_tv_time_range);
        Date d = DateUtils.getWeekStartDate();
        time.setText(DateUtils.formatDate(d, "yyyy-MM-dd", ""));
        seekBarView = (PopSeekBarView) view.findViewById(R.id.psk);
        seekBarView.setSetted(isSetted);
        final RightTips rightTips = (RightTips) view.findViewById(R.id.right);
        final LeftTips leftTips = (LeftTips) view.findViewById(R.id.left);
        final ImageView close = (ImageView) view.findViewById(R.id.activity_train_iv_close);
        Button sure = (Button) view.findViewById(R.id.activity_weektarget_btn_sure);
        View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Close and confirm both end in the fade-out dismissal; any other id returns
                // before it.
                switch (v.getId()) {
                    case R.id.activity_train_iv_close:
                        break;
                    case R.id.activity_weektarget_btn_sure:
                        // A zero choice only shows a hint toast, but the popup is still dismissed.
                        if (leftTips.getValue() != 0) {
                            setWeekTarget(leftTips.getValue());
                        } else {
                            ToastUtils.show(context, R.string.set_week_target_tip, Toast.LENGTH_SHORT);
                        }
                        break;
                    default:
                        return;
                }
                dismissWithAnimation(view);
            }
        };
        close.setOnClickListener(l);
        sure.setOnClickListener(l);
        // Seek bar movement updates both tip views with the same value and index.
        seekBarView.setOnSeekListener(new ValueListener() {

            @Override
            public void onValueChanged(float value, int index) {
                leftTips.setCurrentHeight(value, index);
                rightTips.setCurrentHeight(value, index);

            }
        });
        if (isSetted) {//已设置过周计划

            rightTips.setSetting(false);
            leftTips.setHaveTitle(false, null);
            // 本周总时长除以目标时间乘以100%
            if (weekData == null) {
                weekData = new WeekDataBean();
                weekData.weekSportTime = 0;
            }
            int sumDuration = sumWeekDuration();
            float times = (new BigDecimal(sumDuration / 60.00).setScale(
                    1, BigDecimal.ROUND_HALF_UP).floatValue());
            // A zero target becomes 1 hour so the percentage below is defined.
            if (weekTarget == 0) {
                weekTarget = 1f;
            }
            // For 150 minutes (2.5 h) and a 5-hour target this gives 50, formatted with at most
            // one decimal.
            float percent = times / weekTarget * 100f;
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(1);
            String s = nf.format(percent);
            Logger.info("debug0901", s + "" + ";float=" + NumberUtils.toFloat(s));
            leftTips.setSetted(true, NumberUtils.toFloat(s));
            // Target divided by 10 and rounded to two places, times 100, e.g. 5 hours gives 50 and
            // so 25 seek-bar steps.
            animateProgress(NumberRounding.round((weekTarget / 10), 2).floatValue() * 100f);
            sure.setVisibility(View.INVISIBLE);
            sure.setClickable(false);
        } else {
            close.setVisibility(View.VISIBLE);
        }
        // Full-size popup (-1 is MATCH_PARENT) that takes focus, stored in the shared popupWindow
        // field that message 1010 dismisses.
        popupWindow = new PopupWindow(view, -1, -1, true);
        popupWindow.setTouchable(true);
        // Any touch marks the popup as used and reveals the close icon; returning false lets the
        // touch reach the popup's views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupTouched = true;
                close.setVisibility(View.VISIBLE);
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        if (!isSetted) {
            popupWindow.showAtLocation(rootView, Gravity.START, 0, 0);
            // Message 1010 dismisses the popup after 5 seconds unless popupTouched was set.
            handler.sendEmptyMessageDelayed(1010, 5000);
        }
    }

    /**
     * Posts f/2 messages spaced 30 ms apart; each moves the seek bar's circle 2 more units, e.g. f
     * = 50 gives 25 messages over 720 ms.
     */
    private void animateProgress(float f) {
        for (int i = 0; i < f / 2f; i++) {
            handler.sendEmptyMessageDelayed(100, i * 30);
        }
    }

    /**
     * Opens the note screen for tile whichItem (0 total swings, 1 calories, 2 sessions, 3 style).
     * The week list is passed through the application object, and the shown date, swing count and
     * the texts of the calorie and session views travel as extras.
     */
    private void openNoteActivity(int whichItem) {
        if (!isBusy) {
            Intent intent = new Intent(context, ChangNote.class);
            String timeStamp = dateText.getText().toString();
            app.setSportMainBeans(sportBeans);
            intent.putExtra("timeStemp", timeStamp);
            intent.putExtra("index", whichItem);
            intent.putExtra("huipaiNum", Integer.toString(huipaiCount));
            intent.putExtra("calorie", caloriView.getText().toString());
            intent.putExtra("changciNum", changciNumView.getText().toString());
            startActivity(intent);
        }
    }

    /**
     * Compares the server's last upload time with the local time sign and fetches data only when
     * the local value is smaller. An empty server time and a missing local sign both count as 0,
     * so with neither present nothing is fetched; isFlagS2 is set before the fetch and cleared
     * when it ends.
     */
    private void checkUploadTime() {
        HttpUtils h = new HttpUtils();
        h.configCookieStore(ByteUtils.cookieStore);
        h.send(HttpRequest.HttpMethod.POST,
                "https://appserv.acmesport.example/SportController/getUserUploadTime", new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Only a reply whose ret is "0" is parsed.
                        if (responseInfo.result.contains("\"ret\":\"0\"")) {
                            GetUserUpdataTimeBean timeBean = gson.fromJson(
                                    responseInfo.result, GetUserUpdataTimeBean.class);
                            if (timeBean.errDesc != null) {
                                long dataTime = 0;
                                long webdataTime = 0;
                                if (!timeBean.errDesc.LastUploadTime
                                        .contentEquals("")) {
                                    webdataTime = NumberUtils.toLong(timeBean.errDesc.LastUploadTime);
                                }
                                if (TimeSignDao.queryTimeSign() != null) {
                                    dataTime = NumberUtils.toLong(TimeSignDao
                                            .queryTimeSign());
                                }
                                Logger.info("shijianchuo", "datatime=" + dataTime + ";webdatatime=" + webdataTime);
                                if (dataTime < webdataTime) {
                                    // 本地记录时间早于服务器时，从服务器同步数据
                                    MyApplication.getInstance().isFlagS2 = true;
                                    fetchSportData(Long.toString(webdataTime));
                                }
                            }
                        }

                    }
                });
    }

    private long lastSyncTime;

    /**
     * Called when the upload stops at a break point. status is clamped to the sportBeans range
     * (with 3 days, 5 becomes 2 and -1 becomes 0), and that day's date and breakPointNum are saved
     * under device-prefixed keys that loadBreakPointList reads. It then hides the loading overlay,
     * clears isSyncing and posts 102.
     */
    @Override
    public void onStatusChanged(int status, int breakPointNum) {
        if (status < 0) {
            status = 0;
        } else if (status > sportBeans.size() - 1) {
            status = sportBeans.size() - 1;
        }
        breakPointDate = sportBeans.get(status).date;
        PrefsUtil.putString(context, MyApplication.deviceId + "_BREAK_POINT_DATE",
                breakPointDate);
        PrefsUtil.putInt(context, MyApplication.deviceId + "_BREAK_POINT_NUM",
                breakPointNum);
        LogUtils.w("" + breakPointDate + ":::" + breakPointNum);
        loadingLayout.setVisibility(View.GONE);
        app.isSyncing = false;
        handler.sendEmptyMessage(102);
    }

    /**
     * Builds the shared device popup. With isDIYStr the title is set, the content is hidden and
     * the edit box shows the current device name; otherwise the edit box is hidden, the content
     * text is set, and the title is set only when non-empty. progressView and deviceNameEdit are
     * taken from this popup, so it must exist before the confirm button sends a frame.
     */
    private void showDeviceNamePopup(String titleStr, String contentStr, boolean isDIYStr) {
        final View view = View.inflate(context, R.layout.popupwindow_dialog, null);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
        progressView = view.findViewById(R.id.myProgressBar1);
        deviceNameEdit = (EditText) view.findViewById(R.id.et_devicename);
        deviceNameEdit.setText(app.messageSender.deviceName.trim());
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        if (isDIYStr) {
            title.setText(titleStr);
            content.setVisibility(View.GONE);
        } else {
            deviceNameEdit.setVisibility(View.GONE);
            if (!(titleStr.isEmpty())) {
                title.setText(titleStr);
            }
            content.setText(contentStr);
        }

        Button bt_sure = (Button) view.findViewById(R.id.bt_sure);
        Button bt_nexttime = (Button) view.findViewById(R.id.bt_nexttime);
        // Replaces the shared popupWindow field; onDataReceived and handleDeviceButton later
        // dismiss whichever popup was built last.
        popupWindow = new PopupWindow(view, -1, -1, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(rootView, Gravity.START, 0, 0);
        // Confirm goes to the fragment's onClick, which runs the action in pendingButtonId;
        // onClick sets that field right after this method returns.
        bt_sure.setOnClickListener(this);
        bt_nexttime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissWithAnimation(view);
            }
        });
    }

    /**
     * Fades the view out and dismisses popupWindow when the animation ends, so the popup stays on
     * screen until the fade finishes; it also starts the update agent's check for the activity.
     */
    public void dismissWithAnimation(View view) {
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                popupWindow.dismiss();
            }
        });
        view.startAnimation(loadAnimation);
        UmengUpdateAgent.update(getActivity());
    }

    /**
     * Picks the drawer's state label from two string resources according to isEnabled.
     */
    @Override
    public void onEnabledChanged(boolean isEnabled) {

        if (isEnabled) {
            stateText.setText(ResourceUtil.getString(context, R.string.sportfragment_duankai));
        } else {
            stateText.setText(R.string.frag_training_text1);
        }
    }

    /**
     * Handles device replies. A rename reply with a valid checksum copies nameBytes.length bytes
     * starting at index 3 back into nameBytes (a 4-byte name reads values[3..6]), then uses them
     * as the device name, header text and server binding. A control reply with a valid checksum
     * acts on byte 3: 1 dismisses the popup, resets the device state and shows a toast; 2, 3 and 6
     * only dismiss the popup.
     */
    @Override
    public void onDataReceived(byte[] values) {
        // Frames are assumed to hold at least four bytes, since both branches read from index 0 to
        // 3 before checking anything else.
        if (values[0] == 95 && values[1] == 96 && values[2] == -94) {
            //=== 校验校验值 ==
            if (ByteUtils.verifyChecksum(values)) {
                //====名称修改成功
                if (nameBytes != null) {
                    for (int i = 0; i < nameBytes.length; i++) {
                        nameBytes[i] = values[i + 3];//从第4位开始
                    }
                    String newname = new String(nameBytes);
                    app.messageSender.deviceName = newname;
                    mainActivity.headText.setText(newname);
                    popupWindow.dismiss();
                    bindUserOemType();
                }
            }

        }
        //== 控制命令的回复命令
        if (values[0] == 95 && values[1] == 96 && values[2] == -91 && ByteUtils.verifyChecksum(values)) {
            switch (values[3]) {
                case 1:
                    popupWindow.dismiss();
                    resetDeviceState();
                    Toast.makeText(context, ResourceUtil
                            .getString(context,
                                    R.string.sportfragment_tv_closedevicce),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    popupWindow.dismiss();
                    break;
                case 2:
                case 3:
                    popupWindow.dismiss();
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Drops the device connection: releases and clears the sender, marks MainActivity
     * disconnected, resets the drawer and header texts, and calls toggleDrawer, which closes the
     * drawer if it is open. The device button image is chosen by isChina.
     */
    private void resetDeviceState() {
        if (app.messageSender != null) {
            app.messageSender.release();
            app.messageSender = null;
        }
        MainActivity.connected = false;
        stateText.setText(ResourceUtil.getString(context, R.string.frag_training_text1));
        toggleDrawer();
        mainActivity.headText.setText(ResourceUtil.getString(context, R.string.sporthead_tv_head));
        if (!MyApplication.getInstance().isChina)
        {
            mainActivity.deviceButton.setBackgroundResource(R.drawable.mydevice_selector_us);

        }else {
            mainActivity.deviceButton.setBackgroundResource(R.drawable.xiaoyu_new);

        }

    }

    /**
     * Closes the drawer if it is open. Otherwise, during a sync it shows the loading dialog; when
     * no sync runs it sends the empty command and opens the drawer.
     */
    @Override
    public void toggleDrawer() {
        if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            if (app.isSyncing) {
                showLoadingDialog();
            } else {
                sendEmptyCommand();
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        } else {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }

    }


    /**
     * isFlagT acts as a one-shot request: the target is fetched once and the flag is cleared.
     */
    private void refreshWeekTargetIfNeeded() {
        if (app.isFlagT) {
            fetchWeekTarget();
            app.isFlagT = false;
        }
    }

    /**
     * Loads the weekly target. An errDesc of "[]" means none is set; otherwise Duration, capped at
     * 10, becomes weekTarget and is stored as "target_time", and the part of CreateTime before the
     * first space becomes targetDate. Whatever the parse result, hasTargetFile is set from
     * targetDate when it has one, and message 99 opens showWeekTargetPopup.
     */
    private void fetchWeekTarget() {
        RequestHelper.postSimple("https://appserv.acmesport.example/UserConfigController/getWeekTarget",
                new ResultCallback() {
                    @Override
                    public void onFailure() {
                        super.onFailure();
                    }

                    @Override
                    public void onResult(String entity) {
                        try {
                            JSONObject jsonOk = new JSONObject(entity);
                            String errorCode = jsonOk.getString("errDesc");
                            if (!"[]".equals(errorCode)) {
                                JSONObject jsonschedule = new JSONObject(errorCode);
                                String duration = jsonschedule
                                        .getString("Duration");
                                weekTarget = Float.parseFloat(duration);
                                if (weekTarget > 10) {
                                    weekTarget = 10f;
                                }
                                String time = jsonschedule
                                        .getString("CreateTime");
                                // Only the text before the first space is kept as the target date.
                                String[] str = time.split(" ");
                                targetDate = str[0];
                                PrefsUtil.putString(context, "target_time", weekTarget + "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!"".equalsIgnoreCase(targetDate)
                                && targetDate != null) {
                            hasTargetFile = DateUtils.isThisWeek(targetDate + "main.acmesport");
                        }
                        // Message 99 is sent even after a JSON error, so the popup still appears
                        // with the previous hasTargetFile.
                        handler.sendEmptyMessage(99);
                    }

                });
    }

    private List<String> unusedStrings = new ArrayList<>();
    /**
     * Day list that loadBreakPointList turns into upload entries.
     */
    private List<SportMainBean> allSportBeans = new ArrayList<>();
    private int unusedCount = 0;

    /**
     * Sends every row with IsUpLoaded "0" as a JSON list together with the bound device address
     * without colons. On success each row is marked uploaded and the server's LastUploadTime
     * becomes the local time sign. Because the sign then equals the server time, the next
     * checkUploadTime sees no newer data.
     */
    private void uploadUnsyncedRecords() {
        unsyncedTables = (List<MainTable>) DataBaseUtils.selectOfWhere(MainTable.class, "IsUpLoaded = ?", new String[]{"0"});
        Logger.info("NewUpload", gson.toJson(unsyncedTables) + "");
        if (unsyncedTables.size() > 0) {
            List<SportMainBean> sportMainBeans = new ArrayList<>();
            for (int i = 0; i < unsyncedTables.size(); i++) {
                SportMainBean sportMainBean = ByteUtils.toSportBean(unsyncedTables.get(i));
                sportMainBeans.add(sportMainBean);
            }
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCookieStore(ByteUtils.cookieStore);
            RequestParams params = new RequestParams();
            params.addBodyParameter("DailyTotal", gson.toJson
                    (sportMainBeans) + "");
            params.addBodyParameter("mac", HardwareBinding.removeColons(PrefsUtil.getString(MyApplication.getInstance(), "BINDDEVICEMAC")));
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "https://appserv.acmesport.example/SportController/addSportRecordDailyTotal",
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Logger.info("DeviceMac", error.toString() + "");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (responseInfo.result.contains("")) {
                                for (int i = 0; i < unsyncedTables.size(); i++) {
                                    MainTable table = unsyncedTables.get(i);
                                    table.setIsUpLoaded("1");
                                    DataBaseUtils.updata(table, table.getdate());
                                }
                                GetUserUpdataTimeBean clockTime = new GetUserUpdataTimeBean();
                                clockTime = (GetUserUpdataTimeBean) NumberUtils.fromJson(responseInfo.result, clockTime);
                                // Only one time-sign row is kept: it is updated when present and
                                // inserted otherwise, as in fetchSportData.
                                if (TimeSignDao.hasTimeSign()) {
                                    TimeSignDao.updateTimeSign(clockTime.errDesc.LastUploadTime);
                                } else {
                                    TimeSignDao.insertTimeSign(clockTime.errDesc.LastUploadTime);
                                }
                            }
                        }
                    });
        }
    }

    int tallyD = 0;

    /**
     * Uploads the crash archive with version, phone and location details read from preferences,
     * each falling back to "1". On success it deletes the archive, resets the boolean preference
     * that onActivityCreated checks, and deletes every file in the crash directory.
     * onActivityCreated calls it only when that preference is true.
     */
    private void uploadCrashLog() {
        Log.e("CrashHandler", "");
        String softversion = PrefsUtil.getString(context, "LogsoftVersion", "1");
        String LogphoneSystem = PrefsUtil.getString(context, "LogPhoneSystem", "1");
        String LoghardwareVersion = PrefsUtil.getString(context, "LoghardwareVersion", "1");
        String LogphoneType = PrefsUtil.getString(context, "LogphoneType", "1");
        PrefsUtil.getString(context, "Logtime", "1");
        String Loglocationaddress = PrefsUtil.getString(context, "Loglocationaddress", "1");
        Log.e("CrashHandler", "softVersion=" + softversion + ";hardwareVersion=" + LoghardwareVersion + ";phoneType="
                + LogphoneType + ";LogPhoneSystem=" + LogphoneSystem);
        final File file = new File("/sdcard/acmesport/crash.zip");
        Log.e("CrashHandler", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("userfile", file);
        params.addBodyParameter("softVersion", softversion);
        params.addBodyParameter("hardwareVersion", LoghardwareVersion);
        params.addBodyParameter("phoneType", LogphoneType);
        params.addBodyParameter("phoneSystem", LogphoneSystem);
        params.addBodyParameter("errorLoction", Loglocationaddress);
        RequestHelper.postWithCallback("https://appserv.acmesport.example/LogController/addLog",
                params, new ResultCallback() {
                    @Override
                    public void onFailure() {
                        Log.e("CrashHandler", "");
                        super.onFailure();
                    }

                    @Override
                    public void onResult(String entity) {
                        Log.e("CrashHandler", "");
                        file.delete();
                        PrefsUtil.putBoolean(context, "", false);
                        File file3 = new File("/sdcard/acmesport/crash");
                        File[] files = file3.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            Log.e("CrashHandler", "" + files[i]);
                            files[i].delete();
                        }
                    }
                });
    }

    /**
     * Called with the device's version string: it reloads the week and, unless the update prompt
     * has already been answered (isFlagU), checks the server for newer firmware.
     */
    @Override
    public void onMessage(final String version) {
        loadWeekData();
        Logger.info("version", app.isFlagU + "");
        if (!app.isFlagU) {
            checkLatestVersion(version);
        }
    }

    /**
     * Public no-argument constructor, which the platform needs to recreate the fragment.
     */
    public SportFragmentNew() {
    }

    /**
     * Maps the counter to a battery image in bands of 20: 1-20, 21-40, 41-60, 61-80 and 81-100,
     * e.g. 55 uses the 60 image. Above 100 the background is removed and a fixed string is shown,
     * and 0 or below leaves the view unchanged.
     */
    @SuppressLint("NewApi")
    @Override
    public void refreshBattery() {
        if ((app.counter > 0) && (app.counter <= 20)) {
            batteryRightText.setBackgroundResource(R.drawable.bg_battery20);
            batteryRightText.setText(Integer.toString(app.counter) + "%");
        } else if ((20 < app.counter) && (app.counter <= 40)) {
            batteryRightText.setBackgroundResource(R.drawable.bg_battery40);
            batteryRightText.setText(Integer.toString(app.counter) + "%");
        } else if ((40 < app.counter) && (app.counter <= 60)) {
            batteryRightText.setBackgroundResource(R.drawable.bg_battery60);
            batteryRightText.setText(Integer.toString(app.counter) + "%");
        } else if ((60 < app.counter) && (app.counter <= 80)) {
            batteryRightText.setBackgroundResource(R.drawable.bg_battery80);
            batteryRightText.setText(Integer.toString(app.counter) + "%");
        } else if ((80 < app.counter) && (app.counter <= 100)) {
            batteryRightText.setBackgroundResource(R.drawable.bg_battery100);
            batteryRightText.setText(Integer.toString(app.counter) + "%");
        } else if (100 < app.counter) {
            batteryRightText.setBackground(null);
            batteryRightText.setText(ResourceUtil.getString(context, R.string.sportfragment_text));
        }
    }


    /**
     * Builds the per-day upload list and starts the upload through MainActivity. With a saved
     * break date, it queues days for which DateUtils.isAfter(breakDate, day) is false, plus today,
     * and resumes from the saved index. Without one, it queues every day from index 0. Each entry
     * carries the day's swing total, and nothing starts when the list is empty.
     */
    private void loadBreakPointList() {
        String breakDate = PrefsUtil.getString(context, MyApplication.deviceId + "_BREAK_POINT_DATE");
        int breakPointNum = PrefsUtil.getInt(context, MyApplication.deviceId + "_BREAK_POINT_NUM");
        breakPointTotal = 0;
        List<DetailFlagBean> detailFlagBeans = new ArrayList<>();
        //存在断点记录
        if (breakDate != null) {
            LogUtils.w("==断点续传===断点时间" + breakDate + "" + breakPointNum);
            for (int i = 0; i < allSportBeans.size(); i++) {
                if (!DateUtils.isAfter(breakDate, allSportBeans.get(i).date, "yyyy-MM-dd")
                        || DateUtils.isToday(allSportBeans.get(i).date)) {
                    LogUtils.w("==============" + allSportBeans.get(i).date);
                    SportMainBean allSportBean = allSportBeans.get(i);
                    DetailFlagBean flagBean = new DetailFlagBean();
                    flagBean.date = allSportBean.date;
                    flagBean.total = sumSportTimes(allSportBean);
                    breakPointTotal += flagBean.total;
                    detailFlagBeans.add(flagBean);
                }
            }

            // The saved index is reset to 0 when it is -1, when the break date is today and
            // app.isEnabled is false, or when it exceeds the queued swing total; e.g. totals 120
            // and 80 give 200, so 250 becomes 0 while 150 is kept.
            if (breakPointNum != -1) {

                //断点日期为今天且设备已变更
                if (DateUtils.isToday(breakDate) && !app.isEnabled) {
                    LogUtils.w("断点时间为今日且设备换了");
                    breakPointNum = 0;
                } else if (breakPointNum > breakPointTotal) {
                    breakPointNum = 0;
                }
            } else {
                breakPointNum = 0;
            }
            breakPointIndex = breakPointNum;
            if (detailFlagBeans.size() != 0) {
                // isSyncing is set before the upload starts, which makes onClick and toggleDrawer
                // show the loading dialog until hideLoading or onStatusChanged clears it.
                app.isSyncing = true;
                loadingLayout.setVisibility(View.VISIBLE);
                mainActivity = (MainActivity) getActivity();
                mainActivity.startUpload(detailFlagBeans, breakPointNum);
            }
        }
        else {
            LogUtils.w("===开始常规加载======");
            if (allSportBeans != null && allSportBeans.size() > 0) {
                for (int i = 0; i < allSportBeans.size(); i++) {
                    LogUtils.w("==============" + allSportBeans.get(i).date);
                    SportMainBean allSportBean = allSportBeans.get(i);
                    DetailFlagBean flagBean = new DetailFlagBean();
                    flagBean.date = allSportBean.date;
                    flagBean.total = sumSportTimes(allSportBean);
                    breakPointTotal += flagBean.total;

                    detailFlagBeans.add(flagBean);
                }
            }
            if (detailFlagBeans.size() != 0) {
                app.isSyncing = true;
                loadingLayout.setVisibility(View.VISIBLE);
                mainActivity = (MainActivity) getActivity();
                mainActivity.startUpload(detailFlagBeans, 0);
            }
        }
    }

    /**
     * Adds the six stroke counts of one day as parsed by NumberUtils.toInt; a null record, data or
     * count block gives 0.
     */
    private int sumSportTimes(SportMainBean s) {
        if (s == null || s.data == null || s.data.SportTypeAmount == null) {
            return 0;
        }
        return NumberUtils.toInt(s.data.SportTypeAmount.CutTimes)
                + NumberUtils.toInt(s.data.SportTypeAmount.DriveTimes)
                + NumberUtils.toInt(s.data.SportTypeAmount.SmashTimes)
                + NumberUtils.toInt(s.data.SportTypeAmount.HighFarTimes)
                + NumberUtils.toInt(s.data.SportTypeAmount.ParryTimes)
                + NumberUtils.toInt(s.data.SportTypeAmount.PickTimes);
    }
    /**
     * 初始化视图
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: context and app are set before initViews, which uses context, and the
        // handler is created before showSportAt, whose showDayData posts message 101. initToday
        // runs before the first display, and the sync check, target fetch and crash upload run
        // after it.
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        context = mainActivity;
        app = (MyApplication) mainActivity.getApplication();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        initViews();

        // Main-thread handler: 1010 dismisses an untouched week-target popup and runs the update
        // check; 100 moves the seek bar's circle 2 more units; 99 opens the week-target popup; 101
        // starts the break-point upload when a sender exists and no sync runs; 102 sends the
        // status request.
        handler = new Handler() {
            private int i = 0;

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1010:
                        if (!popupTouched) {
                            popupWindow.dismiss();
                            UmengUpdateAgent.update(MyApplication.getInstance());
                        }
                        break;
                    case 100:
                        // The counter lives in the handler, so it keeps counting from where the
                        // last animation left off.
                        i += 2;
                        seekBarView.setmCircleButtonY(i);
                        break;
                    case 99:
                        showWeekTargetPopup(hasTargetFile);
                        break;
                    case 101:
                        if (app.messageSender != null && !app.isSyncing) {
                            loadBreakPointList();
                        }
                        break;
                    case 102:
                        requestDeviceStatus();
                        break;
                    default:
                        break;
                }
            }
        };
        // Registers this fragment for device callbacks, so onDataReceived, onStatusChanged and the
        // other callbacks reach it.
        mainActivity.setDeviceListener(this);
        mainActivity.linknRefresh(rootView);
        mainActivity.headText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳到设备页面
                Intent intent = new Intent(getActivity(), DeviceCotroller20160729.class);
                startActivity(intent);
            }
        });
        initToday();
        showSportAt(baseIndex);
        // On first run only, deletes the storage path if it exists, then records that the step is
        // done.
        boolean first = PrefsUtil.getBoolean(context, "firstAsync", true);
        if (first) {
            File mFile = new File(StoragePaths.storageRoot + "acmesport");
            if (mFile.exists()) {
                mFile.delete();
            }
            PrefsUtil.putBoolean(context, "firstAsync", false);
        }
        // Starts the server comparison that may download newer records, then fetches the week
        // target if isFlagT requests it.
        checkUploadTime();
        refreshWeekTargetIfNeeded();
        boolean log = PrefsUtil.getBoolean(context,
                "",
                false);
        if (log) {
            uploadCrashLog();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The loading cancel icon always works; every other click is replaced by the loading
        // dialog while a sync runs.
        if (v.getId() == R.id.iv_loading_cancle) {
            sendEmptyCommand();
            hideLoading();
        } else if (app.isSyncing) {
            showLoadingDialog();
        } else {
            int id;
            switch (v.getId()) {
                case R.id.arrow_left:
                    // With an empty list the left arrow only reloads, and shows a hint if the week
                    // is still empty; either way it moves to no day.
                    if (sportBeans.size() == 0) {
                        loadWeekData();
                        if (sportBeans.size() == 0) {
                            ToastUtils.show(context, R.string.no_more_this_week, Toast.LENGTH_SHORT);
                            break;
                        }
                        break;
                    }
                    // The oldest day is the last index, so the left arrow stops there with a hint;
                    // the right arrow stops at index 0, the newest day.
                    if (currentIndex == (sportBeans.size() - 1)) {
                        ToastUtils.show(context, R.string.no_more_this_week, Toast.LENGTH_SHORT);
                        break;
                    }
                    id = ++currentIndex;
                    currentIndex = id;
                    showSportAt(currentIndex);
                    break;
                case R.id.arrow_right:
                    if (currentIndex == 0) {
                        ToastUtils.show(context, R.string.no_more_this_week, Toast.LENGTH_SHORT);
                        break;
                    }
                    id = --currentIndex;
                    currentIndex = id;
                    showSportAt(currentIndex);
                    break;
                case R.id.ll_calorie:
                    MobclickAgent.onEvent(getActivity(), "Calorie");
                    openNoteActivity(1);
                    break;
                case R.id.ll_changci_num:
                    MobclickAgent.onEvent(getActivity(), "GameRecord");
                    openNoteActivity(2);
                    break;
                case R.id.ll_sport_type:
                    MobclickAgent.onEvent(getActivity(), "TechniqueStyle");
                    openNoteActivity(3);
                    break;
                case R.id.ll_sport_totletimes:
                    MobclickAgent.onEvent(getActivity(), "GameRecord");
                    openNoteActivity(0);
                    break;
                // Shared confirm button of the device popup; it runs the action stored in
                // pendingButtonId.
                case R.id.bt_sure:
                    handleDeviceButton(pendingButtonId);
                    break;
                //更改设备的名称
                case R.id.ll2:
                    // The popup is built before the action id is stored; both happen before the
                    // user can tap confirm.
                    showDeviceNamePopup(ResourceUtil.getString(context, R.string.popuwindow_mydevice_text2), ResourceUtil.getString(context, R.string.popuwindow_mydevice_text8), true);
                    pendingButtonId = R.id.tv_setname;
                    break;
                //关闭设备
                case R.id.ll5:
                    showDeviceNamePopup("", getString(R.string.popuwindow_mydevice_text10), false);
                    pendingButtonId = R.id.tv_closedevicce;
                    break;
                //重启设备
                case R.id.ll4:
                    showDeviceNamePopup("", getString(R.string.popuwindow_mydevice_text9), false);
                    pendingButtonId = R.id.tv_restart;
                    break;
                case R.id.ll3:
                    sendEmptyCommand();
                    break;
                //设备升级
                case R.id.ll6:
                    mainActivity.cancelTimeSync();
                    // A counter from 0 to 20 blocks the upgrade with a low-battery toast; other
                    // values open the upgrade screen, after the time sync is cancelled.
                    if ((app.counter <= 20) && (app.counter >= 0)) {
                        ToastUtils.show(context, R.string.Low_Battery, Toast.LENGTH_SHORT);
                    } else {
                        Intent intent = new Intent(mainActivity, DeviceUpdateActivity.class);
                        startActivityForResult(intent, 0);
                    }
                    break;
                //跳转到历史记录页面
                case R.id.myHexagonView:
                    // The history screen gets the week list through the application object and the
                    // shown date as an extra.
                    app.setSportMainBeans(sportBeans);
                    Intent intent3 = new Intent(context,CheckHistoryActivityNew.class);
                    intent3.putExtra("timeStemp",dateText.getText().toString());
                    startActivity(intent3);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment attaches the returned view itself.
        rootView = inflater.inflate(R.layout.frag_sport_new, null, false);
        return rootView;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    /**
     * Any drawer state change while no device is connected closes the drawer again.
     */
    @Override
    public void onDrawerStateChanged(int newState) {
        if (!MainActivity.connected) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SportFragmentScreen");
        // Unregistering here, and registering in onResume, limits progress events to the time the
        // fragment is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SportFragmentScreen");
        MobclickAgent.onEvent(getActivity(), "SportPage");
        // Registration pairs with the unregister in onPause, so onEventMainThread only runs while
        // the fragment is on screen.
        EventBus.getDefault().register(this);
    }

}
