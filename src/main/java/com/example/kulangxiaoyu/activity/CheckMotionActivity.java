/*
 * Shows one day's strokes as a horizontally scrolling bar chart, where the bar nearest the centre
 * fills the readouts for time, force, radian, force ratio, speed and stroke type. loadDate picks
 * the data source: a local JSON file for the day, the server when there is no device sender, or
 * the device itself. Device replies arrive through onBroadcast. Stroke packets build up in
 * detailData, and an end packet triggers saveAndUpload. dateIndex, dates, detailData and the
 * needsClear and saveAllowed flags are shared across these paths, and the first load runs 500 ms
 * after the window first gains focus.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.Data;
import com.example.kulangxiaoyu.beans.DetailDataBean;
import com.example.kulangxiaoyu.beans.GetDetailDataBean;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.views.AcProgressBar;
import com.example.kulangxiaoyu.views.BarChartView;
import com.example.kulangxiaoyu.views.CountView;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.MyHorizentalScrollView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.BaseBleDevice;
import unnamed.ByteUtils;
import unnamed.DatePopupWindow;
import unnamed.DateUtils;
import unnamed.HardwareBinding;
import unnamed.NetworkUtils;
import unnamed.PacketUtil;
import unnamed.PrefsUtil;
import unnamed.RequestHelper;
import unnamed.ResourceUtil;
import unnamed.ResultCallback;
import unnamed.RetryClickListener;
import unnamed.ScrollListener;
import unnamed.StoragePaths;

/**
 * Acts as the date popup's dismiss listener, the chart scroll listener and the device broadcast
 * listener, so all three event sources feed the same fields.
 */
public class CheckMotionActivity extends Activity implements PopupWindow.OnDismissListener, ScrollListener, BaseBleDevice.BroadcastListener {
	/**
	 * Position of the shown day in dates; requestDayData also turns it into the device day number
	 * as dateIndex + 1.
	 */
	private int dateIndex;
	private SimpleDateFormat dateFormat;
	private Date today;
	private BarChartView barChart;
	private TextView timeText, dateText, typeText, countText;
	private ImageView pointerView;
	private AcProgressBar speedGauge;
	private MyHorizentalScrollView scrollView;
	private ImageButton scrollLeftButton, scrollRightButton, prevButton, nextButton;
	private CountView speedView, forceRatioView, radianView, forceView;
	private ImageView typeImage;
	private RelativeLayout frameLayout;
	private LoadingStateView loadingView;
	private LinearLayout shareLayout;
	private MyApplication app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_checkmotion);
		app = (MyApplication) getApplication();
		// Gives ten-character day strings, the same length that loadDate and the arrow handlers
		// take from entries in dates with substring(0, 10).
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		initViews();
	}

	@Override
	public void onDismiss() {
		// Reads the static field the popup set; null means it closed without a choice, so nothing
		// changes.
		selectedDate = DatePopupWindow.selectedDate;
		if (selectedDate != null) {
			int index;
			// Entries in dates carry the "main.coollang" suffix, so the lookup only matches days
			// that have a summary entry; a match moves dateIndex so the arrow buttons continue
			// from the picked day.
			if ((index = dates.indexOf(selectedDate + "main.coollang")) != -1) {
				dateIndex = index;
				loadDate(selectedDate);
			} else
				Toast.makeText(CheckMotionActivity.this,
						ResourceUtil.getString(getApplicationContext(), R.string.checkhead_nodata1),
						Toast.LENGTH_SHORT).show();
		}
	}

	private String selectedDate;

	@Override
	protected void onPause() {
		super.onPause();
		// Clears any loading or error indicator when the screen is left.
		loadingView.hideAllStates();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Registers again on each resume so device packets are routed to onBroadcast while this
		// screen is shown.
		if (app.messageSender != null)
			app.messageSender.setListener(this);
	}

	private Gson gson;

	private void initViews() {
		loadingView = (LoadingStateView) findViewById(R.id.loading_state_view);
		loadingView.setOnRetryClickListener(new RetryClickListener() {
			@Override
			public void onRetry() {
				// A retry reruns the whole first load, including the reset of receivedCount and
				// the rereading of the app's lists.
				loadingView.showLoading();
				loadInitialData();
			}
		});
		shareLayout = (LinearLayout) findViewById(R.id.ll_shareUI);
		scrollView = (MyHorizentalScrollView) findViewById(R.id.horizontalScrollView1);
		scrollView.setOnScrollListener(this);
		((ImageButton) findViewById(R.id.backarrow)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollView.release();
				finish();
			}
		});
		frameLayout = (RelativeLayout) findViewById(R.id.frameLayout1);

		timeText = (TextView) findViewById(R.id.tv_time1);
		speedView = (CountView) findViewById(R.id.textView7);
		radianView = (CountView) findViewById(R.id.textView5);
		forceRatioView = (CountView) findViewById(R.id.textView9);
		forceView = (CountView) findViewById(R.id.textView6);
		speedGauge = (AcProgressBar) findViewById(R.id.checkspeed_arcProgressBar);
		pointerView = (ImageView) findViewById(R.id.checkspeedpointer);
		barChart = (BarChartView) findViewById(R.id.mBarChart);
		dateText = (TextView) findViewById(R.id.tv_date);
		today = new Date();
		dateText.setText(dateFormat.format(today));
		dateText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new popup is built on each tap; when it closes, onDismiss applies the chosen
				// day.
				datePicker = new DatePopupWindow(getApplicationContext(), dateText, null);
				datePicker.setOnDismissListener(CheckMotionActivity.this);
			}
		});
		scrollLeftButton = (ImageButton) findViewById(R.id.checkarrow_left);
		scrollRightButton = (ImageButton) findViewById(R.id.checkarrow_right);
		prevButton = (ImageButton) findViewById(R.id.arrow_left);
		nextButton = (ImageButton) findViewById(R.id.arrow_right);
		typeImage = (ImageView) findViewById(R.id.im_check);
		typeText = (TextView) findViewById(R.id.tv_check);
		((ImageButton) findViewById(R.id.bt_share)).setOnClickListener(clickListener);
		scrollLeftButton.setOnClickListener(clickListener);
		scrollRightButton.setOnClickListener(clickListener);
		prevButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		gson = new Gson();
		// screenWidth is the unit for all chart geometry: each bar is screenWidth / 15 pixels
		// wide, and half a bar is screenWidth / 30.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		hour = screenWidth / 2;
	}

	/**
	 * Replaced by the app's list in loadInitialData; requestDayData searches it by date to find
	 * the device day number.
	 */
	List<SportMainBean> sportMainList = new ArrayList<>();
	private List<String> dates;
	private int screenWidth;

	/**
	 * Falls back to today when the app has no day names or the index is negative; otherwise it
	 * takes the first ten characters of the current entry.
	 */
	public void loadInitialData() {
		receivedCount = 0;
		dateIndex = app.getCurrentIndex();
		dates = app.getNames();
		sportMainList = app.getSportMainBeans();
		String dateStr;
		if (dates.size() == 0 || dateIndex <= -1)
			dateStr = dateFormat.format(today);
		else
			dateStr = dates.get(dateIndex).substring(0, 10);
		loadDate(dateStr);

	}

	/**
	 * Sources in order: a local detail file, then the server if no device sender exists, otherwise
	 * the device.
	 */
	private void loadDate(String dateStr) {
		dateText.setText(dateStr);
		File detailFile = new File(StoragePaths.dataDir + dateStr + ".coollang");
		if (detailFile.exists()) {
			String json = ByteUtils.readFile(detailFile.getAbsolutePath());
			detailData = gson.fromJson(json, DetailDataBean.class);
			barChart.setData(detailData.Data);
			// onScroll(10) selects bar 0, because (10 - 10) * 15 / screenWidth is 0; scrollTo then
			// places the view half a bar in.
			onScroll(10);
			scrollView.scrollTo(screenWidth / 30, 0);
			json = ByteUtils.readFile(
					StoragePaths.mainDataListDir + dateStr + "main.coollang");
			sportMain = gson.fromJson(json, SportMainBean.class);
			// The sum of the six stroke counts from the summary file is the expected stroke total;
			// a non-numeric count makes parseInt throw NumberFormatException.
			totalTimes = Integer.parseInt(sportMain.data.SportTypeAmount.HighFarTimes)
					+ Integer.parseInt(sportMain.data.SportTypeAmount.SmashTimes)
					+ Integer.parseInt(sportMain.data.SportTypeAmount.DriveTimes)
					+ Integer.parseInt(sportMain.data.SportTypeAmount.CutTimes)
					+ Integer.parseInt(sportMain.data.SportTypeAmount.PickTimes)
					+ Integer.parseInt(sportMain.data.SportTypeAmount.ParryTimes);
			// the local file is incomplete, fetch the rest from the device
			if (detailData.Data.size() < totalTimes)
				requestDayData(dateStr, 0, 0);
		} else if (app.messageSender == null)
			fetchDetailFromServer(dateStr);
		else
			requestDayData(dateStr, 0, 0);
	}

	/**
	 * True means the next stroke packet empties detailData.Data before adding, so a new transfer
	 * replaces the old list; saveAndUpload sets it again.
	 */
	private boolean needsClear = true;
	/**
	 * Flips on each end packet: the first end packet saves and uploads, the next one only redraws,
	 * and so on alternately.
	 */
	private boolean saveAllowed = true;

	/**
	 * Only days with dateIndex up to 9 are requested. With a non-empty sportMainList, the day byte
	 * is one plus the last position whose date matches, as the loop does not stop at the first
	 * match. Otherwise it is dateIndex + 1, so index 2 sends day 3. After a send the loading view
	 * stays up until an end packet arrives.
	 */
	private void requestDayData(String date, int byteHigh, int byteLow) {
		loadingView.showLoading();
		int index;
		if (dateIndex + 1 < 11) {
			if (sportMainList.size() > 0) {
				index = -1;
				for (int i = 0; i < sportMainList.size(); i++) {
					if (date.contentEquals(sportMainList.get(i).date))
						index = i;
				}
				if (index != -1) {
					sendCommand((byte) (index + 1), PacketUtil.intToBytes(byteHigh), PacketUtil.intToBytes(byteLow));
					return;
				} else
					Toast.makeText(this, ResourceUtil.getString(getApplicationContext(), R.string.checkhead_nodata1),
							Toast.LENGTH_SHORT).show();
			} else {
				sendCommand((byte) (dateIndex + 1), PacketUtil.intToBytes(byteHigh), PacketUtil.intToBytes(byteLow));
				return;
			}

		} else {
			Toast.makeText(this, ResourceUtil.getString(getApplicationContext(), R.string.checkhead_nodata1),
					Toast.LENGTH_SHORT).show();
			// Empties the current list so the chart is drawn blank instead of keeping the previous
			// day.
			if (detailData != null) {
				detailData.Data.clear();
				barChart.setData(detailData.Data);
			}
		}
		loadingView.hide();
	}

	boolean animating;

	/**
	 * One listener serves the share button, both scroll arrows and both day arrows, choosing the
	 * action by view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		Intent shareIntent;

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.bt_share) {
				// The share screen always starts; the speed, radian and force extras are added
				// only when strokes are loaded.
				shareIntent = new Intent(getApplicationContext(), ShareMotioncheckActivity.class);
				if (detailData != null && !detailData.Data.isEmpty()) {
					// findMaxSpeed also sets radian and force from the fastest stroke, so it must
					// run before they are put in the intent.
					shareIntent.putExtra("speed", findMaxSpeed(detailData.Data));//找到最大速度
					shareIntent.putExtra("Radian", radian);
					shareIntent.putExtra("Force", force);
				}
				// Stores a snapshot of shareLayout in the application object for the share screen
				// to read.
				app.setCachedBitmap(ByteUtils.captureView(shareLayout));
				startActivity(shareIntent);
			}
			if (v.getId() == R.id.checkarrow_left) {
				// Moves by exactly one bar width, screenWidth / 15.
				scrollView.smoothScrollBy(-screenWidth / 15, 0);
			}
			if (v.getId() == R.id.checkarrow_right) {
				scrollView.smoothScrollBy(screenWidth / 15, 0);
			}
			if (v.getId() == R.id.arrow_left) {
				// Steps to the next entry in dates; past the end it shows a toast and clamps
				// dateIndex to dates.size() - 1.
				dateIndex += 1;
				if (dateIndex < dates.size() && dateIndex >= 0) {
					loadDate(dates.get(dateIndex).substring(0, 10));
				} else {
					Toast.makeText(CheckMotionActivity.this,
							ResourceUtil.getString(getApplicationContext(), R.string.checkhead_nodata),
							Toast.LENGTH_SHORT).show();
					dateIndex = dates.size() - 1;
				}

			}
			if (v.getId() == R.id.arrow_right) {
				// Steps to the previous entry; below zero it shows a toast and clamps dateIndex to
				// 0.
				dateIndex -= 1;
				if (dateIndex < dates.size() && dateIndex >= 0) {
					loadDate(dates.get(dateIndex).substring(0, 10));
				} else {
					Toast.makeText(CheckMotionActivity.this,
							ResourceUtil.getString(getApplicationContext(), R.string.checkhead_nodata),
							Toast.LENGTH_SHORT).show();
					dateIndex = 0;
				}

			}
		}
	};

	private int hour;

	@Override
	public void onScroll(int scrollX) {
		// each bar takes a fifteenth of the screen width
		scrollX = (scrollX - 10) * 15 / screenWidth;
		if (detailData != null) {
			// Past the last bar, the view snaps back to the last bar's centre, size * w / 15 - w /
			// 30; that scroll calls onScroll again with an index in range.
			if (scrollX > detailData.Data.size() - 1) {
				scrollView.smoothScrollTo(detailData.Data.size() * screenWidth / 15 - screenWidth / 30, 0);
			} else {
				barChart.setMiddleBar(scrollX);
				// Centres the chosen bar: for bar 2 at width 1080, that is 144 + 36 = 180 pixels.
				scrollView.smoothScrollTo(screenWidth * scrollX / 15 + screenWidth / 30, 0);
				// The second space-separated part of the formatted time is the clock time: its
				// first five characters are shown, and its first two are parsed as the hour.
				String[] timeStr = DateUtils.formatTime(Long.parseLong(detailData.Data.get(scrollX).Time)).split(" ");
				String time = timeStr[1].substring(0, 5);
				hour = Integer.parseInt(timeStr[1].substring(0, 2)) - 1;
				// Hour minus one wraps from -1 to 23.
				if (hour < 0)
					hour = 23;
				timeText.setText(time);
				forceView.setValue(Integer.parseInt(detailData.Data.get(scrollX).Force));
				radianView.setValue(Integer.parseInt(detailData.Data.get(scrollX).Radian));
				// Force ratio is force * 200 / radian, so force 30 and radian 120 give 50; a zero
				// radian leaves the previous ratio showing.
				if (Integer.parseInt(detailData.Data.get(scrollX).Radian) != 0)
					forceRatioView.setValue(Integer.parseInt(detailData.Data.get(scrollX).Force) * 200 / Integer.parseInt(detailData.Data.get(scrollX).Radian));
				// Displayed speed is scaled by 800 / 350, so 175 becomes 400; the gauge gets 270 /
				// 300 degrees per unit, so speed 150 gives 135 degrees.
				speedView.setValue(Integer.parseInt(detailData.Data.get(scrollX).Speed) * 800 / 350);
				showTypeInfo(Integer.parseInt(detailData.Data.get(scrollX).Type));
				speedGauge.setDegree(Integer.parseInt(detailData.Data.get(scrollX).Speed) * 270.0F / 300.0F, false,
						Integer.parseInt(detailData.Data.get(scrollX).Speed));
				scrollView.release();
			}
		}

	}

	private void showTypeInfo(int type) {
		// Only codes 4 to 9 change the display; any other code leaves the previous image and
		// label.
		switch (type) {
			case 4:
				swapImageWithFade(typeImage, R.drawable.kousha2);
				typeText.setText(ResourceUtil.getString(getApplicationContext(), R.string.frag_sportmain_kill));
				break;

			case 5:
				swapImageWithFade(typeImage, R.drawable.pingdang2);
				typeText.setText(ResourceUtil.getString(getApplicationContext(), R.string.frag_sportmain_block));
				break;
			case 6:
				swapImageWithFade(typeImage, R.drawable.tiaoqiu2);
				typeText.setText(ResourceUtil.getString(getApplicationContext(), R.string.frag_sportmain_lift));
				break;
			case 7:
				swapImageWithFade(typeImage, R.drawable.gaoyuan2);
				typeText.setText(ResourceUtil.getString(getApplicationContext(), R.string.frag_sportmain_clear));
				break;
			case 8:
				swapImageWithFade(typeImage, R.drawable.pingchou2);
				typeText.setText(ResourceUtil.getString(getApplicationContext(), R.string.frag_sportmain_flat_drive));
				break;
			case 9:
				swapImageWithFade(typeImage, R.drawable.cuoqiu2);
				typeText.setText(ResourceUtil.getString(getApplicationContext(), R.string.frag_sportmain_chop));
				break;
		}
	}

	private SportMainBean sportMain;
	private DetailDataBean detailData;

	/**
	 * Asks the server for the given day. The reply is decoded before parsing, and the first
	 * element of errDesc becomes detailData. Server data is drawn but not written to a local file.
	 */
	private void fetchDetailFromServer(final String date) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("date", date);
		RequestHelper.postWithCallback("https://appserv.example/SportController/getSportDetailTotal", params, new ResultCallback() {

			@Override
			public void onResult(String result) {
				result = ByteUtils.decode(result);
				GetDetailDataBean getDetailData = gson.fromJson(result, GetDetailDataBean.class);
				if (getDetailData.errDesc.size() > 0) {
					dateText.setText(date);
					detailData = getDetailData.errDesc.get(0);
					barChart.setData(detailData.Data);
					onScroll(10);
					scrollView.smoothScrollTo(screenWidth / 30, 0);
				} else {
					if (detailData != null) {
						detailData.Data.clear();
						barChart.setData(detailData.Data);
					}
					Toast.makeText(CheckMotionActivity.this,
							ResourceUtil.getString(getApplicationContext(), R.string.checkhead_nodata),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Sends the detail JSON wrapped in brackets as a one-element array, along with the bound
	 * device address with its colons removed; a reply whose ret is not "0" shows an error toast.
	 */
	private void uploadDetail(String json) {
		HttpUtils httpUtils = new HttpUtils();
		// Uses the shared cookie store, so the request carries the session cookies kept in
		// ByteUtils.
		httpUtils.configCookieStore(ByteUtils.cookieStore);
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", "[" + json + "]");
		params.addBodyParameter("mac", HardwareBinding.removeColons(PrefsUtil.getString(this, "BINDDEVICEMAC")));
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.example/SportController/addSportDetailTotal",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtils.i(ResourceUtil.getString(getApplicationContext(), R.string.checkhead_fail) + arg0.toString());
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.i(ByteUtils.decode(arg0.result));
						InfoBean infobean = new Gson().fromJson(arg0.result, InfoBean.class);
						if (infobean != null) {
							if (!infobean.ret.contentEquals("0")) {
								Toast.makeText(CheckMotionActivity.this,
										ResourceUtil.getString(getApplicationContext(), R.string.onerror), Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	/**
	 * Expected stroke count for the loaded day, read from its summary file and shown as the
	 * denominator in the progress text.
	 */
	private int totalTimes;

	// request packet: header 0x5F 0x60, command 0x04, day index, two offsets, padding, checksum
	public void sendCommand(byte day, byte[] byteHigh, byte[] byteLow) {
		// The 19-byte array exists only to compute the checksum; the packet sent is those same 19
		// bytes with the checksum appended as byte 20. Both offset arrays must hold at least two
		// bytes.
		byte[] command = new byte[19];
		command[0] = 0x5F;
		command[1] = 0x60;
		command[2] = (byte) 0x04;
		command[3] = day;
		command[4] = byteHigh[0];
		command[5] = byteHigh[1];
		command[6] = byteLow[0];
		command[7] = byteLow[1];
		command[8] = 0x00;
		command[9] = 0x00;
		command[10] = 0x00;
		command[11] = 0x00;
		command[12] = 0x00;
		command[13] = 0x00;
		command[14] = 0x00;
		command[15] = 0x00;
		command[16] = 0x00;
		command[17] = 0x00;
		command[18] = 0x00;
		sendToDevice(new byte[]{
				0x5F,
				0x60,
				(byte) 0x04,
				day,
				byteHigh[0],
				byteHigh[1],
				byteLow[0],
				byteLow[1],
				0x00,
				0x00,
				0x00,
				0x00,
				0x00,
				0x00,
				0x00,
				0x00,
				0x00,
				0x00,
				0x00,
				ByteUtils.checksum(command)
		});
	}

	@Override
	public void onBroadcast(Context context, Intent intent, String action, String uuid) {
		// Only data notifications whose characteristic name contains codeVersion are handled.
		if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(intent.getAction()) &&
				intent.getStringExtra("com.rfstar.kevin.service.characteristic").contains(StoragePaths.codeVersion)) {
			byte[] data = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
			ByteUtils.logBytes(data);
			// A length above 3 makes the header bytes 0 to 3 safe to read; packets that fail
			// verifyChecksum are dropped silently.
			if (data.length > 3) {
				// 0x05: one stroke record, 0x22 0x00: end of transfer
				if (data[0] == 0x5F && data[1] == 0x60 && data[2] == 0x05) {
					if (ByteUtils.verifyChecksum(data)) {
						parseDataPacket(data);
					}
				} else if (data[0] == 0x5F && data[1] == 0x60 && data[2] == 0x22 && data[3] == 0x00) {
					if (ByteUtils.verifyChecksum(data)) {
						// The end packet closes the transfer, so the loading view is hidden before
						// saving or redrawing.
						loadingView.hide();
						if (saveAllowed) {
							LogUtils.i("saveData");
							saveAndUpload();
							saveAllowed = false;
						} else {
							saveAllowed = true;
							if (detailData != null)
								barChart.setData(detailData.Data);
						}
					}
				}
			}
		}
	}

	/**
	 * Needs a non-empty list because it reads element 0 first. The strict comparison keeps the
	 * earliest of equal maxima, and the radian and force fields are set from that same stroke.
	 */
	public int findMaxSpeed(List<Data> data)//找到最大速度
	{
		int maxSpeed = Integer.parseInt(data.get(0).Speed);
		radian = Integer.parseInt(data.get(0).Radian);
		force = Integer.parseInt(data.get(0).Force);
		for (int i = 1; i < data.size(); i++) {
			if (Integer.parseInt(data.get(i).Speed) > maxSpeed) {
				maxSpeed = Integer.parseInt(data.get(i).Speed);
				radian = Integer.parseInt(data.get(i).Radian);
				force = Integer.parseInt(data.get(i).Force);
			}
		}

		return maxSpeed;
	}

	private int radian;
	private int force;
	private DatePopupWindow datePicker;
	/**
	 * Counts stroke packets since the last save; loadInitialData and saveAndUpload reset it to 0.
	 */
	int receivedCount = 0;

	public void swapImageWithFade(final ImageView view, final int srcId) {
		// Calls made while a fade is running are ignored, so a quick scroll can leave an older
		// image showing.
		if (!animating) {
			Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			fadeOutAnimation.setDuration(300);
			fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation arg0) {
					// The image changes only when the 300 ms fade-out ends, and the flag is then
					// released for the next swap.
					view.setImageResource(srcId);
					animating = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationStart(Animation animation) {
					animating = true;
				}
			});
			view.startAnimation(fadeOutAnimation);
		}
	}

	public void sendToDevice(byte[] data) {
		ByteUtils.logBytes(data);
		// Without a device sender, nothing is written; the user gets a toast and the loading view
		// closes.
		if (app.messageSender != null)
			app.messageSender.writeCharacteristic(StoragePaths.codeReset, StoragePaths.codeDone, data);
		else {
			Toast.makeText(CheckMotionActivity.this,
					getString(R.string.CheckMotionActivity_text1), Toast.LENGTH_SHORT).show();
			loadingView.hide();
		}
	}

	public void saveAndUpload() {
		receivedCount = 0;
		if (detailData != null) {
			barChart.setData(detailData.Data);
			String json = gson.toJson(detailData);
			if (json != null && PrefsUtil.hasBoundDevice(app, false))
				ByteUtils.writeFile(json, StoragePaths.dataDir + detailData.Date + ".coollang");
			// Uploads unless the wifi_limit preference is on and the network check fails.
			if (!PrefsUtil.getBoolean(this, "wifi_limit", false) || NetworkUtils.isConnected(this))
				uploadDetail(json);
			// Returns the chart to the first bar except when dateIndex is 0.
			if (dateIndex != 0) {
				onScroll(10);
				scrollView.scrollTo(screenWidth / 30, 0);
			}
		} else {
			Toast.makeText(CheckMotionActivity.this,
					ResourceUtil.getString(getApplicationContext(), R.string.checkhead_nodata1),
					Toast.LENGTH_SHORT).show();
			loadingView.hide();
		}
		needsClear = true;
	}

	private boolean firstFocus = true;

	public void parseDataPacket(byte[] data) {
		receivedCount++;
		if (countText != null)
			countText.setText(receivedCount + "/" + totalTimes);
		// Formatting the byte as two hex digits and parsing base 16 gives its unsigned value, so
		// byte -1 becomes 255.
		int type = Integer.parseInt(String.format("%02X", (data[3])), 16);
		// Packet layout after the three header bytes: type at byte 3, speed at 4 and 5, force at 6
		// and 7, radian at 8 and 9, and time at bytes 10 to 13.
		int speed = ByteUtils.bytesToInt(data[4], data[5]);
		int force = ByteUtils.bytesToInt(data[6], data[7]);
		int radian = ByteUtils.bytesToInt(data[8], data[9]);
		long time = ByteUtils.bytesToInt(data[10], data[11], data[12], data[13]);
		String[] timeStrings = DateUtils.formatTime(time).split(" ");
		if (detailData == null) {
			detailData = new DetailDataBean();
			detailData.Data = new ArrayList<>();
		}
		// Empties the list on the first packet after a save, so a new transfer replaces the day's
		// strokes instead of adding to them.
		if (needsClear) {
			detailData.Data.clear();
			needsClear = false;
		}
		// Overwritten by each packet, so the saved file name follows the last stroke's day.
		detailData.Date = timeStrings[0];
		Data stroke = new Data();
		stroke.Time = Long.toString(time);
		stroke.Force = Integer.toString(force);
		stroke.Radian = Integer.toString(radian);
		stroke.Speed = Integer.toString(speed);
		stroke.Type = Integer.toString(type);
		detailData.Data.add(stroke);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only the first focus gain starts the load, after a 500 ms delay; later focus changes do
		// nothing here.
		if (firstFocus) {
			firstFocus = false;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadInitialData();
				}
			}, 500);
		}
	}

}
