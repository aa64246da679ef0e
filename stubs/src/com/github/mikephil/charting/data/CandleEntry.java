// Stand-in for MPAndroidChart v2.0.x (small, draws plainly): one candle (high, low, open, close) at an x index; its value is the middle of high and low.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

	private float mShadowHigh;

	public CandleEntry(int xIndex, float shadowH, float shadowL, float open, float close) {
		super((shadowH + shadowL) / 2f, xIndex);
		mShadowHigh = shadowH;
	}

	public float getHigh() {
		return mShadowHigh;
	}
}
