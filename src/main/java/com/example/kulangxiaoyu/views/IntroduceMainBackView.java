/*
 * Translucent dark overlay with two circular holes near the top corners. Each onDraw rebuilds both
 * circle paths from the measured width, removes them from the clip, and fills what remains with
 * translucent black. The sizes are dp values converted once in initView, and the width comes from
 * onMeasure.
 */
package com.example.kulangxiaoyu.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtil;

public class IntroduceMainBackView extends View {

	private int viewWidth;
	private int viewHeight;
	private Path leftCirclePath;
	private Path rightCirclePath;
	private float leftCircleX;
	private float circleY;
	private float circleRadius;
	private float rightMargin;
	private Paint paint;
	private Context context;

	public IntroduceMainBackView(Context context) {
		super(context);
		initView(context);
	}

	public IntroduceMainBackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public IntroduceMainBackView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public IntroduceMainBackView(Context context, AttributeSet attrs,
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

		// The left circle's left edge sits 12 dp from the left, and the right circle's right edge
		// sits 10 dp from the right. Both circles are 41 dp across, with their tops at circleY.
		leftCircleX = DensityUtil.dip2px(this.context, 12);
		rightMargin = DensityUtil.dip2px(this.context, 10);
		circleRadius = DensityUtil.dip2px(this.context, 41) / 2;
		circleY = DensityUtil.dip2px(this.context, 9) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		leftCirclePath.reset();
		rightCirclePath.reset();
		// The centres are offset by the radius, so leftCircleX and circleY mark a circle's left
		// and top edges rather than its centre.
		leftCirclePath.addCircle(leftCircleX + circleRadius , circleY + circleRadius, circleRadius, Path.Direction.CW);
		rightCirclePath.addCircle(viewWidth - rightMargin - circleRadius,circleY + circleRadius, circleRadius, Path.Direction.CW);
		// The DIFFERENCE clips must come before drawColor so that the fill skips both circles and
		// leaves them transparent.
		canvas.clipPath(leftCirclePath,Region.Op.DIFFERENCE);
        canvas.clipPath(rightCirclePath,Region.Op.DIFFERENCE);
		canvas.drawColor(Color.parseColor("#cc000000"));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The spec size is taken whatever the mode, so the view fills the space offered. viewWidth
		// sets the right circle's position on the next draw.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(viewWidth, viewHeight);

	}
}
