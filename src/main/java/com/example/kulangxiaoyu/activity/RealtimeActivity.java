/*
 * Shows live readings from a connected sensor and speaks the speed aloud. Bluetooth broadcasts
 * arrive in onBroadcast, which forwards data packets longer than three bytes to messageHandler.
 * The handler checks the packet's header and checksum and passes it to handleSensorData, which
 * picks an image and label from byte 3, updates counters and sets three arc progress bars. When
 * sound is on, the speed becomes a queue of indices into soundIds, played on one shared
 * MediaPlayer. Each finished clip posts message 8 back to the handler, which plays the next entry
 * until the queue runs out.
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
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.AcProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseBleDevice;
import unnamed.ByteUtils;
import unnamed.Logger;
import unnamed.ResourceUtil;
import unnamed.StoragePaths;

/**
 *等待数据传过来 给成功进行sound队列播放 播放顺序跟控制命令这些
 **/  
public class RealtimeActivity extends Activity implements MediaPlayer.OnCompletionListener, View.OnClickListener, BaseBleDevice.BroadcastListener {

	/**
	 * Created in onCreate on the main thread, so packet messages and message 8 are both handled on
	 * the UI thread, one at a time, in arrival order.
	 */
	private Handler messageHandler;
	private TextView jiqiuTv;
	private TextView shangqiuTv;
	private TextView zhengqiuTv;
	private TextView youxiaoTimesTv;
	private TextView wuxiaoTimesTv;
	private TextView jiqiuTimesTv;
	private TextView shangqiuTimesTv;
	private TextView zhengqiuTimesTv;
	private TextView weijiqiuTimesTv;
	private TextView xiaqiuTimesTv;
	private TextView fanqiuTimesTv;
	private TextView kouTimesTv;
	private TextView gaoTimesTv;
	private TextView chouTimesTv;
	private TextView dangTimesTv;
	private TextView tiaoTimesTv;
	private TextView cuoTimesTv;

	/**
	 * One player is shared by every clip; loadNumberSounds creates it with this activity as
	 * completion listener, and onDestroy releases it.
	 */
	public MediaPlayer player;

	/**
	 * False while a spoken sequence is playing. onCompletion chains to the next clip only while it
	 * is false, and the handler sets it back to true before the closing clip, so that clip's
	 * completion ends the chain.
	 */
	private boolean idle= true;

	private ImageButton backButton;
	private ImageButton soundToggleButton;
	private TextView titleTv;
	/**
	 * Read only when a new packet arrives, so switching it off does not stop a sequence that is
	 * already playing.
	 */
	private boolean soundOn = true;
	/**
	 * Resource ids in a fixed order: indices 0–9 are the digits, 10 is ten, 11 hundred, 12 km and
	 * 13 shisu. soundQueue entries and playRawSound arguments index this list.
	 */
	private ArrayList<Integer> soundIds;
	private ArrayList<Integer> rawSoundIds;

	/**
	 * Indices into soundIds for the number being spoken, rebuilt for each packet; queueIndex is
	 * the next entry to play.
	 */
	List<Integer> soundQueue = new ArrayList<Integer>();
	protected int queueIndex = 0;
	private MyApplication app;
	/**
	 * The queue builders parse this and take single digits with substring, so it must be plain
	 * decimal digits with no sign or padding.
	 */
	private String numberText = "";

	private ImageView shishiImageView;
	private TextView shishiTv;
	private AcProgressBar speedProgressBar;
	private AcProgressBar strengthProgressBar;
	private AcProgressBar huduProgressBar;

	/**
	 * handleSensorData adds one to a stroke counter and to totalCount for codes 4–9, and adds only
	 * to emptyCount for any other code.
	 */
	int killCount = 0;
	int clearCount = 0;
	int flatDriveCount = 0;
	int blockCount = 0;
	int liftCount = 0;
	int chopCount = 0;
	int totalCount = 0;
	int emptyCount = 0;
	int pendingCount = 0;
	int missCount = 0;
	int foulCount = 0;
	int skipCount = 0;
	int resetCount = 0;
	int lastCount = 0;


	/**
	 * 调用MediaPlayer播放soundIds中对应位置的声音文件
	 * @param idIndex
	 */
	private void playRawSound(MediaPlayer player, int idIndex){
		// reset is needed before setDataSource because the player may still hold the previous
		// clip.
		player.reset();
		AssetFileDescriptor file = getResources().openRawResourceFd(soundIds.get(idIndex));
		if(file != null){
			try {
				// The raw resource sits inside the package file, so the descriptor's offset and
				// length select just this clip's bytes.
				player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				// prepare is synchronous, so start can follow at once; when the clip ends,
				// onCompletion moves the queue on.
				player.prepare();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			player.start();
		}
	}

	/**
	 * 初始化界面上的view
	 */
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		titleTv = (TextView) findViewById(R.id.tv_head);
		titleTv.setText(getResources().getString(R.string.sporthead_tv_head));

		soundToggleButton = (ImageButton) findViewById(R.id.ib_right);
		// Starts with the open icon because soundOn starts true; onClick keeps the icon and the
		// flag in step.
		soundToggleButton.setBackgroundResource(R.drawable.media_open);

		//初始化统计用的textview
		jiqiuTv=(TextView) findViewById(R.id.jiqiu);
		shangqiuTv=(TextView) findViewById(R.id.shangqiu);
		zhengqiuTv=(TextView) findViewById(R.id.zhengqiu); 
		youxiaoTimesTv=(TextView) findViewById(R.id.youxiaotimes);
		wuxiaoTimesTv=(TextView) findViewById(R.id.wuxiaotimes);

		//初始化各击球次数的textview
		jiqiuTimesTv=(TextView) findViewById(R.id.jiqiu_times);
		shangqiuTimesTv=(TextView) findViewById(R.id.shangqiu_times);
		zhengqiuTimesTv=(TextView) findViewById(R.id.zhengqiu_times);
		weijiqiuTimesTv=(TextView) findViewById(R.id.weijiqiu_times);
		xiaqiuTimesTv=(TextView) findViewById(R.id.xiaqiu_times);
		fanqiuTimesTv=(TextView) findViewById(R.id.fanqiu_times);
		kouTimesTv=(TextView) findViewById(R.id.kou_times);
		gaoTimesTv=(TextView) findViewById(R.id.gao_times);
		chouTimesTv=(TextView) findViewById(R.id.chou_times);
		dangTimesTv=(TextView) findViewById(R.id.dang_times);
		tiaoTimesTv=(TextView) findViewById(R.id.tiao_times);
		cuoTimesTv=(TextView) findViewById(R.id.cuo_times);

		backButton.setOnClickListener(this);
		soundToggleButton.setOnClickListener(this);

		findProgressViews();
	}

	/**
	 * 将数字播报用的声音文件加入到soundIds中等待被调用
	 */
	private void loadNumberSounds(){
		soundIds = new ArrayList<Integer>();
		soundIds.add(R.raw.zero);
		soundIds.add(R.raw.one);
		soundIds.add(R.raw.two);
		soundIds.add(R.raw.three);
		soundIds.add(R.raw.four);
		soundIds.add(R.raw.five);
		soundIds.add(R.raw.six);
		soundIds.add(R.raw.seven);
		soundIds.add(R.raw.eight);
		soundIds.add(R.raw.nine);
		soundIds.add(R.raw.ten);
		soundIds.add(R.raw.hundred);
		soundIds.add(R.raw.km);
		soundIds.add(R.raw.shisu);
		// Every finished clip calls onCompletion on this activity, which drives the queue forward.
		player = new MediaPlayer();
		player.setOnCompletionListener(this);	
	}

	private void loadAllRawSounds(){
		rawSoundIds = new ArrayList<Integer>();
		String proName = getPackageName();
		int i,id;
		// Looks up raw resources named "1" through "330" in order, so list position i holds the
		// resource named i+1. getIdentifier returns 0 for a name with no such resource.
		for(i=1; i<331; i++){
			String soundName = i+"";
			id = getResources().getIdentifier(soundName, "raw", proName);
			rawSoundIds.add(id);
		}
		// Both sound queues index the number sounds, and this also makes the player.
		loadNumberSounds();
	}

	/**
	 * 根据numbertext 放入soundQueue中等待调取
	 * */
	private void buildSoundQueue(){

		// Spells the number in spoken order using soundIds' layout. For example, 235 gives
		// [2,11,3,10,5] and 105 gives [1,11,0,5]. 230 stops at [2,11,3,10], 300 gives [3,11], 45
		// gives [4,10,5], 40 gives [4,10], 10 gives [1,10] and 7 gives [7].
		soundQueue.clear();

		//x>100  
		if(Integer.parseInt(numberText)>100&&Integer.parseInt(numberText)%100!=0){
			soundQueue.add(Integer.parseInt(numberText.substring(0,1)));
			soundQueue.add(11);
			// A zero tens digit is still queued as index 0, but without the ten that follows a
			// nonzero tens digit.
			if(Integer.parseInt(numberText.substring(1,2))!=0){
				soundQueue.add(Integer.parseInt(numberText.substring(1,2)));
				soundQueue.add(10);
			}else{
				soundQueue.add(Integer.parseInt(numberText.substring(1,2)));
			}
			// A units digit of zero is not spoken; for example, 230 ends here.
			if(Integer.parseInt(numberText.substring(2))==0){
				return;
			}
			soundQueue.add(Integer.parseInt(numberText.substring(2)));
		}
		//x=100,200,300,400...
		else if(Integer.parseInt(numberText)%100==0&&Integer.parseInt(numberText)>99){
			soundQueue.add(Integer.parseInt(numberText.substring(0,1)));
			soundQueue.add(11);
		}
		//x<100 10<x<100,x%10!=0  11,12,13,14
		else if(Integer.parseInt(numberText)<100&&Integer.parseInt(numberText)>10&&Integer.parseInt(numberText)%10!=0){
			soundQueue.add(Integer.parseInt(numberText.substring(0,1)));
			soundQueue.add(10);
			soundQueue.add(Integer.parseInt(numberText.substring(1)));
		}
		//x<100 x=10,20,30,40...
		else if(Integer.parseInt(numberText) % 10 == 0 && Integer.parseInt(numberText) < 100 && Integer.parseInt(numberText) > 9){
			soundQueue.add(Integer.parseInt(numberText.substring(0,1)));
			soundQueue.add(10);
		}else{
			// Single-digit values become one index equal to the digit.
			soundQueue.add(Integer.parseInt(numberText.substring(0)));
		}

	}

	public void findProgressViews(){
		shishiImageView = (ImageView) findViewById(R.id.shishiiv);
		shishiTv = (TextView) findViewById(R.id.shishitv);
		speedProgressBar = (AcProgressBar) findViewById(R.id.speed_arcProgressBar);
		strengthProgressBar = (AcProgressBar) findViewById(R.id.strenth_arcProgressBar);
		huduProgressBar = (AcProgressBar) findViewById(R.id.hudu_arcProgressBar);

	}

	/**
	 * Branches on intent.getAction(). It is called through messageSender after onResume registers
	 * this activity as its listener.
	 */
	@Override
	public void onBroadcast(Context context, Intent intent, String Action, String arg) {
		final String action = intent.getAction();
		if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTED".equals(action)) {
			// 连接成功时不做处理
		} else if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(action)) {
			titleTv.setText(ResourceUtil.getString(getApplicationContext(),R.string.mainactivity_text2));
			Toast.makeText(RealtimeActivity.this, ResourceUtil.getString(getApplicationContext(),R.string.mainactivity_text2), Toast.LENGTH_SHORT).show();
		} else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
			// deviceName is trimmed before the empty check, so a blank name leaves the title
			// unchanged.
			if (app.messageSender!=null && !TextUtils.isEmpty(app.messageSender.deviceName.trim())) {
				titleTv.setText(app.messageSender.deviceName.trim());
			}
			Toast.makeText(RealtimeActivity.this, ResourceUtil.getString(getApplicationContext(),R.string.mainactivity_text1), Toast.LENGTH_SHORT).show();

			// Notifications on the codeStart/codeEnd characteristic are switched on before the
			// six-byte command is written. onResume sends the same command again.
			if (app.messageSender!=null) {
				app.messageSender.setNotification(StoragePaths.codeStart, StoragePaths.codeEnd, true);
			}
			byte[] temp = new byte[]{0x5F, 0x60, 0x03, 0x03, 0x00, (byte) 0xC5};
			sendCommand(temp);

		} else if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(action)) {
			String c = intent.getStringExtra("com.rfstar.kevin.service.characteristic");
			// Only data from characteristics whose identifier contains codeVersion is used. Header
			// and checksum are checked later, in the handler.
			if (c.contains(StoragePaths.codeVersion)) {
				byte[] data1 = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
				if (data1.length > 3) {
					// what stays 0, so the handler treats this as a packet rather than as message
					// 8.
					Message msg = Message.obtain();
					msg.obj = data1;
					messageHandler.sendMessage(msg);
				}
			}
		}
	}

	public void fadeToImage(final ImageView imageView, final int imageResId) {
		Animation animOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		// Only a fade-out plays. The new image is set in onAnimationEnd, about 300 ms after the
		// call.
		animOut.setDuration(300);
		animOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				imageView.setImageResource(imageResId);
			}
		});
		imageView.startAnimation(animOut);
	}

	/**
	 * Writes to the codeReset/codeDone characteristic. With no messageSender, the command is
	 * dropped and only a toast is shown.
	 */
	public void sendCommand(byte[] command){
		if(app.messageSender!=null){
			app.messageSender.writeCharacteristic(StoragePaths.codeReset,StoragePaths.codeDone, command);
		}else{
			Toast.makeText(this, ResourceUtil.getString(getApplicationContext(),R.string.CheckMotionActivity_text1), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 根据numbertext 放入soundQueue中等待调取
	 * */
	public void rebuildSoundQueue(){

		// For the same numberText, builds the same queue as buildSoundQueue. handleSensorData
		// calls this one when isChina is set and the other one otherwise.
		soundQueue.clear();

		//x>100   
		if(Integer.parseInt(numberText)>100&&Integer.parseInt(numberText)%100!=0){
			soundQueue.add(Integer.parseInt(numberText.substring(0,1)));
			soundQueue.add(11);
			if(Integer.parseInt(numberText.substring(1,2))!=0){
				soundQueue.add(Integer.parseInt(numberText.substring(1,2)));
				soundQueue.add(10);
			}else{
				soundQueue.add(Integer.parseInt(numberText.substring(1,2)));
			}
			if(Integer.parseInt(numberText.substring(2))==0){
				return;
			}
			soundQueue.add(Integer.parseInt(numberText.substring(2)));
		}
		//x=100,200,300,400...
		else if(Integer.parseInt(numberText)%100==0&&Integer.parseInt(numberText)>99){
			soundQueue.add(Integer.parseInt(numberText.substring(0,1)));
			soundQueue.add(11);
		}
		//x<100 10<x<100,x%10!=0  11,12,13,14
		else if(Integer.parseInt(numberText)<100&&Integer.parseInt(numberText)>10&&Integer.parseInt(numberText)%10!=0){
			soundQueue.add(Integer.parseInt(numberText.substring(0,1)));
			soundQueue.add(10);
			soundQueue.add(Integer.parseInt(numberText.substring(1)));
		}
		//x<100 x=10,20,30,40...
		else if(Integer.parseInt(numberText) % 10 == 0 && Integer.parseInt(numberText) < 100 && Integer.parseInt(numberText) > 9){
			soundQueue.add(Integer.parseInt(numberText.substring(0,1)));
			soundQueue.add(10);
		}else{
			soundQueue.add(Integer.parseInt(numberText.substring(0)));
		}

	}

	/**
	 * 接到广播响应数据
	 * @param data
	 */
	public void handleSensorData(byte[] data){

		// Formatting as two hex digits and parsing back in base 16 gives the byte's unsigned
		// value. 0x04 gives 4, while a byte of -1 gives "ff", which is 255 and lands in default.
		String headerString = String.format("%02x", data[3]);
		switch(Integer.parseInt(headerString,16)){
		case 4:
			fadeToImage(shishiImageView, R.drawable.kousha3);
			shishiTv.setText(ResourceUtil.getString(getApplicationContext(), R.string.frag_sportmain_kill));
			killCount++;
			totalCount++;
			break;
		case 5:
			fadeToImage(shishiImageView, R.drawable.pingdang3);
			shishiTv.setText(ResourceUtil.getString(getApplicationContext(), R.string.frag_sportmain_block));
			blockCount++;
			totalCount++;
			break;
		case 6:
			fadeToImage(shishiImageView, R.drawable.tiaoqiu3);
			shishiTv.setText(ResourceUtil.getString(getApplicationContext(),R.string.frag_sportmain_lift));
			liftCount++;
			totalCount++;
			break;
		case 7:
			fadeToImage(shishiImageView, R.drawable.gaoyuan3);
			shishiTv.setText(ResourceUtil.getString(getApplicationContext(),R.string.frag_sportmain_clear));
			clearCount++;
			totalCount++;
			break;
		case 8:
			fadeToImage(shishiImageView, R.drawable.pingchou3);
			shishiTv.setText(ResourceUtil.getString(getApplicationContext(),R.string.frag_sportmain_flat_drive));
			flatDriveCount++;
			totalCount++;
			break;
		case 9:
			fadeToImage(shishiImageView, R.drawable.cuoqiu3);
			shishiTv.setText(ResourceUtil.getString(getApplicationContext(),R.string.frag_sportmain_chop));
			chopCount++;
			totalCount++;
			break;

		// Any code other than 4–9 shows the empty image and leaves totalCount unchanged.
		default:
			fadeToImage(shishiImageView, R.drawable.shishikonghui);
			shishiTv.setText(ResourceUtil.getString(getApplicationContext(),R.string.frag_sportmain_kong));
			emptyCount++;
			break;
		}

		//基本速度值
		int baseSpeed = ByteUtils.bytesToInt(data[4], data[5]);
		// Bytes are read up to data[9], so the packet must hold at least ten bytes.
		if(soundOn){
			// Marking the player busy before the first clip lets onCompletion chain through the
			// queue.
			idle = false;
			// Multiplying by 270/300 and then by 300/270 gives back baseSpeed, apart from float
			// rounding before the cast. For example, 150 is spoken as [1,11,5,10].
			numberText = Integer.toString((int) (baseSpeed*1.0f*270.0f/300.0f*300.0f/270.0f));
			Logger.debug("TIME", "sound="+ numberText);
			// Restarting at 0 drops whatever is left of a sequence from an earlier packet.
			queueIndex = 0;
			if (MyApplication.getInstance().isChina){
				rebuildSoundQueue();
			}else{
				buildSoundQueue();
			}
			// Index 13 (shisu) plays first; its completion posts message 8, which starts the
			// number queue.
			playRawSound(player,13);	
		}

		//力度值
		int speed = ByteUtils.bytesToInt(data[6], data[7]);
		//弧度值
		int height = ByteUtils.bytesToInt(data[8], data[9]);

		// Each bar maps its value onto 270 degrees: baseSpeed over 300, speed over 3000, height
		// over 360. baseSpeed 150, speed 1500 and height 180 each give 135.
		speedProgressBar.setDegree(1.0f*baseSpeed*270.0f/300.0f, false, baseSpeed);
		strengthProgressBar.setDegree(1.0f*speed*270.0f/3000.0f, true, speed);
		huduProgressBar.setDegree(1.0f*height*270.0f/360.0f, true, height);

	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_backarrow:
			finish();
			break;
		case R.id.ib_right:
			if(soundOn){
				soundOn = false;
				soundToggleButton.setBackgroundResource(R.drawable.media_close);
			}else if(soundOn == false){
				soundOn = true;
				soundToggleButton.setBackgroundResource(R.drawable.media_open);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 一段声音播放完成时发消息，继续播放队列中的下一段声音
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// While idle is true, whether after the closing km clip or before any packet, completions
		// are ignored, which ends the chain.
		if(!idle){
			messageHandler.sendEmptyMessage(8);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realtime);
		// Message 8 has no obj, so data is null and only the queue branch runs. Packet messages
		// carry the bytes and skip the queue branch.
		messageHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				final byte[] data = (byte[]) msg.obj;
				if (msg.what == 8) {
					// Plays the entry at queueIndex and then advances. After the last entry it
					// resets, sets idle and plays index 12 (km) as the closing clip.
					if(queueIndex < soundQueue.size()){
						playRawSound(player, soundQueue.get(queueIndex));
						queueIndex++;
					}else{
						queueIndex = 0;
						idle = true;
						playRawSound(player, 12);
					}
				}
				if (data != null && shishiImageView != null) {
					// Packets whose header bytes or checksum fail are dropped without notice.
					if(data[0] == 0x5F && data[1] == 0x60 && data[2] == 0x0A && ByteUtils.verifyChecksum(data)){
						handleSensorData(data);
					}
				}
			}
		};

		// Must be set before any broadcast or resume, because onBroadcast, sendCommand and
		// onResume read app.messageSender.
		app = MyApplication.getInstance();
		initViews();
		// Both branches call loadNumberSounds, so soundIds and player exist either way; only the
		// non-isChina branch also fills rawSoundIds.
		if (MyApplication.getInstance().isChina){
			loadNumberSounds();
		}else{
			loadAllRawSounds();
		}

	}


	@Override
	protected void onDestroy() {

		player.release();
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
		// Registering on every resume makes this activity the receiver of messageSender broadcasts
		// whenever it returns to the foreground.
		if (app.messageSender!=null) {
			app.messageSender.setListener(this);
			if (!TextUtils.isEmpty(app.messageSender.deviceName.trim())) {
				titleTv.setText(app.messageSender.deviceName.trim());
			}
			// The same six-byte command as on service discovery, sent on each resume when a sender
			// exists.
			byte[] temp = new byte[]{0x5F, 0x60, 0x03, 0x03, 0x00, (byte) 0xC5};
			sendCommand(temp);
		}
	}

}
