// Stand-in for MPAndroidChart v2.0.x (small, draws plainly): a y axis; it keeps the range settings that scale the values drawn against it.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis {

	public enum AxisDependency {
		LEFT, RIGHT
	}

	/** Set range ends, NaN where the data decides. */
	public float mCustomAxisMin = Float.NaN;
	public float mCustomAxisMax = Float.NaN;
	/** Whether the range always takes in zero. */
	public boolean mStartAtZero = true;

	public void setAxisMinValue(float min) {
		mCustomAxisMin = min;
	}

	public void resetAxisMinValue() {
		mCustomAxisMin = Float.NaN;
	}

	public void setAxisMaxValue(float max) {
		mCustomAxisMax = max;
	}

	public void setStartAtZero(boolean enabled) {
		mStartAtZero = enabled;
	}

	public void setEnabled(boolean enabled) { }

	public void setTextColor(int color) { }

	public void setDrawGridLines(boolean enabled) { }

	public void setDrawAxisLine(boolean enabled) { }

	public void setAxisLineColor(int color) { }

	public void setAxisLineWidth(float width) { }

	public void setLabelCount(int count) { }

	public void setXOffset(float xOffset) { }

	public void setValueFormatter(ValueFormatter f) { }
}
