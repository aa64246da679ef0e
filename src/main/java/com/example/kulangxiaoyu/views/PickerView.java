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
 * Vertical picker over a list of strings. The chosen item is drawn large in the middle and two
 * neighbours on each side fade out above and below it. Dragging moves through the list; on release
 * the item in the middle becomes the chosen one and is reported to the listener.
 */
public class PickerView extends View {

	/** Rows shown: the chosen one and two on each side. */
	private static final int VISIBLE_ROWS = 5;

	public interface OnPickerSelectListener {
		void onSelected(String text);
	}

	private List<String> data = new ArrayList<String>();
	private int selectedIndex;
	/** How far the rows are dragged from their resting place, in pixels. */
	private float offsetY;
	private float lastTouchY;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPickerSelectListener onSelectListener;

	public PickerView(Context context) {
		super(context);
		init();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.parseColor("#FF6900"));
	}

	private float rowHeight() {
		return Math.max(1, getHeight()) / (float) VISIBLE_ROWS;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float rowHeight = rowHeight();
		float centerY = getHeight() / 2f;
		for (int i = -VISIBLE_ROWS / 2 - 1; i <= VISIBLE_ROWS / 2 + 1; i++) {
			int index = selectedIndex + i;
			if (index < 0 || index >= data.size()) {
				continue;
			}
			float y = centerY + i * rowHeight + offsetY;
			// Rows shrink and fade with their distance from the middle.
			float distance = Math.min(1f, Math.abs(y - centerY) / (getHeight() / 2f));
			textPaint.setTextSize(rowHeight * (0.6f - 0.25f * distance));
			textPaint.setAlpha((int) (255 * (1 - 0.8f * distance)));
			float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(data.get(index), getWidth() / 2f, baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offsetY += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			float rowHeight = rowHeight();
			// Dragging down by more than half a row brings the previous item to the middle.
			while (offsetY > rowHeight / 2 && selectedIndex > 0) {
				selectedIndex--;
				offsetY -= rowHeight;
			}
			while (offsetY < -rowHeight / 2 && selectedIndex < data.size() - 1) {
				selectedIndex++;
				offsetY += rowHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offsetY = 0;
			invalidate();
			if (onSelectListener != null && selectedIndex < data.size()) {
				onSelectListener.onSelected(data.get(selectedIndex));
			}
			break;
		default:
			break;
		}
		return true;
	}

	public void setData(List<String> data) {
		this.data = data;
		if (selectedIndex >= data.size()) {
			selectedIndex = Math.max(0, data.size() - 1);
		}
		offsetY = 0;
		invalidate();
	}

	/** Puts the item at index in the middle without telling the listener. */
	public void setSelected(int index) {
		if (index >= 0 && index < data.size()) {
			selectedIndex = index;
			offsetY = 0;
			invalidate();
		}
	}

	public void setOnSelectListener(OnPickerSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}
}
