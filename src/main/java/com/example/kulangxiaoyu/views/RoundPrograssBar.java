/*
 * Draws a ring bitmap at its natural size with a round-capped stroke arc over it, starting at 3
 * o'clock and sweeping clockwise by the angle passed to setDegree. init takes the stroke width,
 * radius and centre from the bitmap's size, so the arc sits on the ring at any bitmap resolution.
 * onMeasure fixes the view to the bitmap's size.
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

public class RoundPrograssBar extends View {
	private Paint bgPaint;
	private Bitmap ringBitmap;
	private Paint arcPaint;
	private TextPaint textPaint;
	private float strokeWidth, radius;
	private Point center;
	private float sweepAngle;
	private RectF arcBounds;

	public RoundPrograssBar(Context context) {
		super(context);
		init();
	}

	public RoundPrograssBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public RoundPrograssBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private RectF createRect(float left, float top, float right, float bottom) {
		return new RectF(left, top, right, bottom);
	}

	private void init() {
		bgPaint = new Paint();
		ringBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ringindex);
		// 圆弧
		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setStyle(Paint.Style.STROKE);// 空心
		arcPaint.setStrokeCap(Paint.Cap.ROUND);// 设置端点为圆形
		arcPaint.setColor(Color.parseColor("#99CC33"));

		textPaint = new TextPaint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(DensityUtil.sp2px(getContext(), 35));
		textPaint.setAntiAlias(true);
		// Stroke width is a fixed share of the bitmap width: a 522 px bitmap gives a 44 px stroke.
		strokeWidth = ringBitmap.getWidth() * 22 / 261f;
		arcPaint.setStrokeWidth(strokeWidth);
		// The radius reaches the middle of the stroke, so radius plus half the stroke equals half
		// the width and the stroke's outer edge touches the bitmap edge.
		radius = (ringBitmap.getWidth() - strokeWidth) / 2f;
		center = new Point(ringBitmap.getWidth() / 2, ringBitmap.getHeight() / 2);
		arcBounds = createRect(center.x - radius, center.y - radius, center.x
				+ radius, center.y + radius);
	}

	private void drawProgressArc(Canvas canvas) {
		canvas.drawArc(arcBounds, 0, sweepAngle, false, arcPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bitmap is drawn unscaled at the origin, so the arc's bitmap-pixel coordinates line
		// up with it.
		canvas.drawBitmap(ringBitmap, 0, 0, bgPaint);
		drawProgressArc(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measure specs are ignored; the view always takes the bitmap's size.
		setMeasuredDimension(ringBitmap.getWidth(), ringBitmap.getHeight());
	}

	/**
	 * 设置圆弧的角度
	 */
	public void setDegree(double degree) {
		// The angle is in degrees, so 180 draws half the ring and 360 all of it; invalidate must
		// be called on the UI thread.
		sweepAngle = (float) degree;
		invalidate();
	}

}
