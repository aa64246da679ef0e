package unnamed;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a distribution as a filled line: counts.get(i) is the number of values up to the bucket
 * edge edges.get(i), which labels point i. The first count is 0, at the lowest edge.
 */
public class HistogramChartHelper {

    public static void showHistogram(LineChart chart, Context context, List<Integer> counts, List<Integer> edges) {
        List<String> xVals = new ArrayList<String>();
        List<Entry> entries = new ArrayList<Entry>();
        for (int i = 0; i < counts.size(); i++) {
            xVals.add(Integer.toString(edges.get(i)));
            entries.add(new Entry(counts.get(i), i));
        }
        LineDataSet dataSet = LineChartHelper.line(entries, Color.rgb(255, 155, 55));
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(Color.rgb(255, 155, 55));
        dataSet.setFillAlpha(50);
        List<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(dataSet);
        LineChartHelper.show(chart, xVals, dataSets);
    }
}
