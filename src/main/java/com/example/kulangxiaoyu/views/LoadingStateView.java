/*
 * Overlay that switches among loading, retry, empty and hidden states over inflated child layouts.
 * The public show and hide methods set a state code and call updateState, which sets the
 * visibility of each child, and of this view, for that state. Taps on the retry area are passed on
 * to a RetryClickListener. Setters configure the retry panel's image and its two text lines.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;

import unnamed.DensityUtil;
import unnamed.RetryClickListener;

public class LoadingStateView extends RelativeLayout {

    private static final int STATE_EMPTY = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_RETRY = 2;
    private static final int STATE_HIDE = 3;

    /**
     * This is the initial state, so the updateState call in the constructor shows the loading
     * layout.
     */
    private int state = STATE_LOADING;

    private FrameLayout emptyLayout;
    private FrameLayout loadingLayout;
    private LoadingView loadingView;
    private RelativeLayout retryLayout;
    private ImageView errorImage;
    private TextView lineOneText;
    private TextView lineTwoText;

    private RetryClickListener retryListener;



    public LoadingStateView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public LoadingStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public LoadingStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }


    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_loading_state, this, true);
        emptyLayout = (FrameLayout) findViewById(R.id.empty);
        loadingLayout = (FrameLayout) findViewById(R.id.loading);
        loadingView = (LoadingView) findViewById(R.id.loadView);

        errorImage = (ImageView) findViewById(R.id.iv_erro);
        lineOneText = (TextView) findViewById(R.id.tv_erro_one);
        lineTwoText = (TextView) findViewById(R.id.tv_erro_two);
        retryLayout = (RelativeLayout) findViewById(R.id.retry);
        // Going through the field lets the listener be set or replaced after construction. A tap
        // made before any listener is set does nothing.
        retryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });

        updateState();
    }


    /**
     * Each case sets every child it deals with, so the result depends only on state and not on the
     * previous state.
     */
    private void updateState() {
        switch (state) {
            // Covers loading and any unknown code. It shows the loading layout and the spinner
            // view, then falls out of the switch to hide the retry panel. It does not start any
            // animation.
            default:
                setVisibility(VISIBLE);
                emptyLayout.setVisibility(GONE);
                loadingLayout.setVisibility(VISIBLE);
                loadingView.setVisibility(VISIBLE);
                break;
            // This case returns rather than breaks, so the shared line after the switch cannot
            // hide the retry panel it has just shown.
            case STATE_RETRY:
                setVisibility(VISIBLE);
                emptyLayout.setVisibility(GONE);
                loadingLayout.setVisibility(GONE);
                loadingView.stopAnimation();
                retryLayout.setVisibility(VISIBLE);
            return;
            case STATE_EMPTY:
                setVisibility(VISIBLE);
                emptyLayout.setVisibility(VISIBLE);
                loadingLayout.setVisibility(GONE);
                loadingView.stopAnimation();
                break;
            // Hides the children first and then this view. It returns because the retry panel is
            // already hidden.
            case STATE_HIDE:
                emptyLayout.setVisibility(GONE);
                loadingLayout.setVisibility(GONE);
                loadingView.stopAnimation();
                retryLayout.setVisibility(GONE);
                setVisibility(GONE);
            return;
        }
        // Only the loading and empty paths reach this line, and both keep the retry panel hidden.
        retryLayout.setVisibility(GONE);
    }

    public void showLoading() {
        state = STATE_LOADING;
        updateState();
    }

    public void showRetry() {
        state = STATE_RETRY;
        updateState();
    }
    
    public void hide() {
    	state = STATE_HIDE;
    	updateState();
    }

    /**
     * Hides the children but leaves this view visible and state unchanged. A later show call runs
     * updateState and restores a full state.
     */
    public void hideAllStates() {
        emptyLayout.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
        loadingView.stopAnimation();
        retryLayout.setVisibility(GONE);
    }

    public void setLineOneText(String text) {
        lineOneText.setText(text);
    }

    public void setLineOneTextColorAndSize(int colorId, int size) {
        lineOneText.setTextColor(getResources().getColor(colorId));
        // size is in dp, converted to pixels and applied as px; colorId is a color resource id.
        lineOneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getContext(), size));
    }

    public void setLineOneTextVis(boolean visible) {
        if (visible) {
            lineOneText.setVisibility(View.VISIBLE);
        } else {
            lineOneText.setVisibility(View.GONE);
        }
    }

    public void setLineTwoText(String text) {
        lineTwoText.setText(text);
    }

    public void setLineTwoTextColorAndSize(int colorId, int size) {
        lineTwoText.setTextColor(getResources().getColor(colorId));
        lineTwoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getContext(), size));
    }

    public void setLineTwoTextVis(boolean visible) {
        if (visible) {
            lineTwoText.setVisibility(View.VISIBLE);
        } else {
            lineTwoText.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any earlier listener; null makes retry taps do nothing.
     */
    public void setOnRetryClickListener(RetryClickListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setTopImageResoure(int resourceId) {
        errorImage.setBackgroundResource(resourceId);
    }

}
