/*
 * Placeholder shown when there are no courses, inflated from layout_no_course, with a tv_to_look
 * text whose click listener the caller supplies. Hiding uses GONE, so the layout then takes no
 * space.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;

/**
 * 无课程时显示的布局
 */
public class NoCourseLayout extends RelativeLayout {
    private TextView lookTextView;

    public NoCourseLayout(Context context) {
        super(context);
    }

    public NoCourseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this layout makes the inflated views its children, so findViewById below
        // can locate tv_to_look.
        LayoutInflater.from(context).inflate(R.layout.layout_no_course, this, true);
        lookTextView = (TextView) findViewById(R.id.tv_to_look);
        if (!MyApplication.getInstance().isChina) {
            // INVISIBLE hides the text but keeps its space in the layout.
            lookTextView.setVisibility(View.INVISIBLE);
        }
    }

    public void setLayoutVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRePushNetEvent(OnClickListener onClickListener) {
        lookTextView.setOnClickListener(onClickListener);
    }
}
