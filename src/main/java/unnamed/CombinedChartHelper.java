/*
 * Sets up an MPAndroidChart CombinedChart that shows two smoothed line series across seven
 * localized weekday labels. setupChart calls loadWeekLabels first because both the CombinedData x
 * labels and the x indices in buildLineData come from the static weekLabels array, which is null
 * until then. buildLineData fills the static calorieValues and speedValues lists with fixed values
 * and plots both series against the right axis. styleYAxis gives the right axis a range of 0–200
 * and gives the left axis 0–100 with the horizontal grid. Each setupChart call overwrites the
 * shared static fields.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class CombinedChartHelper {
    /**
     * Seven label strings read from resources. Their count sets how many x positions the chart and
     * both series use.
     */
    private static String[] weekLabels;
    /**
     * Rebuilt on every buildLineData call. Index i holds the value plotted at x position i.
     */
    private static List<Integer> calorieValues;
    private static List<Integer> speedValues;

    /**
     * Replaces the whole array on each call, so the labels come from whatever resources the passed
     * context resolves.
     */
    public static void loadWeekLabels(Context context) {
        weekLabels = new String[]{
                ResourceUtil.getString(context, R.string.myCalendar_text1),
                ResourceUtil.getString(context, R.string.myCalendar_text2),
                ResourceUtil.getString(context, R.string.myCalendar_text3),
                ResourceUtil.getString(context, R.string.myCalendar_text4),
                ResourceUtil.getString(context, R.string.myCalendar_text5),
                ResourceUtil.getString(context, R.string.myCalendar_text6),
                ResourceUtil.getString(context, R.string.myCalendar_text7)
        };
    }

    /**
     * isRighttAxis picks the scale: the right axis runs 0–200 with 5 labels and no grid, and the
     * left axis runs 0–100 with 6 labels and grid lines. It is a boxed Boolean, so passing null
     * throws when the test below unboxes it.
     */
    private static void styleYAxis(Context context, YAxis axis, Boolean isRighttAxis) {
        axis.setEnabled(true);
        axis.setTextColor(context.getResources().getColor(R.color.white_eight));

        // Color value 0 is fully transparent, so the axis line itself is not visible.
        axis.setAxisLineColor(0);
        if(!isRighttAxis) {
            axis.setAxisMaxValue(100f);
            axis.setLabelCount(6);
            axis.setDrawGridLines(true);
        } else {
            axis.setAxisMaxValue(200f);
            axis.setLabelCount(5);
            axis.setDrawGridLines(false);
        }
        axis.setAxisMinValue(0f);
        axis.resetAxisMinValue();
        axis.setStartAtZero(true);
        axis.setAxisLineWidth(0);
        axis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The cast truncates toward zero, so 37.9 is shown as "37" and every label is a
                // whole number.
                return "" + (int) value;
            }
        });
        axis.setXOffset(3f);
    }

    /**
     * Expects a non-null chart and context. The steps run in order: labels are loaded, chart
     * options are set, data is attached, the y axes are styled, and the animation is started last.
     */
    public static void setupChart(CombinedChart combinedChart, Context context) {
        loadWeekLabels(context);
        combinedChart.setDescription(ResourceUtil.getString(context, R.string.combinedchart));
        combinedChart.setDescriptionColor(context.getResources().getColor(R.color.white_eight));
        combinedChart.setDescriptionTextSize(DensityUtil.dip2px(context, 13));
        combinedChart.setDescriptionPosition(combinedChart.getWidth() / 2, combinedChart.getHeight());
        combinedChart.setNoDataTextDescription(ResourceUtil.getString(context, R.string.huipai_nodates));
        combinedChart.setHighlightEnabled(true);

        // enable touch gestures
        combinedChart.setTouchEnabled(true);

        // enable dragging, disable scaling
        combinedChart.setDragDecelerationFrictionCoef(0.9f);
        combinedChart.setDragEnabled(true);
        combinedChart.setScaleEnabled(false);
        combinedChart.setDrawGridBackground(false);
        combinedChart.setHighlightPerDragEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        combinedChart.setPinchZoom(true);
        combinedChart.setBackgroundColor(Color.TRANSPARENT);
        combinedChart.animateX(1500);

        Legend legend = combinedChart.getLegend();
        // The legend is hidden, so the legend styling that follows has no visible effect unless
        // the legend is enabled again.
        legend.setEnabled(false);
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(10f);
        legend.setTextColor(Color.WHITE);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        legend.setFormSize(20f);
        legend.setXEntrySpace(30f);
        legend.setYEntrySpace(20f);

        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setTextSize(12f);
        // Transparent label text keeps the x labels in the layout but hides them, so only the axis
        // line shows.
        xAxis.setTextColor(Color.TRANSPARENT);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Uses weekLabels as the x values, so the labels must already be loaded. buildLineData
        // sizes its own x list from the same array, which keeps both at seven.
        CombinedData combinedData = new CombinedData(weekLabels);
        combinedData.setValueTextColor(Color.TRANSPARENT);
        combinedData.setData(buildLineData(context));
        combinedChart.setData(combinedData);

        YAxis left = combinedChart.getAxisLeft();
        YAxis right = combinedChart.getAxisRight();
        styleYAxis(context, right, true);
        styleYAxis(context, left, false);

        combinedChart.animateXY(1000, 1000, Easing.EasingOption.Linear, Easing.EasingOption.Linear);
    }

    /**
     * Builds the line data from fixed values. The calorie series reads 20,20,20,40,20,20,20 and
     * the speed series reads 60,60,60,60,30,60,60. Both series use the right axis.
     */
    private static LineData buildLineData(Context context) {

        boolean isEn = MyApplication.getInstance().isChina;
        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<Entry> entries = new ArrayList<>();
        for (int index = 0; index < weekLabels.length; index++) {
            // The x values are the strings "0" to "6", one for each week label.
            xValues.add(index + "");
        }

        if (entries.size() != 0) entries.clear();
        calorieValues = new ArrayList<>();
        for (int idx = 0; idx < 7; idx++) {
            // Only index 3 peaks at 40; every other day gets 20.
            if (idx == 3) {
                calorieValues.add(40);
            } else {
                calorieValues.add(20);
            }
        }
        for (int index = 0; index < calorieValues.size(); index++) {
            // Entry takes the value first and then the x index, so a value's position in the list
            // becomes its x position.
            entries.add(new Entry(calorieValues.get(index), index));
        }
        LineDataSet lineDataSet1 = new LineDataSet(entries, context.getResources().getString(R.string.calorie_deplete_title));
        // Bound to the right axis, so a value of 40 is read against the 0–200 scale.
        lineDataSet1.setAxisDependency(YAxis.AxisDependency.RIGHT);
        lineDataSet1.setColor(Color.rgb(255, 96, 0));
        lineDataSet1.setCircleSize(1.75f);
        lineDataSet1.setCircleColor(Color.WHITE);
        lineDataSet1.setLineWidth(2f);
        lineDataSet1.setCircleSize(0);
        // Fill alpha 0 makes the area under the curve invisible, even though filling is turned on
        // below.
        lineDataSet1.setFillAlpha(0);
        lineDataSet1.setFillColor(Color.rgb(255, 96, 0));
        lineDataSet1.setHighlightEnabled(true);
        lineDataSet1.setHighLightColor(Color.WHITE);
        lineDataSet1.setDrawCircleHole(true);
        lineDataSet1.setDrawFilled(true);
        lineDataSet1.setDrawCircles(false);
        // Cubic drawing smooths the line between the seven points.
        lineDataSet1.setDrawCubic(true);
        lineDataSet1.setDrawValues(false);


        ArrayList<Entry> entries2 = new ArrayList<>();
        if (entries2.size() != 0) {
            entries2.clear();
        }
        speedValues = new ArrayList<>();
        for (int idx = 0; idx < 7; idx++) {
            // Only index 4 dips to 30; every other day gets 60.
            if (idx == 4) {
                speedValues.add(30);
            } else {
                speedValues.add(60);
            }
        }

        for (int index = 0; index < speedValues.size(); index++) {
            entries2.add(new Entry(speedValues.get(index), index));
        }
        LineDataSet lineDataSet2 = new LineDataSet(entries2,  context.getResources().getString(R.string.play_num_frag_sport_new));
        // Also on the right axis, so both series share one scale and the 0–100 left axis carries
        // neither of them.
        lineDataSet2.setAxisDependency(YAxis.AxisDependency.RIGHT);
        lineDataSet2.setColor(context.getResources().getColor(R.color.chart_speed));
        lineDataSet2.setCircleSize(1.75f);
        lineDataSet2.setCircleColor(Color.WHITE);
        lineDataSet2.setLineWidth(2f);
        lineDataSet2.setCircleSize(0);
        lineDataSet2.setFillAlpha(0);
        lineDataSet2.setFillColor(Color.rgb(5, 150, 190));
        lineDataSet2.setHighlightEnabled(true);
        lineDataSet2.setHighLightColor(Color.WHITE);
        lineDataSet2.setDrawCircleHole(true);
        lineDataSet2.setDrawFilled(true);
        lineDataSet2.setDrawCircles(false);
        lineDataSet2.setDrawCubic(true);
        lineDataSet2.setDrawValues(false);

        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        // The speed set is added first, so it is data set index 0 and the calorie set is index 1.
        dataSets.add(lineDataSet2);
        dataSets.add(lineDataSet1);

        LineData mLineData = new LineData(xValues, dataSets);
        mLineData.setValueTextColor(Color.TRANSPARENT);
        mLineData.setValueTextSize(9f);
        return mLineData;
    }
}
