/*
 * Circular progress gauge drawn over a ring bitmap. setDegree sets a target sweep, and each onDraw
 * grows the arc by a fixed step and invalidates again until it is within one step of the target,
 * then draws the exact target. The percentage in the centre follows the sweep actually drawn. The
 * view's size is always the bitmap's size, and the arc geometry is computed once from that bitmap
 * in initView.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.coollang.apacs.R;

import unnamed.DensityUtil;

public class HealthPrograssBar extends View{

	private Bitmap ringBitmap;
	private Paint paint;
	private Paint arcPaint;
	private Point center;
	private RectF arcRect;
	private float radius;
	private float strokeWidth;
	private float targetDegree;
	private float currentDegree;
	private float degreeStep;
	private TextPaint textPaint;
	

	public HealthPrograssBar(Context context) {
		super(context);
		initView();
	}

	public HealthPrograssBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public HealthPrograssBar(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		initView();
	}

	
	private RectF makeRect(float x1, float y1, float x2, float y2) {
		return new RectF(x1, y1, x2, y2);
	}
	
	private void initView() {
		paint = new Paint();
		ringBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ringindex);
		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(Color.parseColor("#99CC33"));  
		
		textPaint = new TextPaint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(DensityUtil.sp2px(getContext(), 35));
		textPaint.setAntiAlias(true);
		
		// The stroke scales with the bitmap at 22/261 of its width. With a 261 px bitmap the
		// stroke is 22 px and the radius is (261 - 22) / 2 = 119.5, so the outer edge of the
		// stroke meets the bitmap's edge.
		strokeWidth =  ringBitmap.getWidth() * 22 / 261f;
		arcPaint.setStrokeWidth(strokeWidth);
		radius = (float) ((ringBitmap.getWidth() - strokeWidth) / 2);
		center = new Point(ringBitmap.getWidth() / 2,ringBitmap.getHeight() / 2);
		arcRect = makeRect((float)(center.x - radius),(float) (center.y - radius), (float)(center.x + radius), (float)(center.y + radius));
		currentDegree = 0;
	}
	
	private void drawProgress(Canvas canvas) {
		float targetDegree_;
		// While more than one step remains, move one step toward the target and invalidate to
		// schedule the next frame. The final partial step is replaced by the exact target.
		if(Math.abs(currentDegree - targetDegree)>degreeStep){
			currentDegree = currentDegree > targetDegree ? currentDegree-degreeStep : currentDegree + degreeStep;
			invalidate();
			canvas.drawArc(arcRect, 0, currentDegree, false, arcPaint);
			targetDegree_ = currentDegree;
		}else{
			canvas.drawArc(arcRect, 0, targetDegree, false, arcPaint);
			targetDegree_ = targetDegree;
		}
		// The cast applies before the multiply, so the sweep is cut to whole degrees: 180.0 gives
		// 180 * 100 / 360 = 50.
		int drawNum  = (int)targetDegree_* 100 / 360; 
		canvas.drawText(Integer.toString(drawNum), center.x, center.y + DensityUtil.dip2px(getContext(), 13), textPaint);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(ringBitmap, 0, 0, paint);
		drawProgress(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(ringBitmap.getWidth(), ringBitmap.getHeight());
	}
	
	/**
	 * The animation always restarts from zero and splits the distance into 20 steps, so 180
	 * degrees moves 9 degrees per frame. A degree of 0 gives a step of 0, and the else branch
	 * draws it at once.
	 */
	public void setDegree(double degree) {
		this.currentDegree = 0f;
		this.targetDegree = (float)degree;
		this.degreeStep =Math.abs(targetDegree-currentDegree) / 20f;
		invalidate();
	}

}
