/*
 * Shows a weekly training-target panel that slides in, fetches the user's current weekly target
 * from the server, and then either shows it read-only or lets the user pick 2 to 20 hours on a
 * seek bar and post it back. Control runs from onResume to a delayed handler message 1, then to
 * requestWeekTarget. Its callback fills the start-date fields, calls updateDateViews to choose
 * read-only or editable mode, sets the seek bar, and may schedule message 0 to close the screen.
 * Seek bar moves drive updateSeekLabel and then either updateLevel, which splits the hours into
 * chart bars, or updateWeekDayViews, which shows fixed 2-hour bars. selectedHours is shared state:
 * the seek label and the server result write it, and submission and bar resets read it.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.views.ShadowChartView;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RequestHelper;
import unnamed.ResultCallback;
import unnamed.DensityUtil;
import unnamed.ResourceUtil;
import unnamed.PrefsUtil;
import unnamed.DateUtils;

/**
 * Acts as its own click listener for the confirm, cancel and close controls and as the seek bar's
 * change listener.
 */
public class TrainSplanActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private TextView timeRangeText;
	private Button confirmButton;
	private Button cancelButton;
	private TextView monText;
	private TextView tuesText;
	private TextView windText;
	private TextView thursText;
	private TextView firText;
	private TextView saturText;
	private TextView sunText;
	private TextView timeText;
	private TextView levelText;
	private TextView timesText;
	private TextView progressText;
	private ImageView closeIcon;
	private SeekBar seekBar;
	/**
	 * Chosen target in whole hours above the 2-hour floor, taken from seek progress / 60 or from
	 * the server Duration minus 2; it is shown and submitted as selectedHours + 2.
	 */
	private int selectedHours;
	/**
	 * Weekly target in hours read from the server; 0 means no plan came back, and
	 * onWindowFocusChanged then falls back to the planDay defaults.
	 */
	private int targetHours = 0;
	private PopupWindow loadingPopup;
	private LoadingView loadingView;
	private Context context;
	private RelativeLayout rootLayout;

	/**
	 * Creation year, weekday and week of the fetched plan; until a plan arrives, startYear 0 never
	 * equals currentYear, so every same-week check is false.
	 */
	private int startYear = 0;
	private int startWeekday = 1;
	private int startWeek = 0;
	private ShadowChartView chart;
	private ArrayList<Float> dataList;
	private FrameLayout rootFrame;
	/**
	 * Today's weekday from DateUtils.getDayOfWeek; values 1 to 3 give the editable screen and 4 to
	 * 7 give a fixed plan with earlier day labels hidden.
	 */
	private int planDay;
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	private int currentWeek;
	/**
	 * Message 0 closes the screen and is scheduled after a fetch or on failure; message 1, sent
	 * from onResume, shows the spinner and starts the fetch.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				TrainSplanActivity.this.finish();
			} else if (msg.what == 1) {
				showLoading(timeRangeText);
				requestWeekTarget();
			}

		};
	};
	private String startMonth;
	private String startDay;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_train_btn_confirm:
			// No break follows: confirm posts the target, then falls through to finish(), so the
			// screen closes without waiting for the reply.
			submitWeekTarget();
		case R.id.activity_train_btn_cancel:
		case R.id.activity_train_iv_close:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train);
		context = this;
		dataList = new ArrayList<Float>();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Week number follows the default-locale Calendar rules; it is later compared with the
		// week DateUtils computes for the plan's creation date.
		currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		planDay = DateUtils.getDayOfWeek(currentYear, currentMonth, currentDay);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// loadingPopup is non-null only while a request is pending; dismissing it here keeps its
		// window from outliving the activity.
		if (loadingPopup != null) {
			loadingPopup.dismiss();
			loadingView.setVisibility(View.GONE);

		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Runs first so selectedHours already matches the new progress before the branch below.
		updateSeekLabel(seekBar);
		// Example: progress 150 gives 2.5 h; adding the 2-hour floor gives 4.5 h, which
		// updateLevel splits into bars 1.8 and 2.7.
		float duration = progress / 60.0f;
		// Because && binds tighter than ||, this reads as (same year and week as the plan) ||
		// planDay < 4, and otherwise the fixed 2-hour bars are redrawn.
		if (currentYear==startYear&&currentWeek==startWeek||planDay < 4) {
			float target = duration + 2f;
			updateLevel(target);
		} else {
			updateWeekDayViews();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int height = manager.getDefaultDisplay().getHeight();
		// Starts one screen height above its resting place, so the panel drops in with an
		// overshoot over 600 ms.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0 - height, 0);
		animation.setDuration(600);
		animation.setInterpolator(new OvershootInterpolator());
		rootFrame.startAnimation(animation);
		// The fetch is deferred 200 ms through the handler instead of being started here.
		handler.sendEmptyMessageDelayed(1, 200);
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
		progressText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
		// Shrinks the label to zero about its centre over 300 ms; fillAfter keeps it at zero scale
		// once the animation ends.
		playScaleAnimation(1f, 0f, 1f, 0f);
		progressText.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change and resets the bar: with a fetched plan it snaps to
		// selectedHours whole hours, otherwise to the planDay default; target_time stores the
		// server target, not a dragged value.
		if (targetHours != 0) {
			seekBar.setProgress(selectedHours * 60);// 默认值
			PrefsUtil.putString(getApplicationContext(), "target_time",
					"" + targetHours);
		} else if (this.planDay < 6) {
			// 120 minutes of progress is 2 h above the floor, which is the 4 h target stored
			// alongside it.
			seekBar.setProgress(120);// 默认值
			PrefsUtil.putString(getApplicationContext(), "target_time",
					"4");
		} else {
			seekBar.setProgress(0);// 默认值
			PrefsUtil.putString(getApplicationContext(), "target_time",
					"2");
		}

	}

	/**
	 * Clamps to the 2-hour floor: a server Duration of 0 makes selectedHours -2, so formatHours(0)
	 * returns "2".
	 */
	private String formatHours(int value) {
		if (value <= 2) {
			value = 2;
		}
		return value + "";
	}

	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
		rootFrame = (FrameLayout) findViewById(R.id.fl_root);
		timeRangeText = (TextView) findViewById(R.id.activity_train_tv_time_range);

		confirmButton = (Button) findViewById(R.id.activity_train_btn_confirm);
		cancelButton = (Button) findViewById(R.id.activity_train_btn_cancel);
		monText = (TextView) findViewById(R.id.activity_train_tv_mon);
		tuesText = (TextView) findViewById(R.id.activity_train_tv_tues);
		windText = (TextView) findViewById(R.id.activity_train_tv_wind);
		thursText = (TextView) findViewById(R.id.activity_train_tv_thuse);
		firText = (TextView) findViewById(R.id.activity_train_tv_fir);
		saturText = (TextView) findViewById(R.id.activity_train_tv_statur);
		sunText = (TextView) findViewById(R.id.activity_train_tv_sun);

		timeText = (TextView) findViewById(R.id.activity_train_tv_time);
		levelText = (TextView) findViewById(R.id.activity_train_tv_level);
		timesText = (TextView) findViewById(R.id.activity_train_tv_times);
		closeIcon = (ImageView) findViewById(R.id.activity_train_iv_close);

		chart = (ShadowChartView) findViewById(R.id.activity_train_chart);

		closeIcon.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// Labels shown before any fetch: planDay below 6 starts at 4 h with level 2 and count 2,
		// and planDay 6 or 7 starts at 2 h with level 1 and count 1.
		if (this.planDay < 6) {
			timeText.setText("4" + "h");// 默认值
			PrefsUtil.putString(getApplicationContext(), "target_time", "4");

			levelText.setText(ResourceUtil.getString(this, R.string.level_2));
			timesText.setText("2" + ResourceUtil.getString(this, R.string.sport_plan_unit4));
		} else {
			timeText.setText("2" + "h");// 默认值
			PrefsUtil.putString(getApplicationContext(), "target_time", "2");

			levelText.setText(ResourceUtil.getString(this, R.string.level_1));
			timesText.setText("1" + ResourceUtil.getString(this, R.string.sport_plan_unit4));
		}
		progressText = (TextView) findViewById(R.id.activity_train_tv_progress);
		seekBar = (SeekBar) findViewById(R.id.activity_train_seekbar);
		// Progress is in minutes: 0 to 1080 means 0 to 18 hours above the floor, so targets run
		// from 2 h to 20 h, the range updateLevel handles.
		seekBar.setMax(18 * 60);// 以分钟计算
		seekBar.setOnSeekBarChangeListener(this);
	}

	// 更新星期的视图
	private void updateWeekDayViews() {
		// planDay 4 and 5 get two 2-hour bars and planDay 6 and 7 get one, with labels of earlier
		// days hidden; any other planDay leaves the labels alone and gives the chart an empty
		// list.
		dataList.clear();
		if (planDay == 4) {
			dataList.add(2f);
			dataList.add(2f);
			monText.setVisibility(View.GONE);
			tuesText.setVisibility(View.GONE);
			windText.setVisibility(View.GONE);
			thursText.setVisibility(View.VISIBLE);
			firText.setVisibility(View.VISIBLE);
			saturText.setVisibility(View.VISIBLE);
			sunText.setVisibility(View.VISIBLE);
		} else if (planDay == 5) {
			dataList.add(2f);
			dataList.add(2f);
			monText.setVisibility(View.GONE);
			tuesText.setVisibility(View.GONE);
			windText.setVisibility(View.GONE);
			thursText.setVisibility(View.GONE);
			firText.setVisibility(View.VISIBLE);
			saturText.setVisibility(View.VISIBLE);
			sunText.setVisibility(View.VISIBLE);
		} else if (planDay == 6) {
			dataList.add(2f);
			monText.setVisibility(View.GONE);
			tuesText.setVisibility(View.GONE);
			windText.setVisibility(View.GONE);
			thursText.setVisibility(View.GONE);
			firText.setVisibility(View.GONE);
			saturText.setVisibility(View.VISIBLE);
			sunText.setVisibility(View.VISIBLE);
		} else if (planDay == 7) {
			dataList.add(2f);
			monText.setVisibility(View.GONE);
			tuesText.setVisibility(View.GONE);
			windText.setVisibility(View.GONE);
			thursText.setVisibility(View.GONE);
			firText.setVisibility(View.GONE);
			saturText.setVisibility(View.GONE);
			sunText.setVisibility(View.VISIBLE);
		}
		chart.setData(dataList);
	}

	private int nowMonth;
	private int nowDay;

	private void updateDateViews() {
		Calendar calendar = Calendar.getInstance();
		// nowMonth and nowDay come from DateUtils.getNowMillis, while currentMonth and currentDay
		// were read from the device clock in onCreate.
		calendar.setTimeInMillis(DateUtils.getNowMillis());
		nowMonth = calendar.get(Calendar.MONTH) + 1;
		nowDay = calendar.get(Calendar.DAY_OF_MONTH);
		LogUtils.w("==nowYear===" + currentYear + "====year===" + startYear + "=====nowWeek==" + currentWeek
				+ "======week==" + startWeek + "=============");
		// A plan made in this same week is read-only: the bar is disabled, only the close icon is
		// left, and the range runs from the plan's creation date to today.
		if (currentYear==startYear&&currentWeek == startWeek) {// 是在当前星期
			timeRangeText.setText(startMonth + "/" + startDay + "-" + nowMonth + "/" + nowDay);

			seekBar.setEnabled(false);
			closeIcon.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);

			// Hides the first two day labels when the plan started after them; startWeekday 3 or
			// later hides both.
			if (startWeekday == 1) {
				monText.setVisibility(View.VISIBLE);
				tuesText.setVisibility(View.VISIBLE);
			} else if (startWeekday == 2) {
				monText.setVisibility(View.GONE);
				tuesText.setVisibility(View.VISIBLE);
			} else {
				monText.setVisibility(View.GONE);
				tuesText.setVisibility(View.GONE);
			}
		} else {// 不在当前星期
			timeRangeText.setText(currentMonth + "/" + currentDay + "-" + nowMonth + "/" + nowDay);

			closeIcon.setVisibility(View.GONE);
			confirmButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			// With planDay 1 to 3 the user still chooses a target, so confirm and cancel stay
			// visible.
			if (planDay == 1) {// 只能选从星期一开始的
				monText.setVisibility(View.VISIBLE);
				tuesText.setVisibility(View.VISIBLE);
			} else if (planDay == 2) {// 只能选从星期二开始的
				monText.setVisibility(View.GONE);
				tuesText.setVisibility(View.VISIBLE);
			} else if (planDay == 3) {// 只能选从星期三开始的
				monText.setVisibility(View.GONE);
				tuesText.setVisibility(View.GONE);
			} else {// 到周四，周五周六周日
				// planDay 4 or later gets a fixed plan that is posted at once with selectedHours +
				// 2 as it stands, before the callback sets the seek bar; the early return skips
				// the block below that would show the remaining labels.
				updateWeekDayViews();
				submitWeekTarget();
				closeIcon.setVisibility(View.VISIBLE);
				confirmButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				return;
			}
		}
		windText.setVisibility(View.VISIBLE);
		thursText.setVisibility(View.VISIBLE);
		firText.setVisibility(View.VISIBLE);
		saturText.setVisibility(View.VISIBLE);
		sunText.setVisibility(View.VISIBLE);
	}

	private void requestWeekTarget() {
		// errDesc in the reply is either "[]" for no plan or a JSON string carrying Duration, Week
		// and CreateTime.
		RequestHelper.postSimple("https://app.example/UserConfigController/getWeekTarget", new ResultCallback() {

			@Override

			public void onResult(String result) {

				Log.e("TrainSplanActivity", "getWeekTarget----result=" + result);

				if (loadingPopup != null) {
					loadingPopup.dismiss();
					loadingView.setVisibility(View.GONE);
					// Nulling the popup lets the next showLoading build a fresh one; onFailure
					// does the same.
					loadingPopup = null;
				}
				try {
					JSONObject obj = new JSONObject(result);
					String data = obj.getString("errDesc");
					if (!"[]".equals(data)) {
						JSONObject dataObject = new JSONObject(data);
						targetHours = Integer.parseInt(dataObject.getString("Duration"));
						startWeek = Integer.parseInt(dataObject.getString("Week"));
						// CreateTime is read as a date and a time separated by a space, with the
						// date in year-month-day order split on '-'; month and day stay strings,
						// so any leading zero shows in the range text.
						String date = dataObject.getString("CreateTime").split(" ")[0];
						String[] split = date.split("-");
						startYear = Integer.parseInt(split[0]);
						startMonth = split[1];
						startDay = split[2];
						startWeekday = DateUtils.getDayOfWeek(startYear, Integer.parseInt(startMonth),
								Integer.parseInt(startDay));
						// Replaces the Week field from the reply with the week computed from the
						// creation date, so only this computed week is compared with currentWeek.
						startWeek = DateUtils.getWeekOfYear(startYear, startMonth, startDay);
						// Example: a 6 h target gives selectedHours 4, which is progress 240.
						selectedHours = targetHours - 2;
						if (targetHours != 0) {
							timeText.setText(targetHours + "h");// 默认值
							PrefsUtil.putString(getApplicationContext(), "target_time",
									targetHours + "");
						}
					}
					// Must run after the fields above are filled, because it compares startYear
					// and startWeek and may submit a target.
					updateDateViews();
					if (currentYear==startYear&&currentWeek == startWeek) {
						seekBar.setProgress(selectedHours * 60); // 如果是当前星期，显示已设置好的值
					} else if (planDay < 6) {
						seekBar.setProgress(120);// 其它星期默认值
					} else {
						seekBar.setProgress(0);// 其它星期默认值
					}
					rootLayout.setVisibility(View.VISIBLE);
					// Translucent black dims whatever lies behind the panel.
					rootLayout.setBackgroundColor(Color.parseColor("#33000000"));
					// Read-only and Thursday-to-Sunday screens close by themselves 5s after
					// showing. A failed request or a body that cannot be parsed closes after 3s
					// instead.
					if ((currentYear==startYear&&currentWeek == startWeek) || planDay > 3) {
						handler.sendEmptyMessageDelayed(0, 5000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessageDelayed(0, 3000);
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();
				if (loadingPopup != null) {
					loadingPopup.dismiss();
					loadingView.setVisibility(View.GONE);
					loadingPopup = null;
				}
				handler.sendEmptyMessageDelayed(0, 3000);
			}
		});

	}

	/**
	 * 设置周目标
	 */
	private void submitWeekTarget() {
		Log.e("TrainSplanActivity", "setWeekTarget-----------小林");
		showLoading(timeText);
		RequestParams params = new RequestParams();
		// Sends the seek value plus the 2-hour floor as the hour field, clamped to at least 2 by
		// formatHours.
		params.addBodyParameter("hour", formatHours(selectedHours + 2));

		RequestHelper.postWithCallback("https://app.example/UserConfigController/setWeekTarget", params, new ResultCallback() {
			@Override
			public void onResult(String result) {
				// The analytics event is counted for any server reply, before the popup is closed.
				MobclickAgent.onEvent(context, "WeekPlanCount");
				if (loadingPopup != null) {
					loadingPopup.dismiss();
					loadingView.setVisibility(View.GONE);
					loadingPopup = null;
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();
				if (loadingPopup != null) {
					loadingPopup.dismiss();
					loadingView.setVisibility(View.GONE);
					loadingPopup = null;
				}
			}
		});
	}

	/**
	 * @param targetHours
	 *            目标小时数
	 */
	private void updateLevel(float targetHours) {
		dataList.clear();
		// Bands are [2,4), [4,8), [8,12), [12,16) and [16,20]; each divides the target by its own
		// factor and adds 1 to 5 bars, with later bars at 1.5 or 2 times the first. A target
		// outside 2 to 20 leaves the chart empty.
		if (targetHours >= 2 && targetHours < 4) {
			levelText.setText(ResourceUtil.getString(this, R.string.level_1));
			timesText.setText("1" + ResourceUtil.getString(this, R.string.sport_plan_unit4));
			dataList.add(roundToOneDecimal(targetHours));
		} else if (targetHours >= 4 && targetHours < 8) {
			levelText.setText(ResourceUtil.getString(this, R.string.level_2));
			timesText.setText("2" + ResourceUtil.getString(this, R.string.sport_plan_unit4));
			float target = targetHours / 2.5f;
			dataList.add(roundToOneDecimal(target));
			float target2 = target * 1.5f;
			dataList.add(roundToOneDecimal(target2));
		} else if (targetHours >= 8 && targetHours < 12) {
			levelText.setText(ResourceUtil.getString(this, R.string.level_3));
			timesText.setText("3" + ResourceUtil.getString(this, R.string.sport_plan_unit4));
			// Example: 10 h / 3.5 = 2.857, giving bars 2.9, 2.9 and 4.3, since 2.857 × 1.5 = 4.29
			// is rounded from the unrounded value.
			float target = targetHours / 3.5f;
			dataList.add(roundToOneDecimal(target));
			dataList.add(roundToOneDecimal(target));
			float target2 = target * 1.5f;
			dataList.add(roundToOneDecimal(target2));

		} else if (targetHours >= 12 && targetHours < 16) {
			levelText.setText(ResourceUtil.getString(this, R.string.level_4));
			timesText.setText("4" + ResourceUtil.getString(this, R.string.sport_plan_unit4));
			// Example: 14 h / 5 = 2.8, giving bars 2.8, 2.8, 4.2 and 4.2, which add up to 14.
			float target = targetHours / 5f;
			dataList.add(roundToOneDecimal(target));
			dataList.add(roundToOneDecimal(target));
			float target2 = target * 1.5f;
			dataList.add(roundToOneDecimal(target2));
			dataList.add(roundToOneDecimal(target2));
		} else if (targetHours >= 16 && targetHours <= 20) {
			levelText.setText(ResourceUtil.getString(this, R.string.level_5));
			timesText.setText("5" + ResourceUtil.getString(this, R.string.sport_plan_unit4));
			// Example: 20 h / 7 = 2.857, giving bars 2.9, 2.9, 4.3, 4.3 and 5.7.
			float target = targetHours / 7f;
			dataList.add(roundToOneDecimal(target));
			dataList.add(roundToOneDecimal(target));
			float target2 = target * 1.5f;
			dataList.add(roundToOneDecimal(target2));
			dataList.add(roundToOneDecimal(target2));
			dataList.add(roundToOneDecimal(target * 2f));
		}
		chart.setData(dataList);
	}

	/**
	 * 四舍五入取一位小数
	 */
	private float roundToOneDecimal(float f) {
		// Pattern "0.#" keeps at most one decimal, and Locale.US forces a '.' separator so
		// Float.parseFloat can read the text back; 2.857 becomes 2.9.
		DecimalFormat decimalFormat = new DecimalFormat("0.#", new DecimalFormatSymbols(Locale.US));
		String format = decimalFormat.format(f);
		return Float.parseFloat(format);
	}

	private void showLoading(View v) {
		View loadingView_ = View.inflate(this, R.layout.layout_loading_popu, null);
		loadingView = (LoadingView) loadingView_.findViewById(R.id.loadView);
		// A new content view is inflated on every call, but the popup is built only when none
		// exists.
		if (loadingPopup == null) {
			// The last argument makes the popup focusable, so it takes input while the spinner
			// shows.
			loadingPopup = new PopupWindow(loadingView_, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		}
		loadingPopup.setTouchable(true);
		// Returning false passes touches on to the popup's normal handling.
		loadingPopup.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Gives the popup a background drawable, which PopupWindow relies on for outside-touch and
		// back-key dismissal.
		loadingPopup.setBackgroundDrawable(new BitmapDrawable());
		// Shown centred on screen in the window of timeRangeText.
		loadingPopup.showAtLocation(timeRangeText, Gravity.CENTER, 0, 0);
		loadingView.setVisibility(View.VISIBLE);
	}

	private void updateSeekLabel(SeekBar seekBar) {
		float seekBarWidth = seekBar.getWidth();
		float labelWidth = this.progressText.getWidth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Fraction of the bar's range, from 0 to 1.
		float x = (seekBar.getProgress() / (float) seekBar.getMax());
		// Example: with a 600 px bar, a 60 px label and x = 0.5, the margin is 300 − 30 + dip(20)
		// with zero correction; at x = 0 the correction adds half of dip(18), and at x = 1 it
		// subtracts half.
		params.leftMargin = (int) ((x * seekBarWidth) - (labelWidth / 2) + DensityUtil.dip2px(getApplicationContext(), 20)
				+ (int) ((0.5 - x) * DensityUtil.dip2px(getApplicationContext(), 18)));
		progressText.setLayoutParams(params);
		// Integer division drops partial hours: progress 179 gives 2, shown as "4h" in both
		// labels.
		selectedHours = seekBar.getProgress() / 60;
		progressText.setText(selectedHours + 2 + "h");
		timeText.setText(selectedHours + 2 + "h");
	}

	private void playScaleAnimation(float startScaleX, float endScaleX, float startScaleYv, float startScaleY) {
		AnimationSet aniSet = new AnimationSet(true);
		// Pivots at the centre of the view itself, using 0.5 relative to its own width and height.
		ScaleAnimation sAni = new ScaleAnimation(startScaleX, endScaleX, startScaleYv, startScaleY, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		sAni.setDuration(300);
		sAni.setFillAfter(true);
		aniSet.addAnimation(sAni);
		progressText.startAnimation(aniSet);
	}
}
