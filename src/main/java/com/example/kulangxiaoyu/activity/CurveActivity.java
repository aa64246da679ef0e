/*
 * onCreate sets the head from type and filename, then passes the trail string to showTrail.
 * showTrail splits the string at the first '_' and parses each half with Gson as a string array.
 * It turns each array into chart entries indexed by sample number and draws them as two colored
 * lines on one chart that share one x axis.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import unnamed.StatusBarUtil;

/**
 * Speed and force curves of one saved swing. "type" names the stroke, "filename" the swing, and
 * "trail2show" holds the saved file's content: the speed list as JSON, '_', then the force list,
 * e.g. ["12.0","15.0"]_["3.0","4.0"]. Without "trail2show" the chart stays empty.
 */
public class CurveActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_curve);
		StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
		findViewById(R.id.ib_backarrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String type = getIntent().getStringExtra("type");
		String fileName = getIntent().getStringExtra("filename");
		((TextView) findViewById(R.id.tv_head)).setText((type == null ? "" : type)
				+ (fileName == null ? "" : " " + fileName));
		String trail = getIntent().getStringExtra("trail2show");
		// The contains check guarantees that indexOf('_') in showTrail is never -1.
		if (trail != null && trail.contains("_")) {
			showTrail(trail);
		}
	}

	private void showTrail(String trail) {
		Gson gson = new Gson();
		// For ["12.0","15.0"]_["3.0","4.0"] the halves are ["12.0","15.0"] and ["3.0","4.0"]. The
		// elements stay strings until Float.parseFloat below.
		String[] speeds = gson.fromJson(trail.substring(0, trail.indexOf('_')), String[].class);
		String[] forces = gson.fromJson(trail.substring(trail.indexOf('_') + 1), String[].class);
		List<String> xValues = new ArrayList<String>();
		List<Entry> speedEntries = new ArrayList<Entry>();
		List<Entry> forceEntries = new ArrayList<Entry>();
		// The x axis runs to the longer list, so 3 speeds and 2 forces give the labels 0, 1, 2,
		// and the force line ends at index 1.
		for (int i = 0; i < Math.max(speeds.length, forces.length); i++) {
			xValues.add(String.valueOf(i));
			if (i < speeds.length) {
				// Entry takes the value first and the x index second.
				speedEntries.add(new Entry(Float.parseFloat(speeds[i]), i));
			}
			if (i < forces.length) {
				forceEntries.add(new Entry(Float.parseFloat(forces[i]), i));
			}
		}
		LineDataSet speedSet = new LineDataSet(speedEntries, "speed");
		speedSet.setColor(Color.rgb(255, 86, 0));
		LineDataSet forceSet = new LineDataSet(forceEntries, "force");
		forceSet.setColor(Color.rgb(0, 255, 240));
		List<LineDataSet> sets = new ArrayList<LineDataSet>();
		sets.add(speedSet);
		sets.add(forceSet);
		LineChart chart = (LineChart) findViewById(R.id.curve_chart);
		// LineData pairs the x labels with both sets, and invalidate redraws the chart with them.
		chart.setData(new LineData(xValues, sets));
		chart.invalidate();
	}
}
