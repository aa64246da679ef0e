// Stand-in for the taptwo CircleFlowIndicator: a small working replacement. It draws one dot per
// page of its ViewFlow (the ViewFlow's side buffer), the dot of the page shown filled, the others
// as rings.
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View {

	private final float radius;
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int current;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 4 * getResources().getDisplayMetrics().density;
		activePaint.setStyle(Paint.Style.FILL);
		activePaint.setColor(0xFFFFFFFF);
		inactivePaint.setStyle(Paint.Style.STROKE);
		inactivePaint.setColor(0x44FFFFFF);
	}

	void setViewFlow(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
		invalidate();
	}

	/** Called by the ViewFlow when it shows the page at the given adapter position. */
	void onSwitched(int position) {
		current = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom() + 1;
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = viewFlow == null ? 0 : viewFlow.getViewsCount();
		if (count <= 0) {
			return;
		}
		float spacing = 4 * radius;
		float left = (getWidth() - (count - 1) * spacing) / 2;
		float y = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, y, radius, i == current % count ? activePaint : inactivePaint);
		}
	}
}
