// Stand-in for MPAndroidChart v2.0.x (small, draws plainly): a line through the entries, with optional circles and a marked swing.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

	private float mLineWidth = 1f;
	private float mCircleSize = 4f;
	private int mCircleColor = Color.rgb(140, 234, 255);
	private boolean mDrawCircles = true;
	private int mSwingStart = -1;
	private int mSwingPoint = -1;

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	/** Line width in dp. */
	public float getLineWidth() {
		return mLineWidth;
	}

	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	/** Circle radius in dp. */
	public float getCircleSize() {
		return mCircleSize;
	}

	public void setCircleSize(float size) {
		mCircleSize = size;
	}

	public int getCircleColor() {
		return mCircleColor;
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	public boolean isDrawCirclesEnabled() {
		return mDrawCircles;
	}

	public void setDrawCircles(boolean enabled) {
		mDrawCircles = enabled;
	}

	/** Position in the entries where the swing starts, -1 when none is marked. */
	public int getSwingStart() {
		return mSwingStart;
	}

	/** Position in the entries of the hit point, -1 when none is marked. */
	public int getSwingPoint() {
		return mSwingPoint;
	}

	/**
	 * Marks the swing on this line: start is the position where the swing starts, swingPoint the
	 * position of the hit. page and language (1 Chinese, 2 other) are taken but change nothing here.
	 */
	public void setSwingPoint(int start, int swingPoint, int page, int language) {
		mSwingStart = start;
		mSwingPoint = swingPoint;
	}

	public void setDrawCubic(boolean enabled) { }

	public void setCubicIntensity(float intensity) { }

	public void setDrawFilled(boolean filled) { }

	public void setFillColor(int color) { }

	public void setFillAlpha(int alpha) { }

	public void setDrawCircleHole(boolean enabled) { }
}
