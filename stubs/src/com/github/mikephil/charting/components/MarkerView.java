// Stand-in for MPAndroidChart v2.0.x (small, draws plainly): a view holding the given layout, shown by a chart at a selected value.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

public abstract class MarkerView extends RelativeLayout {

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this);
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	/** Fills the view with the value of e. */
	public abstract void refreshContent(Entry e, int dataSetIndex);

	/** Horizontal offset of the view from the value's point, in pixels. */
	public abstract int getXOffset();

	/** Vertical offset of the view from the value's point, in pixels. */
	public abstract int getYOffset();
}
