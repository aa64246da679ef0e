/*
 * Dark translucent overlay with three cut-outs: two circles near the top corners and a full-width
 * rounded rectangle lower down. Each onDraw rebuilds the three paths from the measured width,
 * subtracts all of them from the clip, and fills the rest with translucent black. Positions are dp
 * values converted once in initView, and the width comes from onMeasure.
 */
package com.example.kulangxiaoyu.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtil;

public class IntroduceTrainBackView extends View {

	private int viewWidth;
	private int viewHeight;
	private Path leftCirclePath;
	private Path rightCirclePath;
	private float leftCircleX;
	private float circleY;
	private float circleRadius;
	private float sideMargin;
	private Paint paint;
	private Context context;
	private Path rectPath;
	private float rectHeight;
	private float rectTop;

	public IntroduceTrainBackView(Context context) {
		super(context);
		initView(context);
	}

	public IntroduceTrainBackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public IntroduceTrainBackView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public IntroduceTrainBackView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		leftCirclePath = new Path();
		rightCirclePath = new Path();
		rectPath = new Path();

		leftCircleX = DensityUtil.dip2px(this.context, 12);
		// sideMargin places the right circle, whose right edge sits 6 dp from the view's right
		// edge. It also insets the rectangle on both sides.
		sideMargin = DensityUtil.dip2px(this.context, 6);
		circleRadius = DensityUtil.dip2px(this.context, 41) / 2;
		circleY = DensityUtil.dip2px(this.context, 9) / 2;

		// With these values the rectangular hole spans from 264 dp to 384 dp below the top.
		rectHeight = DensityUtil.dip2px(this.context, 120);
		rectTop = DensityUtil.dip2px(this.context, 264);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		leftCirclePath.reset();
		rightCirclePath.reset();
		rectPath.reset();
		// The centres are offset by the radius, so leftCircleX and circleY mark the circle's left
		// and top edges.
		leftCirclePath.addCircle(leftCircleX + circleRadius, circleY
				+ circleRadius, circleRadius, Path.Direction.CW);
		rightCirclePath.addCircle(viewWidth - sideMargin - circleRadius,
				circleY + circleRadius, circleRadius, Path.Direction.CW);

		// The rectangle runs from sideMargin to viewWidth - sideMargin, so it needs onMeasure to
		// have set viewWidth first.
		RectF r = new RectF(sideMargin, rectTop, viewWidth - sideMargin,
				rectTop + rectHeight);
		// The corner radii of 5 are raw pixels, unlike the other sizes, which are converted from
		// dp.
		rectPath.addRoundRect(r,5,5,Path.Direction.CW);
		
		// Each DIFFERENCE clip removes one shape from the drawable area, so drawColor paints only
		// outside all three holes.
		canvas.clipPath(leftCirclePath, Region.Op.DIFFERENCE);
		canvas.clipPath(rightCirclePath, Region.Op.DIFFERENCE);
		canvas.clipPath(rectPath, Region.Op.DIFFERENCE);
		
		canvas.drawColor(Color.parseColor("#cc000000"));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The spec size is used whatever the mode, so the overlay fills the space offered.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(viewWidth, viewHeight);

	}
}
