// Stand-in for MPAndroidChart v2.0.x (small, draws plainly): the x labels of a chart and its data sets.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

	private List<String> mXVals;
	protected List<T> mDataSets;

	public ChartData(List<String> xVals, List<T> dataSets) {
		mXVals = xVals;
		mDataSets = dataSets;
	}

	public ChartData(String[] xVals) {
		this(Arrays.asList(xVals), new ArrayList<T>());
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public int getXValCount() {
		return mXVals.size();
	}

	public List<T> getDataSets() {
		return mDataSets;
	}

	public int getDataSetCount() {
		return mDataSets.size();
	}

	public T getDataSetByIndex(int index) {
		return mDataSets.get(index);
	}

	/** Values are read when drawn, so there is nothing to recompute. */
	public void notifyDataChanged() { }

	public void setValueTextColor(int color) { }

	public void setValueTextSize(float size) { }

	public void setValueFormatter(ValueFormatter f) { }
}
