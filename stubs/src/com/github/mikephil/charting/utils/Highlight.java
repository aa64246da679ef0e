// Stand-in for MPAndroidChart v2.0.x (small, draws plainly): a selected value; the stand-in charts never select one.
package com.github.mikephil.charting.utils;

public class Highlight {
}
