package com.example.kulangxiaoyu.velocimeter.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Speedometer: a 270 degree dial open at the bottom whose arc shows the value out of MAX_VALUE.
 * A TextView given with setValue(value, TextView) shows the value the needle points at, and
 * follows it while the needle moves.
 */
public class VelocimeterView extends View {

	/** Full dial: 300 km/h, the scale the app's other speed gauges use for 270 degrees. */
	private static final float MAX_VALUE = 300;
	private static final long ANIMATION_DURATION = 600;

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private float shownValue;
	private TextView valueText;
	private ValueAnimator animator;

	public VelocimeterView(Context context) {
		super(context);
		initPaints();
	}

	public VelocimeterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		float stroke = getResources().getDisplayMetrics().density * 10;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setColor(Color.parseColor("#33FFFFFF"));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(stroke);
		arcPaint.setColor(Color.parseColor("#FF6900"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = arcPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		arcRect.set(left + half, top + half, left + size - half, top + size - half);
		canvas.drawArc(arcRect, 135, 270, false, trackPaint);
		canvas.drawArc(arcRect, 135, 270 * Math.max(0, Math.min(shownValue, MAX_VALUE)) / MAX_VALUE, false, arcPaint);
	}

	/** Shows value; with animate the needle moves there from the value shown now. */
	public void setValue(float value, boolean animate) {
		if (animator != null) {
			animator.cancel();
		}
		if (!animate) {
			show(value);
			return;
		}
		animator = ValueAnimator.ofFloat(shownValue, value);
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				show((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	/** Shows value at once and from now on writes the value shown into valueText. */
	public void setValue(float value, TextView valueText) {
		this.valueText = valueText;
		setValue(value, false);
	}

	private void show(float value) {
		shownValue = value;
		if (valueText != null) {
			valueText.setText(String.valueOf(Math.round(value)));
		}
		invalidate();
	}
}
