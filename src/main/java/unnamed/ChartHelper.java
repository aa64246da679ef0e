package unnamed;

import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

public class ChartHelper {


    /**
     * Uses the first numberOfBars values of distantionList, so the list must hold at least that
     * many non-null entries. Each value is both a bar height and its own x label.
     */
    public static void populateBarChart(int numberOfBars, List<Integer> distantionList,BarChart mbarChart) {
        List<String> xValues = new ArrayList<String>();
        ArrayList<BarEntry> barEntries = new ArrayList<BarEntry>();
        for (int i = 0; i < numberOfBars; i++) {
            // The second BarEntry argument is the x index, so entry i lines up with label i in
            // xValues.
            barEntries.add(new BarEntry((int) distantionList.get(i), i));
            xValues.add(Integer.toString((int) distantionList.get(i)));
        }

        // Once the chart holds a data set, the entries and labels built above replace its
        // current ones before change notifications are sent.
        if (mbarChart.getData() != null && mbarChart.getData().getDataSetCount() > 0) {
            BarDataSet set = (BarDataSet) mbarChart.getData().getDataSetByIndex(0);
            set.getYVals().clear();
            set.getYVals().addAll(barEntries);
            mbarChart.getData().getXVals().clear();
            mbarChart.getData().getXVals().addAll(xValues);
            mbarChart.getData().notifyDataChanged();
            mbarChart.notifyDataSetChanged();
        } else {
            BarDataSet dataSet = new BarDataSet(barEntries,
                    "The year 2017");

            dataSet.setColor(Color.parseColor("#eb8533"));
            dataSet.setBarShadowColor(Color.parseColor("#1affffff"));
            dataSet.setBarSpacePercent(60f);

            ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
            dataSets.add(dataSet);

            BarData data = new BarData(xValues, dataSets);
            data.setValueTextSize(10f);
            data.setValueTextColor(android.R.color.transparent);
            data.setGroupSpace(100f);
            mbarChart.setData(data);
        }
    }


    public static void styleBarChart(BarChart mbarChart, List<Integer> distantionList) {
        mbarChart.setDrawBarShadow(true);
        // set the description(any label description text which you want
        // to displayed on the chart) as empty
        mbarChart.setDescription("");

        // Value labels are drawn only while fewer than 60 entries are visible.
        mbarChart.setMaxVisibleValueCount(60);
        // disable touch gestures and scaling for the barchart
        mbarChart.setPinchZoom(false);

        // no grid background for the bar chart
        mbarChart.setDrawGridBackground(false);
        mbarChart.setTouchEnabled(false);
        mbarChart.setDragEnabled(false);
        mbarChart.setScaleEnabled(false);
        mbarChart.setClickable(false);

        // X-AXIS
        XAxis xAxis = mbarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(Color.parseColor("#80ffffff"));
        xAxis.setTextSize(12f);

        // Y-AXIS
        YAxis leftAxis = mbarChart.getAxisLeft();
        // disable left yaxis
        leftAxis.setEnabled(false);
        // to set the maimum value in the left axis to 100
        leftAxis.setAxisMaxValue(100f);

        YAxis rightAxis = mbarChart.getAxisRight();
        // disable right yaxis
        rightAxis.setEnabled(false);
        // to set the maimum value in the right axis to 100
        rightAxis.setAxisMaxValue(100f);

        // LEGEND
        Legend legend = mbarChart.getLegend();
        // disable legend(the color and label which is leasted below the bottom
        // left corner of the chart)
        legend.setEnabled(false);
        // The legend is disabled above, so these settings show only if it is enabled again.
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(9f);
        legend.setTextSize(11f);
        legend.setXEntrySpace(4f);

        // Always asks for 6 bars, so distantionList needs at least 6 elements. Styling runs first
        // so the data is drawn with these settings.
        populateBarChart(6,distantionList,mbarChart);

        // Runs after the data is set so the bars animate in on both axes over 500 ms.
        mbarChart.animateXY(500, 500);
    }
}
