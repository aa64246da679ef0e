// Stand-in for MPAndroidChart v2.0.x (small, draws plainly): x labels and bar data sets.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {

	public BarData(List<String> xVals, List<BarDataSet> dataSets) {
		super(xVals, dataSets);
	}

	public void setGroupSpace(float percent) { }
}
