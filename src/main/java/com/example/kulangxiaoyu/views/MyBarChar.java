package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One bar of the real-time stroke-type chart. The screen writes barTop (pixels from the top of the
 * view) and redraws; the bar is filled from barTop down to the bottom of the view.
 */
public class MyBarChar<T> extends View {

	public int barTop;

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyBarChar(Context context) {
		super(context);
		barPaint.setColor(Color.parseColor("#FF6900"));
	}

	public MyBarChar(Context context, AttributeSet attrs) {
		super(context, attrs);
		barPaint.setColor(Color.parseColor("#FF6900"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, Math.max(0, barTop), getWidth(), getHeight(), barPaint);
	}
}
