/*
 * ScrollView that lets a drag move its first child's own content once this view sits at its top or
 * bottom, then springs the content back after release. The touch methods record the last Y, and
 * handleTouch moves the child by 40% of the finger travel while at an edge. On up or cancel, a
 * Handler loop steps the child's scroll offset toward zero every 5 ms. Without a child found in
 * onFinishInflate, touches go straight to ScrollView.
 */
package com.example.kulangxiaoyu.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import unnamed.AlphaListener;

public class MyScrollView extends ScrollView {

    /**
     * First child, set in onFinishInflate; its own scrollY holds the elastic displacement,
     * separate from this view's scrollY.
     */
    private View scrollChild;
    private float lastTouchY;
    // 弹起时的抖动控制
    private int scrollOffset = 0;
    /**
     * Gates the spring-back loop; a new edge drag clears it, which stops the Handler on its next
     * message.
     */
    private boolean scrollingBack = false;
    /**
     * Pixels removed per tick, a tenth of the starting offset, so a return takes about ten ticks.
     */
    private int springStep = 0;
    private AlphaListener alphaListener;

    Context context;

    @SuppressLint("HandlerLeak")
    Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each message moves the offset one step toward zero and reschedules itself until the
            // offset is 0 or scrollingBack is false.
            if (0 != scrollOffset && scrollingBack) {
                scrollOffset -= springStep;
                // Clamps overshoot: offset 95 with step 9 is 5 after ten ticks, then 5 - 9 = -4
                // flips sign and becomes 0.
                if (springStep < 0 && scrollOffset > 0 || springStep > 0
                        && scrollOffset < 0) {
                    scrollOffset = 0;
                }
                scrollChild.scrollTo(0, scrollOffset);
                sendEmptyMessageDelayed(0, 5);
            }
        }
    };

    public MyScrollView(Context context) {
        super(context);
        this.context = context;
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 判断是否滑动到顶部或底部
     */
    private boolean isAtEdge() {
        // Largest scroll position of this view; only exactly 0 or this value counts as an edge.
        int scrollHeight = scrollChild.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        if (0 == scrollY || scrollY == scrollHeight) {
            return true;
        }
        return false;
    }

    /**
     * 抖动回弹效果
     */
    private void startSpringBack() {
        scrollOffset = scrollChild.getScrollY();
        springStep = scrollOffset / 10;
        // Offsets under ten pixels still move at least one pixel per tick.
        if (0 == springStep) {
            springStep = Integer.signum(scrollOffset);
        }
        scrollHandler.sendEmptyMessage(0);
    }

    /**
     * 填充布局
     */
    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            scrollChild = getChildAt(0);
        }
    }

    /**
     * 拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Recording the down position here keeps lastTouchY right when the down goes to a
            // child and later moves are intercepted.
            lastTouchY = e.getY();
        }
        return super.onInterceptTouchEvent(e);

    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (null == scrollChild) {
            return super.onTouchEvent(e);
        }
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = e.getY();
        }
        handleTouch(e);
        // The event still reaches ScrollView, so normal scrolling runs alongside the child's
        // displacement.
        return super.onTouchEvent(e);
    }

    private void handleTouch(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 回弹效果
                if (0 != scrollChild.getScrollY()) {
                    scrollingBack = true;
                    startSpringBack();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float curY = ev.getY();
                if (alphaListener != null) {
                    alphaListener.onScroll();
                }
                // Positive dy means the finger moved up; moving from 300 to 250 gives 50, scaled
                // down to 20.
                int dy = (int) (lastTouchY - curY);
                // 0.4是为了减缓滑动速度
                dy *= 0.4f;
                lastTouchY = curY;
                if (isAtEdge()) {
                    int cur = scrollChild.getScrollY();
                    // The child moves only while its offset is between -500 and 500 px.
                    if (cur < 500 && cur > -500) {
                        scrollChild.scrollBy(0, dy);
                        scrollingBack = false;
                    }
                }
            }
            break;
        }
    }

    public void setAlphaListener(AlphaListener alphaListener) {
        this.alphaListener = alphaListener;
    }
}
