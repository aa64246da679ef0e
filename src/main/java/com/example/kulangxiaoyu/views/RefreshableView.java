package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh container. Its content (the children from the layout) sits under a header with a
 * spinner. Pulling the content down while it is scrolled to its top opens the header; released
 * past the header's full height it starts a refresh and calls the listener, otherwise it closes.
 * The header stays open until finishRefreshing.
 */
public class RefreshableView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	private final FrameLayout header;
	private final int headerHeight;
	private final int touchSlop;
	private RefreshListener refreshListener;
	private boolean refreshing;
	private float downY;

	public RefreshableView(Context context) {
		this(context, null);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = new FrameLayout(context);
		ProgressBar spinner = new ProgressBar(context);
		header.addView(spinner, new FrameLayout.LayoutParams(headerHeight / 2, headerHeight / 2, Gravity.CENTER));
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** Opens the header as refreshing, without calling the listener. */
	public void showRefreshHeader() {
		refreshing = true;
		setHeaderHeight(headerHeight);
	}

	/** Opens the header and calls the listener, as a pull would. */
	public void startRefresh() {
		showRefreshHeader();
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		}
	}

	public void finishRefreshing() {
		refreshing = false;
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.height = height;
		header.setLayoutParams(params);
	}

	/** The content can be pulled only when it cannot scroll further up. */
	private boolean contentAtTop() {
		if (getChildCount() < 2) {
			return true;
		}
		View content = getChildAt(1);
		return !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			return event.getY() - downY > touchSlop && contentAtTop();
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// The header opens by half the pull, up to twice its full height.
			setHeaderHeight((int) Math.max(0, Math.min((event.getY() - downY) / 2, headerHeight * 2)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (header.getLayoutParams().height >= headerHeight) {
				startRefresh();
			} else {
				setHeaderHeight(0);
			}
			return true;
		default:
			return true;
		}
	}
}
