/*
 * Turns notification packets from a connected BLE device into a live display: stroke counts,
 * per-type charts, speed, strength and angle gauges, and two ratio dials. It can also speak each
 * swing's speed aloud. onBroadcast receives the device intents and posts accepted byte arrays to
 * messageHandler, which checks the header and checksum on the main thread and passes the packet to
 * handlePacket. handlePacket updates the counters and views, fills digitQueue and starts the first
 * sound; each MediaPlayer completion posts message 8, which plays the next queued sound until the
 * queue runs out and playIdle is set again. onCreate must run createHandler, bindViews and one
 * sound-list initializer before packets arrive, and onResume re-registers the listener and sends a
 * six-byte command to the device.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.CircleProgress;
import com.example.kulangxiaoyu.views.CircleProgressPercent;
import com.example.kulangxiaoyu.views.RealChartView;
import com.example.kulangxiaoyu.views.TextViewAnim;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseBleDevice;
import unnamed.ResourceUtil;
import unnamed.StoragePaths;
import unnamed.StatusBarUtil;
import unnamed.ByteUtils;

public class RealTimeActivity_20160425 extends Activity implements MediaPlayer.OnCompletionListener,
        View.OnClickListener, BaseBleDevice.BroadcastListener{

    private TextView typeText;
    private TextView justText;
    private Button unity3dRealButton;
    private Button unity3dActionButton;
    private TextView totalTimesText;
    private RealChartView liftChart;
    private RealChartView killChart;
    private RealChartView blockChart;
    private RealChartView clearChart;
    private RealChartView flatDriveChart;
    private RealChartView chopChart;

    private TextView unjustText;
    private TextView upHandText;
    private TextView downHandText;
    private CircleProgressPercent justProgress;
    private CircleProgressPercent handProgress;
    private CircleProgress strongProgress;
    private CircleProgress speedProgress;
    private CircleProgress degProgress;
    /**
     * Position in digitQueue of the next sound to play; reset to 0 when a new speed is queued and
     * when the queue is exhausted.
     */
    protected int sequenceIndex = 0;
    /**
     * Sound indices for the current speed: in China mode positions in numberSoundIds (0-9 digits,
     * 10 ten, 11 hundred), otherwise a single position in allSoundIds.
     */
    List<Integer> digitQueue = new ArrayList<Integer>();
    /**
     * True when no announcement is running; onCompletion only asks for the next sound while this
     * is false, so setting it ends the chain.
     */
    private boolean playIdle = true;
    public MediaPlayer mediaPlayer;
    /**
     * Decimal text of the last speed to be spoken, parsed by both queue builders.
     */
    private String numberText = "";
    private Handler messageHandler;
    private ArrayList<Integer> numberSoundIds;

    private ArrayList<Integer> allSoundIds;
    private MyApplication app;
    public ImageView centerImage;
    /**
     * Toggled by the right-hand header button; while false, handlePacket queues and plays no
     * sounds.
     */
    private boolean soundOn = true;
    /**
     * Set when a 3D view is launched so packets arriving meanwhile are not counted; cleared again
     * in onResume.
     */
    private boolean leavingForUnity = false;

    /**
     * Loads the raw resource at index from numberSoundIds in China mode or from allSoundIds
     * otherwise, prepares it synchronously and plays it. If reset throws, nothing plays and no
     * completion callback follows, so the announcement chain stops there.
     */
    private void playSound(MediaPlayer player, int index) {
        try {
            player.reset();
        } catch (Exception e) {
            return;
        }
        AssetFileDescriptor afd;
        if (MyApplication.getInstance().isChina) {
            afd = getResources().openRawResourceFd(numberSoundIds.get(index));
        } else{
            afd = getResources().openRawResourceFd(allSoundIds.get(index));
        }
        if (afd != null) {
            try {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());
                // The descriptor is closed once setDataSource has taken its file descriptor,
                // offset and length.
                afd.close();
                player.prepare();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // start is reached even after one of the caught exceptions; only a null afd skips
            // playback entirely.
            player.start();
        }
    }

    private void createHandler() {
        // Built in onCreate on the main thread, so messages posted from onBroadcast and
        // onCompletion are handled there. Packet messages from onBroadcast carry the bytes with
        // what 0, while message 8 from onCompletion has no obj, so each message takes only one of
        // the two branches below.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                byte[] bleData = (byte[])msg.obj;
                if (msg.what == 8) {
                    if (MyApplication.getInstance().isChina) {
                        // China mode speaks the queued words one after another; after the last
                        // one, index 12 plays with playIdle already true, so its completion ends
                        // the chain.
                        if (sequenceIndex >= digitQueue.size()) {
                            sequenceIndex = 0;
                            playIdle = true;
                            playSound(mediaPlayer, 12);
                        } else {
                            playSound(mediaPlayer, digitQueue.get(sequenceIndex));
                            sequenceIndex++;
                        }
                    }else {
                        if (sequenceIndex >= digitQueue.size()) {
                            sequenceIndex = 0;
                            playIdle = true;
                        } else {
                            // Outside China mode the queue holds one entry, so get(0) plays it and
                            // the incremented index ends the chain on the next completion.
                            playSound(mediaPlayer, digitQueue.get(0));
                            sequenceIndex++;
                        }
                    }
                }

                if(bleData != null && centerImage != null){
                    // Only packets whose first three bytes match this header and whose checksum
                    // verifies are counted.
                    if ((bleData[0] == 0x5f)
                            && (bleData[1] == 0x60) && (bleData[2] == 0x0a)
                            && (ByteUtils.verifyChecksum(bleData))) {
                        if(!leavingForUnity)
                            handlePacket(bleData);
                    }
                }
            }
        };
    }

    /**
     * Must run after setContentView; both ratio dials start at 50 of 100 so they show half before
     * any swing.
     */
    private void bindViews()
    {
        strongNumText = (TextViewAnim) findViewById(R.id.strong_num);
        speedNumText = (TextViewAnim) findViewById(R.id.speed_num);
        degNumText = (TextViewAnim) findViewById(R.id.deg_num);

        typeText = (TextView) findViewById(R.id.type_qiu);
        justText = (TextView) findViewById(R.id.just);
        unity3dRealButton = (Button)findViewById(R.id.unity_3d_real);
        unity3dActionButton = (Button)findViewById(R.id.unity_3d_action);
        totalTimesText = (TextView) findViewById(R.id.swing_totle_times);
        liftChart = (RealChartView) findViewById(R.id.chart_tq);
        blockChart = (RealChartView) findViewById(R.id.chart_pd);
        killChart = (RealChartView) findViewById(R.id.chart_ks);
        clearChart = (RealChartView) findViewById(R.id.chart_gy);
        flatDriveChart = (RealChartView) findViewById(R.id.chart_pc);
        chopChart = (RealChartView) findViewById(R.id.chart_cq);
        unjustText = (TextView) findViewById(R.id.unjust);
        upHandText = (TextView) findViewById(R.id.uphand);
        downHandText = (TextView) findViewById(R.id.downhand);
        justProgress = (CircleProgressPercent) findViewById(R.id.justprogress);
        handProgress = (CircleProgressPercent) findViewById(R.id.handpro);
        strongProgress = (CircleProgress) findViewById(R.id.strong_progress);
        speedProgress = (CircleProgress) findViewById(R.id.speed_progress);
        degProgress = (CircleProgress) findViewById(R.id.deg_progress);
        centerImage = (ImageView) findViewById(R.id.imagecenter);
        backArrowButton = (ImageButton)findViewById(R.id.realTime_20160425_backarrow);
        rightButton = (ImageButton)findViewById(R.id.realTime_20160425_right);

        strongNumText.setTypeface(MyApplication.getInstance().mtextTypeface);
        speedNumText.setTypeface(MyApplication.getInstance().mtextTypeface);
        degNumText.setTypeface(MyApplication.getInstance().mtextTypeface);
        backArrowButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        unity3dActionButton.setOnClickListener(this);
        unity3dRealButton.setOnClickListener(this);

        justProgress.setCurCount(50, 100);
        handProgress.setCurCount(50, 100);
    }

    /**
     * China-mode sound list: indices 0-9 are digits, 10 and 11 the tens and hundreds words, 12 is
     * played after the number and 13 before it. Also creates the shared MediaPlayer with this
     * activity as its completion listener.
     */
    private void initNumberSounds() {
        numberSoundIds = new ArrayList<Integer>();
        numberSoundIds.add(R.raw.zero);
        numberSoundIds.add(R.raw.one);
        numberSoundIds.add(R.raw.two);
        numberSoundIds.add(R.raw.three);
        numberSoundIds.add(R.raw.four);
        numberSoundIds.add(R.raw.five);
        numberSoundIds.add(R.raw.six);
        numberSoundIds.add(R.raw.seven);
        numberSoundIds.add(R.raw.eight);
        numberSoundIds.add(R.raw.nine);
        numberSoundIds.add(R.raw.ten);
        numberSoundIds.add(R.raw.hundred);
        numberSoundIds.add(R.raw.km);
        numberSoundIds.add(R.raw.shisu);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
    }
    /**
     * Non-China sound list: index 0 is R.raw.speed and index i, for i from 1 to 330, is s_i, so a
     * speed value can serve directly as its index. getIdentifier returns 0 for a missing name,
     * which is still added so positions stay aligned.
     */
    private void initAllSounds(){
        allSoundIds = new ArrayList<Integer>();
        String str0 = getPackageName();

        allSoundIds.add(R.raw.speed);
        // raw resources named "s_1" to "s_330"
        for(int i=1;i<331;i++) {
            String soundVoiceName = "s_" + i;
            int rid0 = getResources().getIdentifier(soundVoiceName, "raw", str0);
            allSoundIds.add(rid0);
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * Queues the speed itself as an index into allSoundIds. Example: speed 120 gives [120], which
     * plays s_120; speed 0, or 331 and above, leaves the queue empty.
     */
    private void setSingleDigitQueue() {
        digitQueue.clear();
        // a single sound, s_1 to s_330; other speeds have none and are not spoken
        if (Integer.parseInt(numberText) > 0 && Integer.parseInt(numberText) < allSoundIds.size())
            digitQueue.add(Integer.parseInt(numberText));
    }

    /**
     * Splits numberText into spoken words by position, reading the string as hundreds, tens and
     * units. Examples: 235 gives [2, 11, 3, 10, 5]; 205 gives [2, 11, 0, 5], speaking the zero;
     * 230 gives [2, 11, 3, 10]; 300 gives [3, 11]; 45 gives [4, 10, 5]; 40 gives [4, 10]; 10 takes
     * the fourth branch and gives [1, 10].
     */
    public void buildDigitQueue() {
        digitQueue.clear();
        if (Integer.parseInt(numberText) > 100
                && Integer.parseInt(numberText) % 100 != 0) {
            // numbers over 100
            digitQueue.add(Integer.parseInt(numberText.substring(0, 1)));
            digitQueue.add(11); // 百
            if (Integer.parseInt(numberText.substring(1, 2)) != 0) {
                digitQueue.add(Integer.parseInt(numberText.substring(1, 2)));
                digitQueue.add(10); // 十
            } else {
                digitQueue.add(Integer.parseInt(numberText.substring(1, 2)));
            }
            if (Integer.parseInt(numberText.substring(2)) != 0) {
                digitQueue.add(Integer.parseInt(numberText.substring(2)));
            } else {
                // A zero units digit is not spoken.
                return;
            }
        } else if (Integer.parseInt(numberText) % 100 == 0
                && Integer.parseInt(numberText) > 99) {
            // 百位上是整百的情况
            digitQueue.add(Integer.parseInt(numberText.substring(0, 1)));
            digitQueue.add(11); // 百
        } else if (Integer.parseInt(numberText) < 100
                && Integer.parseInt(numberText) > 10
                && Integer.parseInt(numberText) % 10 != 0) {
            // numbers between 10 ~ 99
            digitQueue.add(Integer.parseInt(numberText.substring(0, 1)));
            digitQueue.add(10);
            digitQueue.add(Integer.parseInt(numberText.substring(1)));
        } else if (Integer.parseInt(numberText) % 10 == 0
                && Integer.parseInt(numberText) < 100
                && Integer.parseInt(numberText) > 9) {
            digitQueue.add(Integer.parseInt(numberText.substring(0, 1)));
            digitQueue.add(10); // 十
        } else {
            // Values 0 to 9 are queued as a single digit.
            digitQueue.add(Integer.parseInt(numberText.substring(0)));
        }
    }

    //回调
    @Override
    public void onBroadcast(Context context, Intent intent, String type, String filterAddree) {
        // The intent's action selects data delivery, disconnection or service discovery.
        final String action = intent.getAction();
        if("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(action)){
            String uuid = intent.getStringExtra("com.rfstar.kevin.service.characteristic");
            // Only data from the characteristic whose UUID contains StoragePaths.codeVersion and
            // that is longer than three bytes is forwarded; header and checksum are checked later
            // in messageHandler.
            if(uuid.contains(StoragePaths.codeVersion)){
                byte[]data = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
                if(data.length > 3){
                    Message msg = Message.obtain();
                    msg.obj = data;
                    messageHandler.sendMessage(msg);
                }
            }
        }else if("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(action)){

            Toast.makeText(RealTimeActivity_20160425.this, ResourceUtil.getString(getApplicationContext(), R.string.mainactivity_text2), Toast.LENGTH_SHORT).show();
        }else if("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {

            Toast.makeText(RealTimeActivity_20160425.this, ResourceUtil.getString(getApplicationContext(), R.string.mainactivity_text1), Toast.LENGTH_SHORT).show();
            // After service discovery, notifications are enabled on the codeStart/codeEnd
            // characteristic and the same command as in onResume is written.
            if(MyApplication.getInstance().messageSender != null) {
                MyApplication.getInstance().messageSender.setNotification(StoragePaths.codeStart, StoragePaths.codeEnd, true);
            }
            byte[] pkt = new byte[]{0x5F, 0x60, 0x03, 0x03, 0x00, (byte) 0xC5};
            sendPacket(pkt);
        }
    }


    /**
     * 为ImageView设置图片时加上动画效果
     * */
    public void setImageWithFade(final ImageView v, final int imageId) {
        // The new image is set in onAnimationEnd, so it appears about 300 ms after the call, once
        // the fade_out animation has finished.
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setImageResource(imageId);
            }
        });
        v.startAnimation(anim);
    }

    /**
     * Running totals since the activity was created; nothing resets them, so the charts and ratios
     * cover the whole session.
     */
    private int liftCount = 0;
    private int killCount = 0;
    private int blockCount = 0;
    private int clearCount = 0;
    private int flatDriveCount = 0;
    private int chopCount = 0;
    private int totalCount = 0;
    private TextViewAnim strongNumText, speedNumText, degNumText;

    private int upHandCount = 0;
    private int upHandTotal = 0;
    private int justCount = 0;
    private int justTotal = 0;
    /**
     * 处理蓝牙数据的函数
     * */
    public void handlePacket(byte[] data) {
        // Each accepted packet counts as one swing, whatever its type code.
        app.isFlagR = true;
        totalCount++;
        // %02X formats the byte as unsigned hex, and parsing it in base 16 gives 0-255, so a
        // negative byte lands in default. Codes 4 to 9 select a stroke type; any other code still
        // adds to totalCount and shows the default image and label.
        switch (Integer.parseInt(String.format("%02X", data[3]),16)) {
            case 4:
                killCount++;
                setImageWithFade(centerImage, R.drawable.big_ks);
                typeText.setText(ResourceUtil.getString(getApplicationContext(), R.string.frag_sportmain_kill));
                break;
            case 5:
                blockCount++;
                setImageWithFade(centerImage, R.drawable.big_pd);
                typeText.setText(ResourceUtil.getString(getApplicationContext(), R.string.frag_sportmain_block));
                break;
            case 6:
                liftCount++;
                setImageWithFade(centerImage, R.drawable.big_tq);
                typeText.setText(ResourceUtil.getString(getApplicationContext(), R.string.frag_sportmain_lift));
                break;
            case 7:
                clearCount++;
                setImageWithFade(centerImage, R.drawable.big_gy);
                typeText.setText(ResourceUtil.getString(getApplicationContext(), R.string.frag_sportmain_clear));
                break;
            case 8:
                flatDriveCount++;
                setImageWithFade(centerImage, R.drawable.big_pc);
                typeText.setText(ResourceUtil.getString(getApplicationContext(), R.string.frag_sportmain_flat_drive));
                break;
            case 9:
                chopCount++;
                setImageWithFade(centerImage, R.drawable.big_cq);
                typeText.setText(ResourceUtil.getString(getApplicationContext(), R.string.frag_sportmain_chop));
                break;
            default:
                setImageWithFade(centerImage, R.drawable.shishikonghui);
                typeText.setText(ResourceUtil.getString(getApplicationContext(), R.string.frag_sportmain_kong));
                break;
        }
        // Each chart gets its type's count against the overall total, for example 3 kills out of
        // 12 swings.
        killChart.setTimesNum(killCount, totalCount);
        blockChart.setTimesNum(blockCount, totalCount);
        liftChart.setTimesNum(liftCount, totalCount);
        clearChart.setTimesNum(clearCount, totalCount);
        flatDriveChart.setTimesNum(flatDriveCount, totalCount);
        chopChart.setTimesNum(chopCount, totalCount);
        int strength = 0;
        int speed = 0;
        int deg = 0;
        // Bytes 4 to 9 hold three values, each built from two bytes by ByteUtils.bytesToInt. Speed
        // is drawn against a maximum of 300, strength divided by 10 against 30, and angle against
        // 360.
        speed = ByteUtils.bytesToInt(data[4], data[5]);
        strength = ByteUtils.bytesToInt(data[6], data[7]);
        deg = ByteUtils.bytesToInt(data[8], data[9]);
        speedProgress.setCurrentCount(speed, 300);
        strongProgress.setCurrentCount((int) (strength / 10), 30);
        degProgress.setCurrentCount(deg, 360);
        strongNumText.animateTo(strength / 10);

        speedNumText.animateTo(speed);
        degNumText.animateTo(deg);
        if (soundOn) {
            playIdle = false;
            // The factors 270/300 and 300/270 cancel, so this is the speed up to float rounding,
            // truncated by the int cast.
            numberText = Integer.toString((int) (speed * 270.0F / 300.0F
                    * 300.0F / 270.0F));
            sequenceIndex = 0;
            if (MyApplication.getInstance().isChina) {
                buildDigitQueue();
                // Index 13 plays first; its completion starts stepping through digitQueue.
                playSound(mediaPlayer, 13);
            } else {
                setSingleDigitQueue();
                // Index 0 is R.raw.speed; with an empty queue nothing plays, so no completion
                // follows.
                if (!digitQueue.isEmpty()) playSound(mediaPlayer, 0);
            }
        }

        // A zero in byte 16 adds to justCount and a zero in byte 15 adds to upHandCount; every
        // packet adds to both totals.
        if (data[16] == 0x00)  justCount ++;
        justTotal++;
        justProgress.setCurCount(justCount, justTotal);

        // Percentages are truncated by the int cast: 1 of 3 shows 33 and 66, so the pair can sum
        // to 99.
        String text = getString(R.string.reale_time_zhengshou) + ""
                + (int) ((float) justCount / justTotal * 100) + "";
        justText.setText(text);
        String text2 = getString(R.string.reale_time_nozhengshou1) + ""
                + (int) ((1 - (float) justCount / justTotal) * 100)
                + "";
        unjustText.setText(text2);

        if (data[15] == 0x00)  upHandCount ++;
        upHandTotal++;
        handProgress.setCurCount(upHandCount, upHandTotal);

        String text3 = getString(R.string.up_hand) + ""
                + (int) ((float) upHandCount / upHandTotal * 100) + "";
        upHandText.setText(text3);

        String text4 = getString(R.string.down_hand) + ""
                + (int) ((1 - (float) upHandCount / upHandTotal) * 100)
                + "";
        downHandText.setText(text4);

        totalTimesText.setText(getString(R.string.real_time_totles_text2) + " "
                + totalCount + " "
                + getString(R.string.frag_sportmain_unit));// 总数
    }

    /**
     * Writes pkt to the codeReset/codeDone characteristic through the application's messageSender;
     * with no sender, only a toast is shown.
     */
    public void sendPacket(byte[] pkt){
        if(app.messageSender != null){
            app.messageSender.writeCharacteristic(StoragePaths.codeReset, StoragePaths.codeDone,pkt);
        }else{
            Toast.makeText(RealTimeActivity_20160425.this, ResourceUtil.getString(getApplicationContext(),R.string.CheckMotionActivity_text1), Toast.LENGTH_SHORT).show();
        }
    }


    private ImageButton backArrowButton;
    private ImageButton rightButton;


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.realTime_20160425_backarrow:
                finish();
                break;
            case R.id.realTime_20160425_right:
                // Muting stops and resets the player so a running announcement ends at once; the
                // button's selected state marks the muted mode.
                if(soundOn){
                    mediaPlayer.stop();
                    try {
                        mediaPlayer.prepare();
                    }catch (IllegalStateException e){
                        e.printStackTrace();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                    mediaPlayer.seekTo(0);
                    mediaPlayer.reset();
                    soundOn = false;

                    rightButton.setSelected(true);

                }else{
                    soundOn = true;

                    rightButton.setSelected(false);
                }
                break;
            // Both 3D buttons open MyUnity and differ only in the isRealtime extra;
            // leavingForUnity stops counting until this activity resumes.
            case R.id.unity_3d_action:
                Intent intent = new Intent(getApplicationContext(),MyUnity.class);
                intent.putExtra("isRealtime",false);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                leavingForUnity = true;
                break;
            case R.id.unity_3d_real:
                Intent intent2 = new Intent(getApplicationContext(),MyUnity.class);
                intent2.putExtra("isRealtime",true);
                intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent2);
                leavingForUnity = true;
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Posts message 8 so the handler plays the next queued sound, but only while an
        // announcement is running.
        if (!playIdle) {
            messageHandler.sendEmptyMessage(8);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime_20160425);
        StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
        // The handler and app must exist before the listener is registered in onResume; the chosen
        // sound initializer also creates mediaPlayer, which onDestroy releases.
        createHandler();
        app = MyApplication.getInstance();
        bindViews();
        if (MyApplication.getInstance().isChina) {
            initNumberSounds();
        }else {
            initAllSounds();
        }
    }

    @Override
    protected void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Counting resumes on return; the listener is set again and the same six-byte command as
        // after service discovery is sent.
        leavingForUnity = false;
        if(app.messageSender != null){
            app.messageSender.setListener(this);
            byte[] pkt1 = new byte[]{0x5F, 0x60, 0x03, 0x03, 0x00, (byte) 0xC5};
            sendPacket(pkt1);
        }
    }
}
