/*
 * Builds a shareable sports summary card for batting count, calories or duration, picked by the
 * currentFrag extra, over the period picked by currentPager, and lets the user send it to other
 * apps. onCreate reads the myInfo bean. Without one, initView only shows a no-data state and a
 * chart of local data. With one, bindViews and initToView fill the card, and the opening animation
 * and a shake detector both reveal the share panel. The chart shows the current week's local day
 * files: getSportDates reads them into shared lists and running maxima, and setChartView draws
 * from those. A share choice either hands a capture of rl_share to the share SDK, or starts a
 * crop-then-post chain tracked by request codes 1 and 100 in onActivityResult.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.CaloriMyBean;
import com.example.kulangxiaoyu.beans.NumberMyBean;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.beans.TimeMyBean;
import com.example.kulangxiaoyu.model.ImageItem;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.CountView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ShakeDetector;
import unnamed.ResourceUtil;
import unnamed.NumberRounding;
import unnamed.StoragePaths;
import unnamed.ShareUtil;
import unnamed.ByteUtils;
import unnamed.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 运动分享
 * 
 */
public class AthleticsShare extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/** 上下文 **/
	private Context context;
	/**
	 * Screenshot written by cutBitmap for the crop and post chain; onActivityResult deletes it
	 * when request code 100 comes back.
	 */
	private File cacheFile;

	/** 界面组件 **/
	private CircleImageView avatar; 		// 头像
	private ImageButton backArrow; 			// 退出当前页面
	private TextView title; 				// 当前页面标题
	private TextView username; 				// 用户名
	private TextView start; 				// 开始时间
	private TextView end; 					// 结束时间
	private TextView description; 			// 描述
	private CountView tv_times; 			// 显示击打次数
	private TextView tv_unit; 				// 显示击打单位
	private TextView tv_paiming; 			// 显示排名
	private TextView tv_rate; 				// 显示超过用户并换算后占比
	private TextView tv_description; 		// 描述2
	private TextView tv_more_desc; 			// 描述3
	private TextView chart_title; 			// 表头
	private CombinedChart chart; 			// 折线图
	private ImageView iv_nodata; 			// 未开通或数据为零
	private ImageView level; 				// 排名等级

	/** 分享相关按钮 **/
	private RadioGroup share_radio; 		// 分享几个按钮的总布局
	private RadioButton rb_weixin; 			// 微信好友
	private RadioButton rb_qq; 				// QQ好友
	private RadioButton rb_pengyouquanshare;// 微信朋友圈
	private RadioButton rb_kulangshare; 	// 截图发帖
	private LinearLayout cover; 			// 背景阴影

	/** 分享布局 显示除头像外的用户信息（即截取此界面转换为Bitmap） **/
	private RelativeLayout rl_self_info; // 用户信息
	private RelativeLayout rl_share; 	// 分享的布局

	/**
	 * Holds seven labels built in onCreate. It sets both the chart's x labels and the number of x
	 * slots in getLineData.
	 */
	private String[] weekDate; 			// 折线图x坐标轴Label日期值

	/** 折线图Y轴最小值(击球数、卡路里、时长)**/
	private float[] leftYAxisMinValues = new float[] { -5f, -5f, -0.2f };

	/**
	 * Also decides which bean type myBean is cast to and which series is charted. setChartView
	 * indexes leftYAxisMinValues with it, so only 0, 1 and 2 work.
	 */
	private int fragId; 				// 标识 属于第几个页签(击球数、卡路里、时长)
	/**
	 * Together with fragId it picks the title resource and the start date shown on the card.
	 */
	private int pagerId; 				// 标识 属于底部第几个ViewPager(默认/月报/周报)

	/**
	 * Running maximum over every loaded day. getSportDates raises it and never lowers it;
	 * setChartView rounds it up into the left-axis ceiling.
	 */
	private int maxTimes = 0; 			// 最大击球次数(击球数数据折线图Y轴用)
	/**
	 * Kept in the file's raw duration units, unlike the chart points, which are divided by 60;
	 * setChartView divides it the same way for the axis.
	 */
	private float maxTime = 0; 			// 最大时长值(时长数据折线图Y轴用)
	private int maxCalories = 0; 		// 最大卡路里值(卡路里数据折线图Y轴用)

	/** 排名数据 **/
	private float percent = 0;
	private float mifan = 0; 			// 卡路里换算值(除以533)
	private float pingCount = 0; 		// 时长换算值(除以50)
	private float niuwanCount = 0; 		// 击球数换算值(除以4000)
	private float lichengshu = 0; 		// 卡路里换算值(除以210)

	/** 摇一摇相关成员 **/
	private ShakeDetector shakeDetector = null;
	/**
	 * Built once by setupAnimations and replayed on the level badge. AnimationSet(true) makes its
	 * scale and alpha children share one interpolator.
	 */
	private AnimationSet animationSet = new AnimationSet(true);
	/**
	 * Only set on the bean path, together with shakeDetector, and used only from the shake
	 * listener.
	 */
	private Vibrator vibrator;

	/** 本地读取的最近几天运动数据 **/
	private List<SportMainBean> dates_TotalTimes;
	/**
	 * These three parallel lists hold one entry per day from Monday to today, in that order. Each
	 * getSportDates call replaces them, and getLineData reads the one matching its index.
	 */
	private List<Float> totalCounts;
	private List<Float> durations;
	private List<Float> caloris;
	/**
	 * Epoch milliseconds of the first day in the loaded range. It stays null until getSportDates
	 * runs, and setDate_First unboxes it.
	 */
	private Long startTime;

	/** 本地数据解析相关 **/
	private Gson gson;

	/**
	 * Supplies the application-wide selectedImages list, to which cutBitmap adds the screenshot
	 * before cropping.
	 */
	private MyApplication app;

	/**
	 * The Serializable from the myInfo extra. initToView casts it according to fragId, so a bean
	 * whose type doesn't match fragId throws ClassCastException.
	 */
	private Object myBean;

	/**
	 * 获取折线图dataset,增加数据点
	 * 
	 * @param index 0:击球数 1:卡路里 2:时长
	 */
	private LineData getLineData(int index) {
		// The labels "0" to "6", one per weekDate entry, give the line data seven x slots;
		// setChartView builds the CombinedData it joins from weekDate itself.
		ArrayList<String> xValues = new ArrayList<String>();
		ArrayList<Entry> values = new ArrayList<Entry>();

		for (int i = 0; i < weekDate.length; i++) {
			xValues.add("" + i);
		}
		if (values.size() != 0) {
			values.clear();
		}
		// Entry(value, i) puts day i at x slot i, so Monday is slot 0 and only days loaded so far
		// get points: on a Wednesday the line covers slots 0 to 2. An index other than 0, 1 or 2
		// leaves the set empty.
		switch (index) {
		case 0:
			for (int i = 0; i < totalCounts.size(); i++) {
				Entry entry = new Entry(totalCounts.get(i), i);
				values.add(entry);
			}
			break;
		case 1:
			for (int i = 0; i < caloris.size(); i++) {
				Entry entry = new Entry(caloris.get(i), i);
				values.add(entry);
			}
			break;
		case 2:
			for (int i = 0; i < durations.size(); i++) {
				Entry entry = new Entry(durations.get(i), i);
				values.add(entry);
			}
			break;
		default:
			break;
		}

		// create a dataset and give it a type
		LineDataSet set = new LineDataSet(values, "");
		// The series is tied to the left axis, which is the only axis setChartView keeps enabled
		// and scales.
		set.setAxisDependency(YAxis.AxisDependency.LEFT);
		// One orange, rgb(255, 155, 55), is used for the line, circles, fill and highlight; the
		// area under the curve is filled at alpha 50 out of 255.
		set.setColor(Color.rgb(255, 155, 55));
		set.setCircleColor(Color.rgb(255, 155, 55));
		set.setLineWidth(2f);
		set.setCircleSize(3f);
		set.setFillAlpha(50);
		set.setFillColor(Color.rgb(255, 155, 55));
		set.setHighLightColor(Color.rgb(255, 155, 55));
		set.setDrawCircleHole(true);
		set.setDrawFilled(true);
		set.setDrawCubic(true);// 构造贝塞尔曲线
		set.setDrawValues(true);

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set); // add the datasets

		// create a data object with the datasets
		LineData data = new LineData(xValues, dataSets);
		// Point value labels are white at size 9 so they stand out on the chart's transparent
		// background.
		data.setValueTextColor(0xFFFFFFFF);
		data.setValueTextSize(9f);

		return data;
	}

	/**
	 * 根据今天是星期几，读取本周一至今天的数据，并存入以下链表中
	 * 
	 * @param c 当前星期几(Calendar.DAY_OF_WEEK)
	 * @param dates 存储数据的链表
	 */
	private void getSportList(int c, List<SportMainBean> dates) {

		// Maps Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) to days since Monday, so the week
		// runs Monday to Sunday. Sunday gives 6 and loads seven days; Monday gives 0 and loads
		// only today. Any other value adds nothing.
		switch (c) {
		case 1: // 星期天
			getSportDates(6, dates);
			break;
		case 2: // 星期一
			getSportDates(0, dates);
			break;
		case 3: // 星期二
			getSportDates(1, dates);
			break;
		case 4: // 星期三
			getSportDates(2, dates);
			break;
		case 5: // 星期四
			getSportDates(3, dates);
			break;
		case 6: // 星期五
			getSportDates(4, dates);
			break;
		case 7: // 星期六
			getSportDates(5, dates);
			break;
		default:
			break;
		}
	}

	/**
	 * 保存截图并进入裁剪页面
	 */
	private void cutBitmap(Bitmap bitmap) {
		// The file name is always the same under appDir, so each post overwrites the previous
		// screenshot.
		cacheFile = new File(StoragePaths.appDir + "MyAthleticsShareImgcache.jpg");
		// 将bitmap 转成本地图片
		cacheFile = compressImage(bitmap, cacheFile);

		// The screenshot is queued in the shared selectedImages list, already marked as selected,
		// before cropping starts.
		ImageItem imageItem = new ImageItem();
		imageItem.sourcePath = cacheFile.getAbsolutePath();
		imageItem.isSelected = true;
		app.selectedImages.add(imageItem);
		// Request code 1 brings the crop result back to onActivityResult, which opens the post
		// screen only on RESULT_OK.
		CropImageActivity.startForResult(this, cacheFile.getPath(), 1);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		rl_self_info = (RelativeLayout) findViewById(R.id.rl_self_info);
		backArrow = (ImageButton) findViewById(R.id.ib_backarrow);
		backArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title = (TextView) findViewById(R.id.tv_head);
		// The title resource follows fragId * 3 + pagerId + 1: fragId 1 with pagerId 2 gives
		// shake_title06, the same title the bind methods set on the bean path. Values outside 0 to
		// 2 keep the layout's own title.
		if (fragId == 0) {
			switch (pagerId) {
			case 0:
				title.setText(R.string.shake_title01);
				break;
			case 1:
				title.setText(R.string.shake_title02);
				break;
			case 2:
				title.setText(R.string.shake_title03);
				break;

			default:
				break;
			}
		} else if (fragId == 1) {
			switch (pagerId) {
			case 0:
				title.setText(R.string.shake_title04);
				break;
			case 1:
				title.setText(R.string.shake_title05);
				break;
			case 2:
				title.setText(R.string.shake_title06);
				break;

			default:
				break;
			}
		} else if (fragId == 2) {
			switch (pagerId) {
			case 0:
				title.setText(R.string.shake_title07);
				break;
			case 1:
				title.setText(R.string.shake_title08);
				break;
			case 2:
				title.setText(R.string.shake_title09);
				break;

			default:
				break;
			}
		}

		chart = (CombinedChart) findViewById(R.id.chart);

		// 默认记录为空
		iv_nodata.setVisibility(View.VISIBLE);
		// With no bean there is no ranking to show, so the no-data image appears and the user info
		// block is hidden; INVISIBLE keeps the space it takes in the layout.
		rl_self_info.setVisibility(View.INVISIBLE);

		/** 设置折线图相关数据 */
		getSportList();

		// The local week is still loaded and charted, so this screen shows the user's recent days
		// even without a bean.
		setChartView(chart, fragId);
	}

	/**
	 * 将秒级时间戳格式化为 yyyy-MM-dd
	 */
	private String formatDate(long seconds) {
		// The seconds are scaled to milliseconds and formatted in the default time zone. Any
		// instant on a local day gives that day's yyyy-MM-dd, which getSportDates uses as the
		// file-name prefix.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
		return sdf.format(new Date(seconds * 1000));
	}

	/**
	 * 解析本地数据
	 * 
	 * @param length 距今天数
	 * @param dates 存储解析后的数据的容器
	 */
	private void getSportDates(int length, List<SportMainBean> dates) {
		// A fresh Gson is made for each call; every day's file in this call is parsed with it.
		gson = new Gson();
		int size = length;

		/** 文件不存在时添加一个空Bean */
		SportMainBean sportBean = new SportMainBean();
		// Counting i down from length to 0 adds days oldest first, so the list gets length + 1
		// entries and ends with today. For example, length 2 on a Wednesday gives Monday, Tuesday,
		// Wednesday.
		for (int i = size; i >= 0; i--) {
			long now = System.currentTimeMillis() / 1000;
			// Each step goes back a whole 86400 seconds from now, and the result is formatted in
			// the device time zone. The file for i days ago is therefore named by that calendar
			// date plus "main.coollang" under mainDataListDir.
			long tempTime = now - (3600 * 24 * i);
			String times = formatDate(tempTime);// i天前的日期
			String filePath = StoragePaths.mainDataListDir + times + "main.coollang";
			File file = new File(filePath);
			// 判断此文件是否存在
			if (file.exists()) {
				// Gson maps the file's JSON onto SportMainBean. JSON that doesn't parse raises
				// Gson's JsonSyntaxException, which is not caught here.
				String json = ByteUtils.readFile(file.getAbsolutePath());
				dates.add(gson.fromJson(json, SportMainBean.class));
			} else {
				// Every day without a file receives the same sportBean instance created above.
				// This keeps one entry per day, so chart slot i stays the i-th day of the week.
				dates.add(sportBean);
			}
		}
		// Goes back length full days from now at the same time of day. The int product stays in
		// range because length is at most 6 (6 × 86,400,000 = 518,400,000). setDate_First formats
		// this value as the week's first date.
		startTime = System.currentTimeMillis() - length * 1000 * 60 * 60 * 24;
		/**
		 * 解析本地数据保存到集合
		 */
		if (dates != null && dates.size() > 0) {
			// The three lists are replaced here rather than appended to, while the max fields
			// carry over from earlier calls.
			totalCounts = new ArrayList<Float>();
			durations = new ArrayList<Float>();
			caloris = new ArrayList<Float>();
			float count = 0;
			float time = 0;
			float carolin = 0;
			for (SportMainBean o : dates) {
				if (o.data != null) {
					// The daily count is the sum of six stroke counters. Each must be a decimal
					// integer string, as must SportDuration and CarolineTotal, or Integer.parseInt
					// throws NumberFormatException.
					count = Integer.parseInt(o.data.SportTypeAmount.CutTimes) + Integer.parseInt(o.data.SportTypeAmount.ParryTimes)
							+ Integer.parseInt(o.data.SportTypeAmount.PickTimes) + Integer.parseInt(o.data.SportTypeAmount.SmashTimes)
							+ Integer.parseInt(o.data.SportTypeAmount.HighFarTimes) + Integer.parseInt(o.data.SportTypeAmount.DriveTimes);
					time = Integer.parseInt(o.data.SportDuration);
					carolin = Integer.parseInt(o.data.CarolineTotal);
					/** 将最大值找到 */
					if (count >= maxTimes) {
						maxTimes = (int) count;
					}
					if (time >= maxTime) {
						maxTime = time;
					}
					if (carolin >= maxCalories) {
						maxCalories = (int) carolin;
					}
				} else {
					// A day without data contributes zeros, so all three lists keep one entry per
					// day.
					count = 0;
					time = 0;
					carolin = 0;
				}

				totalCounts.add(count);
				// Durations are charted divided by 60, so 150 becomes 2.5 while maxTime keeps 150;
				// setChartView applies the same division for the axis ceiling.
				durations.add(time / 60);
				caloris.add(carolin);
			}
		}
	}

	/**
	 * 界面绑定数据，初始化
	 */
	private void initToView() {
		// getSportList must run before the binders. The week binders read startTime, and every
		// binder calls setChartView, which reads the lists and max fields. setupAnimations must
		// also come first, because the binders start animationSet.
		getSportList();// 本周数据
		setupAnimations();
		// fragId selects the bean type and data kind; pagerId selects the period. The binders set
		// the start date to 01.01, to the first of the current month, or to this week's Monday for
		// pagerId 0, 1 and 2.
		if (fragId == 0) {
			NumberMyBean number = (NumberMyBean) myBean;
			switch (pagerId) {
			case 0:
				bindNumberDefault(number);

				break;
			case 1:
				bindNumberMonth(number);
				break;
			case 2:
				setWeekNumber(number);
				break;
			default:
				break;
			}
		} else if (fragId == 1) {
			CaloriMyBean date = (CaloriMyBean) myBean;
			switch (pagerId) {
			case 0:
				bindCaloriDefault(date);
				break;
			case 1:
				bindCaloriMonth(date);
				break;
			case 2:
				bindCaloriWeek(date);
				break;
			default:
				break;
			}
		} else if (fragId == 2) {
			TimeMyBean number = (TimeMyBean) myBean;
			switch (pagerId) {
			case 0:
				binDefaultTime(number);
				break;

			case 1:
				binMonthTime(number);
				break;
			case 2:
				binWeekTime(number);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 分享按钮选择监听
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch clears its button's checked state and then starts one share route. The two
		// WeChat targets go through shareApp, QQ goes through shareScreenShot, and the last button
		// goes through share(), which crops and posts.
		if (checkedId == R.id.rb_weixin) {
			rb_weixin.setChecked(false);
			shareApp(Wechat.NAME); // 微信好友
		}
		if (checkedId == R.id.rb_qq) {
			rb_qq.setChecked(false);
			shareScreenShot(QQ.NAME); // QQ好友
		}
		if (checkedId == R.id.rb_pengyouquanshare) { // 微信朋友圈
			rb_pengyouquanshare.setChecked(false);
			shareApp(WechatMoments.NAME);
		}
		if (checkedId == R.id.rb_kulangshare) { // 截图发帖
			rb_kulangshare.setChecked(false);
			share();
		}
	}

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		// Tapping the dim cover hides the share panel and the cover with the reverse of the
		// opening animations. The back arrow only arrives here on the bean path, where bindViews
		// sets this class as its listener.
		if (v.getId() == R.id.cover) {
			share_radio.startAnimation(AnimationUtils.loadAnimation(context, R.anim.roll_down));
			share_radio.setVisibility(View.GONE);
			cover.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
			cover.setVisibility(View.GONE);
		} else if (v.getId() == R.id.ib_backarrow) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_athletics_share);
		// 上下文
		context = this;
		// 折线图的x坐标的轴
		weekDate = new String[] { ResourceUtil.getString(context, R.string.myCalendar_text1),
				ResourceUtil.getString(context, R.string.myCalendar_text2), ResourceUtil.getString(context, R.string.myCalendar_text3),
				ResourceUtil.getString(context, R.string.myCalendar_text4), ResourceUtil.getString(context, R.string.myCalendar_text5),
				ResourceUtil.getString(context, R.string.myCalendar_text6),
				ResourceUtil.getString(context, R.string.myCalendar_text7) };
		/** 获取全局 */
		app = (MyApplication) getApplication();

		/** 获取传递数据 */
		Intent intent = getIntent();
		// All three extras are read before either path runs. Missing frag or pager values default
		// to 0, and a missing myInfo sends the screen down the no-data path.
		fragId = intent.getIntExtra("currentFrag", 0);
		pagerId = intent.getIntExtra("currentPager", 0);
		myBean = intent.getSerializableExtra("myInfo");

		// The no-data path wires no share panel and creates no shake detector, so the lifecycle
		// methods skip their sensor calls.
		if (myBean == null) {
			/** 发现null就直接初始化一下界面，但数据是为空的 */
			initView();
		} else {
			/** 绑定数据 */
			bindViews();
			// bindViews must come first, because initToView and its binders write to the views it
			// looks up.
			initToView();

			/** 摇晃检测 */
			// 实例化摇晃检测
			shakeDetector = new ShakeDetector(context);
			vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
			// 设置监听
			shakeDetector.setShakeListener(new ShakeDetector.ShakeListener() {
				// Each shake reopens the share panel and vibrates. The sensor is unregistered on
				// entry and re-registered by the delayed task, so further shaking within those 2
				// seconds does nothing.
				@Override
				public void onShake() {
					// 取消注册监听器
					shakeDetector.unregisterSensor();

					share_radio.setVisibility(View.VISIBLE);
					share_radio.startAnimation(AnimationUtils.loadAnimation(context, R.anim.roll_up));
					cover.setVisibility(View.VISIBLE);
					cover.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));

					// 震动
					vibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
					/* 2秒后停止震动并重新注册监听 */
					Handler handler = new Handler();
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							vibrator.cancel();
							shakeDetector.registerSensor();
						}
					};
					// The vibration pattern starts with a 500 ms pause, then 200 ms on, 500 ms off
					// and 200 ms on. The -1 plays it once, for about 1.4 seconds, so the 2000 ms
					// delay outlasts it before cancel and re-registration.
					handler.postDelayed(runnable, 2000);
				}
			});
			/** 显示分享界面 */
			share_radio.setVisibility(View.VISIBLE);
			// The panel is shown once on arrival, before any shake, with the same roll-up and
			// fade-in animations the shake listener uses.
			share_radio.startAnimation(AnimationUtils.loadAnimation(context, R.anim.roll_up));
			cover.setVisibility(View.VISIBLE);
			cover.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
		}
	}

	@Override
	protected void onDestroy() {
		// shakeDetector is null on the no-data path, hence the check here and in the other
		// lifecycle methods.
		if (shakeDetector != null) {
			shakeDetector.unregisterSensor();// 取消注册监听器
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 取消注册监听器
		if (shakeDetector != null) {
			shakeDetector.unregisterSensor();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// 注册摇一摇监听
		if (shakeDetector != null) {
			// Registering here and unregistering in onPause keep the shake sensor active only
			// while the screen is in front.
			shakeDetector.registerSensor();
		}
		super.onResume();
		// Umeng analytics is told about resume and pause in matching pairs.
		MobclickAgent.onResume(this);
	}

	/**
	 * 获取当前月份
	 */
	private String setMonthDate_First() {

		// Gives a two-digit month; July gives "07", which the month binders turn into the start
		// date "07.01".
		SimpleDateFormat sdf = new SimpleDateFormat("MM", Locale.CHINESE);
		Date curDate = new Date(System.currentTimeMillis());
		String date = sdf.format(curDate);
		return date;
	}

	/**
	 * 获取第一天
	 */
	private String setDate_First() {

		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd", Locale.CHINESE);
		// startTime is a Long, so this throws NullPointerException if getSportDates hasn't run
		// yet.
		Date curDate = new Date(startTime);// 第一个日期
		String date = sdf.format(curDate);
		return date;
	}

	/**
	 * 获取当前日期（例 07.12）
	 */
	private String setDate() {

		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd", Locale.CHINESE);
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String date = sdf.format(curDate);
		return date;
	}

	/**
	 * 初始化控件、组件
	 */
	private void bindViews() {
		// Looks up every view the binders and share methods use. share_radio and cover get this
		// class as listener, so share choices and cover taps land in onCheckedChanged and onClick.
		avatar = (CircleImageView) findViewById(R.id.touxiang);
		backArrow = (ImageButton) findViewById(R.id.ib_backarrow);
		backArrow.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_head);
		username = (TextView) findViewById(R.id.username);
		start = (TextView) findViewById(R.id.start);
		end = (TextView) findViewById(R.id.end);
		description = (TextView) findViewById(R.id.description);
		tv_times = (CountView) findViewById(R.id.tv_times);
		tv_unit = (TextView) findViewById(R.id.tv_unit);
		tv_paiming = (TextView) findViewById(R.id.tv_paiming);
		tv_rate = (TextView) findViewById(R.id.tv_rate);
		tv_description = (TextView) findViewById(R.id.tv_description);
		tv_more_desc = (TextView) findViewById(R.id.tv_more_desc);
		chart_title = (TextView) findViewById(R.id.chart_title);
		chart = (CombinedChart) findViewById(R.id.chart);
		level = (ImageView) findViewById(R.id.level);

		/** 分享按钮初始化设置 */
		share_radio = (RadioGroup) findViewById(R.id.share_radio);
		share_radio.setOnCheckedChangeListener(this);
		rb_weixin = (RadioButton) findViewById(R.id.rb_weixin);
		rb_qq = (RadioButton) findViewById(R.id.rb_qq);
		rb_pengyouquanshare = (RadioButton) findViewById(R.id.rb_pengyouquanshare);
		rb_kulangshare = (RadioButton) findViewById(R.id.rb_kulangshare);
		rl_self_info = (RelativeLayout) findViewById(R.id.rl_self_info);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		cover = (LinearLayout) findViewById(R.id.cover);
		cover.setOnClickListener(this);
	}

	/**
	 * 获取本周的数据
	 */
	private void getSportList() {
		int state = getCurrentState();// 获取当前是星期几
		dates_TotalTimes = new ArrayList<SportMainBean>();
		getSportList(state, dates_TotalTimes);
	}

	/**
	 * 获取当前是星期几
	 */
	private int getCurrentState() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis()); // 设置成当前的时间戳
		// Uses the default time zone, where 1 is Sunday, 2 is Monday and 7 is Saturday;
		// getSportList turns this into days since Monday.
		int state = cal.get(Calendar.DAY_OF_WEEK); // 星期几
		return state;
	}

	/**
	 * Writes bitmap as JPEG to file, lowering the quality until the encoded size is within 500 KB,
	 * and returns the same File object.
	 */
	public File compressImage(Bitmap bitmap, File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 质量压缩，把压缩后的数据存放到baos中
		// Integer division sets the limit at 500 whole kilobytes: 512,999 bytes gives 500 and
		// stops, while 513,024 gives 501 and goes on. Each pass recompresses at the current
		// quality and then lowers it by 10, so the qualities run 90, 90, 80 and on down to 10.
		// After the pass at 10, options reaches 0 and the loop ends whatever the size.
		while (baos.toByteArray().length / 1024 > 500 && options > 0) { // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
				baos.reset();// 重置baos即清空baos
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
				options -= 10;// 每次都减少10
		}
		FileOutputStream fos = null;
		try {
			// mkdirs creates the target directory when needed. A write error is only printed, and
			// the File is still returned, so the file at that path may be absent or incomplete.
			file.getParentFile().mkdirs();
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ByteUtils.closeQuietly(fos);
		}
		return file;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Code 100 means the post screen has returned, whatever its result: the screenshot is
		// deleted and reportShare runs.
		if (requestCode == 100) {
			if (cacheFile != null) {
				cacheFile.delete();
			}
			ShareUtil.reportShare();
		}

		// Code 1 is the crop screen. Only a successful crop opens the post screen, with an empty
		// title under code 100, so cleanup waits until posting ends.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Intent it = new Intent(this, PostActivity0608.class);
			it.putExtra("title", "");
			startActivityForResult(it, 100);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 截图分享到指定平台
	 * 
	 * @param platform 分享平台名称
	 */
	private void shareScreenShot(String platform) {

		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// The share panel and cover are hidden before rl_share is captured.
		share_radio.setVisibility(View.GONE);
		cover.setVisibility(View.GONE);

		// Any earlier image at shareImgPath is deleted first, so the exists check below reflects
		// only this capture.
		File filesss = new File(StoragePaths.shareImgPath);
		if (filesss.exists()) {
			filesss.delete();
		}

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(filesss);
			// captureView renders rl_share to a Bitmap, which is written as JPEG at quality 90.
			// I/O errors are printed and fall through to the exists check.
			Bitmap screen = ByteUtils.captureView(rl_share);
			screen.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			ByteUtils.closeQuietly(out);
		}

		// 指定本地图片路径
		if (filesss.exists()) {
			// Only an image on disk is passed to OnekeyShare for the chosen platform; without one,
			// a share_fail toast is shown.
			oks.setImagePath(StoragePaths.shareImgPath);
			oks.setPlatform(platform);
			oks.show(getApplicationContext());
			// reportShare is called right after show, not from a share callback.
			ShareUtil.reportShare();
		} else {
			ToastUtils.show(this, R.string.share_fail, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 微信和微信朋友圈分享
	 * 
	 * @param platform
	 */
	private void shareApp(String platform) {
		// Unlike shareScreenShot, this sets a title and text on OnekeyShare and leaves capturing
		// and sending rl_share to ShareUtil.shareViewAsImage; it makes no reportShare call of its
		// own.
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.app_name_yinyo)); // 分享的标题
		share_radio.setVisibility(View.GONE);
		cover.setVisibility(View.GONE);
		// 设置分享文本
		oks.setText(getString(R.string.share_settext));

		// 将设置好的 参数及分享布局传入分享
		ShareUtil.shareViewAsImage(context, platform, oks, rl_share);
	}

	/**
	 * 截图后进入裁剪并发帖分享
	 */
	private void share() {
		// The panel and cover start their closing animations and are set GONE. Then rl_share is
		// captured and passed to cutBitmap, which starts the crop, post and cleanup chain through
		// onActivityResult.
		share_radio.startAnimation(AnimationUtils.loadAnimation(context, R.anim.roll_down));
		cover.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));

		share_radio.setVisibility(View.GONE);
		cover.setVisibility(View.GONE);

		// 截屏
		Bitmap bmp = ByteUtils.captureView(rl_share);
		cutBitmap(bmp);
	}

	/**
	 * 获取变化图形
	 */
	private void setupAnimations() {

		// Called once per screen from initToView; a second call would add another scale and alpha
		// pair to the same set.
		animationSet.setDuration(1000);
		animationSet.setFillAfter(true);

		// Scales from twice the size down to normal, pivoting on the view's top-left corner (this
		// constructor's default), while alpha rises from half to full over the same 1000 ms.
		// setFillAfter keeps the final state.
		ScaleAnimation scaleAnimation = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f);
		animationSet.addAnimation(scaleAnimation);

		AlphaAnimation alpha = new AlphaAnimation(0.5f, 1.0f);
		animationSet.addAnimation(alpha);
	}

	/**
	 * Fills the calorie card for pagerId 0: start 01.01, end today, the total from info.Caroline,
	 * two conversions and the rank badge, and then the calorie chart.
	 */
	private void bindCaloriDefault(CaloriMyBean bean) {
		/** 绑定头像数据 */
		title.setText(R.string.shake_title04);
		ImageLoader.getInstance().displayImage(bean.info.Icon, avatar);// 图片
		username.setText(bean.info.UserName);// 名字
		start.setText("01.01");
		end.setText(setDate());
		description.setText(R.string.athletic_share_description02);// 描述
		// 当前所打的
		int currentCalorie = Integer.parseInt(bean.info.Caroline);
		tv_times.setValue(currentCalorie);// 数据
		chart_title.setText(R.string.athletic_share_charttitle02);// 线
		tv_unit.setText(R.string.shake_unit02);// 单位
		// 换算
		lichengshu = currentCalorie / 210f;
		// Uses float division by 210 and by 533: 1066 kcal gives about 5.08 and exactly 2.0. Each
		// result goes through NumberRounding.format and sits between two string resources.
		mifan = currentCalorie / 533f;
		String kcalToMifan = ResourceUtil.getString(context, R.string.shake_mifan) + NumberRounding.format(lichengshu) + ResourceUtil.getString(context,
				R.string.shake_mifan1);
		tv_description.setText(kcalToMifan);// 卡路里换算描述
		String kcalToMifan2 = ResourceUtil.getString(context, R.string.shake_mifan2) + NumberRounding.format(mifan) + ResourceUtil.getString(context, R.string.shake_mifan3);
		tv_more_desc.setText(kcalToMifan2);// 卡路里换算米饭描述
		tv_paiming.setText(bean.rank);// 排名
		// 超过用户
		percent = Float.parseFloat(bean.rank) / Float.parseFloat(bean.allRankMember) * 100;
		// percent is rank divided by allRankMember, times 100; rank 30 of 200 gives 15. Because
		// both are floats, a zero allRankMember gives Infinity for a positive rank and NaN for
		// rank 0. Non-numeric strings throw NumberFormatException.
		tv_rate.setText(NumberRounding.format(percent) + "%");// 折线图底部的超越注明

		// 排名
		if (percent <= 5) {// 露宿君
			// The badge bands are percent up to 5, then 5–20, 20–40, 40–60, 60–80, 80–95, 95–99
			// and above 99, each upper bound inclusive; 15 falls in the second band. NaN matches
			// no branch, so the badge keeps its previous background.
			level.setBackgroundResource(R.drawable.lusir);
		} else if (percent > 5 && percent <= 20) {// 入门
			level.setBackgroundResource(R.drawable.rumen);
		} else if (percent > 20 && percent <= 40) {// 卓绩
			level.setBackgroundResource(R.drawable.zhuoji);
		} else if (percent > 40 && percent <= 60) {// 单定
			level.setBackgroundResource(R.drawable.danding);
		} else if (percent > 60 && percent <= 80) {
			level.setBackgroundResource(R.drawable.weiwu);// 威武
		} else if (percent > 80 && percent <= 95) {
			level.setBackgroundResource(R.drawable.xiongcan);// 雄参
		} else if (percent > 95 && percent <= 99) {
			level.setBackgroundResource(R.drawable.fengshen);// 封神
		} else if (percent > 99) {
			level.setBackgroundResource(R.drawable.godlike);
		}
		level.startAnimation(animationSet);

		// Chart index 1 selects the calorie series and the calorie axis rounding.
		setChartView(chart, 1);

	}

	/**
	 * Fills the batting-count card for pagerId 0, laid out like the calorie binder. Its single
	 * conversion is count / 4000 (10000 gives 2.5), set between inline text rather than string
	 * resources, and it charts index 0.
	 */
	private void bindNumberDefault(NumberMyBean bean) {
		title.setText(R.string.shake_title01);
		ImageLoader.getInstance().displayImage(bean.info.Icon, avatar);// 图片
		username.setText(bean.info.UserName);// 名字
		start.setText("01.01");
		end.setText(setDate());
		description.setText(R.string.athletic_share_description01);// 描述
		tv_times.setValue(Integer.parseInt(bean.info.BattingTimes));// 数据
		tv_unit.setText(R.string.shake_unit01);// 单位
		chart_title.setText(R.string.athletic_share_charttitle01);// 线
		// 换算 打牛丸
		niuwanCount = Integer.parseInt(bean.info.BattingTimes) / 4000f;
		String kcalDesc = "\u6325\u62cd\u6b21\u6570\u53ef\u4ee5\u6253\u51fa" + NumberRounding.format(niuwanCount) + "\u9897\u725b\u4e38";
		tv_description.setText(kcalDesc);// 击球数换算描述
		tv_paiming.setText(bean.rank);// 排名
		// 超过用户
		percent = Float.parseFloat(bean.rank) / Float.parseFloat(bean.allRankMember) * 100;
		// Uses the same percent formula and badge bands as bindCaloriDefault.
		tv_rate.setText(NumberRounding.format(percent) + "%");// 折线图底部的超越注明

		// 排名
		if (percent <= 5) {// 露宿君
			level.setBackgroundResource(R.drawable.lusir);
		} else if (percent > 5 && percent <= 20) {// 入门
			level.setBackgroundResource(R.drawable.rumen);
		} else if (percent > 20 && percent <= 40) {// 卓绩
			level.setBackgroundResource(R.drawable.zhuoji);
		} else if (percent > 40 && percent <= 60) {// 单定
			level.setBackgroundResource(R.drawable.danding);
		} else if (percent > 60 && percent <= 80) {
			level.setBackgroundResource(R.drawable.weiwu);// 威武
		} else if (percent > 80 && percent <= 95) {
			level.setBackgroundResource(R.drawable.xiongcan);// 雄参
		} else if (percent > 95 && percent <= 99) {
			level.setBackgroundResource(R.drawable.fengshen);// 封神
		} else if (percent > 99) {
			level.setBackgroundResource(R.drawable.godlike);
		}
		level.startAnimation(animationSet);
		setChartView(chart, 0);

	}

	/**
	 * Fills the duration card for pagerId 0. Duration is parsed as a float, so fractional values
	 * are accepted, and divided by 50: 125 gives 2.5.
	 */
	private void binDefaultTime(TimeMyBean date) {
		/** 绑定头像数据 */
		ImageLoader.getInstance().displayImage(date.info.Icon, avatar);
		title.setText(R.string.shake_title07);
		username.setText(date.info.UserName);// 名字
		start.setText("01.01");
		end.setText(setDate());

		description.setText(R.string.athletic_share_description03);// 描述

		tv_times.setValue(Float.parseFloat(date.info.Duration));// 数据

		chart_title.setText(R.string.athletic_share_charttitle03);// 线

		tv_unit.setText(R.string.shake_unit03);// 单位

		tv_paiming.setText(date.rank);// 排名
		pingCount = Float.parseFloat(date.info.Duration) / 50;
		String kcalToMifan1 = ResourceUtil.getString(context, R.string.shake_ping) + NumberRounding.format(pingCount) + ResourceUtil.getString(context, R.string.shake_ping1);
		tv_description.setText(kcalToMifan1);// 时长换算描述

		percent = Float.parseFloat(date.rank) / Float.parseFloat(date.allRankMember) * 100;
		tv_rate.setText(NumberRounding.format(percent) + "%");// 折线图底部的超越注明

		// 排名
		if (percent <= 5) {// 露宿君
			level.setBackgroundResource(R.drawable.lusir);
		} else if (percent > 5 && percent <= 20) {// 入门
			level.setBackgroundResource(R.drawable.rumen);
		} else if (percent > 20 && percent <= 40) {// 卓绩
			level.setBackgroundResource(R.drawable.zhuoji);
		} else if (percent > 40 && percent <= 60) {// 单定
			level.setBackgroundResource(R.drawable.danding);
		} else if (percent > 60 && percent <= 80) {
			level.setBackgroundResource(R.drawable.weiwu);// 威武
		} else if (percent > 80 && percent <= 95) {
			level.setBackgroundResource(R.drawable.xiongcan);// 雄参
		} else if (percent > 95 && percent <= 99) {
			level.setBackgroundResource(R.drawable.fengshen);// 封神
		} else if (percent > 99) {
			level.setBackgroundResource(R.drawable.godlike);
		}
		level.startAnimation(animationSet);
		// Chart index 2 selects the duration series, its minutes-based ceiling and the two-decimal
		// formatter.
		setChartView(chart, 2);
	}

	/**
	 * Month version of bindNumberDefault; only the start date differs, being the current month's
	 * first day such as 07.01.
	 */
	private void bindNumberMonth(NumberMyBean bean) {
		// ///////////------ 击球数据 ------////////////////
		title.setText(R.string.shake_title02);
		ImageLoader.getInstance().displayImage(bean.info.Icon, avatar);// 图片
		username.setText(bean.info.UserName);// 名字
		// 显示月份
		String date = setMonthDate_First();
		start.setText(date + ".01");
		end.setText(setDate());
		description.setText(R.string.athletic_share_description01);// 描述
		tv_times.setValue(Integer.parseInt(bean.info.BattingTimes));// 数据
		chart_title.setText(R.string.athletic_share_charttitle01);// 线
		tv_unit.setText(R.string.shake_unit01);// 单位
		// 换算 打牛丸
		niuwanCount = Integer.parseInt(bean.info.BattingTimes) / 4000f;
		String kcalDesc = "\u6325\u62cd\u6b21\u6570\u53ef\u4ee5\u6253\u51fa" + NumberRounding.format(niuwanCount) + "\u9897\u725b\u4e38";
		tv_description.setText(kcalDesc);// 击球数换算描述

		tv_paiming.setText(bean.rank);// 排名
		// 超过用户
		percent = Float.parseFloat(bean.rank) / Float.parseFloat(bean.allRankMember) * 100;
		tv_rate.setText(NumberRounding.format(percent) + "%");// 折线图底部的超越注明
		// 排名
		if (percent <= 5) {// 露宿君
			level.setBackgroundResource(R.drawable.lusir);
		} else if (percent > 5 && percent <= 20) {// 入门
			level.setBackgroundResource(R.drawable.rumen);
		} else if (percent > 20 && percent <= 40) {// 卓绩
			level.setBackgroundResource(R.drawable.zhuoji);
		} else if (percent > 40 && percent <= 60) {// 单定
			level.setBackgroundResource(R.drawable.danding);
		} else if (percent > 60 && percent <= 80) {
			level.setBackgroundResource(R.drawable.weiwu);// 威武
		} else if (percent > 80 && percent <= 95) {
			level.setBackgroundResource(R.drawable.xiongcan);// 雄参
		} else if (percent > 95 && percent <= 99) {
			level.setBackgroundResource(R.drawable.fengshen);// 封神
		} else if (percent > 99) {
			level.setBackgroundResource(R.drawable.godlike);
		}
		level.startAnimation(animationSet);
		setChartView(chart, 0);

		// ///////////------ 击球数据 ------////////////////
	}

	/**
	 * Month version of binDefaultTime, with the first of the current month as the start date.
	 */
	private void binMonthTime(TimeMyBean bean) {
		// ///////////------ 时长 ------////////////////
		title.setText(R.string.shake_title08);
		ImageLoader.getInstance().displayImage(bean.info.Icon, avatar);// 图片
		username.setText(bean.info.UserName);// 名字
		// 显示月份
		String date = setMonthDate_First();
		start.setText(date + ".01");
		end.setText(setDate());
		description.setText(R.string.athletic_share_description03);// 描述
		// 当前所打的
		tv_times.setValue(Float.parseFloat(bean.info.Duration));// 数据
		chart_title.setText(R.string.athletic_share_charttitle03);// 线
		tv_unit.setText(R.string.shake_unit03);// 单位
		pingCount = Float.parseFloat(bean.info.Duration) / 50;
		String kcalToMifan1 = ResourceUtil.getString(context, R.string.shake_ping) + NumberRounding.format(pingCount) + ResourceUtil.getString(context, R.string.shake_ping1);
		tv_description.setText(kcalToMifan1);// 时长换算描述
		tv_paiming.setText(bean.rank);// 排名
		// 超过用户
		percent = Float.parseFloat(bean.rank) / Float.parseFloat(bean.allRankMember) * 100;
		tv_rate.setText(NumberRounding.format(percent) + "%");// 折线图底部的超越注明

		// 排名
		if (percent <= 5) {// 露宿君
			level.setBackgroundResource(R.drawable.lusir);
		} else if (percent > 5 && percent <= 20) {// 入门
			level.setBackgroundResource(R.drawable.rumen);
		} else if (percent > 20 && percent <= 40) {// 卓绩
			level.setBackgroundResource(R.drawable.zhuoji);
		} else if (percent > 40 && percent <= 60) {// 单定
			level.setBackgroundResource(R.drawable.danding);
		} else if (percent > 60 && percent <= 80) {
			level.setBackgroundResource(R.drawable.weiwu);// 威武
		} else if (percent > 80 && percent <= 95) {
			level.setBackgroundResource(R.drawable.xiongcan);// 雄参
		} else if (percent > 95 && percent <= 99) {
			level.setBackgroundResource(R.drawable.fengshen);// 封神
		} else if (percent > 99) {
			level.setBackgroundResource(R.drawable.godlike);
		}

		// ///////////------ 时长 ------////////////////
		level.startAnimation(animationSet);
		setChartView(chart, 2);

	}

	/**
	 * Week version for batting counts. The start date is this week's Monday taken from startTime,
	 * and the conversion text comes from the shake_niuwan resources instead of inline text.
	 */
	private void setWeekNumber(NumberMyBean bean) {
		// ///////////////// ---- 本周数据 ----///////////////////
		title.setText(R.string.shake_title03);
		ImageLoader.getInstance().displayImage(bean.info.Icon, avatar);// 图片
		username.setText(bean.info.UserName);// 名字
		// setDate_First needs startTime, which initToView sets through getSportList before this
		// binder runs.
		start.setText(setDate_First());
		end.setText(setDate());
		description.setText(R.string.athletic_share_description01);// 描述
		tv_times.setValue(Integer.parseInt(bean.info.BattingTimes));// 数据
		tv_unit.setText(R.string.shake_unit01);// 单位
		// 换算 打牛丸
		niuwanCount = Integer.parseInt(bean.info.BattingTimes) / 4000f;
		String kcalDesc = ResourceUtil.getString(context, R.string.shake_niuwan) + NumberRounding.format(niuwanCount)
				+ ResourceUtil.getString(context, R.string.shake_niuwan1);
		tv_description.setText(kcalDesc);// 击球数换算描述
		chart_title.setText(R.string.athletic_share_charttitle01);// 线

		tv_paiming.setText(bean.rank);// 排名
		// 超过用户
		percent = Float.parseFloat(bean.rank) / Float.parseFloat(bean.allRankMember) * 100;
		tv_rate.setText(NumberRounding.format(percent) + "%");// 折线图底部的超越注明
		// 排名
		if (percent <= 5) {// 露宿君
			level.setBackgroundResource(R.drawable.lusir);
		} else if (percent > 5 && percent <= 20) {// 入门
			level.setBackgroundResource(R.drawable.rumen);
		} else if (percent > 20 && percent <= 40) {// 卓绩
			level.setBackgroundResource(R.drawable.zhuoji);
		} else if (percent > 40 && percent <= 60) {// 单定
			level.setBackgroundResource(R.drawable.danding);
		} else if (percent > 60 && percent <= 80) {
			level.setBackgroundResource(R.drawable.weiwu);// 威武
		} else if (percent > 80 && percent <= 95) {
			level.setBackgroundResource(R.drawable.xiongcan);// 雄参
		} else if (percent > 95 && percent <= 99) {
			level.setBackgroundResource(R.drawable.fengshen);// 封神
		} else if (percent > 99) {
			level.setBackgroundResource(R.drawable.godlike);
		}

		level.startAnimation(animationSet);
		setChartView(chart, 0);

		// /////--------------- 本周数据 ------------////////////////
	}

	/**
	 * Month version of bindCaloriDefault, with the same 210 and 533 conversions and chart index 1.
	 */
	private void bindCaloriMonth(CaloriMyBean bean) {
		// ///////////------ 卡路里 ------////////////////
		title.setText(R.string.shake_title05);
		ImageLoader.getInstance().displayImage(bean.info.Icon, avatar);// 图片
		username.setText(bean.info.UserName);// 名字
		String date = setMonthDate_First();
		start.setText(date + ".01");
		end.setText(setDate());
		description.setText(R.string.athletic_share_description02);// 描述
		// 当前所打的
		int currentCalorie = Integer.parseInt(bean.info.Caroline);
		tv_times.setValue(currentCalorie);// 数据
		chart_title.setText(R.string.athletic_share_charttitle02);// 线
		tv_unit.setText(R.string.shake_unit02);// 单位

		lichengshu = currentCalorie / 210f;
		mifan = currentCalorie / 533f;
		String kcalToMifan = ResourceUtil.getString(context, R.string.shake_mifan) + NumberRounding.format(lichengshu) + ResourceUtil.getString(context,
				R.string.shake_mifan1);
		tv_description.setText(kcalToMifan);// 卡路里换算描述
		String kcalToMifan2 = ResourceUtil.getString(context, R.string.shake_mifan2) + NumberRounding.format(mifan) + ResourceUtil.getString(context, R.string.shake_mifan3);
		tv_more_desc.setText(kcalToMifan2);// 卡路里换算米饭描述
		tv_paiming.setText(bean.rank);// 排名
		// 超过用户
		percent = Float.parseFloat(bean.rank) / Float.parseFloat(bean.allRankMember) * 100;
		tv_rate.setText(NumberRounding.format(percent) + "%");// 折线图底部的超越注明
		// 排名
		if (percent <= 5) {// 露宿君
			level.setBackgroundResource(R.drawable.lusir);
		} else if (percent > 5 && percent <= 20) {// 入门
			level.setBackgroundResource(R.drawable.rumen);
		} else if (percent > 20 && percent <= 40) {// 卓绩
			level.setBackgroundResource(R.drawable.zhuoji);
		} else if (percent > 40 && percent <= 60) {// 单定
			level.setBackgroundResource(R.drawable.danding);
		} else if (percent > 60 && percent <= 80) {
			level.setBackgroundResource(R.drawable.weiwu);// 威武
		} else if (percent > 80 && percent <= 95) {
			level.setBackgroundResource(R.drawable.xiongcan);// 雄参
		} else if (percent > 95 && percent <= 99) {
			level.setBackgroundResource(R.drawable.fengshen);// 封神
		} else if (percent > 99) {
			level.setBackgroundResource(R.drawable.godlike);
		}
		// ///////////------ 卡路里 ------////////////////
		level.startAnimation(animationSet);
		setChartView(chart, 1);

	}

	/**
	 * Week version of the calorie card, starting on this week's Monday; it sets the unit after the
	 * conversions, with the same result.
	 */
	private void bindCaloriWeek(CaloriMyBean bean) {
		// ///////////////// ---- 周数据 ----///////////////////
		title.setText(R.string.shake_title06);

		ImageLoader.getInstance().displayImage(bean.info.Icon, avatar);// 图片
		username.setText(bean.info.UserName);// 名字
		start.setText(setDate_First());
		end.setText(setDate());

		description.setText(R.string.athletic_share_description02);// 描述

		// 当前所打的
		int currentCalorie = Integer.parseInt(bean.info.Caroline);
		tv_times.setValue(currentCalorie);// 数据

		chart_title.setText(R.string.athletic_share_charttitle02);// 线

		lichengshu = currentCalorie / 210f;
		mifan = currentCalorie / 533f;

		String kcalToMifan = ResourceUtil.getString(context, R.string.shake_mifan) + NumberRounding.format(lichengshu) + ResourceUtil.getString(context,
				R.string.shake_mifan1);
		tv_description.setText(kcalToMifan);// 卡路里换算描述

		String kcalToMifan2 = ResourceUtil.getString(context, R.string.shake_mifan2) + NumberRounding.format(mifan) + ResourceUtil.getString(context, R.string.shake_mifan3);
		tv_more_desc.setText(kcalToMifan2);// 卡路里换算米饭描述

		tv_unit.setText(R.string.shake_unit02);// 单位

		tv_paiming.setText(bean.rank);// 排名
		// 超过用户
		percent = Float.parseFloat(bean.rank) / Float.parseFloat(bean.allRankMember) * 100;
		tv_rate.setText(NumberRounding.format(percent) + "%");// 折线图底部的超越注明

		// 排名
		if (percent <= 5) {// 露宿君
			level.setBackgroundResource(R.drawable.lusir);
		} else if (percent > 5 && percent <= 20) {// 入门
			level.setBackgroundResource(R.drawable.rumen);
		} else if (percent > 20 && percent <= 40) {// 卓绩
			level.setBackgroundResource(R.drawable.zhuoji);
		} else if (percent > 40 && percent <= 60) {// 单定
			level.setBackgroundResource(R.drawable.danding);
		} else if (percent > 60 && percent <= 80) {
			level.setBackgroundResource(R.drawable.weiwu);// 威武
		} else if (percent > 80 && percent <= 95) {
			level.setBackgroundResource(R.drawable.xiongcan);// 雄参
		} else if (percent > 95 && percent <= 99) {
			level.setBackgroundResource(R.drawable.fengshen);// 封神
		} else if (percent > 99) {
			level.setBackgroundResource(R.drawable.godlike);
		}
		level.startAnimation(animationSet);
		setChartView(chart, 1);

		// /////--------------- 周数据 ------------////////////////
	}

	/**
	 * Week version of the duration card, starting on this week's Monday, with the same
	 * divide-by-50 conversion.
	 */
	private void binWeekTime(TimeMyBean date) {
		// ///////////------ 时长周数据 ------////////////////
		title.setText(R.string.shake_title09);
		ImageLoader.getInstance().displayImage(date.info.Icon, avatar);// 图片
		username.setText(date.info.UserName);// 名字
		start.setText(setDate_First());
		end.setText(setDate());

		description.setText(R.string.athletic_share_description03);// 描述

		tv_times.setValue(Float.parseFloat(date.info.Duration));// 数据

		chart_title.setText(R.string.athletic_share_charttitle03);// 线

		tv_unit.setText(R.string.shake_unit03);// 单位

		tv_paiming.setText(date.rank);
		pingCount = Float.parseFloat(date.info.Duration) / 50;
		String kcalToMifan = ResourceUtil.getString(context, R.string.shake_ping) + NumberRounding.format(pingCount) + ResourceUtil.getString(context, R.string.shake_ping1);
		tv_description.setText(kcalToMifan);// 时长换算描述

		percent = Float.parseFloat(date.rank) / Float.parseFloat(date.allRankMember) * 100;
		tv_rate.setText(NumberRounding.format(percent) + "%");// 折线图底部的超越注明

		// 排名
		if (percent <= 5) {// 露宿君
			level.setBackgroundResource(R.drawable.lusir);
		} else if (percent > 5 && percent <= 20) {// 入门
			level.setBackgroundResource(R.drawable.rumen);
		} else if (percent > 20 && percent <= 40) {// 卓绩
			level.setBackgroundResource(R.drawable.zhuoji);
		} else if (percent > 40 && percent <= 60) {// 单定
			level.setBackgroundResource(R.drawable.danding);
		} else if (percent > 60 && percent <= 80) {
			level.setBackgroundResource(R.drawable.weiwu);// 威武
		} else if (percent > 80 && percent <= 95) {
			level.setBackgroundResource(R.drawable.xiongcan);// 雄参
		} else if (percent > 95 && percent <= 99) {
			level.setBackgroundResource(R.drawable.fengshen);// 封神
		} else if (percent > 99) {
			level.setBackgroundResource(R.drawable.godlike);
		}
		// ///////////------ 时长 ------////////////////
		level.startAnimation(animationSet);
		setChartView(chart, 2);
	}

	/**
	 * 从新设置折线图数据
	 */
	private void setChartView(CombinedChart chart, int index) {
		// no description text
		chart.setDescription("");
		chart.setNoDataTextDescription(ResourceUtil.getString(context, R.string.huipai_nodates));
		// enable touch gestures
		chart.setHighlightEnabled(true);

		chart.setTouchEnabled(true);

		// A friction coefficient of 0.9, in the 0 to 1 range, lets a fling coast for a while
		// before stopping.
		chart.setDragDecelerationFrictionCoef(0.9f);

		// enable scaling and dragging
		chart.setDragEnabled(true);
		chart.setScaleEnabled(false);
		chart.setDrawGridBackground(false);
		chart.setHighlightPerDragEnabled(true);

		chart.setPinchZoom(true);
		chart.setBackgroundColor(Color.TRANSPARENT);

		// 动画时间
		chart.animateX(1500);

		// Each call animates the x axis in over 1500 ms; with a single series, the legend is
		// turned off.
		Legend l = chart.getLegend();
		l.setEnabled(false);

		XAxis xl = chart.getXAxis();
		xl.setTextSize(12f);
		xl.setTextColor(Color.WHITE);
		xl.setDrawGridLines(false);
		xl.setDrawAxisLine(false);
		xl.setSpaceBetweenLabels(1);
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);

		// weekDate gives the x labels, and getLineData supplies the one line set for the same
		// index.
		CombinedData data = new CombinedData(weekDate);
		data.setData(getLineData(index));
		chart.setData(data);

		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setTextColor(Color.WHITE);
		leftAxis.setAxisLineColor(0x00000000);
		float maxleftAxis = 0;
		switch (index) {
		case 0: // 击球数
			// Rounds the maximum up to the next step of its order of magnitude using integer
			// division: 87 gives 90, 450 gives 500 and 2300 gives 3000. An exact step still moves
			// up (90 gives 100), and 0 gives 10.
			if (maxTimes < 100) {
				maxleftAxis = (maxTimes / 10 + 1) * 10;
			} else if (100 <= maxTimes && maxTimes < 1000) {
				maxleftAxis = (maxTimes / 100 + 1) * 100;
			} else if (maxTimes >= 1000) {
				maxleftAxis = (maxTimes / 1000 + 1) * 1000;
			}
			break;
		case 1: // 卡路里
			if (maxCalories < 100) {
				maxleftAxis = (maxCalories / 10 + 1) * 10;
			} else if (100 <= maxCalories && maxCalories < 1000) {
				maxleftAxis = (maxCalories / 100 + 1) * 100;
			} else if (maxCalories >= 1000) {
				maxleftAxis = (maxCalories / 1000 + 1) * 1000;
			}
			break;
		case 2: // 时长
			// Because points are divided by 60, the ceiling is maxTime / 60 + 1 in float: 150
			// gives 3.5, and anything up to 60 gives 1.
			if (maxTime <= 60) {
				maxleftAxis = 1;
			} else {
				maxleftAxis = maxTime / 60 + 1;
			}
			break;
		default:
			break;
		}
		leftAxis.setAxisMaxValue(maxleftAxis);
		leftAxis.setLabelCount(5);
		// leftYAxisMinValues is indexed by index, so only 0, 1 and 2 are valid here.
		leftAxis.setAxisMinValue(leftYAxisMinValues[index]);
		leftAxis.resetAxisMinValue();
		leftAxis.setStartAtZero(false);
		leftAxis.setDrawGridLines(true);
		leftAxis.setAxisLineWidth(0f);
		leftAxis.setXOffset(10f);

		/**
		 * ValueFormatter数据格式化
		 */
		ValueFormatter valueFormatter = new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
				String strValue = String.valueOf(value);
				// Cuts to at most two decimals without rounding: 1.2345 becomes "1.23", while
				// "2.5" is shorter than the cut point and stays as it is.
				if (strValue.length() >= strValue.indexOf(".") + 3) {
					strValue = strValue.substring(0, strValue.indexOf(".") + 3);
				}
				return strValue;

			}
		};

		ValueFormatter valueFormatter1 = new ValueFormatter() {

			@Override
			public String getFormattedValue(float value) {
				String strValue = String.valueOf(value);
				// Drops everything from the decimal point on: both 87.0 and 87.9 become "87".
				if (strValue.contains(".")) {
					strValue = strValue.substring(0, strValue.indexOf("."));
				}
				return strValue;
			}
		};
		// Duration values keep two decimals, while counts and calories show whole numbers, on both
		// the axis labels and the point labels.
		if (index == 2) {
			leftAxis.setValueFormatter(valueFormatter);
			data.setValueFormatter(valueFormatter);
		} else {
			leftAxis.setValueFormatter(valueFormatter1);
			data.setValueFormatter(valueFormatter1);
		}
		// Only the left axis is shown.
		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setEnabled(false);
	}
}
