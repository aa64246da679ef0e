/*
 * Extends ListView with a pull-down header for refresh and a footer for loading more. Dragging
 * down at the first row reveals the hidden header by raising its top padding. refreshState moves
 * from PULL_TO_REFRESH to RELEASE_TO_REFRESH once the header is fully out, back if it is pushed in
 * again, and to IS_REFRESH when the finger lifts in the release state, which calls onRefresh.
 * Stopping a scroll with the last row visible shows the footer and calls onLoadMore. resetHeader
 * hides both again; it is called from outside and 2 s after each load-more.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ResourceUtil;
import unnamed.ScrollStateHelper;
import de.greenrobot.event.EventBus;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private int startY = -1;// 滑动起点的y坐标
	private View headerLayout;// 下拉刷新的布局
	private LinearLayout headerRoot;
	private RelativeLayout headerView;
	private ImageView headerArrow;// 下拉头的箭头
	private View headerProgress;// 下拉头的圆圈
	private TextView headerText;// 下拉头的文字
	private TextView headerTime;
	/**
	 * A top padding of minus this value hides the header, and 0 shows it fully.
	 */
	private int headerHeight;// 下拉头的高度
	private int firstVisibleItem = -1;// 当前第一个可见的item的位置
	private int refreshState;// 当前的刷新状态

	private static final int PULL_TO_REFRESH = 0;// 下拉刷新的状态
	private static final int RELEASE_TO_REFRESH = 1;// 手松刷新的状态
	private static final int IS_REFRESH = 2;// 正在刷新的状态

	private RotateAnimation flipUpAnimation;// 旋转动画（逆时针180度）
	private RotateAnimation flipDownAnimation;// 旋转动画（逆时针到360度）

	private OnRefreshListener refreshListener;// 刷新数据的监听回调
	private boolean loadingMore = false;// 表示当前在加载数据
	private View footerView;
	private int footerHeight;// 脚布局的高度
	private boolean noFooter = false;

	/** 获取完数据 */
	private static final int LOAD_COMPLETE = 0;
	/** 松开界面完成 */
	private static final int RELEASE_COMPLETE = 1;

	public static boolean loadingFlag = false;
	/**
	 * Being static, this is shared by all instances. It is set once a drag exceeds 20 px and
	 * cleared by RELEASE_COMPLETE 100 ms after the finger lifts or the gesture is cancelled.
	 */
	public static boolean touchMoved = false;// 是否拖动

	/**
	 * LOAD_COMPLETE runs resetHeader, which also closes a refreshing header, not just the footer.
	 * RELEASE_COMPLETE clears touchMoved.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == LOAD_COMPLETE) {
				resetHeader();
			}
			if (msg.what == RELEASE_COMPLETE) {
				touchMoved = false;
			}
		}
	};

	public interface OnRefreshListener {
		/** 刷新数据 */
		public void onRefresh();

		/** 加载更多 */
		public void onLoadMore();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();// 初始化头布局
		// noFooter is still false at this point, so the footer is always created. setNoFooter
		// later only turns off load-more and the footer reset.
		if (!isNoFooter()) {
			initFooter();// 初始化脚布局
		}
		setOnScrollListener(this);
	}

	public RefreshListView(Context context) {
		super(context);
		initHeader();
		if (!isNoFooter()) {
			initFooter();// 初始化脚布局
		}
		setOnScrollListener(this);
	}

	/**
	 * 初始化脚布局
	 */
	private void initFooter() {
		footerView = View.inflate(getContext(), R.layout.pull_to_refresh_footer,
				null);
		// measure(0, 0) passes UNSPECIFIED for both axes, so the height read next is the layout's
		// natural size.
		footerView.measure(0, 0);// 先手动测量
		footerHeight = footerView.getMeasuredHeight();// 拿到脚布局的高度
		footerView.setPadding(0, -footerHeight, 0, 0);
		addFooterView(footerView);// 添加脚布局
	}

	/**
	 * 初始化头布局
	 */
	private void initHeader() {
		headerLayout = View.inflate(getContext(), R.layout.refresh_listview_header,
				null);
		headerRoot = (LinearLayout) headerLayout
				.findViewById(R.id.refresh_listview_header_root);
		headerView = (RelativeLayout) headerLayout
				.findViewById(R.id.refresh_listview_header_view);
		headerArrow = (ImageView) headerLayout
				.findViewById(R.id.refresh_listview_header_arr);
		headerProgress = headerLayout
				.findViewById(R.id.refresh_listview_header_processbar);
		headerText = (TextView) headerLayout
				.findViewById(R.id.refresh_listview_header_text);
		headerTime = (TextView) headerLayout
				.findViewById(R.id.refresh_listview_header_time);
		headerView.measure(0, 0);// 先手动测量
		headerHeight = headerView.getMeasuredHeight();// 拿到头布局的高度
		headerView.setPadding(0, -headerHeight, 0, 0);// 隐藏该头布局
		addHeaderView(headerLayout);// 添加头布局
		initAnimations();// 初始化动画
	}

	/**
	 * 根据最新的状态更新头布局
	 */
	private void updateHeaderState() {
		// Pull rotates the arrow from -180 back to -360, and release flips it to -180. Fill-after
		// keeps the final orientation between the two. Refresh swaps the arrow for the progress
		// view and shows the start time.
		switch (refreshState) {
		case PULL_TO_REFRESH:// 下拉刷新
			headerArrow.startAnimation(flipDownAnimation);
			headerText.setText(ResourceUtil.getString(getContext(),
					R.string.refresh_listview));
			break;
		case RELEASE_TO_REFRESH:// 手松自动刷新
			headerArrow.startAnimation(flipUpAnimation);
			headerText.setText(ResourceUtil.getString(getContext(),
					R.string.refresh_top_item_refresh_hint));
			break;
		case IS_REFRESH:// 正在刷新
			headerArrow.clearAnimation();// 需要清除之前的动画
			headerArrow.setVisibility(View.GONE);
			headerProgress.setVisibility(View.VISIBLE);
			headerText.setText(ResourceUtil.getString(getContext(),
					R.string.popuwindow_wait));
			headerTime.setText(getDate());
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化动画
	 */
	private void initAnimations() {
		// 开始位置：逆时针0度
		// 结束位置：逆时针180度
		flipUpAnimation = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setDuration(500);
		flipUpAnimation.setFillAfter(true);// 动画结束后效果保留

		// 开始位置：逆时针180度
		// 结束位置：逆时针360度
		flipDownAnimation = new RotateAnimation(-180, -360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setDuration(500);
		flipDownAnimation.setFillAfter(true);
	}

	public boolean isNoFooter() {
		return noFooter;
	}

	/**
	 * No other method in this class leaves IS_REFRESH. When no refresh or load-more is in
	 * progress, calling this changes nothing.
	 */
	public void resetHeader() {
		if (refreshState == IS_REFRESH) {
			LogUtils.i("------------------------------IS_REFRESH");
			headerText.setText("下拉刷新");
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.INVISIBLE);
			headerView.setPadding(0, -headerHeight, 0, 0);
			refreshState = PULL_TO_REFRESH;// 下拉刷新状态
		}
		if (loadingMore && !isNoFooter()) {
			LogUtils.i("------------------------------isLoading");
			footerView.setPadding(0, -footerHeight, 0, 0);
			loadingMore = false;
		}
	}

	/**
	 * Current local time, shown as the header's time when a refresh starts.
	 */
	public String getDate() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}

	private boolean scrolling;
	private int scrollIndex = 0;
	private long lastScrollTime = 0;
	private double scrollSpeed = 0d;
	private boolean scrollingDown = true;
	private int lastScrollPosition;

	public boolean getScrollState() {
		return scrollingDown;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		EventBus.getDefault().post(ScrollStateHelper.isAtTop(view));
		this.firstVisibleItem = firstVisibleItem;
		if (scrollIndex != firstVisibleItem) {
			long now = System.currentTimeMillis();
			// This gives the first visible row's changes per second. For example, a change 250 ms
			// after the previous one gives 1/250*1000 = 4.0. A zero interval yields infinity, not
			// an exception.
			scrollSpeed = 1d / (now - lastScrollTime) * 1000;
			scrollIndex = firstVisibleItem;
			lastScrollTime = now;
		}
		// Direction is updated only during finger-driven scrolling, so flings and idle periods
		// keep the last value.
		if (scrolling) {
			if (firstVisibleItem > lastScrollPosition) {
				scrollingDown = true;
			}
			if (firstVisibleItem < lastScrollPosition) {
				scrollingDown = false;
			}
			if (firstVisibleItem == lastScrollPosition) {
				return;
			}
			lastScrollPosition = firstVisibleItem;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The adapter count here includes header and footer rows. This triggers when scrolling
		// stops with the last row visible and no pull-to-refresh in progress.
		if (scrollState == SCROLL_STATE_IDLE && refreshState == PULL_TO_REFRESH
				&& getLastVisiblePosition() == (getAdapter().getCount() - 1)
				&& !loadingMore && !isNoFooter()) {// 表示显示到最后一个Item了且没有在加载数据
			LogUtils.i("viewFooter.setPadding(0, 0, 0, 0);");
			// Because LOAD_COMPLETE is sent after 2 s, the footer hides again whether or not the
			// new data has arrived.
			footerView.setPadding(0, 0, 0, 0);// 显示脚布局
			loadingMore = true;
			if (refreshListener != null) {
				refreshListener.onLoadMore();// 通知调用者自动加载数据更多
			}
			handler.sendEmptyMessageDelayed(LOAD_COMPLETE, 2000);
		}
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			scrolling = true;
		} else {
			scrolling = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (int) ev.getY();// 记录下按下时的起始位置
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded down event starts measuring from the current point.
			if (startY == -1) {// 未记录到按下位置时以当前位置为起点
				startY = (int) ev.getY();
			}
			if (refreshState == IS_REFRESH) {
			} else {
				int offsetY = (int) ev.getY();
				// With a 120 px header, a 100 px drag gives -20. A 200 px drag gives 80, which is
				// scaled by 0.2 and truncated to 16.
				int paddingTop = -headerHeight + offsetY - startY;// 实时获取padding的高度
				if (paddingTop > 0) {
					paddingTop *= 0.2;// 缩小padding的高度（1/5显示）
				}
				int touchY = Math.abs(offsetY - startY);
				if (touchY > 20) {
					touchMoved = true;
				}
				int[] location = new int[2];
				getLocationOnScreen(location);
				int startY = location[1];
				// When this applies, the move is still passed to ListView but consumed here, so
				// the list does not scroll past the header.
				if (paddingTop > -headerHeight && firstVisibleItem == 0) {// 表示当前的头在显示
					// Each check also tests the current state, so the state changes once per
					// crossing of padding 0 rather than on every move.
					if (paddingTop > 0 && refreshState == PULL_TO_REFRESH) {// 表示头完全显示
						refreshState = RELEASE_TO_REFRESH;
						updateHeaderState();
					}
					if (paddingTop < 0 && refreshState == RELEASE_TO_REFRESH) {// Moves返回到初始位置时
						refreshState = PULL_TO_REFRESH;
						updateHeaderState();
					}
					LogUtils.i("" + paddingTop);
					headerView.setPadding(0, paddingTop, 0, 0);
					super.onTouchEvent(ev);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag never refreshes; it falls through to hide the header as a lift does.
			if (refreshState == RELEASE_TO_REFRESH) {
				refreshState = PULL_TO_REFRESH;
				updateHeaderState();
			}
		case MotionEvent.ACTION_UP:
			// Resetting startY lets the next gesture record a fresh starting point.
			startY = -1;
			handler.sendEmptyMessageDelayed(RELEASE_COMPLETE, 100);
			// The listener runs before the header is pinned open at padding 0, and the header
			// stays open until resetHeader.
			if (refreshState == RELEASE_TO_REFRESH) {// 表示当前是完全释放的时候
				refreshState = IS_REFRESH;// 将当前状态更改为刷新状态
				updateHeaderState();// 根据最新的状态更新头布局
				if (refreshListener != null) {
					refreshListener.onRefresh();// 通知调用者去刷新数据
				}
				headerView.setPadding(0, 0, 0, 0);
			} else if (refreshState == PULL_TO_REFRESH) {
				// Lifting before the header was fully out hides it again without a refresh.
				headerView.setPadding(0, -headerHeight, 0, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setNoFooter(boolean noFooter) {
		this.noFooter = noFooter;
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

}
