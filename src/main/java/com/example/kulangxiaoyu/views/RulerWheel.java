package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal ruler over a list of values, one tick per value, a long tick with its label every
 * tenth. The value under the centre line is the selected one; dragging the ruler sideways changes
 * it, and the listener hears the start of a drag, every change of value, and the end.
 */
public class RulerWheel extends View {

	private static final int LABEL_EVERY = 10;

	public interface OnRulerScrollListener<T> {
		void onScrollingStarted(RulerWheel view);

		void onChanged(RulerWheel view, T oldItem, T newItem);

		void onScrollingFinished(RulerWheel view);
	}

	private List<String> data = new ArrayList<String>();
	private int selectedIndex;
	/** Sideways drag since the selected value was centred, in pixels. */
	private float offsetX;
	private float lastTouchX;
	private final float tickSpacing;
	private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRulerScrollListener<String> scrollingListener;

	public RulerWheel(Context context) {
		this(context, null);
	}

	public RulerWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		tickSpacing = 10 * density;
		tickPaint.setColor(Color.parseColor("#7FFFFFFF"));
		tickPaint.setStrokeWidth(density);
		centerPaint.setColor(Color.parseColor("#FF6900"));
		centerPaint.setStrokeWidth(3 * density);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		int height = getHeight();
		int reach = (int) (centerX / tickSpacing) + 2;
		for (int i = selectedIndex - reach; i <= selectedIndex + reach; i++) {
			if (i < 0 || i >= data.size()) {
				continue;
			}
			float x = centerX + (i - selectedIndex) * tickSpacing + offsetX;
			boolean longTick = i % LABEL_EVERY == 0;
			canvas.drawLine(x, 0, x, longTick ? height / 2f : height / 4f, tickPaint);
			if (longTick) {
				canvas.drawText(data.get(i), x, height * 0.85f, textPaint);
			}
		}
		canvas.drawLine(centerX, 0, centerX, height * 0.6f, centerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = event.getX();
			getParent().requestDisallowInterceptTouchEvent(true);
			if (scrollingListener != null) {
				scrollingListener.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			offsetX += event.getX() - lastTouchX;
			lastTouchX = event.getX();
			int oldIndex = selectedIndex;
			// Dragging left by more than half a tick brings the next value to the centre.
			while (offsetX < -tickSpacing / 2 && selectedIndex < data.size() - 1) {
				selectedIndex++;
				offsetX += tickSpacing;
			}
			while (offsetX > tickSpacing / 2 && selectedIndex > 0) {
				selectedIndex--;
				offsetX -= tickSpacing;
			}
			if (oldIndex != selectedIndex && scrollingListener != null) {
				scrollingListener.onChanged(this, data.get(oldIndex), data.get(selectedIndex));
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offsetX = 0;
			invalidate();
			if (scrollingListener != null) {
				scrollingListener.onScrollingFinished(this);
			}
			break;
		default:
			break;
		}
		return true;
	}

	public void setData(List<String> data) {
		this.data = data;
		selectedIndex = Math.max(0, Math.min(selectedIndex, data.size() - 1));
		offsetX = 0;
		invalidate();
	}

	/** Centres the entry equal to value; a value not in the list leaves the selection as it was. */
	public void setSelectedValue(String value) {
		int index = data.indexOf(value);
		if (index >= 0) {
			selectedIndex = index;
			offsetX = 0;
			invalidate();
		}
	}

	public void setScrollingListener(OnRulerScrollListener<String> scrollingListener) {
		this.scrollingListener = scrollingListener;
	}
}
