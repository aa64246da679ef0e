/*
 * Shows live stroke statistics from a connected sensor and can speak each measured speed aloud.
 * Bluetooth broadcasts arrive in onBroadcast, data packets are posted to a main-thread Handler,
 * checked for a fixed header and checksum, and parsed in onDataReceived. That method updates the
 * per-type counters, bar charts, arc gauges, ratio bars and the bubble and popup texts. Speech
 * runs as a queue: onDataReceived fills digitIds and plays a first clip, and each MediaPlayer
 * completion posts MSG_UPDATE_MEDIA so the Handler plays the next clip until queueFinished is set.
 * The isChina flag chooses both which sound list onCreate builds and which list playSound reads,
 * so it must not change while the activity lives.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.AcProgressBar;
import com.example.kulangxiaoyu.views.MyBarChar;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseBleDevice;
import unnamed.ByteUtils;
import unnamed.DensityUtil;
import unnamed.Logger;
import unnamed.ResourceUtil;
import unnamed.StoragePaths;

/**
 * Realtime实时
 *
 */

public class Realtime_New_Activity extends Activity implements OnCompletionListener, OnClickListener, OnTouchListener, BaseBleDevice.BroadcastListener {

    // 控件
    private TextView typeQiuView, typeText, typeTypeText, zhengCountText, fanCountText, shangCountText, xiaCountText, pqBubble, pcBubble, ksBubble, gyBubble, cqBubble, tqBubble;
    private ProgressBar zhengfanProgress, baofaliProgress;

    private ImageButton backButton, rightButton;
    private TextView titleText, popupText;
    private PopupWindow popupWindow;

    /**
     * False while a spoken speed sequence is running; onCompletion only advances the queue while
     * it is false, and the Handler sets it back to true after the last clip.
     */
    private boolean queueFinished = true;
    /**
     * Read only when a new packet arrives, so switching it off with the right button lets a
     * sequence that is already playing run to its end.
     */
    private boolean mediaOn = true; // 语音播报开关
    /**
     * After each packet these hold the share of whichever side was hit last: the upper or forehand
     * share in one branch, the opposite share in the other.
     */
    private int shangPercent = 0;
    private int zhengPercent = 0;
    public ImageView centerImage;
    public MediaPlayer player; // 播放语音

    private AcProgressBar speedProgress, strengthProgress, huduProgress;

    @SuppressWarnings("rawtypes")
    private MyBarChar barChartKs, barChartPq, barChartPc, barChartCq, barChartGy, barChartTq;

    /**
     * Indexes into the active sound list, played in order after the first clip; queueIndex is the
     * next position to play.
     */
    List<Integer> digitIds = new ArrayList<Integer>();
    protected int queueIndex = 0;

    private MyApplication app;

    /**
     * Per-type counters incremented by countHit; totalCount is their sum and is the denominator
     * for bar heights and all six percentages.
     */
    private int killCount = 0;
    private int blockCount = 0;
    private int liftCount = 0;
    private int clearCount = 0;
    private int flatDriveCount = 0;
    private int chopCount = 0;
    private int totalCount = 0;
    private int zhengCount = 0;
    private int fanCount = 0;
    private int shangCount = 0;
    private int xiaCount = 0;
    /**
     * Two-digit share strings refreshed on each packet in onDataReceived and read by showPopup.
     */
    private String killPercent = "0", blockPercent = "0", liftPercent = "0", clearPercent = "0", flatDrivePercent = "0", chopPercent = "0";

    /**
     * onCreate builds only one of these lists, chosen by isChina.
     */
    private ArrayList<Integer> soundIdsBasic;
    private ArrayList<Integer> soundIdsFull;

    /**
     * Incremented together with the matching *Count fields; the counts feed the labels and the
     * hits feed the ratio bars.
     */
    private int zhengHits = 0; // 正手次数
    private int fanHits = 0; // 反手次数
    private int shangHits = 0;
    private int xiaHits = 0;

    /**
     * onDataReceived sets both codes per stroke type, 6000 to 6005; for code 8 soundCode becomes
     * 1004 while typeCode becomes 6004.
     */
    private int typeCode = 6000; // 击球类型code
    public int soundCode = 0; // 外放声音的code
    /**
     * Pixel height set once in onCreate; it is the full bar height in countHit and part of the
     * popup's vertical offset.
     */
    private int barHeight = 0;
    /**
     * Decimal speed text that splitDigits and setSingleDigit parse into clip indexes.
     */
    private String countStr = "";

    /**
     * Plays one clip synchronously prepared from a raw resource; index is a position in whichever
     * list matches isChina.
     */
    private void playSound(MediaPlayer appPlayer, int index) {
        // 重置MediaPlayer
        try {
            // reset returns the player to the idle state so a new data source can be set; if reset
            // throws, the method returns without playing.
            appPlayer.reset();
        } catch (Exception e) {
            return;
        }

        // 打开raw资源的文件描述符
        AssetFileDescriptor file = MyApplication.getInstance().isChina ? getResources().openRawResourceFd(
                soundIdsBasic.get(index)) : this.getResources().openRawResourceFd(soundIdsFull.get(index));

        if (file != null) {
            try {
                // 设置资源
                appPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                appPlayer.prepare();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 开始播放
            appPlayer.start();

        }
    }

    /**
     * ACTION_DOWN builds and shows a new popup, ACTION_UP dismisses it, and other actions are
     * ignored, so the popup stays only while the finger is held down.
     */
    private void onBarTouch(View v, MotionEvent event, @SuppressWarnings("rawtypes") MyBarChar c, int soundIndex) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                showPopup(c, soundIndex);
                break;
            case MotionEvent.ACTION_UP:
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Builds a popup for one bar and places it relative to that chart; soundIndex uses the
     * numbering from onTouch.
     */
    private void showPopup(@SuppressWarnings("rawtypes") MyBarChar c, int soundIndex) {
        final View popupView = View.inflate(getApplicationContext(), R.layout.popuwindow_realtime_list, null);
        Log.d("-----", "====" + popupView.getMeasuredHeight());
        popupText = (TextView) popupView.findViewById(R.id.popuwindow_text);
        popupView.startAnimation(AnimationUtils.loadAnimation(Realtime_New_Activity.this, R.anim.fade_in));

        // The last argument makes the popup focusable; the touch interceptor returns false, so
        // touches keep their normal handling.
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 创建一个PopuWindow对象
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        DecimalFormat df = new DecimalFormat("00");
        // Mapping from onTouch: 1 kill, 2 block, 3 flat drive, 4 lift, 5 chop, 6 clear; the text
        // reads name/percent%/count plus the unit string.
        switch (soundIndex) {
            case 1:
                popupText.setText(getResources().getString(R.string.frag_sportmain_kill) + "/" + killPercent + "%/"
                        + killCount + getResources().getString(R.string.activity_shareheath_tvdanwei));
                break;
            case 2:
                popupText.setText(getResources().getString(R.string.frag_sportmain_block) + "/" + blockPercent + "%/"
                        + blockCount + getResources().getString(R.string.activity_shareheath_tvdanwei));
                break;
            case 3:
                popupText.setText(getResources().getString(R.string.frag_sportmain_flat_drive) + "/" + flatDrivePercent
                        + "%/" + flatDriveCount + getResources().getString(R.string.activity_shareheath_tvdanwei));
                break;
            case 4:
                popupText.setText(getResources().getString(R.string.frag_sportmain_lift) + "/" + liftPercent + "%/"
                        + liftCount + getResources().getString(R.string.activity_shareheath_tvdanwei));
                break;
            case 5:
                popupText.setText(getResources().getString(R.string.frag_sportmain_chop) + "/" + chopPercent + "%/"
                        + chopCount + getResources().getString(R.string.activity_shareheath_tvdanwei));
                break;
            case 6:
                popupText.setText(getResources().getString(R.string.frag_sportmain_clear) + "/" + clearPercent + "%/"
                        + clearCount + getResources().getString(R.string.activity_shareheath_tvdanwei));
                break;
            default:
                break;
        }
        Log.d("-----", "====" + barHeight);
        // Shifts the popup 25 px left and up from its drop-down spot below the chart; for example,
        // with barHeight 80 the y offset is -165 px.
        popupWindow.showAsDropDown(c, -25, -barHeight - 85);
    }

    /**
     * Finds the header controls and bubble labels, wires the two buttons to onClick, then binds
     * the charts and result views.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_backarrow);
        titleText = (TextView) findViewById(R.id.tv_head);
        titleText.setText(getResources().getString(R.string.trains_text2));
        rightButton = (ImageButton) findViewById(R.id.ib_right);
        // Starts with the open icon to match mediaOn's default of true.
        rightButton.setBackgroundResource(R.drawable.media_open);// 音频开关默认是开
        pqBubble = (TextView) findViewById(R.id.pq_qipao);
        pcBubble = (TextView) findViewById(R.id.pc_qipao);
        ksBubble = (TextView) findViewById(R.id.ks_qipao);
        gyBubble = (TextView) findViewById(R.id.gy_qipao);
        cqBubble = (TextView) findViewById(R.id.cq_qipao);
        tqBubble = (TextView) findViewById(R.id.tq_qipao);

        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        bindBarCharts();
    }

    /**
     * The order is relied on elsewhere: indexes 0 to 9 are the digit clips, 10 is ten, 11 is
     * hundred, 12 is km and 13 is shisu, which splitDigits and the Handler use.
     */
    private void initSoundIdsBasic() {
        soundIdsBasic = new ArrayList<Integer>();
        soundIdsBasic.add(R.raw.zero);
        soundIdsBasic.add(R.raw.one);
        soundIdsBasic.add(R.raw.two);
        soundIdsBasic.add(R.raw.three);
        soundIdsBasic.add(R.raw.four);
        soundIdsBasic.add(R.raw.five);
        soundIdsBasic.add(R.raw.six);
        soundIdsBasic.add(R.raw.seven);
        soundIdsBasic.add(R.raw.eight);
        soundIdsBasic.add(R.raw.nine);
        soundIdsBasic.add(R.raw.ten);
        soundIdsBasic.add(R.raw.hundred);
        soundIdsBasic.add(R.raw.km);
        soundIdsBasic.add(R.raw.shisu);
        // The player is created here or in initSoundIdsFull; this activity is its completion
        // listener, which drives the speech queue.
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
    }

    /**
     * Index 0 holds R.raw.speed and index N holds the resource named s_N for N from 1 to 330,
     * giving a size of 331, so a speed value can be used directly as an index.
     */
    private void initSoundIdsFull() {
        soundIdsFull = new ArrayList<Integer>();
        String packageName = getPackageName(); // 获取程序包名
        soundIdsFull.add(R.raw.speed);
        for (int index = 1; index < 331; index++) {
            String speedSound = "s_" + index;
            // getIdentifier looks up the resource by name at runtime and returns 0 when no
            // resource has that name.
            int soundId = getResources().getIdentifier(speedSound, "raw", packageName);
            soundIdsFull.add(soundId);
        }
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
    }

    /**
     * Example: countStr "150" gives [150], while "0" or "400" fails the range check and leaves the
     * list empty, so that speed is not spoken.
     */
    private void setSingleDigit() {
        digitIds.clear();
        // s_1 to s_330; other speeds have no sound and are not spoken
        if (Integer.parseInt(countStr) > 0 && Integer.parseInt(countStr) < soundIdsFull.size())
            digitIds.add(Integer.parseInt(countStr));
    }

    /**
     * Binds the six charts and the labels, progress bars and arc gauges that onDataReceived
     * updates.
     */
    @SuppressWarnings("unchecked")
    public void bindBarCharts() {
        barChartKs = (MyBarChar<String>) findViewById(R.id.BarChart_ks);
        barChartPq = (MyBarChar<String>) findViewById(R.id.BarChart_pq);
        barChartPc = (MyBarChar<String>) findViewById(R.id.BarChart_pc);
        barChartTq = (MyBarChar<String>) findViewById(R.id.BarChart_tq);
        barChartCq = (MyBarChar<String>) findViewById(R.id.BarChart_cq);
        barChartGy = (MyBarChar<String>) findViewById(R.id.BarChart_gy);

        // All six charts share this activity's onTouch, which tells them apart by view id.
        barChartKs.setOnTouchListener(this);
        barChartPq.setOnTouchListener(this);
        barChartPc.setOnTouchListener(this);
        barChartTq.setOnTouchListener(this);
        barChartGy.setOnTouchListener(this);
        barChartCq.setOnTouchListener(this);

        typeQiuView = (TextView) findViewById(R.id.type_qiu);
        typeText = (TextView) findViewById(R.id.type);
        typeTypeText = (TextView) findViewById(R.id.type_type);

        zhengCountText = (TextView) findViewById(R.id.realtime_zheng_c);
        // Each counter label starts as "(0)" and is rewritten in the same format per packet.
        zhengCountText.setText("(" + "0" + ")");
        fanCountText = (TextView) findViewById(R.id.realtime_fan_c);
        fanCountText.setText("(" + "0" + ")");
        shangCountText = (TextView) findViewById(R.id.realtime_shang_c);
        shangCountText.setText("(" + "0" + ")");
        xiaCountText = (TextView) findViewById(R.id.realtime_xia_c);
        xiaCountText.setText("(" + "0" + ")");

        zhengfanProgress = (ProgressBar) findViewById(R.id.pb_zhengfan);
        baofaliProgress = (ProgressBar) findViewById(R.id.pb_baofali);

        speedProgress = (AcProgressBar) findViewById(R.id.speed_arcProgressBar);
        strengthProgress = (AcProgressBar) findViewById(R.id.strenth_arcProgressBar);
        huduProgress = (AcProgressBar) findViewById(R.id.hudu_arcProgressBar);
    }

    /**
     * Increments the counter for strike codes 4 to 9, ignores any other code, then rescales all
     * six bars against the new total.
     */
    public void countHit(int strikeCode) {
        switch (strikeCode) {
            case 4:
                killCount += 1;
                break;
            case 5:
                blockCount += 1;
                break;
            case 6:
                liftCount += 1;
                break;
            case 7:
                clearCount += 1;
                break;
            case 8:
                flatDriveCount += 1;
                break;
            case 9:
                chopCount += 1;
                break;
            default:
                break;
        }
        totalCount = killCount + blockCount + liftCount + clearCount + flatDriveCount + chopCount;
        // barTop is the gap above the bar, using integer division; for example, barHeight 80 with
        // kill 1 of total 4 gives 80 - 80*1/4 = 60, and a type holding every hit gets 0, a full
        // bar.
        barChartKs.barTop = barHeight - (barHeight * killCount / totalCount);
        barChartPq.barTop = barHeight - (barHeight * blockCount / totalCount);
        barChartTq.barTop = barHeight - (barHeight * liftCount / totalCount);
        barChartGy.barTop = barHeight - (barHeight * clearCount / totalCount);
        barChartPc.barTop = barHeight - (barHeight * flatDriveCount / totalCount);
        barChartCq.barTop = barHeight - (barHeight * chopCount / totalCount);

        // postInvalidate asks each chart to redraw with its new barTop.
        barChartKs.postInvalidate();
        barChartPq.postInvalidate();
        barChartPc.postInvalidate();
        barChartTq.postInvalidate();
        barChartCq.postInvalidate();
        barChartGy.postInvalidate();
    }

    private Handler handler;

    /**
     * Reacts to three connection broadcasts; the packet case only hands bytes to the Handler, so
     * parsing and view updates run on the main thread.
     */
    @Override
    public void onBroadcast(Context context, Intent intent, String mDeviceMac,
                            String mDeviceName) {
        final String action = intent.getAction();
        // GATT断开广播
        if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(action)) {

            Toast.makeText(this,
                    ResourceUtil.getString(getApplicationContext(), R.string.mainactivity_text2),
                    Toast.LENGTH_SHORT).show();
            // GATT服务连接广播 -- BLUETOOTH CONNECTED (service found!)

        } else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            Toast.makeText(this,
                    ResourceUtil.getString(getApplicationContext(), R.string.mainactivity_text1),
                    Toast.LENGTH_SHORT).show();
            // Notifications are enabled before the fixed command is sent, the same command that
            // onResume sends.
            if (MyApplication.getInstance().messageSender != null) {
                MyApplication.getInstance().messageSender.setNotification(StoragePaths.codeStart, StoragePaths.codeEnd, true);
            }
            sendData(new byte[]{0x5F, 0x60, 0x03, 0x03, 0x00, (byte) 0xC5});

            // GATT数据可用广播 -- APP RECEIVED DATA!
        } else if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(action)) {
            String characteristic = intent.getStringExtra("com.rfstar.kevin.service.characteristic");
            // Only data from a characteristic whose string contains codeVersion is used.
            if (characteristic.contains(StoragePaths.codeVersion)) {
                // 0. 收到传输的数据
                byte[] value = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
                // Packets of three bytes or fewer are dropped; the message's what stays 0, so the
                // Handler treats it as data, not a queue step.
                if (value.length > 3) {
                    Message msg = Message.obtain();
                    msg.obj = value;
                    handler.sendMessage(msg); // 发送消息给handler
                }
            }
        }
    }

    /**
     * Fades the view out over 300 ms and swaps in the new image only when the fade ends.
     */
    public void fadeImage(ImageView imageview, int id) {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.fade_out);
        fadeOutAnimation.setDuration(300);
        final int resourceId = id;
        final ImageView imageView = imageview;
        fadeOutAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setImageResource(resourceId);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        imageView.startAnimation(fadeOutAnimation);
    }

    /**
     * Writes a command through the shared messageSender using the codeReset and codeDone
     * identifiers; without a sender it only shows a toast.
     */
    public void sendData(byte[] sendValue) {
        if (app.messageSender != null) {
            app.messageSender.writeCharacteristic(StoragePaths.codeReset, StoragePaths.codeDone, sendValue);
        } else {
            Toast.makeText(this, ResourceUtil.getString(getApplicationContext(), R.string.CheckMotionActivity_text1),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns countStr into spoken clip indexes for the basic list, using 10 for ten and 11 for
     * hundred.
     */
    public void splitDigits() {
        digitIds.clear(); // 清空所有digits
        // Example: 235 gives [2,11,3,10,5], 205 gives [2,11,0,5] and 230 gives [2,11,3,10].
        if (Integer.parseInt(countStr) > 100 && Integer.parseInt(countStr) % 100 != 0) {
            digitIds.add(Integer.parseInt(countStr.substring(0, 1)));
            digitIds.add(11);
            if (Integer.parseInt(countStr.substring(1, 2)) != 0) {
                digitIds.add(Integer.parseInt(countStr.substring(1, 2)));
                digitIds.add(10);
            } else {
                digitIds.add(Integer.parseInt(countStr.substring(1, 2)));
            }
            if (Integer.parseInt(countStr.substring(2)) == 0) {
                ;
            } else {
                digitIds.add(Integer.parseInt(countStr.substring(2)));
            }
        } else if (Integer.parseInt(countStr) % 100 == 0 && Integer.parseInt(countStr) > 99) {
            digitIds.add(Integer.parseInt(countStr.substring(0, 1)));
            digitIds.add(11);
        } else if (Integer.parseInt(countStr) < 100 && Integer.parseInt(countStr) > 10 && Integer.parseInt(countStr) % 10 != 0) {
            digitIds.add(Integer.parseInt(countStr.substring(0, 1)));
            digitIds.add(10);
            digitIds.add(Integer.parseInt(countStr.substring(1)));
        } else if (Integer.parseInt(countStr) % 10 == 0 && Integer.parseInt(countStr) < 100 && Integer.parseInt(countStr) > 9) {
            digitIds.add(Integer.parseInt(countStr.substring(0, 1)));
            digitIds.add(10);
        } else {
            // Values 0 to 9 become one digit, for example 7 gives [7].
            digitIds.add(Integer.parseInt(countStr.substring(0)));
        }
    }

    /**
     * Parses one checked packet: byte 3 is the strike code, bytes 4-5 speed, 6-7 strength, 8-9 the
     * arc-gauge value, and bytes 15 and 16 select the side counters.
     */
    public void onDataReceived(byte[] revRealTimeCode) {
        app.isFlagR = true;
        // Formatting with %02X and parsing as base 16 yields the unsigned byte value, for example
        // 0x07 gives 7 and (byte) 0xFF gives 255, which falls to default.
        String strikeCode = String.format("%02X", revRealTimeCode[3]);
        switch (Integer.parseInt(strikeCode, 16)) {
            case 4:
                fadeImage(centerImage, R.drawable.big_ks);
                typeCode = 6000;
                soundCode = 6000;
                countHit(4);
                typeQiuView.setText(ResourceUtil.getString(getApplicationContext(),
                        R.string.frag_sportmain_kill));
                break;
            case 5:
                fadeImage(centerImage, R.drawable.big_pd);
                typeCode = 6001;
                soundCode = 6001;
                countHit(5);
                typeQiuView.setText(ResourceUtil.getString(getApplicationContext(),
                        R.string.frag_sportmain_block));
                break;
            case 6:
                fadeImage(centerImage, R.drawable.big_tq);
                typeCode = 6002;
                soundCode = 6002;
                countHit(6);
                typeQiuView.setText(ResourceUtil.getString(getApplicationContext(),
                        R.string.frag_sportmain_lift));
                break;
            case 7:
                fadeImage(centerImage, R.drawable.big_gy);
                typeCode = 6003;
                soundCode = 6003;
                countHit(7);
                typeQiuView.setText(ResourceUtil.getString(getApplicationContext(),
                        R.string.frag_sportmain_clear));
                break;
            case 8:
                fadeImage(centerImage, R.drawable.big_pc);
                typeCode = 6004;
                soundCode = 1004;
                countHit(8);
                typeQiuView.setText(ResourceUtil.getString(getApplicationContext(),
                        R.string.frag_sportmain_flat_drive));
                break;
            case 9:
                fadeImage(centerImage, R.drawable.big_cq);
                typeCode = 6005;
                soundCode = 6005;
                countHit(9);
                typeQiuView.setText(ResourceUtil.getString(getApplicationContext(),
                        R.string.frag_sportmain_chop));
                break;
            // Unknown codes change only the image and label; no counter, typeCode or bar moves.
            default:
                fadeImage(centerImage, R.drawable.shishikonghui);
                typeQiuView.setText(ResourceUtil.getString(getApplicationContext(),
                        R.string.frag_sportmain_kong));
                break;
        }
        int intSpeed = ByteUtils.bytesToInt(revRealTimeCode[4], revRealTimeCode[5]);
        // ----------------- 判断外放开关 -----------------------
        if (mediaOn) {
            // Cleared before the first clip so its completion continues the queue; queueIndex is
            // reset because a new packet starts a new sequence, and playSound resets any clip
            // still playing.
            queueFinished = false;

            // The scaling factors cancel, so a speed of 150 gives countStr "150".
            countStr = Integer.toString((int) (intSpeed * 270.0F / 300.0F * 300.0F / 270.0F));
            Logger.debug("TIME", "sound=" + countStr);
            queueIndex = 0;
            if (MyApplication.getInstance().isChina) {
                splitDigits();
                // Basic list: clip 13 plays first, then the Handler plays digitIds in order and
                // closes with clip 12.
                playSound(player, 13);
            } else {
                setSingleDigit();
                // Full list: the speed clip at index 0 plays first, then the Handler plays s_N for
                // the speed; an empty list means nothing is played.
                if (!digitIds.isEmpty()) playSound(player, 0);
            }

        }
        int intStrength = ByteUtils.bytesToInt(revRealTimeCode[6], revRealTimeCode[7]);
        int intHudu = ByteUtils.bytesToInt(revRealTimeCode[8], revRealTimeCode[9]);
        // Example: a speed of 150 gives 150 * 270 / 300 = 135.0 as the first argument.
        speedProgress.setDegree(intSpeed * 270.0F / 300.0F, false, intSpeed);
        LogUtils.w("" + intStrength);
        // Integer arithmetic: a strength of 125 gives 125 * 270 / 250 = 135 and a shown value of
        // 12.
        strengthProgress.setDegree((float) Math.floor(intStrength * 270 / 250), false,
                (int) Math.floor(intStrength / 10));
        // Example: a value of 180 gives 180 * 270 / 360 = 135.0.
        huduProgress.setDegree(intHudu * 270.0F / 360.0F, true, intHudu);
        // A zero in byte 15 counts as the upper side; any other value counts as the lower side.
        if (revRealTimeCode[15] == 0) {
            shangCount += 1;
            typeTypeText.setText(getResources().getString(R.string.reale_time_shangshouqiu));
            shangCountText.setText("(" + Integer.toString(shangCount) + ")");
            shangHits += 1;
            // Truncated share; with 3 upper hits and 1 lower hit this gives 75.
            int shangRate2 = (int) (((float) shangHits / (float) (shangHits + xiaHits)) * 100);
            shangPercent = shangRate2;
            baofaliProgress.setProgress(shangRate2);
            Log.d("-----", "shangall：" + shangRate2);
        } else {
            typeTypeText.setText(getResources().getString(R.string.reale_time_noshangshouqiu1));
            xiaCount += 1;
            xiaCountText.setText("(" + Integer.toString(xiaCount) + ")");
            xiaHits += 1;
            // Here shangPercent stores the lower share and the bar shows 100 minus it, so with 3
            // upper and 1 lower hits it shows 100 - 25 = 75.
            shangPercent = (int) (((float) xiaHits / (float) (shangHits + xiaHits)) * 100);

            int xiaRate = 100 - shangPercent;
            baofaliProgress.setProgress(xiaRate);
            Log.d("-----", "xiaall：" + xiaRate);
        }
        // ------------------判断正反手------------------
        if (revRealTimeCode[16] == 0) { // 正手
            typeText.setText(getResources().getString(R.string.reale_time_zhengshou));
            zhengCount += 1;
            zhengCountText.setText("(" + Integer.toString(zhengCount) + ")");
            zhengHits += 1;
            int zhengRate = (int) (((float) zhengHits / (float) (zhengHits + fanHits)) * 100);
            zhengPercent = zhengRate;
            zhengfanProgress.setProgress(zhengRate);
            Log.d("-----", "zhengall：" + zhengRate);
        } else { // 反手
            typeText.setText(getResources().getString(R.string.reale_time_nozhengshou1));
            fanCount += 1;
            fanCountText.setText("(" + Integer.toString(fanCount) + ")");
            fanHits += 1;
            zhengPercent = (int) (((float) fanHits / (float) (zhengHits + fanHits)) * 100);
            int fanRate = 100 - zhengPercent;
            zhengfanProgress.setProgress(fanRate);
            Log.d("-----", "fanall：" + fanRate);
        }
        // Pattern "00" rounds to a whole number with at least two digits: a quarter gives "25",
        // 5.0 gives "05" and 100.0 gives "100".
        DecimalFormat df = new DecimalFormat("00");
        killPercent = df.format((float) killCount / totalCount * 100);
        clearPercent = df.format((float) clearCount / totalCount * 100);
        blockPercent = df.format((float) blockCount / totalCount * 100);
        flatDrivePercent = df.format((float) flatDriveCount / totalCount * 100);
        liftPercent = df.format((float) liftCount / totalCount * 100);
        chopPercent = df.format((float) chopCount / totalCount * 100);
        // The bubbles use the same name/percent%/count format as the popup.
        ksBubble.setText(getResources().getString(R.string.frag_sportmain_kill) + "/"
                + df.format((float) killCount / totalCount * 100) + "%/" + killCount
                + getResources().getString(R.string.activity_shareheath_tvdanwei));
        gyBubble.setText(getResources().getString(R.string.frag_sportmain_clear) + "/"
                + df.format((float) clearCount / totalCount * 100) + "%/" + clearCount
                + getResources().getString(R.string.activity_shareheath_tvdanwei));
        pqBubble.setText(getResources().getString(R.string.frag_sportmain_block) + "/"
                + df.format((float) blockCount / totalCount * 100) + "%/" + blockCount
                + getResources().getString(R.string.activity_shareheath_tvdanwei));
        pcBubble.setText(getResources().getString(R.string.frag_sportmain_flat_drive) + "/"
                + df.format((float) flatDriveCount / totalCount * 100) + "%/" + flatDriveCount
                + getResources().getString(R.string.activity_shareheath_tvdanwei));
        tqBubble.setText(getResources().getString(R.string.frag_sportmain_lift) + "/"
                + df.format((float) liftCount / totalCount * 100) + "%/" + liftCount
                + getResources().getString(R.string.activity_shareheath_tvdanwei));
        cqBubble.setText(getResources().getString(R.string.frag_sportmain_chop) + "/"
                + df.format((float) chopCount / totalCount * 100) + "%/" + chopCount
                + getResources().getString(R.string.activity_shareheath_tvdanwei));
    }

    /**
     * Finds centerImage, which must happen before any packet is parsed because the Handler returns
     * early while it is null.
     */
    public void loadDrawables() {
        centerImage = (ImageView) findViewById(R.id.imagecenter);
        List<Drawable> smallImages = new ArrayList<Drawable>();
        List<Drawable> bigImages = new ArrayList<Drawable>();
        smallImages.add(getResources().getDrawable(R.drawable.real_ks));
        smallImages.add(getResources().getDrawable(R.drawable.real_pd));
        smallImages.add(getResources().getDrawable(R.drawable.real_tq));
        smallImages.add(getResources().getDrawable(R.drawable.real_gy));
        smallImages.add(getResources().getDrawable(R.drawable.real_pc));
        smallImages.add(getResources().getDrawable(R.drawable.real_cq));
        smallImages.add(getResources().getDrawable(R.drawable.shishikonghui));
        bigImages.add(getResources().getDrawable(R.drawable.real_ks_big));
        bigImages.add(getResources().getDrawable(R.drawable.real_pd_big));
        bigImages.add(getResources().getDrawable(R.drawable.real_tq_big));
        bigImages.add(getResources().getDrawable(R.drawable.real_gy_big));
        bigImages.add(getResources().getDrawable(R.drawable.real_pc_big));
        bigImages.add(getResources().getDrawable(R.drawable.real_cq_big));
        smallImages.add(getResources().getDrawable(R.drawable.shishikonghui));
    }

    /**
     * The back arrow closes the activity; the right button toggles mediaOn and its icon.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ib_backarrow:
                finish();
                break;

            case R.id.ib_right:
                if (mediaOn) {
                    mediaOn = false;
                    rightButton.setBackgroundResource(R.drawable.media_close);
                } else {
                    mediaOn = true;
                    rightButton.setBackgroundResource(R.drawable.media_open);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fires after every clip; while a sequence is active it posts MSG_UPDATE_MEDIA so the Handler
     * plays the next clip, and once queueFinished is true the sequence ends.
     */
    @Override
    public void onCompletion(MediaPlayer arg0) {
        if (!queueFinished) {
            handler.sendEmptyMessage(MSG_UPDATE_MEDIA);
        }
    }

    /**
     * Builds the Handler before anything that posts to it, then sets app and barHeight, finds
     * views and builds only the sound list for the current isChina value.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime_new_farley);

        // The no-argument Handler binds to the main thread's looper because onCreate runs there;
        // it serves both queue steps and data packets.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                byte[] value = (byte[]) msg.obj;
                // 上一段语音播完后，播放队列中的下一段
                if (msg.what == MSG_UPDATE_MEDIA) {
                    if (MyApplication.getInstance().isChina) {
                        if (queueIndex >= digitIds.size()) {
                            queueIndex = 0;
                            queueFinished = true;
                            // Basic list: after the last digit, clip 12 plays with queueFinished
                            // already true, so its completion ends the sequence.
                            playSound(player, 12);
                        } else {
                            playSound(player, digitIds.get(queueIndex));
                            queueIndex++;
                        }
                    } else {
                        if (queueIndex >= digitIds.size()) {
                            queueIndex = 0;
                            queueFinished = true;

                        } else {
                            // Full list: digitIds holds at most one entry, so after the index 0
                            // clip this plays s_N once, and the next completion finishes the
                            // queue.
                            playSound(player, digitIds.get(0));
                            queueIndex++;
                        }
                    }
                }
                if (value == null || centerImage == null) {
                    return;
                }
                // Only packets with the fixed first three bytes and a valid ByteUtils checksum
                // reach onDataReceived; others are ignored.
                if (value[0] == 95
                        && value[1] == 96
                        && value[2] == 10
                        && ByteUtils.verifyChecksum(value)) {
                    onDataReceived(value); // 实时数据通过extradata返回，再通过onDataReceived()转发
                }
            }
        };
        // app must be set here because onResume and onDataReceived dereference it.
        app = MyApplication.getInstance();
        barHeight = DensityUtil.dip2px(getApplicationContext(), 40.0F);
        Log.d("-----", "zhengfan.setProgress(zhengfanint);" + barHeight);
        loadDrawables();
        initViews();
        if (MyApplication.getInstance().isChina) {
            initSoundIdsBasic();
        } else {
            initSoundIdsFull();
        }
    }

    @Override
    protected void onDestroy() {
        // The player cannot be used after release.
        player.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired analytics session calls, matched by onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // 重新绑定广播接收者
        if (app.messageSender != null) {
            app.messageSender.setListener(this);
            sendData(new byte[]{0x5F, 0x60, 0x03, 0x03, 0x00, (byte) 0xC5});
        }
    }

    /**
     * Differs from the default what of 0 that data packets use.
     */
    private final static int MSG_UPDATE_MEDIA = 0x08;

    @SuppressWarnings("rawtypes")
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        MyBarChar c = null;
        switch (v.getId()) {
            case R.id.BarChart_ks:
                c = barChartKs;
                onBarTouch(v, ev, c, 1);
                return true;
            case R.id.BarChart_pq:
                c = barChartPq;
                onBarTouch(v, ev, c, 2);
                return true;
            case R.id.BarChart_pc:
                c = barChartPc;
                onBarTouch(v, ev, c, 3);
                return true;
            case R.id.BarChart_tq:
                c = barChartTq;
                onBarTouch(v, ev, c, 4);
                return true;
            case R.id.BarChart_cq:
                c = barChartCq;
                onBarTouch(v, ev, c, 5);
                return true;
            case R.id.BarChart_gy:
                c = barChartGy;
                onBarTouch(v, ev, c, 6);
                return true;
            default:
                break;
        }
        return true;
    }
}
