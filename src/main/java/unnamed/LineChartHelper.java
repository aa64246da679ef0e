/*
 * Turns per-swing number texts into chart lines and draws them. showLineChart builds one label and
 * one entry per index for both series, line() styles each series the same way apart from its
 * colour, and show() applies the shared chart look, attaches the data and starts the drawing. The
 * histogram chart also builds on the package-private line and show, so a style change there
 * reaches both charts.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the swings of a session as two lines over the swing number 1 to count: impact (orange)
 * and speed (white). Both lists hold whole-number texts, one per swing.
 */
public class LineChartHelper {

    public static void showLineChart(LineChart chart, Context context, int count, List<String> impacts, List<String> speeds) {
        List<String> xVals = new ArrayList<String>();
        List<Entry> impactEntries = new ArrayList<Entry>();
        List<Entry> speedEntries = new ArrayList<Entry>();
        // count must not be more than either list's size, or get(i) throws; a text that is not a
        // number becomes a 0 point instead of failing, e.g. impacts {"40", "", "55"} plots 40, 0,
        // 55.
        for (int i = 0; i < count; i++) {
            xVals.add(Integer.toString(i + 1));
            // Entry takes the value first and the x index second: index i ties the point to label
            // i + 1 added above, so swing 1 sits at index 0.
            impactEntries.add(new Entry(NumberUtils.toInt(impacts.get(i)), i));
            speedEntries.add(new Entry(NumberUtils.toInt(speeds.get(i)), i));
        }
        List<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(line(impactEntries, Color.rgb(255, 155, 55)));
        dataSets.add(line(speedEntries, Color.WHITE));
        show(chart, xVals, dataSets);
    }

    /** Shows the lines over the labels xVals in the style of the training report's charts. */
    static void show(LineChart chart, List<String> xVals, List<LineDataSet> dataSets) {
        chart.setDescription("");
        // With touch off and the legend hidden, only the two line colours tell impact and speed
        // apart.
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(false);
        chart.getLegend().setEnabled(false);
        // The right axis can be off because line() binds every set it builds to the left axis,
        // which starts at zero so both lines share one base.
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setStartAtZero(true);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.WHITE);
        // Data is set after the axis settings; animateX reveals the lines from left to right over
        // 500 ms, and invalidate asks for a redraw with the new data.
        chart.setData(new LineData(xVals, dataSets));
        chart.animateX(500);
        chart.invalidate();
    }

    static LineDataSet line(List<Entry> entries, int color) {
        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setColor(color);
        dataSet.setLineWidth(2f);
        dataSet.setDrawCircles(false);
        // Cubic drawing smooths the curve between points, and with circles and values off only the
        // curve itself shows.
        dataSet.setDrawCubic(true);
        dataSet.setDrawValues(false);
        return dataSet;
    }
}
