// Stand-in for MPAndroidChart v2.0.x (small, draws plainly): a labelled list of entries with its colours and the y axis it is drawn against.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.Collections;
import java.util.List;

public abstract class DataSet<T extends Entry> {

	private List<T> mYVals;
	private List<Integer> mColors = Collections.singletonList(Color.rgb(140, 234, 255));
	private AxisDependency mAxisDependency = AxisDependency.LEFT;

	public DataSet(List<T> yVals, String label) {
		mYVals = yVals;
	}

	public List<T> getYVals() {
		return mYVals;
	}

	/** Colour of the entry at index; the colours repeat when there are fewer than entries. */
	public int getColor(int index) {
		return mColors.get(index % mColors.size());
	}

	/** Highest entry value, 0 when there are no entries. */
	public float getYMax() {
		float max = mYVals.isEmpty() ? 0f : -Float.MAX_VALUE;
		for (T e : mYVals) {
			max = Math.max(max, e.getVal());
		}
		return max;
	}

	public void setColor(int color) {
		mColors = Collections.singletonList(color);
	}

	public void setColors(List<Integer> colors) {
		mColors = colors;
	}

	public AxisDependency getAxisDependency() {
		return mAxisDependency;
	}

	public void setAxisDependency(AxisDependency dependency) {
		mAxisDependency = dependency;
	}

	public void setDrawValues(boolean enabled) { }

	public void setValueFormatter(ValueFormatter f) { }

	public void setHighlightEnabled(boolean enabled) { }

	public void setHighLightColor(int color) { }
}
