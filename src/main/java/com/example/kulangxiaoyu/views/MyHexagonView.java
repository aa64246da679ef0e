/*
 * Builds a pointy-top hexagon path sized to the view's shorter side on every draw. A fill
 * rectangle, clipped to that path, rises with the clamped share; then the outline is stroked and
 * the rounded percentage is centred inside. Because percent is volatile and the setter uses
 * postInvalidate, a worker thread can write the value and the UI thread picks it up on the next
 * draw.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Hexagon that fills from the bottom with the share of the week's target reached (percent is a
 * fraction, 1 = full), with the share written in the middle as "n%". setPercent may be called from
 * a worker thread.
 */
public class MyHexagonView extends View {

	private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path hexagon = new Path();
	private volatile float percent;

	public MyHexagonView(Context context) {
		super(context);
		initPaints();
	}

	public MyHexagonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
		outlinePaint.setColor(Color.parseColor("#FF6900"));
		fillPaint.setColor(Color.parseColor("#99FF6900"));
		textPaint.setColor(Color.parseColor("#333333"));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is reduced by the outline's stroke width so the stroked edge is not cut off
		// at the view's bounds.
		float radius = Math.min(getWidth(), getHeight()) / 2f - outlinePaint.getStrokeWidth();
		// Pointy-top hexagon: corners every 60 degrees starting straight up.
		hexagon.reset();
		for (int i = 0; i < 6; i++) {
			double angle = Math.toRadians(60 * i - 90);
			float x = cx + (float) (radius * Math.cos(angle));
			float y = cy + (float) (radius * Math.sin(angle));
			if (i == 0) {
				hexagon.moveTo(x, y);
			} else {
				hexagon.lineTo(x, y);
			}
		}
		hexagon.close();
		// Only the fill is clamped to 0..1. The label below uses the raw value, so 1.5 fills the
		// hexagon completely and reads 150%.
		float share = Math.max(0, Math.min(percent, 1f));
		canvas.save();
		canvas.clipPath(hexagon);
		// The rectangle rises from the bottom corner at cy + radius by share of the full 2·radius
		// height. With radius 50 and share 0.25 its top sits at cy + 25, and the clip trims it to
		// the hexagon's sides.
		canvas.drawRect(0, cy + radius - 2 * radius * share, getWidth(), cy + radius, fillPaint);
		canvas.restore();
		canvas.drawPath(hexagon, outlinePaint);
		textPaint.setTextSize(radius / 2);
		// Text size is half the radius. Subtracting half of ascent plus descent moves the baseline
		// so the glyphs are centred vertically on cy.
		canvas.drawText(Math.round(percent * 100) + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}

	public void setPercent(float percent) {
		this.percent = percent;
		postInvalidate();
	}

	public void resetPercent() {
		setPercent(0);
	}
}
