/*
 * Placeholder shown when there is no network, inflated from layout_none_net, with a tv_push_net
 * text whose click listener the caller supplies.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.apacs.R;

/**
 * 无网络时显示的布局
 */
public class NoneNetLayout extends RelativeLayout {
    private TextView pushNetTextView;

    public NoneNetLayout(Context context) {
        // Delegating with null attributes means this constructor also inflates the content, so
        // pushNetTextView is set either way.
        this(context, null);
    }

    /**
     * Inflates the layout and sets pushNetTextView.
     */
    public NoneNetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a non-null root, this inflate call attaches the views to this layout.
        LayoutInflater.from(context).inflate(R.layout.layout_none_net, this);
        pushNetTextView = (TextView) findViewById(R.id.tv_push_net);
    }

    public void setLayoutVisible(boolean visible) {
        // GONE rather than INVISIBLE frees the layout's space while hidden.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRePushNetEvent(OnClickListener onClickListener) {
        pushNetTextView.setOnClickListener(onClickListener);
    }
}
