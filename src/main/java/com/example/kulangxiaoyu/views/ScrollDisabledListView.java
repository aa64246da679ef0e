/*
 * Lets a ListView take taps while ignoring drags: move events are swallowed before the list sees
 * them, so it never scrolls by touch. The row under the finger at press time is remembered. A
 * release over any other row is passed on as a cancel, so the press does not become a click.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScrollDisabledListView extends ListView {
	/**
	 * Adapter position under the most recent ACTION_DOWN, taken from pointToPosition.
	 */
	private int pressedPosition;

	public ScrollDisabledListView(Context context) {
		super(context);
	}

	public ScrollDisabledListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollDisabledListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		 int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
	        switch (action) {
	        case MotionEvent.ACTION_DOWN:
	            pressedPosition = pointToPosition((int)ev.getX(), (int)ev.getY());
	            return super.dispatchTouchEvent(ev);
	        case MotionEvent.ACTION_MOVE:
	            // Returning true without calling super keeps the move from the list, so it neither
	            // scrolls nor tracks the drag.
	            return true;
	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_CANCEL:
	            int currentPosition = pointToPosition((int)ev.getX(), (int)ev.getY());
	            // 是否是上次按下的View，若是则调用super转发事件。
	            if (currentPosition == pressedPosition) {
	                return super.dispatchTouchEvent(ev);
	            } else {
	                // 若不是则取消按下状态。
	            	setPressed(false);
	            	invalidate();
	                // A release off the pressed row reaches the list as a cancel, so no item click fires.
	                MotionEvent cancel = MotionEvent.obtain(ev);
	                cancel.setAction(MotionEvent.ACTION_CANCEL);
	                super.dispatchTouchEvent(cancel);
	                cancel.recycle();
	                return true;
	            }
	            // 两个分支都已返回
	        default:
	            break;
	        }

	    return super.dispatchTouchEvent(ev);
	}

}
