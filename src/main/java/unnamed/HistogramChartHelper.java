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
        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setColor(Color.rgb(255, 155, 55));
        dataSet.setLineWidth(2f);
        dataSet.setDrawCircles(false);
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(Color.rgb(255, 155, 55));
        dataSet.setFillAlpha(50);
        dataSet.setDrawCubic(true);
        dataSet.setDrawValues(false);
        List<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(dataSet);

        chart.setDescription("");
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(false);
        chart.getLegend().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setStartAtZero(true);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.WHITE);
        chart.setData(new LineData(xVals, dataSets));
        chart.animateX(500);
        chart.invalidate();
    }
}
