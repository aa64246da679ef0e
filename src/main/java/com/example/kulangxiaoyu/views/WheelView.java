package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.WheelTextAdapter;

/**
 * Vertical wheel over the items of a WheelTextAdapter. It shows visibleItems rows with the current
 * item in the middle row, over the foreground drawable that marks that row. Dragging up or down by
 * one row moves to the next or previous item, and the adapter is told each new current index.
 */
public class WheelView extends LinearLayout {

	private WheelTextAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem;
	private Drawable wheelForeground;
	private float lastTouchY;
	private float dragY;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setWillNotDraw(false);
	}

	public void setVisibleItems(int visibleItems) {
		this.visibleItems = visibleItems;
		rebuildItems();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void setWheelForeground(int resource) {
		wheelForeground = getResources().getDrawable(resource);
		invalidate();
	}

	public void setViewAdapter(WheelTextAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		rebuildItems();
	}

	public void setCurrentItem(int index) {
		if (viewAdapter.getItemsCount() == 0) {
			return;
		}
		currentItem = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		viewAdapter.setCurrentIndex(currentItem);
		rebuildItems();
	}

	/** One row per visible slot; slots before the first or after the last item stay empty. */
	private void rebuildItems() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int first = currentItem - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++) {
			View row = i >= 0 && i < viewAdapter.getItemsCount() ? viewAdapter.getItem(i, null, this) : new View(getContext());
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (wheelForeground != null && visibleItems > 0) {
			int rowHeight = getHeight() / visibleItems;
			int top = rowHeight * (visibleItems / 2);
			wheelForeground.setBounds(0, top, getWidth(), top + rowHeight);
			wheelForeground.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			dragY = 0;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			dragY += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			float rowHeight = Math.max(1, getHeight() / (float) Math.max(1, visibleItems));
			// Dragging up by a row brings the next item to the middle, down the previous one.
			if (dragY <= -rowHeight) {
				dragY += rowHeight;
				setCurrentItem(currentItem + 1);
			} else if (dragY >= rowHeight) {
				dragY -= rowHeight;
				setCurrentItem(currentItem - 1);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
