// Stand-in for MPAndroidChart v2.0.x (small, draws plainly): bars; the bar space is the part of each x slot left empty.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

	private float mBarSpace = 0.15f;

	public BarDataSet(List<BarEntry> yVals, String label) {
		super(yVals, label);
	}

	public float getBarSpace() {
		return mBarSpace;
	}

	public void setBarSpacePercent(float percent) {
		mBarSpace = percent / 100f;
	}

	public void setBarShadowColor(int color) { }
}
