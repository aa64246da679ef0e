/*
 * Draws a still background bitmap and, over it, another bitmap turning about the view centre.
 * Every onDraw adds 3 degrees to the angle and requests the next frame at once, so the motion runs
 * for as long as the view is drawn. The centre is fixed on the first measure pass that yields a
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

public class RarderViewSeach extends View {

	private Context context;
	private Paint paint;
	private Bitmap backgroundBitmap;
	private Bitmap rotateBitmap;
	private int measuredWidth;
	private int measuredHeight;
	int centerX;
	int centerY;

	public RarderViewSeach(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResources(context);
	}

	public RarderViewSeach(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources(context);
	}

	public RarderViewSeach(Context context) {
		super(context);
		initResources(context);
	}

	/**
	 * EXACTLY returns the spec size, AT_MOST returns the smaller of spec and default, and
	 * UNSPECIFIED returns the default unchanged.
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
				this.context.getResources(), R.drawable.device_seach_bg));
		rotateBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(
				this.context.getResources(), R.drawable.device_seach_rotate));
	}

	private int rotationAngle = 0;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
		// The rotation is applied after the background is drawn, so only the overlay turns.
		canvas.rotate(rotationAngle, centerX, centerY);
		canvas.drawBitmap(rotateBitmap, centerX - rotateBitmap.getWidth() / 2,
				centerY - rotateBitmap.getHeight() / 2, null);
		rotationAngle += 3;
		// Requesting a redraw from inside onDraw ties the turning speed to the frame rate: 3
		// degrees per frame.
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

			// Later measure passes leave these values alone. A 240 by 240 view turns about (120,
			// 120).
			centerX = measuredWidth / 2;
			centerY = measuredHeight / 2;
		}
	}

}
