// Stand-in for MPAndroidChart v2.0.x (small, draws plainly): the x axis; the stand-in charts draw no axes, so its settings are not kept.
package com.github.mikephil.charting.components;

public class XAxis {

	public enum XAxisPosition {
		TOP, BOTTOM
	}

	public void setPosition(XAxisPosition pos) { }

	public void setEnabled(boolean enabled) { }

	public void setTextColor(int color) { }

	public void setTextSize(float size) { }

	public void setDrawGridLines(boolean enabled) { }

	public void setDrawAxisLine(boolean enabled) { }

	public void setDrawLabels(boolean enabled) { }

	public void setAxisLineColor(int color) { }

	public void setSpaceBetweenLabels(int spaceCharacters) { }
}
