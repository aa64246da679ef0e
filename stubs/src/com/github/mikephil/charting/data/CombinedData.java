// Stand-in for MPAndroidChart v2.0.x (small, draws plainly): x labels and the data sets of the kinds combined in one chart.
package com.github.mikephil.charting.data;

public class CombinedData extends ChartData<DataSet<? extends Entry>> {

	public CombinedData(String[] xVals) {
		super(xVals);
	}

	/** Adds the line data sets; the x labels stay those given to the constructor. */
	public void setData(LineData data) {
		mDataSets.addAll(data.getDataSets());
	}
}
