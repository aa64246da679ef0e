// Stand-in for MPAndroidChart v2.0.x (small, draws plainly): base of the bar, line and combined chart Views; keeps its data and draws each data set plainly
// against its y axis (bars for a BarDataSet, a polyline for a LineDataSet).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing.EasingOption;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Unlike MPAndroidChart, the legend, x axis, axis labels and grid are never drawn here; of the
 * axis settings, only start-at-zero and a custom minimum or maximum, read in range, change the
 * drawing.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends View {

	private T mData;
	private Legend mLegend = new Legend();
	private XAxis mXAxis = new XAxis();
	private YAxis mAxisLeft = new YAxis();
	private YAxis mAxisRight = new YAxis();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BarLineChartBase(Context context) {
		super(context);
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(T data) {
		mData = data;
		invalidate();
	}

	public T getData() {
		return mData;
	}

	public void notifyDataSetChanged() {
		invalidate();
	}

	public Legend getLegend() {
		return mLegend;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData == null) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float slot = getWidth() / (float) Math.max(mData.getXValCount(), 1);
		for (DataSet<?> set : mData.getDataSets()) {
			float[] range = range(set.getAxisDependency());
			float scale = getHeight() / (range[1] - range[0]);
			List<? extends Entry> entries = set.getYVals();
			float[] xs = new float[entries.size()];
			float[] ys = new float[entries.size()];
			Path path = new Path();
			mPaint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < entries.size(); i++) {
				xs[i] = slot * (entries.get(i).getXIndex() + 0.5f);
				ys[i] = (range[1] - entries.get(i).getVal()) * scale;
				if (set instanceof BarDataSet) {
					float half = slot * (1f - ((BarDataSet) set).getBarSpace()) / 2f;
					mPaint.setColor(set.getColor(i));
					canvas.drawRect(xs[i] - half, ys[i], xs[i] + half, (range[1] - Math.max(range[0], 0f)) * scale, mPaint);
				} else if (i == 0) {
					path.moveTo(xs[i], ys[i]);
				} else {
					path.lineTo(xs[i], ys[i]);
				}
			}
			if (set instanceof LineDataSet) {
				LineDataSet line = (LineDataSet) set;
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(line.getLineWidth() * density);
				mPaint.setColor(line.getColor(0));
				canvas.drawPath(path, mPaint);
				mPaint.setStyle(Paint.Style.FILL);
				for (int i = 0; i < xs.length; i++) {
					if (line.isDrawCirclesEnabled()) {
						mPaint.setColor(line.getCircleColor());
						canvas.drawCircle(xs[i], ys[i], line.getCircleSize() * density, mPaint);
					}
					// The swing start and the hit point are marked with a dot in the line colour.
					if (i == line.getSwingStart() || i == line.getSwingPoint()) {
						mPaint.setColor(line.getColor(0));
						canvas.drawCircle(xs[i], ys[i], 4f * density, mPaint);
					}
				}
			}
		}
	}

	/** Lowest and highest value of the axis: those set on it, else the data's, taking in zero if it starts at zero. */
	private float[] range(AxisDependency dependency) {
		YAxis axis = dependency == AxisDependency.LEFT ? mAxisLeft : mAxisRight;
		float min = axis.mStartAtZero ? 0f : Float.MAX_VALUE;
		float max = axis.mStartAtZero ? 0f : -Float.MAX_VALUE;
		for (DataSet<?> set : mData.getDataSets()) {
			if (set.getAxisDependency() == dependency) {
				for (Entry e : set.getYVals()) {
					min = Math.min(min, e.getVal());
					max = Math.max(max, e.getVal());
				}
			}
		}
		if (!Float.isNaN(axis.mCustomAxisMin)) {
			min = axis.mCustomAxisMin;
		}
		if (!Float.isNaN(axis.mCustomAxisMax)) {
			max = axis.mCustomAxisMax;
		}
		return new float[] { min, max > min ? max : min + 1f };
	}

	/**
	 * Unlike MPAndroidChart, which applies them to drawing or touch handling, the description,
	 * touch, drag, zoom, highlight, grid, border, log and value-count settings have empty bodies
	 * here.
	 */
	public void setDescription(String desc) { }

	public void setDescriptionColor(int color) { }

	public void setDescriptionTextSize(float size) { }

	public void setDescriptionPosition(float x, float y) { }

	public void setNoDataTextDescription(String text) { }

	public void setHighlightEnabled(boolean enabled) { }

	public void setHighlightPerDragEnabled(boolean enabled) { }

	public void setTouchEnabled(boolean enabled) { }

	public void setDragEnabled(boolean enabled) { }

	public void setDragDecelerationFrictionCoef(float coef) { }

	public void setScaleEnabled(boolean enabled) { }

	public void setPinchZoom(boolean enabled) { }

	public void setDrawGridBackground(boolean enabled) { }

	public void setGridBackgroundColor(int color) { }

	public void setDrawBorders(boolean enabled) { }

	public void setLogEnabled(boolean enabled) { }

	public void setMaxVisibleValueCount(int count) { }

	/**
	 * The animate calls have empty bodies here, so the chart just draws at once; MPAndroidChart
	 * animates it in over the given milliseconds.
	 */
	public void animateX(int durationMillis) { }

	public void animateXY(int durationMillisX, int durationMillisY) { }

	public void animateXY(int durationMillisX, int durationMillisY, EasingOption easingX, EasingOption easingY) { }
}
