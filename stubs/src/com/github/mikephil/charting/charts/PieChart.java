// Stand-in for MPAndroidChart v2.0.x (small, draws plainly): a pie chart View; keeps its data and draws one slice per entry in the data set's colours,
// as a ring when the hole is drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing.EasingOption;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

public class PieChart extends View {

	private PieData mData;
	private Legend mLegend = new Legend();
	private boolean mDrawHole = true;
	private float mHoleRadiusPercent = 50f;
	private float mRotationAngle = 270f;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(PieData data) {
		mData = data;
		invalidate();
	}

	public Legend getLegend() {
		return mLegend;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		mDrawHole = enabled;
	}

	/** Hole radius in percent of the pie radius. */
	public void setHoleRadius(float percent) {
		mHoleRadiusPercent = percent;
	}

	/** Angle in degrees where the first slice starts. */
	public void setRotationAngle(float angle) {
		mRotationAngle = angle;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData == null) {
			return;
		}
		PieDataSet set = mData.getDataSetByIndex(0);
		float total = 0f;
		for (Entry e : set.getYVals()) {
			total += e.getVal();
		}
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		float ring = mDrawHole ? radius * (1f - mHoleRadiusPercent / 100f) : radius;
		// Without a hole the slices are drawn filled; with one they are strokes as wide as the ring.
		float r = mDrawHole ? radius - ring / 2f : radius;
		RectF oval = new RectF(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
		mPaint.setStyle(mDrawHole ? Paint.Style.STROKE : Paint.Style.FILL);
		mPaint.setStrokeWidth(ring);
		float angle = mRotationAngle;
		for (int i = 0; i < set.getYVals().size() && total > 0f; i++) {
			float sweep = 360f * set.getYVals().get(i).getVal() / total;
			mPaint.setColor(set.getColor(i));
			canvas.drawArc(oval, angle, sweep, !mDrawHole, mPaint);
			angle += sweep;
		}
	}

	public void setDescription(String desc) { }

	public void setUsePercentValues(boolean enabled) { }

	public void setDragDecelerationFrictionCoef(float coef) { }

	public void setHoleColorTransparent(boolean enabled) { }

	public void setTransparentCircleRadius(float percent) { }

	public void setTransparentCircleColor(int color) { }

	public void setDrawCenterText(boolean enabled) { }

	public void setRotationEnabled(boolean enabled) { }

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { }

	public void highlightValues(Highlight[] highs) { }

	public void animateY(int durationMillis, EasingOption easing) { }
}
