/*
 * Draws a horizontally scrolling bar chart by laying bars out on a very wide canvas and scrolling
 * the view itself. One of setWeekData, setDayData, setDetaildata or setData fills values and
 * secondaryValues and resets the scroll and animation state. onDraw scales every bar against the
 * largest value, grows bars from secondaryValues toward values over eight frames, and highlights
 * the bar under the screen center. Drags call scrollBy, and a fast release starts the Scroller,
 * which computeScroll applies frame by frame. Once scrolling stops, the centered index and mode
 * are posted to the handler from setHandler.
 */
package com.example.kulangxiaoyu.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.Data;
import com.example.kulangxiaoyu.beans.DetailDataBean;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.beans.WeekDataBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.NumberUtils;

public class ScrollBarChart extends View {
	/**
	 * Receives the centered-bar message from onDraw; while it is null, no message is sent.
	 */
	Handler handler;

	/**
	 * bar数据列表
	 */
	private List<Integer> values = new ArrayList<Integer>();

	/**
	 * 第二个bar数据列表 用于动画
	 */
	private List<Integer> secondaryValues = new ArrayList<Integer>();

	/**
	 * week柱状图显示的数据内容
	 */
	List<WeekDataBean> weekDataList = new ArrayList<WeekDataBean>();

	/**
	 * 当前bar显示的个数 星期表图标默认11个
	 */
	private float barNumber = 11;

	/**
	 * bar宽度
	 */
	private float barWidth = 0;

	/**
	 * 普通bar画笔
	 */
	private Paint gridPaint;

	/**
	 * scroller实现类
	 */
	private Scroller scroller;

	/**
	 * 当前全部数据的最大值
	 */
	private int maxValue;

	/**
	 * 移动Velocity大于此值触发scroller
	 */
	private int snapVelocity = 1000;

	private Path path;

	/**
	 * 第几个bar
	 */
	private int selectedIndex;

	/**
	 * 是否正在滚动
	 */
	private boolean isScrolling;

	/**
	 * 按下抬起时的x值记录
	 */
	private float lastTouchX;

	/**
	 * 测量移动速度
	 */
	private VelocityTracker velocityTracker;

	/**
	 * 视图控件高度
	 */
	private int viewHeight;

	/**
	 * 屏幕宽度
	 */
	private int screenWidth;

	/**
	 * Set through setMiddleBar, which also requests a redraw.
	 */
	private int middleBar;// 标识当前最中间的是第几个

	/**
	 * 柱状图模式 有三种
	 */
	public static enum ChartMode {
		WEEK, DAY, ACTION
	};

	/**
	 * 当前选中bar的高亮画笔
	 */
	private Paint highlightPaint;

	/**
	 * 字体大小
	 */
	private int textSize;

	/**
	 * 文字画笔
	 */
	private Paint textPaint;

	/**
	 * 动画管理器
	 */
	private ValueAnimator scrollAnimator;

	private Rect textBounds;// 文字显示边界

	/**
	 * 目标bar数量
	 */
	private float targetBarNumber = 11;

	/**
	 * 动态执行第一次加载柱状条时 每个bar的高度变化过程
	 */
	private int animStep = 0;

	/**
	 * Rewritten during each draw to the highlighted bar; touch handling and scrollByBars use it to
	 * stop at the first and last bar.
	 */
	private int currentIndex = 0;// 当前居中的bar下标

	private float scaleFactor = 0.2f;

	/**
	 * 当前模式
	 */
	private ChartMode chartMode = ChartMode.WEEK;

	/**
	 * Label source in DAY mode; each entry contributes the last two characters of its date.
	 */
	private List<SportMainBean> dayDataList = new ArrayList<SportMainBean>();

	/**
	 * 注意重载构造函数
	 *
	 * @param context
	 */
	public ScrollBarChart(Context context) {
		super(context);
		initView(context);
	}

	public ScrollBarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ScrollBarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@SuppressLint("NewApi")
	public ScrollBarChart(Context context, AttributeSet attrs, int defStyleAttr,
						  int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	/**
	 * Scales a value against max so the largest value's top reaches y 0. Short bars are raised so
	 * their top never sits lower than 80% of the height in ACTION mode, or 85% otherwise. The
	 * multiply runs before the divide in int. Example: height 500, max 100 and value 10 give 500 -
	 * 50 = 450, which is clamped to 425 outside ACTION mode.
	 */
	private float getBarTop(int index, int max, List<Integer> data) {
		int value = data.get(index);
		float result = viewHeight - value * viewHeight / max;

		// 增加上限值
		if (chartMode.equals(ChartMode.ACTION)) {
			if (result > (viewHeight * 0.8f)) {
				return viewHeight * 0.8f;
			}
		} else {
			if (result > (viewHeight * 0.85f)) {
				return viewHeight * 0.85f;
			}
		}
		return result;
	}

	/**
	 * Null or empty input yields an empty label. Otherwise 月 becomes "/", the day part is
	 * everything after the last 年, and the month part runs from just after the first 年 up to and
	 * including the first "-". The month part comes first in the result.
	 */
	private String formatDateLabel(String date) {
		if (date == null || "".equalsIgnoreCase(date))
			return "";

		String tempStr = date.replace("月", "/");
		String day = tempStr.substring(tempStr.lastIndexOf("年") + 1,
				tempStr.length());

		String month = tempStr.substring(tempStr.indexOf("年") + 1,
				tempStr.indexOf("-") + 1);

		return month + day;
	}

	private void initView(Context context) {
		// The Scroller drives fling scrolling, and its decelerate interpolator slows the motion
		// toward the end.
		scroller = new Scroller(context, new DecelerateInterpolator(2));// 滑动阻力

		path = new Path();
		gridPaint = this.createPaint(Color.parseColor("#33ffffff"));
		highlightPaint = this.createPaint(context.getResources().getColor(
				R.color.changci_num));
		textPaint = this.createPaint(context.getResources().getColor(
				R.color.bantouming));

		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Bars are separated by 10-pixel gaps, so n bars and n-1 gaps fill the screen. Example: a
		// 1080-pixel screen with 11 bars gives 1090/11 - 10 ≈ 89.1 pixels per bar.
		barWidth = (screenWidth + 10) / barNumber - 10;
		values = new ArrayList<Integer>();

		textSize = DensityUtil.dip2px(context, 12);

		Typeface tfHelveticaNeueBold = Typeface.createFromAsset(context
						.getAssets(),
				"AkzidenzGrotesk-MediumCond.otf");
		textPaint.setTypeface(tfHelveticaNeueBold);
		textPaint.setTextSize(textSize);
	}

	private Paint createPaint(int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);

		return paint;
	}

	/**
	 * Each slot is a bar plus a 10-pixel gap, so bar i starts at i*(barWidth+10) in scrolled
	 * content coordinates.
	 */
	private float getBarLeft(int index) {
		return index * (barWidth + 10);
	}

	/**
	 * 根据数量计算每个bar的宽度
	 *
	 * @param number
	 * @return
	 */
	public float calcBarWidth(float number) {
		// Also overwrites barWidth, so calls made with targetBarNumber change the width used by
		// touch math until onDraw recomputes it from barNumber.
		barWidth = (screenWidth + 10) / number - 10;
		return barWidth;
	}

	/**
	 * 找到全部数据中最大的值
	 *
	 * @param list
	 * @return
	 */
	public int findMax(List<Integer> list) {
		// Reads element 0 first, so an empty list throws; onDraw calls it only when values is
		// non-empty.
		int max = list.get(0);
		for (int i = 1; i < list.size(); i++) {
			if (list.get(i) > max) {
				max = list.get(i);
			}
		}
		return max;
	}

	/**
	 * 向左滑动或向右滑动一个bar
	 *
	 * @param direction
	 */
	public void scrollByBars(int direction) {

		// Uses currentIndex from the latest draw to refuse a step past the first or last bar.
		if ((currentIndex == 0 && direction == -1)
				|| (currentIndex == values.size() - 1 && direction == 1)) {
			return;
		}

		int start = this.getScrollX();

		// One step is one bar plus its gap at the target bar count, truncated to int.
		int temp = (int) (calcBarWidth(targetBarNumber) + 10);
		int diffDistance = temp * direction;
		int end = start + diffDistance;

		// Each frame scrolls to the animated x, so the step eases out over 500 ms independently of
		// the Scroller.
		scrollAnimator = ValueAnimator.ofInt(start, end);
		scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				scrollTo((Integer) animator.getAnimatedValue(), 0);
			}
		});
		scrollAnimator.setInterpolator(new DecelerateInterpolator(3));// 滑动阻力
		scrollAnimator.setDuration(500);
		scrollAnimator.start();
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, this applies its position and requests another frame;
		// isScrolling records whether a fling is in progress.
		if (scroller.computeScrollOffset()) {
			isScrolling = true;
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else {
			isScrolling = false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Stops parent containers from intercepting, so horizontal drags stay with the chart.
		this.getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		gridPaint.setStyle(Paint.Style.FILL);

		// When the largest value is zero nothing is drawn, because it would be the divisor in
		// getBarTop.
		if (values.size() > 0) {
			maxValue = this.findMax(values);
			if (maxValue == 0) {
				return;
			}

			// The width is recomputed from the current, possibly animating, barNumber, so spacing
			// follows setBarNumber gradually.
			barWidth = this.calcBarWidth(barNumber);
			for (int i = 0; i < values.size(); i++) {
				float curBarLeft = this.getBarLeft(i);// 每个bar最左侧位置
				float curBarTop = this.getBarTop(i, maxValue, values);
				float curBarRight = curBarLeft + barWidth;

				// Bars end two text sizes above the bottom, which leaves room for the label row
				// beneath.
				float curBarBottom = viewHeight - textSize * 2;
				int secondValue = secondaryValues.get(i);
				float secondBarTop = this.getBarTop(i, maxValue,
						secondaryValues);

				// The gap between the old and new top is split into eighths. The drawn top
				// therefore moves from secondBarTop at animStep 0 to curBarTop at animStep 8. When
				// both lists hold equal values, the bar appears at full height at once.
				float diffValue = (secondBarTop - curBarTop) / 8;

				String text = " ";
				switch (chartMode) {
					case WEEK:
						// Labels come from the list that matches chartMode, so that list needs at
						// least as many entries as values.
						text = formatDateLabel(weekDataList.get(i).duration);
					break;
					case DAY:
						text = dayDataList.get(i).date.substring(dayDataList
							.get(i).date.length() - 2);
					break;
					case ACTION:
						text = Integer.toString((i + 1));
					break;
					default:
					break;
				}
				textBounds = new Rect();
				textPaint.getTextBounds(text, 0, text.length(), textBounds);

				// Only bars within 100 bar widths of the scroll position are drawn.
				if (curBarLeft - (this.barWidth * 100) < this.getScrollX()
					&& curBarLeft + (this.barWidth * 100) > this.getScrollX()) {
					canvas.drawText(text, curBarLeft + (this.barWidth / 2)
						- textBounds.width() / 2, curBarBottom
						+ textSize * 2.8f / 2, textPaint);
					// 绘制每个Bar
					canvas.drawRect(curBarLeft, secondBarTop
						- ((diffValue) * this.animStep), curBarRight,
						curBarBottom, gridPaint);
				}

				// The bar whose left edge lies less than one bar width left of the screen center
				// counts as centered. It becomes currentIndex and is painted again with the
				// highlight paint.
				if (this.getScrollX() + this.screenWidth / 2 - this.barWidth < curBarLeft
					&& curBarLeft < this.getScrollX() + this.screenWidth
					/ 2) {
					this.currentIndex = i;

					canvas.drawRect(curBarLeft, secondBarTop - diffValue
						* this.animStep, curBarRight, curBarBottom,
						this.highlightPaint);

					// 滚动结束后通知当前居中的bar
					if (this.scroller.isFinished() && this.handler != null) {
						Message msg = Message.obtain();
						msg.what = 5;
						msg.arg1 = i;
						msg.obj = this.chartMode;

						handler.sendMessage(msg);
					}

				}
			}

			// Redrawing stops once barNumber equals the target and animStep has reached 8.
			boolean animating = false;
			// Because barNumber starts at 11 and setBarNumber takes an int, half-bar steps always
			// land exactly on the target.
			if (this.targetBarNumber > this.barNumber) {
				this.barNumber += 0.5;
				animating = true;
			} else if (this.targetBarNumber < this.barNumber) {
				this.barNumber -= 0.5;
				animating = true;
			}
			if (this.animStep < 8) {
				this.animStep++;
				animating = true;
			}
			if (animating) {
				this.invalidate();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The height comes straight from the spec, and all bar tops are scaled against it.
		this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		int tempWidth = (int) (this.screenWidth / 15 + 10);
		// The measured width is 3000 slots of a fifteenth of the screen plus 10 pixels. This
		// leaves room to scroll across long data sets.
		setMeasuredDimension(tempWidth * 3000, viewHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is created on the first event of a gesture and released on ACTION_UP.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(event);// 速度监测
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				lastTouchX = event.getX();
				Log.e("MotionEvent", "ACTION_DOWN");
			break;
			case MotionEvent.ACTION_MOVE:

				float curTouchX = event.getX();
				// A positive scrollX means the finger moved left, so the content scrolls right.
				int scrollX = (int) (lastTouchX - curTouchX);
				lastTouchX = curTouchX;

				// At the first bar, a rightward drag pins the scroll so that bar 0's center sits
				// at the screen center. At the last bar, a leftward drag pins the last bar's
				// center there instead.
				if (currentIndex == 0 && scrollX < 0) {// 滑动到第一个位置
					float nullLeft = this.calcBarWidth(targetBarNumber) / 2
							- (this.screenWidth / 2);
					this.scrollTo((int) nullLeft, 0);
				} else if (currentIndex == values.size() - 1 && scrollX > 0) {
					// 滑动到最后一个位置
					if (values.size() > 0) {
						float startLeft = this.getBarLeft(values.size() - 1)
								- (this.screenWidth / 2)
								+ (this.calcBarWidth(this.targetBarNumber) / 2);
						this.scrollTo((int) startLeft, 0);
					}
				} else {
					scrollBy(scrollX, 0);
				}
				Log.e("ACTION_MOVE", "ACTION_MOVE");
			break;
			case MotionEvent.ACTION_UP:
				Log.e("ACTION_UP", "ACTION_UP");
				velocityTracker.computeCurrentVelocity(1000);
				int initialVelocity = (int) velocityTracker.getXVelocity();
				// A slow release leaves the chart where the drag ended; only a faster one flings.
				if (Math.abs(initialVelocity) > snapVelocity) {
					Log.e("ACTION_UP", "SNAP_VELOCITY");
					int temp = (int) (this.screenWidth / 15 + 10);
					// Example: screenWidth 1080 gives temp 82. A release at -2000 px/s (finger
					// moving left) gives diffDistance 820, so the target lies 820 pixels further
					// right.
					int diffDistance = -temp * initialVelocity / 200;
					// Takes the slot that contains the projected screen center, shifted by half a
					// bar; scrollToX then centers that bar on screen.
					this.selectedIndex = (int) ((this.getScrollX()
							+ (diffDistance) - barWidth / 2f + this.screenWidth / 2)
							/ (barWidth + 10));

					float scrollToX = this.selectedIndex * (barWidth + 10)
							+ barWidth / 2;
					scrollToX = scrollToX - this.screenWidth / 2;

					int toX = (int) scrollToX - this.getScrollX();

					// The lower clamp gives a scroll position that puts bar 0's center at the
					// screen center.
					if ((this.getScrollX() + toX) < -(this.screenWidth / 2)) {// 向左移动时，判断是否到最左端
						toX = (int) (-this.getScrollX() - (this.screenWidth / 2) + barWidth
								/ 2);// bar的一半正好在屏幕居中
						this.selectedIndex = 0;
					}

					// This equals the scroll x that centers the last bar, that is
					// (n-1)*(barWidth+10) + barWidth/2 - screenWidth/2.
					int maxLength = (int) ((values.size() - 1) * 10
							+ values.size() * barWidth
							- this.screenWidth / 2 - barWidth / 2);
					if ((this.getScrollX() + toX) > maxLength) {// 向右移动时，判断是否到最右端
						toX = maxLength - this.getScrollX();
						this.selectedIndex = values.size() - 1;
					}

					// 调用startScroll方法来设置一些滚动的参数，我们在computeScroll()方法中调用scrollTo来滚动item
					scroller.startScroll(this.getScrollX(), 0, toX, 0,
							Math.abs(toX));// 滑动速度
				}

				velocityTracker.recycle();
				velocityTracker = null;
			break;
			default:
			break;
		}
		// Every event is consumed, so the chart receives the whole gesture.
		return true;
	}

	/**
	 * 设置本控件中展示bar的数量
	 *
	 * @param number
	 */
	public void setBarNumber(int number) {
		// Only the target changes here; onDraw then moves barNumber toward it by half a bar per
		// frame.
		this.targetBarNumber = number;

		invalidate();
	}

	/**
	 *
	 * 内级数据源改变
	 *
	 * @param values
	 */
	public void setData(List<Integer> values) {
		// The previous heights are kept in secondaryValues, so the next draws grow bars from the
		// old heights to the new ones. With no previous data, both lists start equal. Entries
		// beyond the old count are appended from the new list.
		if (!this.scroller.isFinished()) {
			this.scroller.abortAnimation();
		}

		this.selectedIndex = 0;
		this.animStep = 0;
		scrollTo(0, 0);
		secondaryValues.clear();
		if (this.values.size() > 0) {
			for (Integer value : this.values) {
				secondaryValues.add(value);
			}
		} else {
			for (Integer value : values) {
				secondaryValues.add(value);
			}
		}
		for (int i = secondaryValues.size(); i < values.size(); i++) {
			secondaryValues.add(values.get(i));
		}

		this.values = values;
	}

	public void setDayData(List<SportMainBean> dayList) {
		this.dayDataList = dayList;
		chartMode = ChartMode.DAY;

		if (!this.scroller.isFinished()) {
			this.scroller.abortAnimation();
		}

		this.selectedIndex = 0;
		this.animStep = 0;
		// Centers bar 0 using the width of 11 bars, the default count.
		scrollTo((int) (calcBarWidth(11) / 2 - screenWidth / 2), 0);
		values.clear();
		secondaryValues.clear();

		// Both lists receive the same value, so the bars appear without growth.
		for (SportMainBean day : dayList) {

			this.values.add(NumberUtils
					.parseNumber(day.data.SportDuration));
			secondaryValues
					.add(NumberUtils
							.parseNumber(day.data.SportDuration));
		}
	}

	public void setDetaildata(DetailDataBean detailDataBean) {
		chartMode = ChartMode.ACTION;

		if (!this.scroller.isFinished()) {
			this.scroller.abortAnimation();
		}

		this.selectedIndex = 0;
		this.animStep = 0;
		scrollTo((int) (calcBarWidth(11) / 2 - screenWidth / 2), 0);
		values.clear();
		secondaryValues.clear();

		// As in DAY mode, equal entries in both lists mean no growth animation.
		for (Data day : detailDataBean.Data) {

			this.values.add(NumberUtils.parseNumber(day.Speed));
			secondaryValues.add(NumberUtils.parseNumber(day.Speed));
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setMiddleBar(int middleBar) {
		this.middleBar = middleBar;
		invalidate();
	}

	public void setWeekData(List<WeekDataBean> weekList) {
		this.weekDataList = weekList;
		chartMode = ChartMode.WEEK;

		if (!this.scroller.isFinished()) {
			this.scroller.abortAnimation();
		}

		this.selectedIndex = 0;
		this.animStep = 0;
		// Week mode centers bar 0 using the width for 7 bars.
		scrollTo((int) (calcBarWidth(7) / 2 - screenWidth / 2), 0);
		values.clear();
		secondaryValues.clear();

		for (WeekDataBean week : weekList) {

			this.values.add(week.weekSportTime);
			secondaryValues.add(week.weekSportTime);
		}
	}

}
