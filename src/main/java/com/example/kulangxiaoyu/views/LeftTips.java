/*
 * Vertical slider label: a thumb bitmap drawn at some height on the track, with a caption computed
 * from that height. setCurrentHeight maps a 0..1 fraction to the thumb's y. onDraw maps y back to
 * hours on a 0..10 scale, snaps the hours to a step, picks one of five level names, and draws the
 * thumb with a subtitle and caption. Without a title it shows one line instead, which after
 * setSetted becomes a finish label with a percentage. The language flag picks the level labels and
 * text sizes once in initView.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.NumberRounding;

public class LeftTips extends View {

	private Bitmap trackBitmap;
	private Bitmap thumbBitmap;

	private float value = 0.0f;
	private int trackHeight;
	private int thumbWidth;
	private Paint bgPaint;
	private Context context;
	private float thumbY;
	private Paint textPaint;
	private String text;
	private String subText;
	private Paint subTextPaint;
	private boolean haveTitle;
	private float percent;
	private boolean setted;
	private int level=0;
	private List<String> levels = new ArrayList<String>();
	
	
	private int textSize = 45;
	private int subTextSize = 30;
	private int thumbOffset;
	public LeftTips(Context context) {
		super(context);
		bgPaint = new Paint();
		textPaint = new Paint();
		subTextPaint = new Paint();
		this.context = context;
		text = "请按键上滑";
		subText = "活跃时间设定";
		haveTitle = true;
		setted = false;
		initView();
	}

	public LeftTips(Context context, AttributeSet attrs) {
		super(context, attrs);
		bgPaint = new Paint();
		textPaint = new Paint();
		subTextPaint = new Paint();
		this.context = context;
		text = "请按键上滑";
		subText = "活跃时间设定";
		haveTitle = true;
		setted = false;
		initView();
	}
	
	public LeftTips(Context context, AttributeSet attrs,int defStyleAttr) {
		super(context, attrs,defStyleAttr);
		bgPaint = new Paint();
		textPaint = new Paint();
		subTextPaint = new Paint();
		this.context = context;
		text = "请按键上滑";
		subText = "活跃时间设定";
		haveTitle = true;
		setted = false;
		initView();
	}

	
	/**
	 * Values below the half mark round up to the half hour, and values from the half mark on go to
	 * the next whole hour. 3.2 gives upper 4 and 4 - 3.2 = 0.8 < 1, so 3.5. 3.7 gives upper 5 and
	 * a gap of 1.3, so lower, 4.0. 3.0 gives upper 4 and a gap of exactly 1, so it stays 3.0.
	 */
	private float snapToLevel(float value) {
		int uper = (int) Math.floor((value+1.5f));
		float lower = (float)(uper-1);
		float cUper = uper;
		if ((cUper - value) < 1.0f) {
			value = cUper - 0.5f;
		} else {
			value = lower;
		}
		return value;
	}

	private void initView() {
		trackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_bg);
		thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.right_tips_sport_splash);

		thumbWidth = thumbBitmap.getWidth();
		trackHeight =  trackBitmap.getHeight();
		thumbOffset = this.trackHeight-this.thumbBitmap.getHeight();
		// The thumb starts at the bottom of the track, the same position setCurrentHeight(0, ...)
		// gives.
		thumbY = trackHeight ;
		
		if(MyApplication.getInstance().isChina){
			textSize = DensityUtil.sp2px(getContext(), 15);
			subTextSize = DensityUtil.sp2px(getContext(), 10);
			levels.add("放松级");
			levels.add("爱好级");
			levels.add("健身级");
			levels.add("训练级");
			levels.add("骨灰级");
		}else{
			textSize = DensityUtil.sp2px(getContext(), 10);
			subTextSize = DensityUtil.sp2px(getContext(), 10);
			levels.add(MyApplication.getInstance().getString(R.string.relax_player));
			levels.add(MyApplication.getInstance().getString(R.string.active_player_2h));
			levels.add(MyApplication.getInstance().getString(R.string.power_player_4h));
			levels.add(MyApplication.getInstance().getString(R.string.super_player_6h));
			levels.add(MyApplication.getInstance().getString(R.string.ultimate_player_8h));
		}
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.WHITE);
		// This replaces the subtitle set in the constructors with the resource string.
		subText = context.getString(R.string.set_week_target_title);
		subTextPaint.setAntiAlias(true);
		subTextPaint.setTextSize(subTextSize);
		subTextPaint.setColor(Color.parseColor("#7FFFFFFF"));
	}

	public float getValue() {
		return value;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// This inverts setCurrentHeight. (thumbY - thumbH) / (trackH - thumbH) gives 1 - fraction,
		// and (1 - that) * 10 gives hours from 0 to 10, so a fraction of 0.35 gives 3.5.
		this.value = (thumbY - thumbBitmap.getHeight()) / (trackHeight - thumbBitmap.getHeight());
		this.value = (1-value)  * 10;
		this.value = NumberRounding.round(this.value, 1);
		// The value is held at 0.4 hours or more, so a thumb at the bottom still reports a nonzero
		// value.
		if (this.value < 0.4f) {
			this.value = 0.4f;
		}
		if (value == 0.0f) {
			text = context.getString(R.string.please_set_week_target);
		}else{
			int a = 0;
			value = snapToLevel(value);
			// Each level covers two hours: (0, 2) is level 0, [2, 4) is level 1, and so on up to 8
			// and above as level 4. So 3.5 gives level 1 and the text "3.5h" followed by the
			// second label. The level stored here overrides the one passed to setCurrentHeight.
			if (value > 0 && value < 2){
				 a = 0;
			} else if (value >= 2 && value < 4) {
				 a = 1;
			} else if (value >= 4 && value < 6) {
				 a = 2;
			} else if (value >= 6 && value < 8) {
				a = 3;
			} else {
				a = 4;
			}
			level = a;
			text = value + "h" + levels.get(level);	
		}
		
		
		// The thumb's bottom edge sits at thumbY.
		canvas.drawBitmap(thumbBitmap, 0, thumbY - thumbBitmap.getHeight(), bgPaint);
		float currentTextWidth = textPaint.measureText(text);
		float currentTextSubWidth = subTextPaint.measureText(subText);
		// Both lines start 30% of the way into the space the thumb's width leaves beside the text.
		float subX = ((float)thumbWidth-currentTextSubWidth)*0.3f;
		float textX = ((float)thumbWidth-currentTextWidth)*0.3f;
		if(haveTitle){
			// The subtitle baseline sits 90% of the thumb height above thumbY, moved by a sixth of
			// the subtitle's width. The main line goes 1.1 text sizes below it.
			float subY = thumbY  - ((float)thumbBitmap.getHeight() - currentTextSubWidth/6f)*0.9f; 
			float textY = thumbY  - ((float)thumbBitmap.getHeight() - currentTextSubWidth/6f)*0.9f + (float)textSize*1.1f;
			canvas.drawText(subText, subX, subY, subTextPaint);
			canvas.drawText(text, textX, textY, textPaint);
		}else{
			if(setted){
				text = context.getString(R.string.activity_image_choose_finish_btn)+percent+"%";
			}
			float textY = thumbY  - ((float)thumbBitmap.getHeight() - (float)textSize*0.8f)/2f;
			canvas.drawText(text, textX, textY, textPaint);
		}
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is fixed at the thumb width by the track height, ignoring the parent's specs.
		setMeasuredDimension(thumbWidth, trackHeight);
	}
	
	public void setCurrentHeight(float value,int level){
		this.value = value;
		// This is a linear interpolation: 0 puts thumbY at trackHeight, with the thumb at the
		// bottom, and 1 puts it at the thumb height, with the thumb touching the top.
		this.thumbY = (1 - value ) * trackHeight + value * thumbBitmap.getHeight();
		this.level = level;
		invalidate();
	}
	
	/**
	 * A null text restores the default subtitle resource.
	 */
	public void setHaveTitle(boolean is,String text){
		this.haveTitle = is;
		if(text!=null){
			this.subText = text;
		}else{
			this.subText = context.getString(R.string.set_week_target_title);
		}
		invalidate();
	}
	
	/**
	 * This does not invalidate, so the new label appears on the next draw, and only when haveTitle
	 * is false.
	 */
	public void setSetted(boolean is,float per){
		this.setted = is;
		this.percent = per;
	}

}
