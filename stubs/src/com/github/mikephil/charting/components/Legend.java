// Stand-in for MPAndroidChart v2.0.x (small, draws plainly): the chart legend; the stand-in charts draw none, so its settings are not kept.
package com.github.mikephil.charting.components;

public class Legend {

	public enum LegendForm {
		SQUARE, LINE
	}

	public enum LegendPosition {
		BELOW_CHART_LEFT, BELOW_CHART_RIGHT, BELOW_CHART_CENTER
	}

	public enum LegendDirection {
		LEFT_TO_RIGHT
	}

	public void setEnabled(boolean enabled) { }

	public void setForm(LegendForm form) { }

	public void setPosition(LegendPosition position) { }

	public void setDirection(LegendDirection direction) { }

	public void setFormSize(float size) { }

	public void setTextSize(float size) { }

	public void setTextColor(int color) { }

	public void setXEntrySpace(float space) { }

	public void setYEntrySpace(float space) { }

	public void setYOffset(float yOffset) { }
}
