// Stand-in for MPAndroidChart v2.0.x (small, draws plainly): the slices of a pie, one per entry.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {

	public PieDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setSliceSpace(float degrees) { }

	public void setSelectionShift(float shift) { }
}
