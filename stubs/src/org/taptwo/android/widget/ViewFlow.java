// Stand-in for the taptwo ViewFlow widget: a small working horizontal paging view over an Adapter.
// It shows one page at a time (its neighbours are laid out either side for dragging), turns the
// page on a swipe, turns to the next page every time span once the auto-flow timer is started, and
// tells its CircleFlowIndicator which page is shown.
package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;

public class ViewFlow extends AdapterView<Adapter> {

	private final Scroller scroller;
	private final int touchSlop;
	private final ArrayList<View> recycled = new ArrayList<View>();
	private Adapter adapter;
	private CircleFlowIndicator indicator;
	/** Adapter position of the page shown. */
	private int position;
	/** Child index of the page shown (0 when it has no page before it). */
	private int currentChild;
	/** Number of real pages: the adapter may repeat them endlessly. The indicator shows this many dots. */
	private int sideBuffer = 1;
	private long timeSpan = 3000;
	private boolean autoFlow;
	private boolean dragging;
	private float lastX;

	private final Runnable autoFlowTask = new Runnable() {
		@Override
		public void run() {
			if (!dragging) {
				snapTo(currentChild + 1);
			}
			postDelayed(this, timeSpan);
		}
	};

	/** Runs the snap scroll frame by frame; when it ends, the page scrolled to becomes the page shown. */
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			scroller.computeScrollOffset();
			scrollTo(scroller.getCurrX(), 0);
			if (!scroller.isFinished()) {
				postOnAnimation(this);
			} else if (getScrollX() != currentChild * getWidth()) {
				setSelection(position + getScrollX() / getWidth() - currentChild);
			}
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return currentChild < getChildCount() ? getChildAt(currentChild) : null;
	}

	@Override
	public void setSelection(int position) {
		scroller.forceFinished(true);
		removeCallbacks(scrollTask);
		this.position = position;
		fillPages();
		if (indicator != null) {
			indicator.onSwitched(position);
		}
	}

	public void setmSideBuffer(int sideBuffer) {
		this.sideBuffer = sideBuffer;
	}

	int getViewsCount() {
		return sideBuffer;
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		indicator.setViewFlow(this);
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	/** Starts the auto-flow timer (startAutoFlowTimer in the library; the app calls it a()). */
	public void a() {
		autoFlow = true;
		removeCallbacks(autoFlowTask);
		postDelayed(autoFlowTask, timeSpan);
	}

	/** Makes the child views for the page shown and its neighbours, reusing the old ones. */
	private void fillPages() {
		for (int i = 0; i < getChildCount(); i++) {
			recycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		if (count == 0) {
			requestLayout();
			return;
		}
		position = Math.max(0, Math.min(position, count - 1));
		currentChild = position > 0 ? 1 : 0;
		for (int p = Math.max(0, position - 1); p <= position + 1 && p < count; p++) {
			View old = recycled.isEmpty() ? null : recycled.remove(0);
			View child = adapter.getView(p, old, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
		recycled.clear();
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		if (scroller.isFinished() && !dragging) {
			scrollTo(currentChild * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastX) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			dragging = true;
			int maxX = (getChildCount() - 1) * getWidth();
			int x = getScrollX() + (int) (lastX - ev.getX());
			scrollTo(Math.max(0, Math.min(x, maxX)), 0);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			int offset = getScrollX() - currentChild * getWidth();
			if (offset > getWidth() / 3) {
				snapTo(currentChild + 1);
			} else if (offset < -getWidth() / 3) {
				snapTo(currentChild - 1);
			} else {
				snapTo(currentChild);
			}
			break;
		}
		return true;
	}

	/** Scrolls to the given child; when the scroll ends, that child's page becomes the page shown. */
	private void snapTo(int child) {
		if (child < 0 || child >= getChildCount()) {
			return;
		}
		int target = position + child - currentChild;
		if (getWidth() == 0) {
			setSelection(target);
			return;
		}
		scroller.startScroll(getScrollX(), 0, child * getWidth() - getScrollX(), 0, 400);
		removeCallbacks(scrollTask);
		postOnAnimation(scrollTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoFlow) {
			a();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(autoFlowTask);
		removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
