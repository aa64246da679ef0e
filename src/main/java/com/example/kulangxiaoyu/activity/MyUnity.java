/*
 * Shows a 3D swing model in an embedded Unity player and drives it from sensor packets that arrive
 * as broadcasts. bleReceiver passes 20-, 6- and 5-byte payloads to messageHandler. The handler
 * dispatches on the header bytes. One header goes to handleRealtimeData, which plays an animation
 * and updates the gauges. Another starts a single-shot transfer. 0x61 frames collect samples into
 * dataList, reList and the chart entries. A 0x62 frame closes the transfer: it either requests one
 * missing index or sends the collected JSON to Unity and draws the chart. practiceMode, switched
 * by onClick and onResume, selects between the realtime view and the single-shot view, and device
 * commands go out as checksummed "SEND_DATA" broadcasts.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.GxDataBean;
import com.example.kulangxiaoyu.beans.Unity3DSingleModelBean;
import com.example.kulangxiaoyu.model.BatTable;
import com.example.kulangxiaoyu.velocimeter.view.VelocimeterView;
import com.example.kulangxiaoyu.views.CountView;
import com.example.kulangxiaoyu.views.MatrixView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.ByteUtils;
import unnamed.Logger;
import unnamed.PacketUtil;
import unnamed.QuaternionCalculator;
import unnamed.ResourceUtil;
import unnamed.StatusBarUtil;
import unnamed.StoragePaths;

public class MyUnity extends Activity implements View.OnClickListener{
	/**
	 * Set to true whenever single-shot mode is entered; handleRealtimeData fades bottomView in on
	 * the next realtime frame and then clears the flag.
	 */
	boolean firstFrame=true;
	private TextView progressText,speedText;
	private boolean isRealtime;
	private boolean showFlag;
	private TextView titleView;
	/**
	 * Name of the Unity object that receives every UnitySendMessage call in this class, both
	 * through sendToUnity and through the direct calls in delayed runnables.
	 */
	private String unityReceiverName="MsgReceiver";
	private UnityPlayer unityPlayer;
	private int hitIndex;
	private int maxSpeedIndex;
	private int rangeStart;
	private int rangeEnd;
	private int angleValue;
	private String demoType;
	ArrayList<Byte> rawBytes=new ArrayList<>();
	ArrayList<String> labels=new ArrayList<>();
	/**
	 * One entry per 0x61 frame, whose x index is the sample index taken from data[18]; cleared
	 * when a new transfer starts, not when one completes.
	 */
	ArrayList<Entry>speedEntries=new ArrayList<>();
	/**
	 * Filled in step with speedEntries from the same frames, using accelerometer magnitude instead
	 * of gyro magnitude.
	 */
	ArrayList<Entry>forceEntries=new ArrayList<>();
	Handler messageHandler;
	Button practiceButton;
	private Button practiceModelButton;
	private LinearLayout bottomView;
	private FrameLayout chartLayout;
	private CountView radianCounter;
	private CountView speedCounter;
	private CountView strengthCounter;
	private TextView chartTitle;
	private TextView tab3d;
	private TextView tabAction;
	private LineChart lineChart;
	private Button recordToggle;
	private ListView recordList;
	private boolean recordExpanded = false;
	private ProgressBar progressBar;
	private int frameCount=0;
	private Unity3DSingleModelBean singleModel = new Unity3DSingleModelBean();// 创建对象
	/**
	 * Built from singleModel as an inner-class instance; on a complete transfer its data list is
	 * replaced by a copy of dataList and serialized to JSON for Unity.
	 */
	private Unity3DSingleModelBean.Info singleInfo = singleModel.new Info(); // 生成Info对象
	private List<Unity3DSingleModelBean.Info.Data> dataList = new ArrayList<Unity3DSingleModelBean.Info.Data>();
	/**
	 * Kept at the same positions as dataList: appended or inserted by the same repeat rule and
	 * cleared at the same points.
	 */
	private List<GxDataBean> gxBeans=new ArrayList<>();
	/**
	 * Receives the gyro and accelerometer triples of each sample frame through update.
	 */
	QuaternionCalculator quaternionCalc=new QuaternionCalculator();
	private int numCount = 0; // 数据项总数
	/**
	 * 0x62 handling compares this with numCount to decide between a resend request and the final
	 * send; resent frames also increment it.
	 */
	private int nowCount = 0; // 已经获取到的数据项总数
	private List<Integer> reList = new ArrayList<>(); // 列表中存在数据的角标
	private float sensi = (float) 0.5;
	private float baseValueV,baseValueW,baseValueX,baseValueY;
	/**
	 * Index within singleInfo.data of the sample with the most negative vz; sent to Unity as
	 * "U3dSingleShowHeightAngle".
	 */
	private int theWitch=0;
	private String typeName;
	private Gson gson;
	StringBuffer logBuffer;
	/**
	 * Static ids filled from the launching intent in readIntentExtras and forwarded with every
	 * start packet by sendActionData.
	 */
	public static String typeId;
	public static String classId;
	public static String planId;
	public static String historyId;
	public static boolean pageActive;
	public static List<BatTable> batTables=new ArrayList<>();

	private MyApplication app;
	private boolean isConnected;
	private VelocimeterView velocimeter;
	String statusText="";
	/**
	 * false means realtime view, true means single-shot view; onClick uses it to decide whether
	 * the mode buttons switch anything.
	 */
	boolean practiceMode=false;
	/**
	 * Builds messageHandler first, because bleReceiver, registered at the end of this method,
	 * posts into it. The Unity player is created before setContentView, and its view is added to
	 * frameLayout2 only after all views have been looked up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app=MyApplication.getInstance();
		logBuffer=new StringBuffer();
		pageActive=true;
		readIntentExtras();
		gson=new Gson();
		// Created with no looper argument during onCreate, so it runs on the main thread; that
		// lets it touch the progress bar and chart directly. A message carrying a byte array is
		// handled by its header bytes. A message with no payload carries a button id in msg.what.
		messageHandler=new Handler()
		{
			@Override
			public void handleMessage(android.os.Message msg){
				super.handleMessage(msg);
				byte[]data=(byte[])msg.obj;
				// Only 20-byte packets are parsed. The 6- and 5-byte payloads forwarded by
				// bleReceiver are non-null, so they pass both blocks with no effect.
				if(data!=null&&data.length==20) {
					if(data[0]==0x5F && data[1]==0x60 && data[2]==(byte)0x0a) {
						Logger.debug("Unity3D","实时模式");
						handleRealtimeData(data);
					}
					// Start of a single-shot transfer: the raw packet is forwarded through
					// sendActionData, the expected sample count is read from data[3], and every
					// buffer, counter and the progress bar is reset.
					if(data[0]==0x5F && data[1]==0x60 && data[2]==(byte)0xd1) {
						sendActionData(data);
						Logger.debug("Unity3D_调试单拍","Utils.showData(data)="+ByteUtils.toHexString(data));
						// The "%02X" then hex-parse round trip reads the byte as unsigned; for
						// example byte -1 becomes "FF" and then 255, so numCount ranges from 0 to
						// 255.
						numCount = Integer.parseInt(String.format("%02X", data[3]), 16);
						Logger.debug("Unity3D_调试单拍", "返回数据成功，共有=" + Integer.parseInt(String.format("%02X", data[3]), 16) + ";numCount=" + numCount);
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setMax(numCount);
						progressBar.setProgress(0);
						speedEntries.clear();
						forceEntries.clear();
						dataList.clear();
						gxBeans.clear();
						reList.clear();
						nowCount = 0;
					}
					if(data[0]==0x5F && data[1]==0x60 ) {
						int mode=data[2];
					}
					// One sample frame. It sets collect so that the following end packet is
					// processed. Bytes 2 to 5 are signed quaternion parts scaled by 1/100, so a
					// byte of 71 becomes 0.71; test is the resulting norm and is only logged.
					if(data[0]==0x5F && data[1]==0x61 ) {
						collect=true;
						Logger.debug("Unity3D_调试单拍","Utils.showData(data)="+ByteUtils.toHexString(data));
						Unity3DSingleModelBean.Info.Data singleBean = singleInfo.new Data();
						GxDataBean  gxData=new GxDataBean();
						float q0 = data[2];
						float q1 = data[3];
						float q2 = data[4];
						float q3 = data[5];
						Logger.debug("Unity3D_调试单拍","q0,q1,q2,q3="+q0+";"+q1+";"+q2+";"+q3+";");
						q0 /= 100.0f;
						q1 /= 100.0f;
						q2 /= 100.0f;
						q3 /= 100.0f;
						Logger.debug("Unity3D_调试单拍","q0,q1,q2,q3/100="+q0+";"+q1+";"+q2+";"+q3+";");
						double test=Math.sqrt(Math.pow(q0, 2)+Math.pow(q1, 2)+Math.pow(q2, 2)+Math.pow(q3, 2));
						Logger.debug("Unity3D_调试单拍","计算得="+test);
						singleBean.setQ1(Float.toString(q0));// w
						singleBean.setQ2(Float.toString(q1));// x
						singleBean.setQ3(Float.toString(q2));// y
						singleBean.setQ4(Float.toString(q3));// z

						// Pairs are combined with bytesToInt for quaternionCalc, while the values
						// stored in singleBean below use combineSigned.
						double gyroArray[]={ByteUtils.bytesToInt(data[6], data[7]), ByteUtils.bytesToInt(data[8], data[9]), ByteUtils.bytesToInt(data[10], data[11])};
						double gsensorArray[]={ByteUtils.bytesToInt(data[12], data[13]),  ByteUtils.bytesToInt(data[14], data[15]), ByteUtils.bytesToInt(data[16], data[17])};
						quaternionCalc.update(gyroArray,gsensorArray);

						singleBean.setGx(Integer.toString(ByteUtils.combineSigned(data[6], data[7])));// 角速度陀螺仪数值
						singleBean.setGy(Integer.toString(ByteUtils.combineSigned(data[8], data[9])));
						singleBean.setGz(Integer.toString(ByteUtils.combineSigned(data[10], data[11])));
						// Accelerometer values are stored after integer division by 4, for example
						// 1003 becomes 250; the force chart below uses the undivided values.
						singleBean.setAx(Integer.toString(ByteUtils.combineSigned(data[12], data[13])/4));// 加速度陀螺仪数值
						singleBean.setAy(Integer.toString(ByteUtils.combineSigned(data[14], data[15])/4));
						singleBean.setAz(Integer.toString(ByteUtils.combineSigned(data[16], data[17])/4));
						singleBean.setIwitch(Integer.toString(Integer.parseInt(String.format("%02X", data[18]), 16))); // 当前角标
						// repeat is set by setResendData, so the first frame after a resend
						// request is inserted at its own sample index instead of being appended.
						// List.add(int, E) requires that index to be at most the list's current
						// size.
						if (repeat==true) {
							dataList.add(Integer.parseInt(String.format("%02X", data[18]), 16), singleBean);
							gxBeans.add(Integer.parseInt(String.format("%02X", data[18]), 16), gxData);
							repeat = false;
						} else {
							dataList.add(singleBean);
							gxBeans.add(gxData);
						}
						// reList keeps every received index in arrival order; isExists and the
						// chart labels both read it.
						nowCount++;
						reList.add(Integer.parseInt(String.format("%02X", data[18]), 16));
						Logger.debug("Unity3D_调试单拍","收到的数据下标为："+Integer.parseInt(String.format("%02X", data[18]), 16));
						progressBar.setProgress(nowCount);
						// Speed uses only the gyro x and y axes: sqrt(gx² + gy²) * 0.0495. For
						// example gx=300 and gy=400 give 500 * 0.0495 = 24.75, plotted at x index
						// data[18].
						speedEntries.add(new Entry((float) (Math.sqrt(Math.pow(ByteUtils.combineSigned(data[6], data[7]), 2)+Math.pow(ByteUtils.combineSigned(data[8], data[9]), 2))*0.0495),Integer.parseInt(String.format("%02X", data[18]), 16)));
						// Force is sqrt(ax² + ay² + az²) / 10 on the raw combined values; for
						// example 30, 40 and 0 give 50 / 10 = 5.
						forceEntries.add(new Entry((float) (Math.sqrt(Math.pow(ByteUtils.combineSigned(data[12], data[13]), 2)+Math.pow(ByteUtils.combineSigned(data[14], data[15]), 2)+Math.pow(ByteUtils.combineSigned(data[16], data[17]), 2))/10),Integer.parseInt(String.format("%02X", data[18]), 16)));
						Logger.info("======================",";myunity 速度="+(float) (Math.sqrt(Math.pow(ByteUtils.combineSigned(data[6], data[7]), 2)+Math.pow(ByteUtils.combineSigned(data[8], data[9]), 2))*0.0495)+";myunity 力度="+(float) (Math.sqrt(Math.pow(ByteUtils.combineSigned(data[12], data[13]), 2)+Math.pow(ByteUtils.combineSigned(data[14], data[15]), 2)+Math.pow(ByteUtils.combineSigned(data[16], data[17]), 2))/10));
					}
					if(data[0]==0x5F && data[1]==0x62 ) {//数据结束 先判断数据是否齐全 不齐全则补发包
						// collect is cleared at the end of this block and set again by the next
						// sample frame, so a second end packet with no samples in between is
						// ignored.
						if(collect){
							Logger.debug("Unity3D_调试单拍","Utils.showData(data)="+ByteUtils.toHexString(data));
							Logger.debug("Unity3D_调试单拍","返回数据结束nowCount="+nowCount+";numCount"+numCount);
							Gson gson=new Gson();
							// On a count mismatch, indices 0 to numCount-1 are scanned and only
							// the first missing one is requested, 1 s later through
							// messageHandler. After the resent frame sets collect again, the next
							// end packet repeats this check for any remaining gaps.
							if (nowCount!=numCount) {
								Logger.debug("Unity3D_调试单拍","不相等");
								//获取丢包数据在第几个
								for(int i=0;i<numCount;i++){
									Logger.debug("Unity3D_调试单拍","!isExists(i)="+!isExists(i));
									if(!isExists(i)){
										final int j=i;//获取缺少的存在那个下标
										postDelayed(new Runnable() {
											public void run() {
												Logger.debug("Unity3D_调试单拍", "补发第"+j+"条");
												setResendData(j);
											}
										}, 1000);
										break;
									}
								}
							}else {
								// Complete transfer: the end command is sent 1 s later, while the
								// JSON goes to Unity immediately.
								Logger.debug("Unity3D_调试单拍","没有漏包直接处理");
								//传送数据3D数据结束信号
								new Handler().postDelayed(new Runnable() {
									public void run() {
										Logger.debug("Unity3D_调试单拍","结束");
										sendEndData();
									}
								}, 1000);
								// A fresh list is filled because dataList is cleared a few lines
								// below; serialization happens before that clear.
								singleInfo.data = new ArrayList<Unity3DSingleModelBean.Info.Data>();
								singleInfo.data.addAll(dataList);
								Logger.debug("Unity3D_调试单拍", "发给3D的数据= " + gson.toJson(singleInfo)+";size="+singleInfo.data.size());
								sendToUnity("U3dGetPracticeData", gson.toJson(singleInfo));
								double temp=0;
								theWitch=0;
								for(int i=0;i<singleInfo.data.size();i++){
									// vz = (w² - 0.5 + z²) * 196, using q1 as w and q4 as z. For
									// example, w=0.5 and z=0.1 give (0.25 - 0.5 + 0.01) * 196 =
									// -47.04. temp starts at 0, so only negative vz values can
									// select an index. If none is negative, theWitch stays at 0,
									// because it is reset before this loop.
									double  vz=(Math.pow(Float.parseFloat(singleInfo.data.get(i).q1), 2) - 0.5+Math.pow(Float.parseFloat(singleInfo.data.get(i).q4), 2)) * 49*4;
									Logger.info("=====================","vz="+vz);
									if(temp>vz){
										theWitch=i;
										temp=vz;
									}
									Logger.info("=====================","temp="+temp);
								}
								Logger.info("=====================","theWitch="+theWitch);

								// The runnable reads theWitch when it runs, 1 s later, not when it
								// is posted.
								new Handler().postDelayed(new Runnable() {
									public void run() {
										UnityPlayer.UnitySendMessage(unityReceiverName, "U3dSingleShowHeightAngle", Integer.toString(theWitch));
									}
								}, 1000);
								// Counters and lists are reset on a complete shot and when a new
								// shot starts, so a shot with gaps keeps its partial data while
								// resends fill it in.
								dataList.clear();
								gxBeans.clear();
								nowCount = 0;
								numCount = 0;
								progressBar.setVisibility(View.GONE);
								// Chart labels come from reList in arrival order. A resent index
								// therefore shows up at the end of the labels, while its entries
								// keep their x index from data[18].
								ArrayList<String> temps=new ArrayList<>();
								for (int i = 0; i < reList.size(); i++) {
									temps.add(Integer.toString(reList.get(i)));
								}
								setupChart(lineChart,buildChartData(temps,new ArrayList<LineDataSet>()), Color.parseColor("#00000000"));
								// Cleared only after the labels have been built from it.
								reList.clear();
							}
							collect=false;
						}
					}
				}

				// Chain messages from scheduleMessage: button_hit schedules button_maxspeed, which
				// schedules button_standar_data, each 1 s apart. The range, angle and slow ids
				// each send one Unity command and stop.
				if(data==null){
					 switch (msg.what) {
						case R.id.button_hit:
							sendToUnity("SetKeyPoint", joinKey(hitIndex, 0));
							scheduleMessage(R.id.button_maxspeed);
							break;
						case R.id.button_maxspeed:
							sendToUnity("SetKeyPoint", joinKey(maxSpeedIndex, 1));
							scheduleMessage(R.id.button_standar_data);
							break;
						case R.id.button_range:
							sendToUnity("SetPlayRange", joinKey(rangeStart, rangeEnd));
							break;
						case R.id.button_angle:
							// Sends the angle scaled by 100 as text; for example an angleValue of
							// 3 sends "300".
							sendToUnity("ShowAngel", Integer.toString(angleValue * 100));
							break;
						case R.id.button_slow:sendToUnity("SetSlowState", "");
							break;
						case R.id.button_standar_data:
							if(demoType!=null&&demoType.startsWith("7")) {
								sendToUnity("ShowDemoPlay", "");
							}
							break;
					}
				}

			}
		};
		unityPlayer= new UnityPlayer(this);
		// Reads "gles_mode" from the player's settings, defaulting to 1, and passes it to init
		// after the content view is set.
		int glesMode = unityPlayer.getSettings().getInt("gles_mode", 1);
		setContentView(R.layout.activity_unity);
		StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
		unityPlayer.init(glesMode, false);
		// The language message is delayed 1 s and is sent only when the app is not in its isChina
		// setting.
		new Handler().postDelayed(new Runnable() {//发送语言设置
			public void run() {
				if (!MyApplication.getInstance().isChina) {
					UnityPlayer.UnitySendMessage(unityReceiverName, "U3dSetLanguage", "1");
				}
			}
		}, 1000);
		Button hit= (Button) findViewById(R.id.button_hit);
		Button maxspeed= (Button) findViewById(R.id.button_maxspeed);
		Button range= (Button) findViewById(R.id.button_range);
		Button slow= (Button) findViewById(R.id.button_slow);
		Button standardData= (Button) findViewById(R.id.button_standar_data);
		Button angle= (Button) findViewById(R.id.button_angle);
		Button check= (Button) findViewById(R.id.button_check);
		practiceButton= (Button) findViewById(R.id.practicemodelg);
		bottomView= (LinearLayout) findViewById(R.id.bottom_view);
		chartLayout= (FrameLayout) findViewById(R.id.mpchart_3d);
		radianCounter= (CountView) findViewById(R.id.radian);
		speedCounter= (CountView) findViewById(R.id.speed);
		strengthCounter= (CountView) findViewById(R.id.stronger);
		lineChart= (LineChart) findViewById(R.id.mlinechart);
		chartTitle= (TextView) findViewById(R.id.tv_chart_title);
		tab3d= (TextView) findViewById(R.id.tv_3d);
		tabAction= (TextView) findViewById(R.id.tv_action);
		chartTitle.setVisibility(View.GONE);
		practiceModelButton= (Button) findViewById(R.id.practicemodel);
		progressBar= (ProgressBar) findViewById(R.id.progress_horizontal);
		practiceModelButton.setOnClickListener(this);
		hit.setOnClickListener(this);
		maxspeed.setOnClickListener(this);
		range.setOnClickListener(this);
		slow.setOnClickListener(this);
		standardData.setOnClickListener(this);
		angle.setOnClickListener(this);
		check.setOnClickListener(this);
		practiceButton.setOnClickListener(this);
		tab3d.setOnClickListener(this);
		tabAction.setOnClickListener(this);
		titleView=(TextView)findViewById(R.id.tv_head);
		titleView.setText(getString(R.string.unity_3d_title));
		findViewById(R.id.ib_backarrow).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exitActivity();
			}
		});
		recordList = (ListView) findViewById(R.id.lv_record);
		recordToggle = (Button) findViewById(R.id.bt_record);
		// The first click fades and shrinks the record list toward its bottom-right corner over
		// 400 ms. The next click grows it back from its centre with an overshoot over 300 ms,
		// applying the same animation to the button itself.
		recordToggle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!recordExpanded) {
					recordExpanded = true;
					AnimationSet animationSet = new AnimationSet(true);
					ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0,Animation.RELATIVE_TO_SELF, 1,Animation.RELATIVE_TO_SELF, 1);
					animationSet.addAnimation(new AlphaAnimation(1, 0));
					animationSet.addAnimation(scaleAnimation);
					animationSet.setDuration(400);
					animationSet.setFillAfter(true);
					animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
					recordList.startAnimation(animationSet);
					recordList.setVisibility(View.INVISIBLE);
				} else {
					recordExpanded = false;
					AnimationSet animationSet = new AnimationSet(false);
					ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
					AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
					scaleAnimation.setInterpolator(new OvershootInterpolator());
					animationSet.addAnimation(alphaAnimation);
					animationSet.addAnimation(scaleAnimation);
					animationSet.setDuration(300);
					animationSet.setFillAfter(true);
					recordList.setVisibility(View.VISIBLE);
					recordList.startAnimation(animationSet);

					v.startAnimation(animationSet);

				}
			}
		});

		// The adapter reports 10000 rows, each labelled with its position.
		recordList.setAdapter(new RecordAdapter());
		// Reflection failures are printed and ignored, so the list still works with its default
		// flags.
		try {
			clearGroupFlags(recordList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every scroll callback invalidates each visible row, so all rows redraw on every scroll
		// step.
		recordList.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				for (int i = 0; i < recordList.getChildCount(); i++) {
					recordList.getChildAt(i).invalidate();
				}
			}

		});
		velocimeter= (VelocimeterView) findViewById(R.id.velocimeter);
		progressText= (TextView) findViewById(R.id.tv_progress);
		speedText=(TextView)findViewById(R.id.speed_text);
		// Both the gauge and its progress text start at zero before any realtime frame arrives.
		velocimeter.setValue(0,progressText);
		velocimeter.setValue(0,true);
		FrameLayout frameLayout=(FrameLayout) findViewById(R.id.frameLayout2);
		FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(-1,-1);
		// -1 is MATCH_PARENT in both directions, and index 0 places the Unity view beneath the
		// layout's other children.
		frameLayout.addView(unityPlayer.getView(),0,layoutParams);
		unityPlayer.windowFocusChanged(true);
		unityPlayer.resume();
		// Registered last, after messageHandler and all views exist, because the receiver's
		// callbacks use both.
		registerBleReceiver();
		// The initial button state comes from the "isConnect" extra, which defaults to true.
		if(isConnected){
			showConnected();
		}else{
			showDisconnected();
		}
	}

	/**
	 * Writes the shared static MainActivity.connected and stops the blinking animation that
	 * showDisconnected starts.
	 */
	public void showConnected(){
		MainActivity.connected=true;
		practiceButton.setBackgroundResource(R.drawable.device_controller_selector);
		practiceButton.clearAnimation();
	}
	public void showDisconnected(){
		MainActivity.connected=false;
		practiceButton.setBackgroundResource(R.drawable.device_controller);
		practiceButton.startAnimation(AnimationUtils.loadAnimation(this,R.anim.xiaoyualpha));
	}
	/**
	 * Unregisters the receiver registered in onCreate before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		unregisterBleReceiver();
		super.onDestroy();
	}
	/**
	 * Runs on every resume, including a return from the device controller screen. Realtime mode
	 * re-sends the init command. Otherwise single-shot mode is entered: the chart stays hidden
	 * until the trail settings are sent to Unity 3 s later.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(isRealtime){
			sendInitCommand();
		}else{
			sendSingleShot();
			sendToUnity("U3dGetPracticeData", "");
			chartLayout.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					UnityPlayer.UnitySendMessage(unityReceiverName, "U3dSetTrailMaxSpeed", "250");
					UnityPlayer.UnitySendMessage(unityReceiverName, "U3dSingleShowKeyPoint", "true");
					UnityPlayer.UnitySendMessage(unityReceiverName, "U3dSetTrailSpeedColor", "0,0,255,240,255");
					UnityPlayer.UnitySendMessage(unityReceiverName,"U3dSetTrailSpeedColor","1,217,255,16,255");
					UnityPlayer.UnitySendMessage(unityReceiverName,"U3dSetTrailSpeedColor","2,255,86,0,255");
					chartLayout.setVisibility(View.VISIBLE);
				}
			}, 3000);
			speedText.setVisibility(View.INVISIBLE);
			progressText.setVisibility(View.INVISIBLE);
			velocimeter.setVisibility(View.INVISIBLE);
			practiceMode=true;
			bottomView.setVisibility(View.INVISIBLE);
			firstFrame=true;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * Combines speed, on the right axis in white, and force, on the left axis in orange, as
	 * smoothed lines without circles or value labels, over the given x labels. The speed set is
	 * added first.
	 */
	private LineData buildChartData(ArrayList<String> xValues, ArrayList<LineDataSet> dataSets) {
		int index=0;
		boolean isChina=MyApplication.getInstance().isChina;
		// 找到速度首次跳升超过2的位置
		while (index<speedEntries.size()-1&&speedEntries.get(index+1).getVal()-speedEntries.get(index).getVal()<=2) {
			index++;
		}
		LineDataSet forceLine=new LineDataSet(forceEntries,"测试折线图");
		float yki= forceLine.getYMax();
		LineDataSet speedLine=new LineDataSet(speedEntries,"测试折线图");
		float yka= speedLine.getYMax();
		speedLine.setAxisDependency(YAxis.AxisDependency.RIGHT);
		forceLine.setDrawCircles(false);
		forceLine.setDrawCubic(true);
		forceLine.setDrawValues(false);
		forceLine.setCubicIntensity(0.2f);
		forceLine.setLineWidth(4f);
		forceLine.setCircleSize(1.75f);
		forceLine.setCircleColor(Color.WHITE);
		forceLine.setColor(Color.parseColor("#FF6600"));
		forceLine.setHighlightEnabled(true);

		forceLine.setHighLightColor(Color.WHITE);
		//设置Y轴位置，它是双Y轴，有左右
		forceLine.setAxisDependency(YAxis.AxisDependency.LEFT);
		speedLine.setDrawCircles(false);
		speedLine.setDrawCubic(true);
		speedLine.setDrawValues(false);
		speedLine.setHighlightEnabled(true);
		speedLine.setCubicIntensity(0.2f);
		speedLine.setLineWidth(4f);
		speedLine.setCircleSize(1.75f);
		speedLine.setCircleColor(Color.WHITE);
		speedLine.setColor(Color.parseColor("#FFFFFF"));
		speedLine.setHighLightColor(Color.WHITE);

		dataSets.add(speedLine);
		dataSets.add(forceLine);
		// Each Entry's second argument is an x index into xValues, which is why the entries use
		// the sample index from data[18].
		return new LineData(xValues, dataSets);
	}

	/**
	 * Linear scan of reList. With numCount at its limit of 255, the gap search can make up to 255
	 * × 255 comparisons.
	 */
	private boolean isExists(int index) {
		Logger.debug("Unity3D_调试单拍","一条一条的比较："+index);
		for (int i = 0; i < reList.size(); i++) {
			if (index == reList.get(i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Styles both axes and the legend, turns dragging on and scaling off, sets the data and
	 * animates along x over 500 ms.
	 */
	private void setupChart(LineChart chart, LineData data, int color) {

		chart.setDrawBorders(false);
		chart.setLogEnabled(true);
		chart.setDescription("");
		chart.setNoDataTextDescription("");
		chart.setDrawGridBackground(false);
		chart.setGridBackgroundColor(0x70FFFFFF);
		// enable touch gestures
		chart.setTouchEnabled(true);

		// 是否可拉伸
		chart.setDragEnabled(true);
		chart.setScaleEnabled(false);
		// if disabled, scaling can be done on x- and y-axis separately
		chart.setPinchZoom(false);
		chart.setBackgroundColor(getResources().getColor(R.color.teo_seven));
		XAxis x = chart.getXAxis();
		x.setPosition(XAxis.XAxisPosition.BOTTOM);
		x.setDrawLabels(false);
		x.setDrawAxisLine(true);
		x.setDrawGridLines(false);
		x.setDrawLabels(true);
		x.setTextColor(Color.parseColor("#CCFFFFFF"));
		x.setAxisLineColor(Color.parseColor("#1A7F82"));

		YAxis left = chart.getAxisLeft();
		left.setTextColor(Color.WHITE);
		left.setStartAtZero(false);
		left.setDrawGridLines(false);
		left.setAxisLineColor(Color.parseColor("#1A7F82"));

		YAxis right = chart.getAxisRight();
		right.setTextColor(Color.parseColor("#CCFFFFFF"));
		right.setStartAtZero(false);
		right.setDrawGridLines(false);
		right.setAxisLineColor(Color.parseColor("#1A7F82"));
		chart.setData(data);
		Legend mLegend = chart.getLegend();
		//设置比例图标示，就是那个一组Y的value的
		mLegend.setEnabled(false);
		mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
		mLegend.setForm(Legend.LegendForm.LINE);
		mLegend.setFormSize(6f);
		mLegend.setTextColor(Color.WHITE);

		chart.animateX(500);
	}

	/**
	 * Every device command leaves through this broadcast as action "SEND_DATA" with the bytes in
	 * the "DATA" extra.
	 */
	private void sendBroadcastData(byte[] data) {
		Intent intent = new Intent("SEND_DATA");
		intent.putExtra("DATA", data);
		sendBroadcast(intent);
	}

	/**
	 * Forwards a transfer-start packet together with the ids and flags read by readIntentExtras.
	 */
	private void sendActionData(byte[] data) {
		Intent intent = new Intent("SEND_ACTIONDATA");
		intent.putExtra("DATA", data);
		intent.putExtra("TYPEID", typeId);
		intent.putExtra("TYPE", typeName);
		intent.putExtra("PLANID", planId);
		intent.putExtra("CLASSID", classId);
		intent.putExtra("HISTORYID", historyId);
		intent.putExtra("SHOW",showFlag);
		sendBroadcast(intent);
	}
	/**
	 * Boolean extras default to true when absent; string extras are null when absent.
	 */
	private void readIntentExtras(){
		Intent intent=getIntent();
		isRealtime=intent.getBooleanExtra("isRealtime",true);
		showFlag=intent.getBooleanExtra("show",true);
		typeId= getIntent().getStringExtra("typeID");
		planId= getIntent().getStringExtra("planID");
		classId= getIntent().getStringExtra("classID");
		historyId=getIntent().getStringExtra("HistoryID");
		typeName=getIntent().getStringExtra("type");
		isConnected=getIntent().getBooleanExtra("isConnect",true);
	}
	private void sendFinished() {
		Intent intent = new Intent("FINISHED");
		sendBroadcast(intent);
	}
	private void sendNotShowToast(){
		Intent intent = new Intent("NOTSHOWTOAST");
		sendBroadcast(intent);
	}


	/**
	 * Broadcasts "NOTSHOWTOAST" before the end command itself.
	 */
	private void sendEndData() {
		sendNotShowToast();
		byte[] data = new byte[]{(byte) 0x5F, 0x60, (byte) 0xD3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		byte check = ByteUtils.checksum(data);
		// 末字节为前19字节的校验和
		byte[] packet = Arrays.copyOf(data, data.length + 1);
		packet[data.length] = check;
		sendBroadcastData(packet);
	}
	/**
	 * Used whenever the realtime view is entered: from onResume, the practicemodel toggle and the
	 * tv_3d tab.
	 */
	private void sendInitCommand(){
		// This 6-byte command carries a fixed last byte instead of a value from ByteUtils.checksum.
		sendBroadcastData(new byte[]{0x5F, 0x60, 0x03, 0x03, 0x00,(byte)0xc5});
	}
	/**
	 * Same 19-byte-plus-checksum layout as sendEndData, differing only in the third byte; sent
	 * whenever the single-shot view is entered.
	 */
	private void sendSingleShot(){
		byte[] data = new byte[]{(byte) 0x5F, 0x60, (byte) 0xD0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		byte check = ByteUtils.checksum(data);
		byte[] packet = Arrays.copyOf(data, data.length + 1);
		packet[data.length] = check;
		Logger.debug("Unity3D","单拍发送成功"+ByteUtils.toHexString(packet));
		sendBroadcastData(packet);
	}
	/**
	 * Broadcasts "FINISHED", finishes with a fade transition, then quits the Unity player; called
	 * from the back arrow and from onBackPressed.
	 */
	private void exitActivity() {
		sendFinished();
		finish();
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		unityPlayer.quit();
	}

	public void registerBleReceiver() {
		registerReceiver(bleReceiver,createBleFilter());
	}
	public void unregisterBleReceiver(){
		unregisterReceiver(bleReceiver);
	}
	/**
	 * Data payloads of length 20, 6 or 5 are posted to messageHandler, and payloads of any other
	 * length are dropped. Disconnect and service-discovery events update the connection button.
	 */
	private BroadcastReceiver bleReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context,Intent intent){
			String action=intent.getAction();
			if("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(action)){
				intent.getStringExtra("com.rfstar.kevin.service.characteristic");
				byte[] data = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
				Logger.debug("Unity3D", "硬件返回的数据===" + ByteUtils.toHexString(data));
				if(data.length==20){
					Message msg = Message.obtain();
					msg.obj=data;
					messageHandler.sendMessage(msg);
				}
				if(data.length==6){
					Message msg1 = Message.obtain();
					msg1.obj=data;
					messageHandler.sendMessage(msg1);
				}
				if(data.length==5){
					Message msg2 = Message.obtain();
					msg2.obj=data;
					messageHandler.sendMessage(msg2);
				}
			}
			else if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(action)) {
				showDisconnected();
			}else if("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED".equals(action)){
				showConnected();
				Toast.makeText( MyUnity.this,
						ResourceUtil.getString(getApplicationContext(), R.string.mainactivity_text1), Toast.LENGTH_SHORT).show();
				if(MyApplication.getInstance().messageSender != null){
					MyApplication.getInstance().messageSender.setNotification(StoragePaths.codeStart,StoragePaths.codeEnd, true);
				}
				MyApplication.getInstance().sendData(6, (byte)0x03, (byte)0x03);
			}
		}
	};
	/**
	 * Six actions are registered, but onReceive acts only on data, disconnected and
	 * services-discovered.
	 */
	protected IntentFilter createBleFilter(){
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.rfstar.kevin.service.ACTION_GATT_CONNECTED");
		filter.addAction("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED");
		filter.addAction("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED");
		filter.addAction("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE");
		filter.addAction("com.rfstar.kevin.service.RSSI");
		filter.addAction("com.rfstar.kevin.service.ACTION_GATT_CONNECTING");
		return filter;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		exitActivity();
	}

	/**
	 * Reports 10000 rows with null items and id 0. Rows are reused through convertView, and a new
	 * row is cast to MatrixView.
	 */
	class RecordAdapter extends BaseAdapter {


		public int getCount() {
			return 10000;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = (MatrixView) LayoutInflater.from(MyUnity.this).inflate(R.layout.view_list_item,
						null);

			}

			((TextView) convertView.findViewById(R.id.tag)).setText("" + position);

			return convertView;
		}

	}

	/**
	 * The empty override makes any call to set the orientation on this activity have no effect.
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {

	}
	/**
	 * The first tab gets the highlight colour and the second gets white.
	 */
	private void highlightTab(TextView selectedTab,TextView item){
		selectedTab.setTextColor(getResources().getColor(R.color.buff));
		item.setTextColor(getResources().getColor(R.color.white));
	}
	/**
	 * For a ListView, three getSuperclass steps reach ViewGroup (AbsListView, then AdapterView,
	 * then ViewGroup), where mGroupFlags is declared. ANDing with 0xfffff8 clears the low three
	 * bits and every bit from 24 upward; for example 0x0F becomes 0x08. If no field has that name,
	 * nothing changes.
	 */
	public void clearGroupFlags(Object ob) throws IllegalAccessException {

		Class ParentClass = ob.getClass().getSuperclass().getSuperclass().getSuperclass();
		Field[] parentFields = ParentClass.getDeclaredFields();
		for (Field f : parentFields) {
			if (f.getName().equals("mGroupFlags")) {
				f.setAccessible(true);
				int gf = (int) f.get(ob);
				gf &= 0xfffff8;
				f.set(ob, gf);
			}
		}
	}
	/**
	 * For example joinKey(3, 1) gives "3|1", the format used for key points, play ranges and
	 * animation keys.
	 */
	String joinKey(int key1,int key2){
		return key1+"|"+key2;
	}
	/**
	 * Posts an empty message whose what is a button id, delivered 1 s later to the payload-free
	 * branch of messageHandler.
	 */
	void scheduleMessage(int messageID){
		Message msg=Message.obtain();
		msg.what=messageID;
		messageHandler.sendMessageDelayed(msg, 1000);
	}

	/**
	 * 重发请求
	 * @param index
	 */
	private boolean repeat=false;
	/**
	 * Builds a resend request with 0xD2 as the third byte and the element at position 1 of
	 * PacketUtil.intToBytes(index), followed by the checksum. It then sets repeat so that the next
	 * sample frame is inserted at its own index.
	 */
	private void setResendData(int index) {
		byte[] data = new byte[]{(byte) 0x5F, 0x60, (byte) 0xD2,PacketUtil.intToBytes(index)[1], 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		byte check = ByteUtils.checksum(data);
		byte[] packet = Arrays.copyOf(data, data.length + 1);
		packet[data.length] = check;
		LogUtils.e("补发"+"------------");
		sendBroadcastData(packet);
		repeat = true;
	}
	/**
	 * Starts as true and is reset by each sample frame, so the first end packet is processed even
	 * before any sample frame arrives.
	 */
	private boolean collect=true;

	void sendToUnity(String method, String data){
		UnityPlayer.UnitySendMessage(unityReceiverName, method, data);
	}

	/**
	 * Remaps the unsigned data[3] value: 4→8, 5→6, 6→4, 7→7, 8→5, 9→3, and anything else to 0,
	 * which plays no animation. A zero data[16] gives side 1, any other value gives side 2. For
	 * example data[3]=5 with data[16]=0 gives frametype 6 and side 1, which sends "6|1".
	 */
	@SuppressLint("NewApi")
	public void handleRealtimeData(byte[] data) {
		int frametype;
		Logger.debug("Unity3D_实时", "硬件数据=" + ByteUtils.toHexString(data));
		frametype= Integer.parseInt(String.format("%02X", data[3]), 16);
		int side;
		switch (frametype){
			case 4: frametype=8;break;
			case 5: frametype=6;break;
			case 6: frametype=4;break;
			case 7: frametype=7;break;
			case 8: frametype=5;break;
			case 9: frametype=3;break;
			default:frametype=0;
		}
		if(data[16]==(byte)0x00) side=1;
		else side=2;
		// 按动作类型和正反面播放对应动画
		if(frametype==3 && side==1){
			sendToUnity("U3dPlayAnimation",joinKey(frametype,0));
		}
		if(frametype==3 && side==2){
			sendToUnity("U3dPlayAnimation",joinKey(frametype,1));
		}
		if(frametype==4 && side==1){
			sendToUnity("U3dPlayAnimation",joinKey(frametype,0));
		}
		if(frametype==4 && side==2){
			sendToUnity("U3dPlayAnimation",joinKey(frametype,1));
		}
		if(frametype==5 && side==1){
			sendToUnity("U3dPlayAnimation",joinKey(frametype,0));
		}
		if(frametype==5 && side==2){
			sendToUnity("U3dPlayAnimation",joinKey(frametype,1));
		}
		if(frametype==6 && side==1){
			sendToUnity("U3dPlayAnimation",joinKey(frametype,1));
		}
		if(frametype==6 && side==2){
			sendToUnity("U3dPlayAnimation",joinKey(frametype,0));
		}
		if(frametype==7 && side==1){
			sendToUnity("U3dPlayAnimation",joinKey(frametype,0));
		}
		if(frametype==7 && side==2){
			sendToUnity("U3dPlayAnimation",joinKey(frametype,3));
		}
		if(frametype==8)
		{
			sendToUnity("U3dPlayAnimation",joinKey(frametype,2));
		}
		int v=ByteUtils.bytesToInt(data[4],data[5]);
		// Integer division truncates, so a raw value of 1234 shows as 123.
		int mpc=ByteUtils.bytesToInt(data[6], data[7])/10;
		int radian=ByteUtils.bytesToInt(data[8], data[9]);

		velocimeter.setValue(v, true);
		speedCounter.setValue(v);
		strengthCounter.setValue(mpc);
		radianCounter.setValue(radian);
		if(firstFrame){
			bottomView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
			bottomView.setVisibility(View.VISIBLE);
			firstFrame=false;
		}

	}

	/**
	 * Cases that set message fall through to the single send at the end. Cases that return, or
	 * that do their own sending, skip it. The mode switches change the device command, the Unity
	 * scene, the title and the visibility of the gauge and chart together.
	 */
	@Override
	public void onClick(View v) {
		String message=null;
		String param=null;
		switch (v.getId()) {
			// Starts the timed chain hit → maxspeed → standard data through scheduleMessage
			// instead of sending anything directly.
			case R.id.button_check:
				scheduleMessage(R.id.button_hit);
				return;
			case R.id.button_hit:message="SetKeyPoint";param=joinKey(hitIndex,0);
				break;
			case R.id.button_maxspeed:message="SetKeyPoint";param=joinKey(maxSpeedIndex,1);
				break;
			case R.id.button_range:message="SetPlayRange";param=joinKey(rangeStart,rangeEnd);
				break;
			case R.id.button_angle:message="ShowAngel";param=Integer.toString(angleValue*100);
				break;
			case R.id.button_slow:message="SetSlowState";param="";
				break;
			// Acts only when demoType starts with "7": it starts the demo and schedules the angle
			// command 1 s later.
			case R.id.button_standar_data:
				if(demoType!=null&&demoType.startsWith("7")) {
					sendToUnity("ShowDemoPlay","");
					scheduleMessage(R.id.button_angle);
				}
				return;
			// Toggles the mode: single-shot requests a capture and configures the Unity trail
			// after 1 s, while realtime sends the init command and returns Unity to its main
			// scene.
			case R.id.practicemodel:
				if(!practiceMode){
					sendSingleShot();
					sendToUnity("U3dGetPracticeData", "");
					titleView.setText(getString(R.string.real_time_btn_text2));
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Logger.debug("Unity3D_调试单拍", "发送最大值成功");
							UnityPlayer.UnitySendMessage(unityReceiverName, "U3dSetTrailMaxSpeed", "250");
							UnityPlayer.UnitySendMessage(unityReceiverName, "U3dSingleShowKeyPoint", "true");
							UnityPlayer.UnitySendMessage(unityReceiverName,"U3dSetTrailSpeedColor","0,0,255,240,255");
						}
					}, 1000);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							UnityPlayer.UnitySendMessage(unityReceiverName,"U3dSetTrailSpeedColor","1,217,255,16,255");
						}
					}, 1000);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							UnityPlayer.UnitySendMessage(unityReceiverName,"U3dSetTrailSpeedColor","2,255,86,0,255");
						}
					}, 1000);
					speedText.setVisibility(View.INVISIBLE);
					progressText.setVisibility(View.INVISIBLE);
					velocimeter.setVisibility(View.INVISIBLE);
					practiceMode=true;
					chartLayout.setVisibility(View.VISIBLE);
					bottomView.setVisibility(View.INVISIBLE);
					firstFrame=true;
				}else{
					// 已在单拍模式时返回实时模式
					sendInitCommand();
					sendToUnity("U3dReturnToMain", "");
					titleView.setText(getString(R.string.unity_3d_title));
					speedText.setVisibility(View.VISIBLE);
					progressText.setVisibility(View.VISIBLE);
					velocimeter.setVisibility(View.VISIBLE);
					practiceMode=false;
					chartLayout.setVisibility(View.GONE);
				}

				break;
			// Opens the device controller screen and returns, so no Unity message is sent.
			case R.id.practicemodelg: ActivityNavigator.openDeviceController(this);return;
			case R.id.tv_3d:
				// Acts only when leaving single-shot mode, so tapping the tab that is already
				// active does nothing.
				if(practiceMode){
					highlightTab(tab3d,tabAction);
					sendInitCommand();
					sendToUnity("U3dReturnToMain", "");
					titleView.setText(getString(R.string.unity_3d_title));
					speedText.setVisibility(View.VISIBLE);
					progressText.setVisibility(View.VISIBLE);
					velocimeter.setVisibility(View.VISIBLE);
					practiceMode=false;
					chartLayout.setVisibility(View.GONE);
				}else{
					return;
				}
				break;
			case R.id.tv_action:
				if(!practiceMode){
					highlightTab(tabAction,tab3d);
					sendSingleShot();
					sendToUnity("U3dGetPracticeData", "");
					titleView.setText(getString(R.string.real_time_btn_text2));
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Logger.debug("Unity3D_调试单拍", "发送最大值成功");
							UnityPlayer.UnitySendMessage(unityReceiverName, "U3dSetTrailMaxSpeed", "250");
							UnityPlayer.UnitySendMessage(unityReceiverName, "U3dSingleShowKeyPoint", "true");
							UnityPlayer.UnitySendMessage(unityReceiverName,"U3dSetTrailSpeedColor","0,0,255,240,255");
						}
					}, 1000);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							UnityPlayer.UnitySendMessage(unityReceiverName,"U3dSetTrailSpeedColor","1,217,255,16,255");
						}
					}, 1000);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							UnityPlayer.UnitySendMessage(unityReceiverName,"U3dSetTrailSpeedColor","2,255,86,0,255");
						}
					}, 1000);
					speedText.setVisibility(View.INVISIBLE);
					progressText.setVisibility(View.INVISIBLE);
					velocimeter.setVisibility(View.INVISIBLE);
					practiceMode=true;
					chartLayout.setVisibility(View.VISIBLE);
					bottomView.setVisibility(View.INVISIBLE);
					firstFrame=true;
				}else{
					return;
				}
				break;
			default:
				return;
		}
		if(message!=null){
			UnityPlayer.UnitySendMessage(unityReceiverName, message,param);
		}

	}
}
