/*
 * Draws a background bitmap at the top-left corner and spins a second bitmap over it around the
 * view centre. Each onDraw advances the angle by 3 degrees and invalidates itself, so the view
 * keeps redrawing as long as it is shown. The centre is taken from the first measure pass with a
 * non-zero size.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.coollang.apacs.R;

public class RaderView extends View {

	private Context context;
	private Paint paint;
	private Bitmap backgroundBitmap;
	private Bitmap rotateBitmap;
	private int measuredWidth;
	private int measuredHeight;
	int centerX;
	int centerY;

	public RaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResources(context);
	}

	public RaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources(context);
	}

	public RaderView(Context context) {
		super(context);
		initResources(context);
	}

	/**
	 * Resolves a size against a spec. EXACTLY takes the spec size, AT_MOST caps the default at it,
	 * and UNSPECIFIED keeps the default.
	 */
	private int measureSize(int measureSpec, int defaultSize) {
		int size = MeasureSpec.getSize(measureSpec);
		int mode = MeasureSpec.getMode(measureSpec);

		switch (mode) {
		case MeasureSpec.AT_MOST:
			defaultSize = Math.min(size, defaultSize);
			break;
		case MeasureSpec.EXACTLY:
			defaultSize = size;
			break;
		case MeasureSpec.UNSPECIFIED:
			break;
		}

		return defaultSize;
	}

	private void initResources(Context context) {
		paint = new Paint();
		this.context = context;
		backgroundBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(
				this.context.getResources(),
				R.drawable.device_controller_unconnect_bg));
		rotateBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(
				this.context.getResources(),
				R.drawable.device_controller_unconnect_rotate));
	}

	private int rotationAngle = 0;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
		// The rotation affects only what is drawn after it in this pass, so the background stays
		// still.
		canvas.rotate(rotationAngle, centerX, centerY);
		canvas.drawBitmap(rotateBitmap, centerX - rotateBitmap.getWidth() / 2,
				centerY - rotateBitmap.getHeight() / 2, null);
		rotationAngle += 3;
		// Invalidating inside onDraw keeps the spin going without a timer, so the speed is 3
		// degrees per frame rather than per unit of time.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 只在首次测量时计算尺寸和中心点
		if (measuredWidth == 0 || measuredHeight == 0) {

			int widthSize = getMeasuredWidth();
			int heightSize = getMeasuredHeight();

			measuredWidth = measureSize(widthMeasureSpec, widthSize);
			measuredHeight = measureSize(heightMeasureSpec, heightSize);

			// Once set, the centre is not updated by later measure passes. For example, a 300 by
			// 200 view pivots at (150, 100).
			centerX = measuredWidth / 2;
			centerY = measuredHeight / 2;
		}
	}

}
