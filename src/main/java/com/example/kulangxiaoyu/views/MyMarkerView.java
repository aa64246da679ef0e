/*
 * Chart marker that writes the selected entry's value into the tvContent text view and places
 * itself centred just above the touched point. The chart calls refreshContent for the chosen
 * entry, then uses the two offsets to position the marker's top-left corner.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Utils;

public class MyMarkerView extends MarkerView {
    private TextView contentView;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        contentView = (TextView) findViewById(R.id.tvContent);
    }

    /**
     * 更新显示内容
     */
    @Override
    public void refreshContent(Entry e, int dataSetIndex) {
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            // Candle entries show their high value, and other entries their plain value, each
            // formatted with no decimal digits.
            contentView.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else {
            contentView.setText("" + Utils.formatNumber(e.getVal(), 0, true));
        }
    }

    /**
     * 偏移
     */
    @Override
    public int getXOffset() {
        // Shifting left by half the width centres the marker on the point; for example, a 120 px
        // wide marker gets an offset of -60.
        return -(getWidth() / 2);
    }

    /**
     * 偏移
     */
    @Override
    public int getYOffset() {
        return -getHeight();
    }
}
