/*
 * Drives a four-page ViewPager for one day of stroke records: page 0 walks through single strokes
 * on a scrolling bar chart, page 1 shows calories for the week, page 2 shows one play session at a
 * time with its scores, and page 3 shows the share of each stroke type and a style verdict. The
 * constructor starts a background database load; onPostExecute stores detailBean, groups the
 * strokes into sessions with buildChangciList, and posts message 0 to uiHandler, which fills
 * whichever detail pages are bound. instantiateItem binds each page's views on demand. The same
 * object also listens for device broadcasts: onDataReceived collects incoming frames into
 * detailData, and an end-of-transfer ACK runs requestMissingPackets, which either asks the device
 * for a missing frame or hands off to saveAndUpload.
 */
package com.example.kulangxiaoyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.ShareChangciNoteActivity;
import com.example.kulangxiaoyu.activity.ChangCiShareActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.CalorieBean;
import com.example.kulangxiaoyu.beans.ChangCiBean;
import com.example.kulangxiaoyu.beans.ChangCiData;
import com.example.kulangxiaoyu.beans.Data;
import com.example.kulangxiaoyu.beans.DayData;
import com.example.kulangxiaoyu.beans.DetailDataBean;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.beans.WeekDataBean;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.DetialTable;
import com.example.kulangxiaoyu.views.CircleProgressBig;
import com.example.kulangxiaoyu.views.CircleProgressView;
import com.example.kulangxiaoyu.views.CountView;
import com.example.kulangxiaoyu.views.ScrollBarChart;
import com.example.kulangxiaoyu.views.TextViewAnim;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendDirection;
import com.github.mikephil.charting.components.Legend.LegendForm;
import com.github.mikephil.charting.components.Legend.LegendPosition;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.BaseBleDevice;
import unnamed.ByteUtils;
import unnamed.DateUtils;
import unnamed.DensityUtil;
import unnamed.HardwareBinding;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.NumberRounding;
import unnamed.NumberUtils;
import unnamed.PacketUtil;
import unnamed.PrefsUtil;
import unnamed.RequestHelper;
import unnamed.ResourceUtil;
import unnamed.ResultCallback;
import unnamed.StoragePaths;
import unnamed.ToastUtils;

/**
 * Acts as the pager adapter, as the pie chart's selection listener (both callbacks are empty) and
 * as the broadcast listener registered on the application's messageSender in the constructor.
 */
public class ChangciNoteAdapter extends PagerAdapter implements OnChartValueSelectedListener, BaseBleDevice.BroadcastListener {

	private Context context;

	/**
	 * 查看运动情况的变量定义
	 */
	private ImageButton arrowLeft;
	private ImageButton arrowRight;
	private Animation pushRightIn;
	private Animation pushRightOut;
	private Animation pushLeftIn;
	private Animation pushLeftOut;
	private CircleProgressBig speedProgress;
	private TextView arcText;
	private TextView strengthText;
	private ScrollBarChart barChart;
	private TextView type1Text;
	/**
	 * Holds the two type labels that take turns. Index 0 is the one on screen and index 1 the
	 * hidden one, and showTypeLabel reverses the list after every swap so this stays true.
	 */
	List<TextView> typeLabels = new ArrayList<>();
	private TextView type2Text;
	private TextViewAnim speedText;
	private TextView dateText;
	/**
	 * Index of the bar whose data is on screen. The handler compares each new index with it to
	 * skip redundant redraws, and showTypeLabel compares with it to pick the slide direction.
	 */
	private int lastBarIndex = 0;
	/**
	 * Strokes loaded from the database for this adapter's date. It is set only in onPostExecute
	 * and read by the bar chart and showDataAt.
	 */
	private DetailDataBean detailBean;
	/**
	 * Position of the page that instantiateItem created most recently.
	 */
	private int pageType = 0;

	/**
	 * 一周报告的变量定义
	 */
	private CircleProgressView calorieProgress;

	private CombinedChart weekChart;
	private CountView weekCalView;
	private CountView totalCalView;
	private String[] weekLabels;
	private LinearLayout startTimeLayout;// 开始时间布局
	private TextView startTimeText;// 开始时间数值
	private TextView fitTimesText;// 合适次数数值
	private TextView durationText;// 运动时长数值
	private TextView maxSpeedText;// 最高速度数值
	private TextView kcalText;// 卡路里数值
	/**
	 * Sessions built by buildChangciList from the loaded strokes. showChangci may drop entries
	 * from the front of its list to match changciTotal.
	 */
	private ChangCiBean changciBean;
	private TextView killText;// 杀球
	private TextView clearText;// 高远
	private TextView liftText;// 挑球
	private TextView blockText;// 搓球
	private LinearLayout killLayout;// 杀球布局
	private LinearLayout clearLayout;// 高远布局
	private LinearLayout liftLayout;// 挑球布局
	private LinearLayout blockLayout;// 搓球布局
	private PopupWindow helpPopup;
	private ZhiShuViewPagerAdapter helpPagerAdapter;
	private ImageView[] dotViews;
	private int dotIndex;
	private TextView totalCountText;//总次数数值
	private TextView currentIndexText;//当前次数数值
	private CircleProgressView goalProgress;// 目标
	/**
	 * Session shown on page 2. shareSession passes it to the share screen, and it stays null until
	 * showChangci has displayed one.
	 */
	private ChangCiData currentChangci;//当前的窗次

	/**
	 * 击球风格的定义
	 */
	private RelativeLayout ballStyleLayout;//击球风格布局
	private RelativeLayout sportTypeLayout;
	private ImageView sportTypeIcon;
	private RelativeLayout countChartLayout;
	private TextView sportTypeText;
	private CircleProgressView attackProgress;
	private CircleProgressView defendProgress;
	private CountView attackNumView;
	private CountView defendNumView;
	private CombinedChart typeChart;
	private PieChart pieChart;
	private String[] sportTypeNames;// 6个球类型的名称，顺序：普挡、挑球、高远、杀球、平抽、搓球
	private String[] typeDescriptions;// 风格说明，顺序：进攻型、防守型、攻防兼备型、无数据
	/**
	 * Index into sportTypeIcons and typeDescriptions set by showSportTypeStats: 0 for the attack
	 * verdict, 1 for defense, 2 for mixed.
	 */
	public int sportTypeIndex = 0;
	private int[] sportTypeIcons = new int[] {
			R.drawable.attack,
			R.drawable.defense, R.drawable.attackdefense,
			R.drawable.img_no_data };
	private float[] placeholderValues = new float[] { -5f, -0.2f, -5f, -5f };
	/**
	 * Six per-type shares, in the order of sportTypeNames (block, lift, clear, kill, flat drive,
	 * chop), each being count divided by the day's total stroke count.
	 */
	private List<Float> pieRatios;
	private int attackCount;
	private int defendCount;
	/**
	 * pieValues, pieLabels and pieColors are parallel lists holding only the types with a share
	 * above zero, so their common size is the slice count passed to fillPieChart.
	 */
	private List<Float> pieValues;
	private List<String> pieLabels;
	private List<Integer> pieColors;

	private DayData dayData;
	/**
	 * attackSeries, defendSeries and calorieSeries each hold seven values, Monday to Sunday,
	 * filled by buildWeekSeries and read by the two line charts.
	 */
	private List<Integer> attackSeries;
	private List<Integer> defendSeries;
	private List<Integer> calorieSeries;
	List<SportMainBean> sportBeans = new ArrayList<>();
	/**
	 * Indexed like sportTypeNames, so a type keeps its colour even when other types are left out
	 * of the pie.
	 */
	private int[] sliceColors = new int[] {
			Color.rgb(249, 181, 84),
			Color.rgb(153, 204, 50), Color.rgb(78, 168, 205), Color.rgb(88, 201, 147),
			Color.rgb(247, 142, 185), Color.rgb(194, 67, 84) };
	private CalorieBean calorieBean;
	private TextView progressText;
	private Gson gson;
	/**
	 * Working stroke list. buildChangciList points it at detailBean, and onDataReceived replaces
	 * it with a fresh bean for frames coming from the device. saveAndUpload sorts and serializes
	 * whatever it holds at that moment.
	 */
	private DetailDataBean detailData;
	/**
	 * Sent as the command byte of the retransmission request built in requestMissingPackets.
	 */
	int commandCode;
	private int helpPageIndex = 0;
	private int changciCount = 0;//窗次总数
	/**
	 * Kept within 0 to changciCount - 1 by the arrow handlers on page 2, which step it and clamp
	 * it back at either end.
	 */
	private int changciPosition = 0;//当前窗次的position

	/**
	 * While true, the next incoming frame clears detailData.Data before being stored.
	 * saveAndUpload sets it again when a transfer is finished.
	 */
	private boolean newSession = true;
	/**
	 * Flips on every end-of-transfer ACK. Only the ACKs that find it true run
	 * requestMissingPackets, so every other ACK is ignored.
	 */
	private boolean ackPending = true;//是否第一次接收到需要重传的命令
	private PopupWindow sessionPopup;
	/**
	 * While true, an incoming frame is credited to the first missing sequence number rather than
	 * the number in its own bytes 17-18.
	 */
	boolean retransmitting = false;
	/**
	 * Counts frames received in the current transfer and is shown as progress against
	 * expectedCount. saveAndUpload resets it.
	 */
	int receivedCount = 0;
	/**
	 * receivedSeqs records the sequence number of each stored frame. missingSeqs is rebuilt by
	 * requestMissingPackets from the numbers in 0 to expectedCount - 1 that were not received.
	 */
	ArrayList<Integer> receivedSeqs = new ArrayList<>();
	ArrayList<Integer> missingSeqs = new ArrayList<>();
	/**
	 * Number of frames the transfer should contain. requestMissingPackets compares it with
	 * receivedSeqs.size().
	 */
	private int expectedCount;
	private WeekDataBean weekData;
	/**
	 * Session count handed in by the caller. Zero means take it from the built list, and
	 * showChangci lowers it when the list is shorter.
	 */
	private int changciTotal;//窗次
	private String date;
	/**
	 * calorieDivisor and calorieMultiplier give a session's calories in integer arithmetic,
	 * multiplying first: 150 strokes with multiplier 3 and divisor 10 give 150 * 3 / 10 = 45.
	 */
	private int calorieDivisor = 0;
	private int calorieMultiplier = 0;

	/**
	 * 处理消息
	 */
	Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Message 0 means the detail data is ready. It fills each detail page that has been
				// bound, the stroke page (0) and the game page (2), whichever was instantiated last.
				case 0:
					/**
					 * 查看运动情况
					 */
					if (barChart != null) {
						if (detailBean != null) {
							if (detailBean != null) {
								barChart.setDetaildata(detailBean);
								barChart.setBarNumber(11);
								barChart.setHandler(uiHandler);

							}
							// Shows the first bar and then resets lastBarIndex. Because
							// lastBarIndex is reset after showDataAt, index 0 is compared with the
							// previous bar and takes the left slide.
							showDataAt(0);
							lastBarIndex = 0;
						}
					}
					// currentIndexText is non-null only once page 2 has been bound, so this branch
					// runs only for the session page.
					if (currentIndexText != null) {
						/**
						 * 详细页面
						 */
						if (changciBean !=null && changciBean.dataList.size() != 0) {
							/**
							 * 第一个窗次数据显示
							 */
							showChangci(changciPosition);
							/**
							 * 一个窗次都没有的情况
							 */
						}else{
							// With no sessions the count is zero, so both arrow buttons on page 2
							// show their toast and never move.
							changciCount=0;							
						}
					}
					break;
				case 5:
					int currentIndex = msg.arg1;
					// Repeated reports of the same bar are ignored, so the label animation runs
					// only when the selected bar really changes.
					if (currentIndex != lastBarIndex) {
						showDataAt(currentIndex);
						lastBarIndex = currentIndex;
					}
					break;
			}
		}
	};

	/**
	 * Fills the stroke readouts from record i of detailBean. Speed goes to both the animated
	 * number and the ring, arc is shown as stored, and force is divided by ten. The numeric type
	 * code then picks the icon and name passed on to showTypeLabel. Requires detailBean to be
	 * loaded and page 0 to be bound.
	 */
	protected void showDataAt(int i) {
		Data data = detailBean.Data.get(i);
		speedText.animateTo(NumberUtils.toInt(data.Speed));
		speedProgress.setCurrentCount(NumberUtils.toInt(data.Speed));
		arcText.setText(data.Radian);
		// Integer division truncates: a stored force of 357 is shown as 35.
		strengthText.setText(NumberUtils.toInt(data.Force) / 10 + "");
		Drawable img = null;
		String text = null;
		LogUtils.w(data.Type);
		// Codes 4 to 9 each have their own icon and name. Any other value, including one
		// NumberUtils cannot turn into a number in that range, is shown as a block.
		switch (NumberUtils.toInt(data.Type)) {
			case 4:// kousha
				img = context.getResources().getDrawable(R.drawable.kousha3);
				text = ResourceUtil.getString(context, R.string.frag_sportmain_kill);
				break;
			case 5:// pingdang
				img = context.getResources().getDrawable(R.drawable.pingdang3);
				text = ResourceUtil.getString(context, R.string.frag_sportmain_block);
				break;
			case 6:// tiaoqiu
				img = context.getResources().getDrawable(R.drawable.tiaoqiu3);
				text = ResourceUtil.getString(context, R.string.frag_sportmain_lift);
				break;
			case 7:// gaoyuan
				img = context.getResources().getDrawable(R.drawable.gaoyuan3);
				text = ResourceUtil.getString(context, R.string.frag_sportmain_clear);
				break;
			case 8:// pingchou
				img = context.getResources().getDrawable(R.drawable.pingchou3);
				text = ResourceUtil.getString(context, R.string.frag_sportmain_flat_drive);
				break;
			case 9:// cuoqiu
				img = context.getResources().getDrawable(R.drawable.cuoqiu3);
				text = ResourceUtil.getString(context, R.string.frag_sportmain_chop);
				break;
			default:
				img = context.getResources().getDrawable(R.drawable.pingdang3);
				text = ResourceUtil.getString(context, R.string.frag_sportmain_block);
				break;
		}
		showTypeLabel(i, text, img);
	}

	/**
	 * 显示typelable，
	 * 
	 * @param i
	 */
	private void showTypeLabel(int i, String text, Drawable img) {
		Animation pushIn;
		Animation pushOut;
		LogUtils.w(text);
		if (i <= lastBarIndex) {
			LogUtils.w("left");
			pushIn = pushLeftIn;
			pushOut = pushLeftOut;
		} else {
			LogUtils.w("right");
			pushIn = pushRightIn;
			pushOut = pushRightOut;
		}

		typeLabels.get(0).startAnimation(pushOut);
		typeLabels.get(0).setVisibility(View.INVISIBLE);
		typeLabels.get(1).setVisibility(View.VISIBLE);
		typeLabels.get(1).setText(text);
		// setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
		// the image's minimum size first.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		typeLabels.get(1).setCompoundDrawables(null, img, null, null);
		typeLabels.get(1).startAnimation(pushIn);

		// After the reverse, the label just shown sits at index 0 and becomes the one pushed out
		// next time.
		Collections.reverse(typeLabels);
	}

	/**
	 * 查看运动情况
	 * 
	 * @param view
	 */
	private void bindCheckMotionViews(View view) {
		dateText = (TextView) view.findViewById(R.id.tv_date);
		dateText.setText(date);
		speedText = (TextViewAnim) view.findViewById(R.id.speed_num);
		speedProgress = (CircleProgressBig) view.findViewById(R.id.speed_progress);
		barChart = (ScrollBarChart) view.findViewById(R.id.mBarChart);
		arcText = (TextView) view.findViewById(R.id.tv_arc);
		strengthText = (TextView) view.findViewById(R.id.tv_strength);
		type2Text = (TextView) view.findViewById(R.id.check_type2);
		type1Text = (TextView) view.findViewById(R.id.check_type1);
		// Without the clear, each rebind would append two more labels, and index 0 and 1 would
		// still point at views from the discarded page.
		typeLabels.clear();
		lastBarIndex = 0;
		typeLabels.add(type1Text);
		typeLabels.add(type2Text);
		arrowLeft = (ImageButton) view.findViewById(R.id.check_arrow_left);
		arrowRight = (ImageButton) view.findViewById(R.id.check_arrow_right);
		pushRightIn = AnimationUtils.loadAnimation(context, R.anim.push_right_in_scale);
		pushRightOut = AnimationUtils.loadAnimation(context, R.anim.push_right_out_scale);
		pushLeftIn = AnimationUtils.loadAnimation(context, R.anim.push_left_in_scale);
		pushLeftOut = AnimationUtils.loadAnimation(context, R.anim.push_left_out_scale);

		// The arrows only scroll the chart by one bar. The chart then reports the new bar to the
		// handler through message 5.
		arrowLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				barChart.scrollByBars(-1);
			}
		});
		arrowRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				barChart.scrollByBars(1);
			}
		});
		// If the data loaded before this page was bound, the chart is fed here. Otherwise message
		// 0 does it when loading finishes.
		if (detailBean != null) {
			barChart.setDetaildata(detailBean);
			barChart.setBarNumber(11);
			barChart.setHandler(uiHandler);
		}

	}

	/**
	 * 淡出后关闭弹框
	 * 
	 * @param view
	 */
	private void dismissWithFade(final View view, final PopupWindow popup) {
		Animation fadeout = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		fadeout.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				popup.dismiss();
			}
		});
		view.startAnimation(fadeout);
	}

	/**
	 * Splits the day's strokes into sessions and builds changciBean. The strokes are sorted by
	 * time in place, and a new group starts whenever the gap to the previous stroke exceeds 120.
	 * Only groups of at least 50 strokes become sessions, each with its counts, duration, calories
	 * and four sub-scores clamped to 40-100. Example: strokes at times 0, 2, ..., 98 and then one
	 * at 300; at the 51st stroke the gap is 202, the group of 51 loses that last stroke, a
	 * 50-stroke session is stored, and the next group starts with the stroke at 300.
	 */
	private void buildChangciList(DetailDataBean bean) {

		detailData = bean;
		// A day with fewer than 50 strokes can hold no session, so it skips straight to an empty
		// list. The sort changes the list it is given, which is detailBean.Data when called from
		// onPostExecute.
		if (detailData != null && detailData.Data.size() >= 50) {
			Collections.sort(detailData.Data, new TimeComparator());
			changciBean = new ChangCiBean();
			changciBean.dataList = new ArrayList<>();
			changciBean.date = detailData.Date;
			List<Data> temp = new ArrayList<Data>();
			long mills1 = 0;
			for (int i = 0; i < detailData.Data.size(); i++) {
				Data data = detailData.Data.get(i);
				LogUtils.w(i + "=========i============" + data.Time);
				temp.add(data);
				if (mills1 == 0) {
					mills1 = NumberUtils.toLong(data.Time);
				}
				long mills2 = NumberUtils.toLong(data.Time);

				// A session ends when two consecutive strokes are more than 120 NumberUtils.toLong units
				// apart, or when the last stroke is reached. mills1 always holds the previous
				// stroke's time, because it is updated at the bottom of the loop.
				if ((mills2 - mills1 > 120) || i == detailData.Data.size() - 1) {
					// When the gap closes a group, its last element is the stroke that broke the
					// gap, so it is removed here and re-added below as the first stroke of the
					// next group. At the final index the group ends without such a break and keeps
					// all its strokes.
					if (temp.size() >= 50) {
						if (i != detailData.Data.size() - 1) {
							temp.remove(temp.size() - 1);
						}
						// The session's fastest stroke, from its own strokes only.
						int maxSpeed = 0;
						for (Data stroke : temp) {
							maxSpeed = Math.max(maxSpeed, Integer.parseInt(stroke.Speed));
						}
						ChangCiData changciData = new ChangCiData();
						changciData.battingTimes = temp.size();
						changciData.maxSpeed = maxSpeed;
						// 计算开始和结束时间
						changciData.startTime = NumberUtils.toLong(temp.get(0).Time);
						changciData.endTime = NumberUtils.toLong(temp.get(temp.size() - 1).Time);

						changciData.duration = changciData.endTime - changciData.startTime;
						LogUtils.w(changciData.endTime + "======起始终止时间=========================" + changciData.startTime);
						LogUtils.w("=========时间=============" + changciData.duration);
						// Explosive score is top speed / 2.4, truncated and clamped: a top speed
						// of 180 gives 75, and 60 gives 25, which is raised to 40.
						changciData.explosiveGoal = clampGoal((int) (maxSpeed / 2.4f));
						// Confrontation score is strokes per time unit times 500: 60 strokes over
						// 600 units gives 50. A zero duration makes the float division infinite,
						// the int cast gives Integer.MAX_VALUE, and the clamp turns it into 100.
						changciData.confrontationGoal = clampGoal((int) (temp.size() / (float) changciData.duration * 500f));
						List<Double> forces = new ArrayList<Double>();
						List<Double> speeds = new ArrayList<Double>();
						for (int j = 0; j < temp.size(); j++) {
							speeds.add(Double.valueOf(temp.get(j).Speed));
							// Only type 4 strokes add to the force list (force / 10), so endurance
							// below is based on those strokes alone. Every stroke adds its speed.
							if (temp.get(j).Type.equalsIgnoreCase("4")) {
								forces.add(Double.parseDouble(temp.get(j).Force) / 10);
								changciData.koushaNum += 1;
							} else if (temp.get(j).Type.equalsIgnoreCase("5")) {
								changciData.pingdangNum += 1;
							} else if (temp.get(j).Type.equalsIgnoreCase("6")) {
								changciData.tiaoqiuNum += 1;
							} else if (temp.get(j).Type.equalsIgnoreCase("7")) {
								changciData.gaoyuanNum += 1;
							} else if (temp.get(j).Type.equalsIgnoreCase("8")) {
								changciData.pingchouNum += 1;
							} else if (temp.get(j).Type.equalsIgnoreCase("9")) {
								changciData.cuoqiuNum += 1;
							}
						}
						changciData.calorie = changciData.battingTimes * calorieMultiplier / calorieDivisor;
						// Endurance is 10 + 6 times the mean type 4 force: a mean of 12 gives 82.
						// With no type 4 strokes average returns -1, giving 4, which the clamp
						// raises to 40.
						changciData.enduranceGoal = clampGoal((int) (10 + 6 * average(forces)));
						// Reaction is mean speed minus 40: a mean of 120 gives 80.
						changciData.reactionGoal = clampGoal((int) (average(speeds) - 40));
						// Overall goal is the plain mean of the four sub-scores, truncated: (75 +
						// 50 + 80 + 82) * 0.25 = 71.75 gives 71.
						changciData.goal = (int) ((changciData.explosiveGoal + changciData.confrontationGoal
								+ changciData.reactionGoal + changciData.enduranceGoal) * 0.25);
						changciData.timeList = new ArrayList<Long>();

						for (int j = 0; j < temp.size(); j++) {
							changciData.timeList.add(NumberUtils.toLong(temp.get(j).Time));
						}

						changciBean.dataList.add(changciData);
					}
					// The next group starts with the stroke that broke the gap.
					temp.clear();
					temp.add(data);
				}
				mills1 = NumberUtils.toLong(data.Time);
			}

		} else {
			// An empty session list rather than null, so showChangci and the handler can read its
			// size without a null check on dataList.
			changciBean = new ChangCiBean();
			changciBean.dataList = new ArrayList<>();
		}
	}

	/**
	 * 制定看统计图样式
	 * 
	 * @param mChart
	 */
	private void styleCalorieChart(CombinedChart mChart) {
		mChart.setDescription("");
		mChart.setNoDataTextDescription(ResourceUtil.getString(context, R.string.huipai_nodates));
		mChart.setHighlightEnabled(true);
		mChart.setTouchEnabled(true);
		mChart.setDragDecelerationFrictionCoef(0.9f);
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(false);
		mChart.setDrawGridBackground(false);
		mChart.setHighlightPerDragEnabled(true);
		mChart.setPinchZoom(true);
		mChart.setBackgroundColor(Color.TRANSPARENT);
		mChart.animateX(1500);
		mChart.getLegend().setEnabled(false);
		XAxis xAxis = mChart.getXAxis();
		xAxis.setTextSize(12);
		xAxis.setTextColor(Color.WHITE);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(false);
		xAxis.setSpaceBetweenLabels(1);
		xAxis.setPosition(XAxisPosition.BOTTOM);
		CombinedData mData = new CombinedData(weekLabels);
		mData.setValueTextColor(Color.TRANSPARENT);
		mData.setData(buildCalorieLineData());// lineData
		mChart.setData(mData);
		YAxis leftYAxis = mChart.getAxisLeft();
		YAxis rightYAxis = mChart.getAxisRight();
		rightYAxis.setXOffset(5.0f);
		rightYAxis.setTextColor(Color.TRANSPARENT);
		rightYAxis.setAxisLineColor(Color.TRANSPARENT);
		rightYAxis.setAxisLineWidth(0.0f);
		rightYAxis.setAxisMaxValue(calorieAxisMax(weekData.dayData));
		rightYAxis.setLabelCount(6);
		rightYAxis.setAxisMinValue(0);
		rightYAxis.resetAxisMinValue();
		rightYAxis.setStartAtZero(true);
		rightYAxis.setDrawGridLines(true);

		leftYAxis.setTextColor(Color.WHITE);
		leftYAxis.setAxisLineColor(Color.TRANSPARENT);
		leftYAxis.setAxisMaxValue(calorieAxisMax(weekData.dayData));
		leftYAxis.setLabelCount(6);
		leftYAxis.setAxisMinValue(0);
		leftYAxis.resetAxisMinValue();
		leftYAxis.setStartAtZero(true);
		leftYAxis.setDrawGridLines(true);// 网格线
		leftYAxis.setAxisLineWidth(0.0f);
		leftYAxis.setXOffset(0f);
		// Shows axis values as whole numbers by cutting at the decimal point: 250.0 becomes "250".
		leftYAxis.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float v) {
				String value = String.valueOf(v);
				if (value.contains(".")) {
					return value.substring(0, value.indexOf("."));
				}
				return value;
			}
		});
	}

	/**
	 * 设置击球类型统计页面圆环图的显示效果
	 * 
	 * @param pieChart
	 */
	private void stylePieChart(PieChart pieChart) {
		pieChart.setUsePercentValues(true);
		pieChart.setDescription("");
		pieChart.setDragDecelerationFrictionCoef(0.95f);
		pieChart.setDrawHoleEnabled(true);
		pieChart.setHoleColorTransparent(true);
		pieChart.setHoleRadius(65);
		pieChart.setTransparentCircleRadius(70);
		pieChart.setTransparentCircleColor(Color.parseColor("#7F000000"));
		pieChart.setDrawCenterText(true);
		pieChart.setRotationAngle(180);
		pieChart.setRotationEnabled(true);
		pieChart.setOnChartValueSelectedListener(this);

		fillPieChart(pieValues.size());
		pieChart.getLegend().setEnabled(false);
		pieChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);
	}

	/**
	 * 加载详细数据
	 * 
	 * @param startTime
	 */
	private void loadDetailData(String startTime) {
		gson = new Gson();
		if (detailData != null) {
			detailData.Data.clear();
		}
		new AsyncTask() {

			@Override
			protected Object doInBackground(Object... params) {
				List<DetialTable> listDetialTable = (List<DetialTable>) DataBaseUtils.selectOfWhere(
						DetialTable.class, "SportDate = ?", new String[] { (String) params[0] });

				// No rows means null is returned, which onPostExecute reports with a toast and
				// leaves detailBean unchanged.
				if (listDetialTable.size() > 0) {
					DetailDataBean b = ByteUtils.toDetailDataBean(listDetialTable, (String) params[0]);
					return b;
				} else {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null) {
					detailBean = (DetailDataBean) result;
					// The message is delayed by one second and handled on the main thread, so
					// buildChangciList on the next line has built changciBean before the handler
					// reads it.
					uiHandler.sendEmptyMessageDelayed(0, 1000);
					buildChangciList(detailBean);
				} else {
					ToastUtils.show(context, R.string.data_missing, Toast.LENGTH_SHORT);
				}
			}

		}.execute(startTime);
	}

	/**
	 * 求平均值
	 * 
	 * @param list
	 * @return
	 */
	public static double average(List<Double> list) {
		double result = 0;
		if (list == null || list.size() == 0) {
			result = -1;
		} else {
			int count = list.size();
			double total = 0;
			total = sum(list);
			result = total / count;
		}
		return result;
	}

	/**
	 * 求和
	 * 
	 * @param list
	 * @return
	 */
	public static double sum(List<Double> list) {
		double result = 0;
		if (list == null || list.size() == 0) {
			result = -1;
		} else {
			int count = list.size();
			double total = 0;
			for (int i = 0; i < count; i++) {
				total += list.get(i);
			}
			result = total;
		}
		return result;
	}

	/**
	 * 获取y坐标轴上的最大值
	 * 
	 * @param set1
	 * @param set2
	 * @return
	 */
	private float computeChartAxisMax(List<Integer> set1, List<Integer> set2) {
		float max = 0f;
		for (int i = 0; i < set1.size(); i++) {
			if (max <= set1.get(i)) {
				max = set1.get(i);
			}
		}
		for (int i = 0; i < set2.size(); i++) {
			if (max <= set2.get(i)) {
				max = set2.get(i);
			}
		}
		return max + 100;
	}

	/**
	 * 获取二维图的点中纵坐标最大值
	 * 
	 * @param datas
	 * @return
	 */
	private float calorieAxisMax(List<DayData> datas) {
		return maxCalorieWithMargin(datas);
	}

	/**
	 * 限制 只能在40~100之间
	 * 
	 * @param value
	 * @return
	 */
	private int clampGoal(int value) {
		if (value < 40) {
			value = 40;
		} else if (value > 100) {
			value = 100;
		}
		return value;
	}

	/**
	 * 击球风格页面的UI绑定
	 * 
	 * @param view
	 */
	private void bindSportTypeViews(View view) {
		ballStyleLayout = (RelativeLayout) view.findViewById(R.id.rl_ball_style);
		sportTypeLayout = (RelativeLayout) view.findViewById(R.id.rl_sport_type);
		sportTypeIcon = (ImageView) view.findViewById(R.id.iv_sport_type);
		sportTypeText = (TextView) view.findViewById(R.id.tv_sport_type);
		noDataImage = (ImageView) view.findViewById(R.id.iv_no_data);
		if (!MyApplication.getInstance().isChina){
			noDataImage.setBackgroundResource(R.drawable.ondata_en);
		}
		pieChart = (PieChart) view.findViewById(R.id.pie_chart);
		typeChart = (CombinedChart) view.findViewById(R.id.chart1);
		attackProgress = (CircleProgressView) view.findViewById(R.id.circleView_attack);
		defendProgress = (CircleProgressView) view.findViewById(R.id.circleView_defend);
		attackNumView = (CountView) view.findViewById(R.id.tv_attack_num);
		defendNumView = (CountView) view.findViewById(R.id.tv_defend_num);
	}

	/**
	 * 每天都最大卡路里值
	 * 
	 * @param datas
	 * @return
	 */
	private float maxCalorieWithMargin(List<DayData> datas) {
		float max = 0f;
		for (int i = 0; i < datas.size(); i++) {
			if (max <= datas.get(i).calorieNum) {
				max = datas.get(i).calorieNum;
			}
		}
		return max + 100f;
	}

	/**
	 * 圆环图的数据准备。加入数据源
	 * 
	 * @param count：圆环图的分块数
	 */
	private void fillPieChart(int count) {
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		for (int i = 0; i < count; i++)
			yVals1.add(new Entry(pieValues.get(i), i));

		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < count; i++)
			xVals.add(pieLabels.get(i));

		PieDataSet dataSet = new PieDataSet(yVals1, "");
		dataSet.setSliceSpace(3f);
		dataSet.setSelectionShift(5f);
		dataSet.setColors(pieColors);
		dataSet.setSelectionShift(10f);

		PieData data = new PieData(xVals, dataSet);
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.WHITE);
		pieChart.setData(data);
		pieChart.highlightValues(null);
		pieChart.setHorizontalFadingEdgeEnabled(true);
		pieChart.invalidate();
	}
	/**
	 * No-data picture on page 3, found in bindSportTypeViews and shown by loadSportTypePage or
	 * showSportTypeStats when there is nothing to chart.
	 */
	private ImageView noDataImage;

	/**
	 * 绑定窗次主界面UI
	 * 
	 * @param view
	 */
	private void bindChangciViews(View view) {

		TextView unit = (TextView) view.findViewById(R.id.goal_uint);
		if (!MyApplication.getInstance().isChina){
			unit.setVisibility(View.GONE);
		}
		
		blockLayout = (LinearLayout) view.findViewById(R.id.bfl);

		blockLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				helpPageIndex = 0;
				showHelpPopup();
			}
		});
		liftLayout = (LinearLayout) view.findViewById(R.id.nl);
		liftLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				helpPageIndex = 1;
				showHelpPopup();
			}
		});
		clearLayout = (LinearLayout) view.findViewById(R.id.fyl);
		clearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				helpPageIndex = 2;
				showHelpPopup();
			}
		});
		killLayout = (LinearLayout) view.findViewById(R.id.dk);
		killLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				helpPageIndex = 3;
				showHelpPopup();
			}
		});
		startTimeLayout = (LinearLayout) view.findViewById(R.id.ll_starttime);
		goalProgress = (CircleProgressView) view.findViewById(R.id.circleView);
		startTimeText = (TextView) view.findViewById(R.id.start_time);
		fitTimesText = (TextView) view.findViewById(R.id.fit_times);
		durationText = (TextView) view.findViewById(R.id.time_duration);
		maxSpeedText = (TextView) view.findViewById(R.id.max_speed);
		kcalText = (TextView) view.findViewById(R.id.kcal);
		helpPagerAdapter = new ZhiShuViewPagerAdapter(context);
		blockText = (TextView) view.findViewById(R.id.bfl_data);
		if (!MyApplication.getInstance().isChina){
			// Outside the isChina setting, the first score text gets an 8 dp top margin and
			// horizontal centring.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin=DensityUtil.dip2px(context, 8);
			params.gravity= Gravity.CENTER_HORIZONTAL;
			blockText.setLayoutParams(params);
		}
		
		liftText = (TextView) view.findViewById(R.id.nl_data);
		clearText = (TextView) view.findViewById(R.id.fyl_data);
		killText = (TextView) view.findViewById(R.id.dk_data);
		currentIndexText = (TextView) view.findViewById(R.id.ci);
		totalCountText = (TextView) view.findViewById(R.id.zong);

		ImageButton leftButton = (ImageButton) view.findViewById(R.id.left_qie);
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.w("==changcishu===" + changciCount + "=zongchangci==" + changciPosition);
				// With one session or none there is nowhere to go, so only the toast is shown.
				if (changciCount <= 1) {
					ToastUtils.show(context, R.string.no_forward_changci, Toast.LENGTH_SHORT);
				} else {
					// Steps back and, if that passes the first session, shows the toast and puts
					// the position back at 0.
					changciPosition--;
					if (changciPosition >= 0) {
						showChangci(changciPosition);
					} else {
						ToastUtils.show(context, R.string.no_forward_changci, Toast.LENGTH_SHORT);
						changciPosition = 0;
					}
				}
			}
		});
		ImageButton rightButton = (ImageButton) view.findViewById(R.id.right_qie);
		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.w("==changcishu===" + changciCount + "=zongchangci==" + changciPosition);
				if (changciCount <= 1) {
					ToastUtils.show(context, R.string.no_after_changci, Toast.LENGTH_SHORT);
				} else {
					// Steps forward and, past the last session, shows the toast and puts the
					// position back at changciCount - 1.
					changciPosition++;
					if (changciPosition <= changciCount - 1) {
						showChangci(changciPosition);
					} else {
						ToastUtils.show(context, R.string.no_after_changci, Toast.LENGTH_SHORT);
						changciPosition = changciCount - 1;
					}

				}
			}
		});
	}

	/**
	 * 加载卡路里数据
	 */
	private void loadCalorieStats() {
		RequestHelper.postSimple("https://appserv.example/SportController/getWeekAndTotalCaroline",new ResultCallback() {
			@Override
			public void onResult(String s) {
				gson = new Gson();
				calorieBean = gson.fromJson(s, CalorieBean.class);
				weekCalView.setValue(Integer.parseInt(calorieBean.errDesc.CarolineWeek));
				totalCalView.setValue(Integer.parseInt(calorieBean.errDesc.CarolineTotal));
			}
		});
	}

	/**
	 * Stores the day and week data and the calorie factors, registers for device broadcasts when a
	 * messageSender exists, builds the seven day labels, and starts loading the detail strokes for
	 * date.
	 */
	public ChangciNoteAdapter(Context c, DayData dayData,
							  WeekDataBean weekData, String date, int calorieDivisor,
							  int calorieMultiplier, int changciTotal) {
		context = c;
		this.weekData = weekData;
		this.dayData = dayData;
		this.date = date;
		sportBeans = MyApplication.getInstance().getSportMainBeans();
		this.calorieDivisor = calorieDivisor;
		this.calorieMultiplier = calorieMultiplier;
		this.changciTotal = changciTotal;
		if (MyApplication.getInstance().messageSender != null){
			MyApplication.getInstance().messageSender.setListener(this);
		}
		weekLabels = new String[] { ResourceUtil.getString(context, R.string.myCalendar_text1),
				ResourceUtil.getString(context, R.string.myCalendar_text2),
				ResourceUtil.getString(context, R.string.myCalendar_text3),
				ResourceUtil.getString(context, R.string.myCalendar_text4),
				ResourceUtil.getString(context, R.string.myCalendar_text5),
				ResourceUtil.getString(context, R.string.myCalendar_text6),
				ResourceUtil.getString(context, R.string.myCalendar_text7) };

		// 加载详细数据
		loadDetailData(date);
	}

	/**
	 * Looks up page 1's views. The ring starts animating toward 75 here, and loadWeekPage then
	 * sets its real value.
	 */
	private void bindWeekViews(View view) {
		countChartLayout = (RelativeLayout) view.findViewById(R.id.huipaicountchart);
		// 卡路里
		calorieProgress = (CircleProgressView) view.findViewById(R.id.circleView);
		calorieProgress.setValueAnimated(75);
		weekCalView = (CountView) view.findViewById(R.id.tv_week_calori);
		totalCalView = (CountView) view.findViewById(R.id.tv_total_calori);
		weekChart = (CombinedChart) view.findViewById(R.id.chart2);
	}

	/**
	 * Fills page 1. The calorie ring is scaled against 500 in integer arithmetic: 230 gives 230 *
	 * 100 / 500 = 46. Without weekData, seven zero-calorie days are created and stored in the
	 * field, so page 3's charts see that same substitute later. The series must be built before
	 * styleCalorieChart reads calorieSeries.
	 */
	private void loadWeekPage() {
		loadCalorieStats();
		if (dayData != null) {
			calorieProgress.setText(dayData.calorieNum+"");
			calorieProgress.setValueAnimated(dayData.calorieNum * 100 / 500);
		} else {
			weekCalView.setValue(0);
			totalCalView.setValue(0);
			calorieProgress.setText("0");
			calorieProgress.setValue(0);
		}
		if (weekData == null) {
			weekData = new WeekDataBean();
			List<DayData> dayDatas = new ArrayList<DayData>();
			for (int i = 0; i < 7; i++) {
				DayData dayData = new DayData();
				dayData.calorieNum = 0;
				dayDatas.add(dayData);
			}
			weekData.dayData = dayDatas;
		}
		buildWeekSeries();
		styleCalorieChart(weekChart);
	}

	/**
	 * 加载击球风格统计页面的数据、view
	 */
	private void loadSportTypePage() {
		sportTypeNames = new String[] {
				ResourceUtil.getString(context, R.string.frag_sportmain_block),
				ResourceUtil.getString(context, R.string.frag_sportmain_lift),
				ResourceUtil.getString(context, R.string.frag_sportmain_clear),
				ResourceUtil.getString(context, R.string.frag_sportmain_kill),
				ResourceUtil.getString(context, R.string.frag_sportmain_flat_drive),
				ResourceUtil.getString(context, R.string.frag_sportmain_chop) };

		typeDescriptions =  !MyApplication.getInstance().isChina ? new String[] {
				"<font color='white'>&nbsp;&nbsp;"+ResourceUtil.getString(context, R.string.huipai_fengge)+"</font><br/><font color='#DD8324'>"+ResourceUtil.getString(context, R.string.huipai_jingong)+"</font>",
				"<font color='white'>&nbsp;&nbsp;"+ResourceUtil.getString(context, R.string.huipai_fengge)+"</font><br/><font color='#DD8324'>"+ResourceUtil.getString(context, R.string.huipai_fangshou)+"</font>",
				"<font color='white'>&nbsp;&nbsp;"+ResourceUtil.getString(context, R.string.huipai_fengge)+"</font><br/><font color='#DD8324'>"+ResourceUtil.getString(context, R.string.huipai_gongshou)+"</font>",
				"<font color='#DD8324'>"+ResourceUtil.getString(context, R.string.huipai_nodate)+"</font>"} : new String[] {
				"<font color='white'>"+ResourceUtil.getString(context, R.string.huipai_fengge)+"</font><br/><font color='white'>&nbsp;&nbsp;"+ResourceUtil.getString(context, R.string.huipai_pianxiang)+"</font><font color='#DD8324'>"+ResourceUtil.getString(context, R.string.huipai_jingong)+"</font>",
				"<font color='white'>"+ResourceUtil.getString(context, R.string.huipai_fengge)+"</font><br/><font color='white'>&nbsp;&nbsp;"+ResourceUtil.getString(context, R.string.huipai_pianxiang)+"</font><font color='#DD8324'>"+ResourceUtil.getString(context, R.string.huipai_fangshou)+"</font>",
				"<font color='white'>"+ResourceUtil.getString(context, R.string.huipai_fengge)+"</font><br/><font color='#DD8324'>&nbsp;&nbsp;"+ResourceUtil.getString(context, R.string.huipai_gongshou)+"</font>",
				"<font color='#DD8324'>"+ResourceUtil.getString(context, R.string.huipai_nodate)+"</font>"};

		if (dayData == null) {
			AnimationSet animationSet = new AnimationSet(context, null);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setDuration(2500);
			alphaAnimation.setFillAfter(true);
			ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(2500);
			scaleAnimation.setFillAfter(true);
			animationSet.addAnimation(alphaAnimation);
			animationSet.addAnimation(scaleAnimation);

			sportTypeIcon.setVisibility(View.GONE);
			sportTypeText.setVisibility(View.GONE);
			pieChart.setVisibility(View.INVISIBLE);
			noDataImage.setVisibility(View.VISIBLE);
			noDataImage.startAnimation(animationSet);

		} else {

			pieRatios = new ArrayList<Float>();
			pieValues = new ArrayList<Float>();
			pieLabels = new ArrayList<String>();
			pieColors = new ArrayList<Integer>();
			// When all six counts are 0, every ratio is 0 / 0f, which is NaN in float arithmetic.
			// NaN > 0 is false, so no slice is added.
			int totalNum = dayData.gaoQiuNum + dayData.shaQiuNum+ dayData.tiaoQiuNum + dayData.pingChouNum + dayData.pingDangNum + dayData.cuoiuNum;
			pieRatios.add(dayData.pingDangNum/ (float) totalNum);
			pieRatios.add(dayData.tiaoQiuNum/ (float) totalNum);
			pieRatios.add(dayData.gaoQiuNum/ (float) totalNum);
			pieRatios.add(dayData.shaQiuNum/ (float) totalNum);
			pieRatios.add(dayData.pingChouNum / (float) totalNum);
			pieRatios.add(dayData.cuoiuNum/ (float) totalNum);
			// The attack and defense figures shown under the rings are the kill and lift counts.
			attackCount = dayData.shaQiuNum;
			defendCount = dayData.tiaoQiuNum;
			for (int i = 0; i < pieRatios.size(); i++) {
				if (pieRatios.get(i) > 0) {
					pieValues.add(pieRatios.get(i));
					// Slices under 5% keep their share but lose their label, so a type with 3 of
					// 100 strokes draws an unnamed sliver.
					if (pieRatios.get(i) < 0.05f) {
						pieLabels.add("");
					} else {
						pieLabels.add(sportTypeNames[i]);
					}
					pieColors.add(sliceColors[i]);
				}
			}
			stylePieChart(pieChart);//填充圆环图的数据
			showSportTypeStats(totalNum);
		}
		buildWeekSeries();
		styleCountChart(typeChart);
	}

	/**
	 * 准备本周每天（周一到周日）的进攻、防守和卡路里数据，供折线图使用
	 */
	private void buildWeekSeries() {
		attackSeries = new ArrayList<Integer>();
		defendSeries = new ArrayList<Integer>();
		calorieSeries = new ArrayList<Integer>();
		if (weekData == null) {
			for (int i = 0; i < 7; i++) {
				attackSeries.add(0);
				defendSeries.add(0);
				calorieSeries.add(0);
			}
		} else {
			// 周一(2)到周六(7)，最后是周日(1)
			for (int i = 2; i <= 8; i++) {
				if (i == 8) {
					i = 1;
				}
				int index = -1;
				index = findDayIndex(i, weekData.dayData);
				if (index == -1) {
					attackSeries.add(0);
					defendSeries.add(0);
					calorieSeries.add(0);
				} else {
					attackSeries.add(weekData.dayData.get(index).attackNum);
					defendSeries.add(weekData.dayData.get(index).defendNum);
					calorieSeries.add(weekData.dayData.get(index).calorieNum);
				}
				if (i == 1) {
					i = 8;
				}
			}
		}

	}

	/**
	 * Y-axis maximum for the attack/defense chart, the same as computeChartAxisMax.
	 */
	private float getChartAxisMax(List<Integer> attackSeries,List<Integer> defendSeries)
	{
		return computeChartAxisMax(attackSeries, defendSeries);
	}

	/**
	 * Position of the first day whose dayInWeek equals targetDay, or -1 when none does.
	 */
	private int findDayIndex(int targetDay, List<DayData> dayData) {
		for (int i = 0; i < dayData.size(); i++) {
			if (dayData.get(i).dayInWeek == targetDay) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 制定统计图表样式,非圆环图、饼型图
	 * @param mChart
	 */
	private void styleCountChart(CombinedChart mChart) {

		mChart.setDescription("");
		mChart.setNoDataTextDescription(ResourceUtil.getString(context, R.string.huipai_nodates));
		mChart.setHighlightEnabled(true);
		mChart.setTouchEnabled(true);
		mChart.setDragDecelerationFrictionCoef(0.9f);
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(false);
		mChart.setDrawGridBackground(false);
		mChart.setHighlightPerDragEnabled(true);
		mChart.setPinchZoom(true);
		mChart.setBackgroundColor(Color.TRANSPARENT);
		mChart.animateX(1500);

		Legend l = mChart.getLegend();
		l.setForm(LegendForm.LINE);
		l.setTextSize(9f);
		l.setTextColor(Color.WHITE);
		l.setDirection(LegendDirection.LEFT_TO_RIGHT);
		l.setPosition(LegendPosition.BELOW_CHART_RIGHT);
		l.setXEntrySpace(30f);
		l.setYEntrySpace(20f);
		l.setYOffset(180f);
		XAxis xAxis = mChart.getXAxis();
		xAxis.setTextSize(12);
		xAxis.setTextColor(Color.WHITE);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(false);
		xAxis.setSpaceBetweenLabels(1);
		xAxis.setPosition(XAxisPosition.BOTTOM);

		CombinedData mData = new CombinedData(weekLabels);
		mData.setValueTextColor(Color.WHITE);
		mData.setData(buildCountLineData());
		mChart.setData(mData);
		YAxis leftYAxis = mChart.getAxisLeft();
		YAxis rightYAxis = mChart.getAxisRight();
		rightYAxis.setXOffset(5.0f);
		rightYAxis.setTextColor(Color.TRANSPARENT);
		rightYAxis.setAxisLineColor(Color.TRANSPARENT);
		rightYAxis.setAxisLineWidth(0.0f);
		rightYAxis.setAxisMaxValue(getChartAxisMax(attackSeries, defendSeries));
		rightYAxis.setLabelCount(6);
		rightYAxis.setAxisMinValue(0);
		rightYAxis.resetAxisMinValue();
		rightYAxis.setStartAtZero(true);
		rightYAxis.setDrawGridLines(true);

		leftYAxis.setTextColor(Color.WHITE);
		leftYAxis.setAxisLineColor(Color.TRANSPARENT);
		leftYAxis.setAxisMaxValue(getChartAxisMax(attackSeries, defendSeries));
		leftYAxis.setLabelCount(6);
		leftYAxis.setAxisMinValue(0);
		leftYAxis.resetAxisMinValue();
		leftYAxis.setStartAtZero(true);
		leftYAxis.setDrawGridLines(true);// 网格线
		leftYAxis.setAxisLineWidth(0.0f);
		leftYAxis.setXOffset(0f);
		leftYAxis.setValueFormatter(new ValueFormatter() {

			@Override
			public String getFormattedValue(float v) {
				String value = String.valueOf(v);
				if (value.contains(".")) {
					return value.substring(0, value.indexOf("."));
				}
				return value;
			}
		});
	}

	/**
	 * 给view添加数据，显示各类球的数量。
	 * 
	 * @param totalNum：击球的总数量
	 */
	private void showSportTypeStats(int totalNum) {
		float attackPercentage = 0;// 进攻型的球占总数量的百分比情况
		float defendPercentage = 0;
		int attackNum = dayData.attackNum;
		int defendNum = dayData.defendNum;
		// The zero test uses attackNum and defendNum, while the shares themselves come from the
		// kill and lift counts.
		if ((attackNum + defendNum) == 0) {
			attackPercentage = 0f;
			defendPercentage = 0f;
		} else {
			attackPercentage = NumberRounding.round(dayData.shaQiuNum
					/ (float) totalNum, 2);
			defendPercentage = NumberRounding.round(dayData.tiaoQiuNum
					/ (float) totalNum, 2);
		}
		AnimationSet animationSet = new AnimationSet(context, null);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(2500);
		alphaAnimation.setFillAfter(true);
		final ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(2500);
		scaleAnimation.setFillAfter(true);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(scaleAnimation);
		if (attackPercentage == 0 && defendPercentage == 0) {
			sportTypeIcon.setVisibility(View.GONE);
			sportTypeText.setVisibility(View.GONE);
			pieChart.setVisibility(View.INVISIBLE);
			noDataImage.setVisibility(View.VISIBLE);
			noDataImage.startAnimation(animationSet);

		} else if (defendPercentage != 0) {
			if (attackPercentage == 0) {
				sportTypeIcon.setBackgroundResource(sportTypeIcons[1]);
				sportTypeText.setText(Html.fromHtml(typeDescriptions[1]));
				sportTypeLayout.startAnimation(animationSet);
				sportTypeIndex = 1;
			} else if (attackPercentage > defendPercentage) {
				sportTypeIcon.setBackgroundResource(sportTypeIcons[0]);
				sportTypeText.setText(Html.fromHtml(typeDescriptions[0]));
				sportTypeLayout.startAnimation(animationSet);
				sportTypeIndex = 0;
			} else {
				if (attackPercentage >= defendPercentage * 0.5) {
					sportTypeIcon.setBackgroundResource(sportTypeIcons[2]);
					sportTypeText.setText(Html.fromHtml(typeDescriptions[2]));
					sportTypeLayout.startAnimation(animationSet);
					sportTypeIndex = 2;
				} else {
					sportTypeIcon.setBackgroundResource(sportTypeIcons[1]);
					sportTypeText.setText(Html.fromHtml(typeDescriptions[1]));
					sportTypeLayout.startAnimation(animationSet);
					sportTypeIndex = 1;
				}
			}
		} else {
			sportTypeIcon.setBackgroundResource(sportTypeIcons[0]);
			sportTypeText.setText(Html.fromHtml(typeDescriptions[0]));
			sportTypeLayout.startAnimation(animationSet);
			sportTypeIndex = 0;
		}
		attackProgress.setValueAnimated(attackPercentage * 100);
		defendProgress.setValueAnimated(defendPercentage * 100);
		attackNumView.setValue(attackCount);
		defendNumView.setValue(defendCount);
	}

	/**
	 * Builds the two weekly lines for page 3, orange for attack and blue for defense. X positions
	 * are 0 to 6, following the order of buildWeekSeries, and both sets are plotted on the left
	 * axis. Values on the points are cut to whole numbers.
	 */
	private LineData buildCountLineData() {
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < weekLabels.length; i++) {
			xVals.add(i + "");
		}

		ArrayList<Entry> values1 = new ArrayList<Entry>();
		if (values1.size() != 0) {
			values1.clear();
		}
		for (int i = 0; i < attackSeries.size(); i++) {
			values1.add(new Entry(attackSeries.get(i), i));
		}
		LineDataSet d1 = new LineDataSet(values1,
				context.getString(R.string.hui_text3));
		d1.setAxisDependency(AxisDependency.LEFT);
		d1.setColor(Color.rgb(255, 96, 0));
		d1.setCircleColor(Color.rgb(255, 155, 55));
		d1.setLineWidth(2f);
		d1.setCircleSize(5f);
		d1.setFillAlpha(50);
		d1.setFillColor(Color.rgb(255, 96, 0));
		d1.setHighLightColor(Color.rgb(255, 96, 0));
		d1.setDrawCircleHole(true);
		d1.setDrawFilled(true);
		d1.setDrawCubic(true);// 两点之间的连线
		d1.setDrawValues(true);// 是否显示数值
		d1.setValueFormatter(new ValueFormatter() {

			@Override
			public String getFormattedValue(float v) {
				String value = String.valueOf(v);
				if (value.contains(".")) {
					return value.substring(0, value.indexOf("."));
				}
				return value;
			}
		});

		ArrayList<Entry> values2 = new ArrayList<Entry>();
		if (values2.size() != 0) {
			values2.clear();
		}
		for (int i = 0; i < defendSeries.size(); i++) {
			values2.add(new Entry(defendSeries.get(i), i));
		}
		LineDataSet d2 = new LineDataSet(values2,
				context.getString(R.string.hui_text1));
		d2.setAxisDependency(AxisDependency.LEFT);
		d2.setColor(Color.rgb(77, 169, 205));
		d2.setCircleColor(Color.rgb(77, 169, 205));
		d2.setLineWidth(2f);
		d2.setCircleSize(5f);
		d2.setFillAlpha(50);
		d2.setFillColor(Color.rgb(77, 169, 205));
		d2.setHighLightColor(Color.rgb(77, 169, 205));
		d2.setDrawCircleHole(true);
		d2.setDrawFilled(true);
		d2.setDrawCubic(true);// 两点之间的连线
		d2.setDrawValues(true);// 是否显示数值
		d2.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float v) {
				String value = String.valueOf(v);
				if (value.contains(".")) {
					return value.substring(0, value.indexOf("."));
				}
				return value;
			}
		});

		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		sets.add(d1);
		sets.add(d2);

		LineData cd = new LineData(xVals, sets);
		cd.setValueTextColor(Color.WHITE);
		cd.setValueTextSize(9f);
		return cd;
	}

	/**
	 * 通过弹框显示关于窗次的帮助界面
	 */
	private void showHelpPopup() {
		final View ZhiShuView = View.inflate(context,
				R.layout.popupwindow_changci_zhishu, null);
		ZhiShuView.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.fade_in));
		// 弹框正在显示时沿用原来的弹框
		if (helpPopup == null || helpPopup.isShowing() == false) {
			helpPopup = new PopupWindow(ZhiShuView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		}
		helpPopup.setBackgroundDrawable(new BitmapDrawable());

		ViewPager viewPager = (ViewPager) ZhiShuView
				.findViewById(R.id.viewPager_zhishu);
		LinearLayout linearLayout = (LinearLayout) ZhiShuView
				.findViewById(R.id.linear_guidance_dots);// 引导点的容器
		// 设置引导点的个数
		dotViews = new ImageView[4];//
		for (int i = 0; i < dotViews.length; i++) {
			dotViews[i] = (ImageView) linearLayout.getChildAt(i);
			dotViews[i].setEnabled(true);
		}
		// 设置当前引导点为高亮
		dotIndex = helpPageIndex;
		// helpPageIndex, set by the clicked score block, picks both the highlighted dot and,
		// below, the pager's starting page.
		dotViews[dotIndex].setEnabled(false);

		viewPager.setAdapter(helpPagerAdapter);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {


			@Override
			public void onPageSelected(int arg0) {
				// Page indices outside the four dots are ignored. Otherwise the old dot is
				// re-enabled and the new one disabled.
				if (arg0 < 0 || arg0 > dotViews.length - 1) {

				} else {
					if (dotIndex != arg0) {
						dotViews[arg0].setEnabled(false);
						dotViews[dotIndex].setEnabled(true);
						dotIndex = arg0;
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		viewPager.setCurrentItem(dotIndex);
		TextView knowMore = (TextView) ZhiShuView.findViewById(R.id.tv_iknow);
		knowMore.setOnClickListener(new OnClickListener() {

			// 退出键
			@Override
			public void onClick(View v) {
				if (helpPopup.isShowing()) {
					dismissWithFade(ZhiShuView, helpPopup);
				}
			}
		});

		View rootLayout = ZhiShuView
				.findViewById(R.id.rt_popup);

		rootLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					dismissWithFade(ZhiShuView, helpPopup);
				}
				// Returning true consumes every touch on the root layout, not just the release
				// that dismisses.
				return true;
			}
		});

		// goalProgress belongs to page 2, so page 2 must be bound, which holds because only its
		// score blocks open this popup.
		helpPopup.showAtLocation(goalProgress, Gravity.CENTER, 0, 0);
	}

	/**
	 * 绑定自定义，统计卡路里消耗的折线二图
	 * @return
	 */
	private LineData buildCalorieLineData() {
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < weekLabels.length; i++) {
			xVals.add(i + "");
		}
		ArrayList<Entry> values1 = new ArrayList<Entry>();
		if (values1.size() != 0) {
			values1.clear();
		}
		for (int i = 0; i < calorieSeries.size(); i++) {
			values1.add(new Entry(calorieSeries.get(i), i));
		}
		LineDataSet d1 = new LineDataSet(values1, "");
		d1.setAxisDependency(AxisDependency.LEFT);
		d1.setColor(Color.rgb(255, 96, 0));
		d1.setCircleColor(Color.rgb(255, 155, 55));
		d1.setLineWidth(2f);
		d1.setCircleSize(5f);
		d1.setFillAlpha(50);
		d1.setFillColor(Color.rgb(255, 96, 0));
		d1.setHighLightColor(Color.rgb(255, 96, 0));
		d1.setDrawCircleHole(true);
		d1.setDrawFilled(true);
		d1.setDrawCubic(true);// 两点之间的连线
		d1.setDrawValues(true);// 是否显示数值
		d1.setValueFormatter(new ValueFormatter() {

			@Override
			public String getFormattedValue(float v) {
				String value = String.valueOf(v);
				if (value.contains(".")) {
					return value.substring(0, value.indexOf("."));
				}
				return value;
			}
		});
		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		sets.add(d1);
		LineData cd = new LineData(xVals, sets);
		cd.setValueTextColor(Color.WHITE);
		cd.setValueTextSize(9f);
		return cd;
	}

	/**
	 * 根据次数计算，显示对应窗次
	 * 
	 * @param i
	 */
	private void showChangci(int i) {
		if (changciTotal == 0 && changciBean.dataList.size() > 0) {
			changciCount = changciBean.dataList.size();
			changciTotal = changciCount;
		} else if (changciTotal != 0 && changciTotal < changciBean.dataList.size()) {
			int removeCount = changciBean.dataList.size() - changciTotal;
			for (int j = 0; j < removeCount; j++) {
				changciBean.dataList.remove(0);
			}
		} else if (changciTotal!=0 && changciTotal > changciBean.dataList.size()) {
			changciTotal = changciBean.dataList.size();
		}
		changciCount = changciTotal;
		if (i <= changciBean.dataList.size() - 1 && i >= 0) {
			currentIndexText.setText(Integer.toString(i + 1));
			totalCountText.setText(Integer.toString(changciTotal));
			Logger.debug("CHANG",  "i=" + i + ";changciNum=" + changciTotal);
			currentChangci = changciBean.dataList.get(i);
			goalProgress.setValueAnimated(currentChangci.goal);
			// A session whose start time DateUtils treats as zero hides the start-time row instead
			// of printing it.
			if (DateUtils.isZeroTime(currentChangci.startTime)) {
				startTimeLayout.setVisibility(View.INVISIBLE);
			} else {
				startTimeLayout.setVisibility(View.VISIBLE);
				startTimeText.setText(date + "   "+ DateUtils.formatDuration(currentChangci.startTime, false));
			}
			fitTimesText.setText("" + currentChangci.battingTimes);
			durationText.setText(DateUtils.formatDuration( currentChangci.duration, false));
			maxSpeedText.setText("" + currentChangci.maxSpeed);
			kcalText.setText("" + currentChangci.calorie);
			// The four score texts show explosive, endurance, reaction and confrontation, matching
			// help pages 0 to 3 opened by their layouts.
			blockText.setText(Integer.toString(currentChangci.explosiveGoal));
			liftText.setText(Integer.toString(currentChangci.enduranceGoal));
			clearText.setText(Integer.toString(currentChangci.reactionGoal));
			killText.setText(Integer.toString(currentChangci.confrontationGoal));
		} else {
			currentIndexText.setText("0");
			totalCountText.setText("0");
		}
	}

	/**
	 * 重传数据
	 */
	private void requestMissingPackets() {
		missingSeqs.clear();
		if (receivedSeqs.size() < expectedCount) {
			retransmitting = true;
			for (int i = 0; i < expectedCount; i++) {
				if (!receivedSeqs.contains(i)) {
					missingSeqs.add(i);
				}
			}
			byte[] seq = PacketUtil.intToBytes(missingSeqs.get(0));
			byte[] requestCount = PacketUtil.intToBytes(1);
			sendCommand((byte)commandCode, seq, requestCount);
		} else {
			retransmitting = false;
			saveAndUpload();
		}
	}

	/**
	 * Resets the received counter and sequence numbers and sets newSession again at the end, so the
	 * next incoming packet starts a new transfer.
	 */
	public void saveAndUpload() {
		receivedCount = 0;
		receivedSeqs.clear();
		if (detailData != null) {
			if (sessionPopup != null) {
				sessionPopup.dismiss();
			}
			Collections.sort(detailData.Data, new TimeComparator());
			// gson is the instance created by loadDetailData, which the constructor always calls,
			// so it is set by the time frames arrive.
			String json = gson.toJson(detailData);
			if (json != null) {
				if (PrefsUtil.isBoundMac(context,HardwareBinding.removeColons(MyApplication.getInstance().messageSender.deviceAddress),false)) {
					// The file name is the date taken from the last frame plus ".sportdata", so a
					// later transfer with the same date writes the same file.
					ByteUtils.writeFile(json, StoragePaths.dataDir + detailData.Date
							+ ".sportdata");
				}
			}
			boolean hasAutoUploadEnabled = PrefsUtil.getBoolean(context,
					"wifi_limit", false);
			if (PrefsUtil.isBoundMac(context,HardwareBinding.removeColons(MyApplication.getInstance().messageSender.deviceAddress),false)) {
				if (hasAutoUploadEnabled) {
					if (!NetworkUtils.isConnected(context)) {
						LogUtils.w("========未上传数据=====");
					} else {
						LogUtils.w("========上传数据1=====");
						uploadSportDetail(json);
					}
				} else {
					LogUtils.w("========上传数据2=====");
					uploadSportDetail(json);
				}
			}
		} else {
			ToastUtils.show(context, R.string.frag_training_xin,
					Toast.LENGTH_SHORT);
			if (sessionPopup != null) {
				sessionPopup.dismiss();
			}
		}
		newSession = true;

	}

	/**
	 * Builds a 20-byte command frame: bytes 0-1 are '_' and '`', byte 2 is 4, byte 3 is the
	 * command, bytes 4-5 and 6-7 are the first two bytes of seq and requestCount, and bytes 8-18
	 * are zero. Byte 19 is ByteUtils.checksum over a separate 19-byte copy of bytes 0-18.
	 */
	public void sendCommand(byte command, byte[] seq, byte[] requestCount) {
		byte[] content = new byte[19];
		content[0] = (byte) '_';
		content[1] = (byte) '`';
		content[2] = 4;
		content[3] = command;
		content[4] = seq[0];
		content[5] = seq[1];
		content[6] = requestCount[0];
		content[7] = requestCount[1];
		for (int i = 8; i < 19; i++) {
			content[i] = 0;
		}
		byte checksum = ByteUtils.checksum(content);
		byte[] packet = new byte[20];
		packet[0] = (byte) '_';
		packet[1] = (byte) '`';
		packet[2] = 4;
		packet[3] = command;
		packet[4] = seq[0];
		packet[5] = seq[1];
		packet[6] = requestCount[0];
		packet[7] = requestCount[1];
		for (int i = 8; i < 19; i++) {
			packet[i] = 0;
		}
		packet[19] = checksum;
		sendToDevice(packet);
	}

	/**
	 * Writes the frame through the application's messageSender using the two StoragePaths values.
	 * With no sender it shows a toast and closes the session popup if there is one.
	 */
	public void sendToDevice(byte[] packet) {
		if (MyApplication.getInstance().messageSender != null) {
			MyApplication.getInstance().messageSender.writeCharacteristic(StoragePaths.codeReset,
					StoragePaths.codeDone, packet);
		} else {
			ToastUtils.show(context,
					R.string.CheckMotionActivity_text1,
					Toast.LENGTH_SHORT);
			if (sessionPopup != null) {
				sessionPopup.dismiss();
			}
		}

	}

	/**
	 * Opens the share screen with the session currently on page 2 and the date. Before any session
	 * has been shown, it only shows a toast.
	 */
	public void shareSession() {
		if (currentChangci != null) {
			Intent intent = new Intent(context,
					ChangCiShareActivity.class);
			intent.putExtra("changciInfo", currentChangci);
			intent.putExtra("timeStemp", date);
			context.startActivity(intent);
		} else {
			ToastUtils.show(context, R.string.not_share, Toast.LENGTH_SHORT);
		}
	}
	/**
	 * Parses one data frame into a stroke record and appends it to detailData, counting it toward
	 * the transfer. It is called only from onBroadcast after the frame's header and checksum have
	 * been accepted.
	 */
	public void onDataReceived(byte[] data) {
		/** 统计收到的数据 */
		receivedCount++;

		if (progressText != null) {//显示接收进度
			progressText.setText(receivedCount + "/" + expectedCount);
		}
		// %02X on a byte gives its unsigned value. For example, byte -1 becomes "FF", which parses
		// to 255. The frame layout is: byte 3 type, bytes 4-5 speed, 6-7 force, 8-9 arc, 10-13
		// time, 14 subscript, and 17-18 sequence number.
		String type = String.format("%02X", data[3]);
		int types = Integer.parseInt(type, 16);// 类型
		int speed = ByteUtils.bytesToInt(data[4], data[5]);// 速度
		int strength = ByteUtils.bytesToInt(data[6], data[7]);// 力度
		int angle = ByteUtils.bytesToInt(data[8], data[9]);// 弧度
		long times = ByteUtils.bytesToInt(data[10], data[11], data[12], data[13]);// 时间
		String Subcsripts = String.format("%02X", data[14]);
		int Subcsript = Integer.parseInt(Subcsripts, 16);
		LogUtils.w("=================" + Subcsript);
		// During retransmission the frame is taken to be the first missing one, so its own
		// sequence bytes are not read.
		if (retransmitting) {
			receivedSeqs.add(missingSeqs.get(0));
		} else {
			receivedSeqs.add(ByteUtils.bytesToInt(data[17], data[18]));
		}
		String[] str = DateUtils.formatTime(times).split(" ");
		// A list still shared with the database-loaded detailBean, or none at all, is replaced by
		// a fresh bean, so device frames never mix into the loaded day's strokes.
		if (detailData == null || detailData == detailBean) {
			detailData = new DetailDataBean();
			detailData.Data = new ArrayList<Data>();
		}
		if (newSession) {
			detailData.Data.clear();
			newSession = false;
		}
		// The date is the first space-separated part of the formatted frame time, rewritten on
		// every frame, so the last frame decides it.
		detailData.Date = str[0];
		Data detailDatas = new Data();
		detailDatas.Time = Long.toString(times);
		detailDatas.Force = Integer.toString(strength);
		detailDatas.Radian = Integer.toString(angle);
		detailDatas.Speed = Integer.toString(speed);
		detailDatas.Type = Integer.toString(types);
		detailDatas.Subscript = Integer.toString(Subcsript);
		if (retransmitting) {
			// A retransmitted record is inserted at its sequence number: missing frame 2 with four
			// records stored goes in at position 2, and the later records shift one place.
			detailData.Data.add(missingSeqs.get(0), detailDatas);
		} else {
			detailData.Data.add(detailDatas);
		}
	}

	/**
	 * Orders stroke records by their Time values as read by NumberUtils.toLong, earliest first.
	 * Equal times compare as 0, which keeps their relative order under Collections.sort.
	 */
	public class TimeComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			Data timeData1 = (Data) lhs;
			Data timeData2 = (Data) rhs;
			return compareTime(timeData1, timeData2);
		}

		public int compareTime(Data timeData1, Data timeData2) {
			if (NumberUtils.toLong(timeData1.Time) < NumberUtils
					.toLong(timeData2.Time)) {
				return -1;
			} else if (NumberUtils.toLong(timeData1.Time) == NumberUtils
					.toLong(timeData2.Time)) {
				return 0;
			} else {
				return 1;
			}

		}

	}

	/**
	 * 分享卡路里
	 */
	public void shareCalorie() {

		if (dayData == null || calorieBean == null) {
			ToastUtils.show(context, R.string.cant_share_calorie,
					Toast.LENGTH_SHORT);
		} else {
			MyApplication.getInstance().cachedBitmap = ByteUtils.captureView(countChartLayout);
			Intent intent = new Intent(context, ShareChangciNoteActivity.class);
			intent.putExtra("time", date);
			intent.putExtra("calori", dayData.calorieNum);
			intent.putExtra("totalCal", calorieBean.errDesc.CarolineTotal);
			intent.putExtra("weekCal", calorieBean.errDesc.CarolineWeek);
			intent.putExtra("classType", "caloriSpend");
			context.startActivity(intent);
		}

	}

	/**
	 * 分享击球风格
	 */
	public void shareBallStyle() {
		if (dayData == null) {
			ToastUtils.show(context, R.string.cant_share_calorie,
					Toast.LENGTH_SHORT);
		}else {
			MyApplication.getInstance().cachedBitmap = ByteUtils.captureView(ballStyleLayout);
			Intent intent = new Intent(context, ShareChangciNoteActivity.class);
			intent.putExtra("time", date);
			intent.putExtra("classType", "ballStyle");
			context.startActivity(intent);
		}
	}

	/**
	 * Posts the serialized day to the server as a one-element JSON array, using the shared cookie
	 * store. Failures and a ret of "0" are silent. Any other ret shows an error toast.
	 */
	private void uploadSportDetail(String sportDetail) {
		HttpUtils http = new HttpUtils();
		http.configCookieStore(ByteUtils.cookieStore);
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", "[" + sportDetail + "]");
		http.send(HttpRequest.HttpMethod.POST,
				"https://appserv.example/SportController/addSportDetailTotal",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						InfoBean info = new Gson().fromJson(arg0.result,
								InfoBean.class);
						if (info == null) {

						} else if (info.ret.contentEquals("0")) {

						} else {
							ToastUtils.show(context, R.string.onerror,
									Toast.LENGTH_SHORT);
						}
					}
				});
	}

	@Override
	public void onNothingSelected() {
	}

	@Override
	public void onValueSelected(Entry arg0, int arg1, Highlight arg2) {
	}

	/**
	 * Always four pages: stroke detail, week calories, sessions, and style.
	 */
	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// pageType records the position of the last page created.
		pageType = position;
		View view = null;
		switch (position) {
			case 0:
				/**
				 * 查看运动情况
				 */
				view = View.inflate(context, R.layout.layout_checkmotion, null);
				bindCheckMotionViews(view);
				break;
			case 1:
				/**
				 * 一周报告
				 */
				view = View.inflate(context, R.layout.layout_changci_report03, null);
				bindWeekViews(view);
				// Both branches fill the page. Missing week or day data adds a toast, and
				// loadWeekPage substitutes zeros.
				if (weekData == null || dayData == null) {
					loadWeekPage();
					ToastUtils.show(context, R.string.toast_no_data,Toast.LENGTH_SHORT);
				} else {
					loadWeekPage();
				}
				break;
			case 2:
				/**
				 * 详细页面
				 */
				view = View.inflate(context, R.layout.layout_changcinote, null);
				// A fresh session page starts at the first session with a zero count until message
				// 0 or showChangci sets it.
				changciCount = 0;
				changciPosition = 0;
				bindChangciViews(view);
				break;
			case 3:
				/**
				 * 击球风格
				 */
				view = View.inflate(context, R.layout.layout_changci_report02, null);
				bindSportTypeViews(view);
				if (weekData == null || dayData == null) {
					loadSportTypePage();
					ToastUtils.show(context, R.string.toast_no_data,Toast.LENGTH_SHORT);
				} else {
					loadSportTypePage();
				}
				break;
		}

		// When the data has already loaded, message 0 is re-sent so the page just bound is filled
		// too.
		if (detailBean != null) {
			uiHandler.sendEmptyMessage(0);
		}
		container.addView(view);
		return view;
	}

	/**
	 * Each page's key object is its root view, as returned by instantiateItem.
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}


	/**
	 * 处理设备的BLE数据广播
	 */
	@Override
	public void onBroadcast(Context context, Intent intent, String action, String name) {
		if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(intent.getAction())) {
			String uuid = intent.getStringExtra("com.rfstar.kevin.service.characteristic");
			if (uuid.contains(StoragePaths.codeVersion)) {
				byte[] data = intent
						.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
				// Only frames starting '_' '`' are handled. Type 5 is a data record. Type 34 with
				// byte 3 equal to 0 is the end-of-transfer ACK. Both types must also pass
				// ByteUtils.verifyChecksum.
				if (data.length > 3) {
					if (data[0] == '_' && data[1] == '`' && data[2] == 5
							&& ByteUtils.verifyChecksum(data)) {// 如果是数据上传
						onDataReceived(data);
					} else if (data[0] == '_' && data[1] == '`' && data[2] == 34
							&& data[3] == 0 && ByteUtils.verifyChecksum(data)) {// 当数据上传完毕返回ACK完成检验
						LogUtils.w("======数据成功上传完毕=====");
						// The first ACK of each pair checks for gaps and clears the flag. The next
						// ACK only sets it again, so it triggers nothing.
						if (ackPending) {
							requestMissingPackets();//重传数据
							ackPending = false;
						} else {
							ackPending = true;
						}
					}
				}
			}
		}
	}

}
