// Stand-in for MPAndroidChart v2.0.x (small, draws plainly): turns a value into its label.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {

	String getFormattedValue(float value);
}
