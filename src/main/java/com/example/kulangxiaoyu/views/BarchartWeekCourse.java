/*
 * Draws a seven-day bar chart that grows into place. setProgress stores the values as strings,
 * finds their maximum and starts GrowAnimation, which over 400 ms scales each parsed value by the
 * elapsed fraction into animatedValues and posts a redraw. onDraw recomputes each bar's geometry
 * from those values and from the height recorded by onMeasure, then draws gradient bars and day
 * names. Days flagged through setHighlightFlags also get an icon carrying the value and an opaque
 * gradient. scrollNext and scrollPrevious keep scrollOffset between a computed minimum and 0, and
 * bars left of the threshold it sets are skipped.
 */
package com.example.kulangxiaoyu.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;

import java.util.List;

import unnamed.DensityUtil;

public class BarchartWeekCourse extends View {

	public Paint axisPaint;  //基准线画笔
	public Paint gridPaint; // 网格线画笔
	public Paint labelPaint; // 文字画笔
	public Paint barPaint;//柱状图画笔
	/**
	 * A day is highlighted when its flag equals this value.
	 */
	private int highlightValue = 1;

	/**
	 * Never above 0; each step moves the visibility threshold in onDraw by half the view width.
	 */
	public int scrollOffset = 0;

	int screenWidth;  //屏幕宽度
	/**
	 * Set by setProgress; when it is 0, bars are drawn at 1% of chartHeight.
	 */
	int maxValue; //集合中的最大值

	/**
	 * Column i sits at columnOffset + columnWidth * i, both in px converted from dp.
	 */
	int columnWidth=  DensityUtil.dip2px(getContext(), 50), columnOffset=DensityUtil.dip2px(getContext(), 35); //列宽，列偏移开始点

	public int[] labelLeft; //柱状图左端
	public int[]  labelRight; //柱状图右端
	public int  viewWidth;  //view宽度
	public int[] barTop ;
	public int[] barBottom; //柱状图图底部
	public int[]  labelX ;
	public int[] valueTop;


	/**
	 * Measured view height; the axis line and bar bottoms sit 20 dp above it.
	 */
	public int bottomY; //底部起始位置
	/**
	 * Height that bar values scale within: the measured height minus 80 dp.
	 */
	public int  chartHeight;//图形高度

	public List<String> progressValues;
	/**
	 * Values drawn by onDraw and filled in by GrowAnimation; their length of 7 fixes the bar
	 * count.
	 */
	public int[]  animatedValues;  // 返回当前值
	public String[] dayNames;
	public GrowAnimation growAnimation; //动画

	/**
	 * One flag per day; a replacement array needs at least 7 entries.
	 */
	private int []highlightFlags = {0,0,0,0,0,0,0};


	public BarchartWeekCourse(Context context) {
		super(context);
		init(context, null);
	}

	public BarchartWeekCourse(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		DisplayMetrics m = this.getResources().getDisplayMetrics();
		screenWidth = m.widthPixels;
		int H = m.heightPixels;
		//宽度
		if (screenWidth >= 1440) {
			columnWidth = DensityUtil.dip2px(getContext(), 50);
			columnOffset = DensityUtil.dip2px(getContext(), 62);

		}
		Log.i("Tag", "screenWidth="+screenWidth+">>>>>"+H);
		viewWidth = screenWidth;
		// Day labels chosen by the application's region flags, defaulting to English
		// abbreviations.
		dayNames = MyApplication.getInstance().isChina?new String[] { "周一", "周二",
				"周三", "周四", "周五", "周六", "周日" }: MyApplication.getInstance().isIndonesia?new String[] { "Sen", "Sel", "Rab", "Kam", "Jum", "Sab", "Ming" }:new String[] { "MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN" };
		animatedValues = new int[] { 0, 0, 0, 0, 0, 0, 0 };  //正文内容

		labelLeft = new int[animatedValues.length];
		labelRight = new int[animatedValues.length] ;
		barTop = new int[animatedValues.length] ;
		barBottom = new int[animatedValues.length];
		labelX = new int[animatedValues.length];
		valueTop = new int[animatedValues.length];
		//生成进度条动画
		growAnimation = new GrowAnimation();
		growAnimation.setDuration(400);

		//基准线
		axisPaint = new Paint();
		//网格线
		gridPaint = new Paint();
		//文字
		labelPaint = new Paint();
		//进度条画笔
		barPaint = new Paint();
		labelPaint.setColor(Color.parseColor("#7FFFFFFF"));
		axisPaint.setColor(Color.parseColor("#7FFFFFFF"));
		gridPaint.setColor(Color.LTGRAY);
		labelPaint.setTextSize(30);

	}

	private void findMaxValue(List<String> dataList){
		// Needs a non-empty list of integer strings.
		maxValue = Integer.parseInt(dataList.get(0));
		for (int i=0;i< dataList.size();i++){
			if (Integer.parseInt(dataList.get(i)) > maxValue){
				maxValue = Integer.parseInt(dataList.get(i));
			}
		}

	}

	public float percentOf(int a, int b) {
		// Float division before scaling, e.g. 30 of 60 gives 50.0.
		return (float) a / b * 100;
	}

	/*在画布上绘制图标及其上的文字*/
	public Bitmap drawIconText(int icon, String text, int iconX, int iconY,
							   Canvas canvas, int textCenterX, int textCenterY) {

		Bitmap b = null;
		try {
			Resources res = getResources();
			float scale = res.getDisplayMetrics().density;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Decodes the icon at half its width and height.
			opt.inSampleSize = 2;
			b = BitmapFactory.decodeResource(res, icon, opt);
			Bitmap.Config bitmapConfig = b.getConfig();
			if (bitmapConfig == null) {
				bitmapConfig = Bitmap.Config.ARGB_8888;
			}
			// Mutable copy in the decoded config, or in ARGB_8888 when the decoded bitmap reports
			// none.
			b = b.copy(bitmapConfig, true);

			Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setColor(Color.WHITE);
			// 字体大小
			mPaint.setTextSize((int) (10.66 * scale));
			// 阴影宽度
			mPaint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
			Rect bounds = new Rect();
			// 获取文字在画布的边框
			mPaint.getTextBounds(text, 0, text.length(), bounds);
			mPaint.setTextAlign(Paint.Align.CENTER);

			// 绘制图像：
			canvas.drawBitmap(b, iconX - DensityUtil.dip2px(getContext(), 25),
					iconY, null);

			// 绘制文本：
			canvas.drawText(text, textCenterX, textCenterY, mPaint);

			if (!b.isRecycled()) {
				b.recycle();
			}
			return b;
		} catch (Exception e) {
		} finally {
			if (!b.isRecycled()) {
				b.recycle();
			}
		}
		return null;
	}
	
	public void scrollNext() {
		scrollOffset++;
		// 0 is the rightmost position, so scrolling forward stops there.
		if (scrollOffset > 0) {
			scrollOffset = 0;
		}
		postInvalidate();
	}

	public void setHighlightFlags(int[] flags){
		this.highlightFlags = flags ;
		postInvalidate();
	}

	public void scrollPrevious() {
		scrollOffset--;
		// Integer division: with columnOffset 105 px, columnWidth 150 px and viewWidth 1080, (105
		// + 900) / 540 = 1, so maxScroll is 0 and scrollOffset stays at 0.
		int maxScroll = Math.abs((columnOffset + columnWidth
				* (dayNames.length - 1))
				/ (viewWidth / 2))-1;
		if (scrollOffset < -maxScroll) {
			scrollOffset = -maxScroll;
		}
		postInvalidate();
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The axis line is 20 dp above the bottom, level with the bar bottoms.
		canvas.drawLine(0, bottomY - DensityUtil.dip2px(getContext(), 20), viewWidth,
				bottomY - DensityUtil.dip2px(getContext(), 20), axisPaint);
		
		if (animatedValues != null && animatedValues.length > 0) {
			for (int i = 0; i < animatedValues.length; ++i) {
				int value = animatedValues[i];

				barPaint.setAntiAlias(true);
				barPaint.setStyle(Paint.Style.FILL);
				barPaint.setTextSize(DensityUtil.sp2px(getContext(),20));
				//柱颜色
				barPaint.setColor(Color.parseColor("#6DCAEC"));
				Rect rect = new Rect();
				//X轴坐标
				labelLeft[i] = columnOffset + columnWidth * i - DensityUtil.dip2px(getContext(), 20);
				labelRight[i] = columnOffset + columnWidth * i + DensityUtil.dip2px(getContext(), 5);
				//柱状图顶部起始位置
				int barUpY ;
				if (maxValue == 0) {
					barUpY = (int) (chartHeight-chartHeight * 1 / 100f);
				}else {
					// Example: chartHeight 400, value 30 and max 60 give 50%, so barUpY is 200;
					// the 1% fallback gives 396.
					barUpY = (int) (chartHeight - (chartHeight * (percentOf(value, maxValue)) / 100));
				}
				barTop[i] = DensityUtil.dip2px(getContext(), 2) + barUpY  ; 
				barBottom[i] = bottomY;
				labelX[i] = columnOffset + columnWidth * i
						- DensityUtil.dip2px(getContext(), 2) ;
				valueTop[i] = barUpY  + DensityUtil.dip2px(getContext(), 2);

				rect.left = labelLeft[i];
				rect.right = labelRight[i];
				// The rectangle starts 50 dp below the computed top and stops 20 dp above bottomY,
				// so a value of 0 still leaves a stub about 8 dp tall.
				rect.top = barTop[i]+DensityUtil.dip2px(getContext(), 50);
				rect.bottom = barBottom[i]-DensityUtil.dip2px(getContext(), 20);
				// At scrollOffset 0 the threshold is columnOffset - 50 dp, below bar 0's left edge
				// at columnOffset - 20 dp, so every bar is drawn; each scroll step raises it by
				// viewWidth / 2.
				if (rect.left >= columnOffset +Math.abs(scrollOffset * (viewWidth / 2))
						- DensityUtil.dip2px(getContext(), 50) ) {

					// Translucent gradient running diagonally from the bar's lower left to its
					// upper right.
					LinearGradient lg = new LinearGradient(labelLeft[i],barBottom[i]-DensityUtil.dip2px(getContext(), 2),labelRight[i],barTop[i], Color.parseColor("#66fe7918"), Color.parseColor("#66e0b45e"), Shader.TileMode.REPEAT);
					barPaint.setShader(lg);
					// Drawn here with the translucent gradient, then again at the end with the
					// shader the branch picks, so highlighted bars get an opaque layer on top.
					canvas.drawRect(rect, barPaint);
					// 绘制文本
					int labelXX = columnOffset + columnWidth * i
							- DensityUtil.dip2px(getContext(), 5);
					int labelYY = bottomY + DensityUtil.dip2px(getContext(), 10);

			
					String labelString;
					if (highlightFlags[i]== highlightValue) {

						labelString = "" + animatedValues[i];
						// The icon and its value sit about 30 dp and 40 dp below the bar top.
						drawIconText(R.drawable.ic_week_course_num, labelString, labelX[i] + DensityUtil.dip2px(getContext(), 3),
								valueTop[i]+ DensityUtil.dip2px(getContext(), 30),
								canvas, labelX[i]+ DensityUtil.dip2px(getContext(), -6), valueTop[i]+DensityUtil.dip2px(getContext(), 40));

						LinearGradient lg1 = new LinearGradient(labelLeft[i],barBottom[i]-DensityUtil.dip2px(getContext(), 2),labelRight[i],barTop[i], new int[] {Color.parseColor("#fe7918"), Color.parseColor("#e0b45e")}, null, Shader.TileMode.CLAMP);
						barPaint.setShader(lg1);

						labelPaint.setColor(Color.parseColor("#EB8533"));
						// Day names sit 5 dp above bottomY, shifted left by 12 dp or 14 dp
						// depending on screen width.
						canvas.drawText((dayNames[i]),
								labelXX - (screenWidth>=1440? DensityUtil.dip2px(getContext(), 12):  DensityUtil.dip2px(getContext(), 14)),
								labelYY - DensityUtil.dip2px(getContext(), 15),
								labelPaint);
					} else {
						barPaint.setShader(lg);
						labelPaint.setColor(Color.parseColor("#7FFFFFFF"));
						canvas.drawText(dayNames[i], labelXX - (screenWidth>=1440? DensityUtil.dip2px(getContext(), 10) :DensityUtil.dip2px(getContext(), 14)), labelYY - DensityUtil.dip2px(getContext(), 15), labelPaint);
					}
					// 绘制柱状
					canvas.drawRect(rect, barPaint);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		bottomY = getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		// A value equal to maxValue maps to barUpY 0, and a value of zero maps to chartHeight.
		chartHeight = bottomY - DensityUtil.dip2px(getContext(), 80);
		// Width is always the screen width taken in init.
		setMeasuredDimension((viewWidth), bottomY);

	}
	//设置触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent e)  {
		return super.onTouchEvent(e);

	}
	
	/**
	 * progress needs at least 7 integer strings, because the animation reads one per bar.
	 */
	public void setProgress(List<String> progress) {
		this.progressValues = progress;
		findMaxValue(progress);
		startAnimation(growAnimation);//运行动画
	}

	class GrowAnimation extends Animation {

		private GrowAnimation() {
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// Before the end, values are scaled and truncated, e.g. 40 at 0.5 gives 20; at 1.0 the
			// exact values are set, so truncation cannot leave bars short.
			if (interpolatedTime < 1.0f) {

				for (int i = 0; i < animatedValues.length; ++i) {
					animatedValues[i] = (int) (Integer
							.parseInt(progressValues.get(i)) * interpolatedTime);

				}
			} else {
				for (int i = 0; i < animatedValues.length; ++i) {
					animatedValues[i] = Integer.parseInt(progressValues.get(i));

				}
			}
			// Requests onDraw so each animation frame shows the new values.
			postInvalidate();
		}

	}
}
