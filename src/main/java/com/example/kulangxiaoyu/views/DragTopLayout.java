package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Two children: a top panel (first child) and the content (second child) below it. Dragging the
 * content up slides it over the top panel, dragging it down uncovers the panel again; on release it
 * settles fully open or fully closed, whichever is nearer. Dragging works only while enabled, which
 * the screen turns on when its list is scrolled to the top.
 */
public class DragTopLayout extends FrameLayout {

	private final int touchSlop;
	private boolean dragEnabled = true;
	/** Top of the content: the top panel's height when open, 0 when closed. */
	private int contentTop = -1;
	private float downY;
	private float lastY;
	private boolean dragging;

	public DragTopLayout(Context context) {
		this(context, null);
	}

	public DragTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDragEnabled(boolean dragEnabled) {
		this.dragEnabled = dragEnabled;
	}

	private int panelHeight() {
		return getChildAt(0).getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getChildCount() < 2) {
			return;
		}
		if (contentTop < 0 || contentTop > panelHeight()) {
			contentTop = panelHeight();
		}
		View content = getChildAt(1);
		content.layout(content.getLeft(), contentTop, content.getRight(), contentTop + content.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!dragEnabled || getChildCount() < 2) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			lastY = downY;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getY() - downY) > touchSlop && !(event.getY() < downY && contentTop <= 0)) {
				dragging = true;
				lastY = event.getY();
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragEnabled || getChildCount() < 2) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			moveContentTo(contentTop + (int) (event.getY() - lastY));
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			moveContentTo(contentTop > panelHeight() / 2 ? panelHeight() : 0);
			return true;
		default:
			return true;
		}
	}

	private void moveContentTo(int newTop) {
		newTop = Math.max(0, Math.min(newTop, panelHeight()));
		getChildAt(1).offsetTopAndBottom(newTop - contentTop);
		contentTop = newTop;
		invalidate();
	}
}
