/*
 * Draws a vertical slider made of a background bitmap, a coloured bar that fills upward, a
 * draggable thumb and, until setSetted(true), three pulsing arrows. The thumb centre lives in
 * mCircleButtonY, in pixels. Dragging or setmCircleButtonY moves it, getProgress turns it into a
 * 0..1 fraction, and each change goes to the ValueListener with the colour band chosen on the last
 * draw. onDraw derives an integer 0..100 level from the same position, picks a colour and a thumb
 * image from it, and redraws every 200 ms while no touch is in progress. A listener must be set
 * before any drag or setmCircleButtonY call, since both call it directly.
 */
package com.example.kulangxiaoyu.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.coollang.apacs.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ValueListener;

@SuppressLint({ "DrawAllocation", "ClickableViewAccessibility" })
public class PopSeekBarView extends View {

	private Paint thumbPaint;
	private Paint thumbPressedPaint;
	private Paint wavePaint1;
	private Paint wavePaint2;
	private Paint wavePaint3;
	private Bitmap thumbBitmap;
	private Bitmap thumbPressedBitmap;
	private List<String> colors = new ArrayList<String>();
	private int colorIndex = 0;
	private Paint barPaint;
	private Bitmap backgroundBitmap;
	private int backgroundWidth;
	private int backgroundHeight;
	// Thumb centre Y in pixels; larger means lower progress. It starts at background height minus
	// half the thumb height, which is progress 0.
	private float mCircleButtonY;
	private float trackHeight;// 轨道高度
	private float barWidth;
	private Bitmap arrowBitmap;
	private int xiang;
	private int mPaintColor;
	private Paint bitmapPaint = new Paint();
	private Matrix matrix = new Matrix();
	private int maxProgress = 100;
	private float mTouchDownY;
	private boolean mIsDragging;
	private ValueListener onSeekListener;
	private boolean mTouching = false;
	// When true, arrows and thumb are not drawn, the redraw loop stops, and onTouchEvent returns
	// false.
	private boolean setted = false;

	public PopSeekBarView(Context context) {
		this(context, null);
	}

	public PopSeekBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PopSeekBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Styleable entries are read by index: 0 is the normal thumb and 1 the pressed thumb.
		// Entry 0 must resolve to a drawable, because initVar reads thumbBitmap's size.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PopSeekBarView);
		Drawable thumb = a.getDrawable(0);
		thumbBitmap = toBitmap(thumb);
		Drawable thumbPressed = a.getDrawable(1);
		thumbPressedBitmap = toBitmap(thumbPressed);
		backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_bg);
		arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrowup);
		a.recycle();
		colors.add("#FFFFFF");
		colors.add("#08B4D8");
		colors.add("#99CC31");
		colors.add("#F6B453");
		colors.add("#EB6D00");
		initVar();
	}

	private Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE
				? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	private void initVar() {
		barWidth = thumbBitmap.getWidth();
		backgroundWidth = backgroundBitmap.getWidth();
		backgroundHeight = backgroundBitmap.getHeight();
		// With a 300 px background and a 40 px thumb, the centre starts at 280 and the track
		// height is 260.
		mCircleButtonY = backgroundHeight - thumbBitmap.getHeight() / 2;
		trackHeight = backgroundHeight - thumbBitmap.getHeight();
		mPaintColor = Color.parseColor(colors.get(0));
		thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		wavePaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		wavePaint1.setAlpha(120);
		wavePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		wavePaint2.setAlpha(135);
		wavePaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbPressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		barPaint.setStyle(Paint.Style.FILL);
		barPaint.setColor(mPaintColor);
	}

	private boolean isTouchingThumb(float x, float y) {
		double distance = Math.sqrt((x - getWidth() / 2)
				* (x - getWidth() / 2) + (y - mCircleButtonY)
				* (y - mCircleButtonY));
		if (distance < thumbBitmap.getWidth() / 2) {
			return true;
		}
		return false;
	}

	public int getColorIndex() {
		return colorIndex;
	}

	public ValueListener getOnSeekListener() {
		return onSeekListener;
	}

	// With track 260 and thumb 40, a centre of 280 gives (260-260)/260 = 0, 150 gives 0.5, and 20
	// gives 1. The thumb height comes from the current thumbBitmap at call time, halved with
	// integer division.
	public float getProgress() {

		return (trackHeight - (getmCircleButtonY() - thumbBitmap.getHeight() / 2))
				/ trackHeight;
	}

	public float getmCircleButtonY() {
		return mCircleButtonY;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = (int) (maxProgress - maxProgress
				* (mCircleButtonY - thumbBitmap.getHeight() / 2) / trackHeight);
		// The level is truncated. With centre 150 it is 100 - 100*130/260 = 50, which falls in
		// band 2. Bands are 0–14, 15–34, 35–54, 55–74, and anything else gives 4.
		if (0 <= height && height <= 14) {
			colorIndex = 0;
		} else if (14 < height && height <= 34) {
			colorIndex = 1;
		} else if (34 < height && height <= 54) {
			colorIndex = 2;
		} else if (54 < height && height <= 74) {
			colorIndex = 3;
		} else {
			colorIndex = 4;
		}
		if (height == 0) {
			thumbBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_thumb_up_dark);

		} else if (height == 100) {
			thumbBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_thumb_down_light);

		} else {
			thumbBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_thumb_normal);
		}
		// The clamp comes after the band and thumb choice, so a near-empty slider still draws a
		// short bar and places its thumb as if at level 4.
		if (height < 4) {
			height = 4;
		}
		canvas.drawBitmap(backgroundBitmap, matrix, bitmapPaint);
		// Three arrow copies are stacked downward from two thirds of the track. Each step is half
		// plus a third of the arrow height, and each part is rounded down on its own.
		if (!setted) {
			canvas.drawBitmap(arrowBitmap,
					((getMeasuredWidth() - arrowBitmap.getWidth()) / 2),
					trackHeight - (trackHeight / 3), wavePaint1);
			canvas.drawBitmap(
					arrowBitmap,
					((getMeasuredWidth() - arrowBitmap.getWidth()) / 2),
					trackHeight
							- (trackHeight / 3)
							+ ((arrowBitmap.getHeight() / 2) + (arrowBitmap
									.getHeight() / 3)), wavePaint2);
			canvas.drawBitmap(
					arrowBitmap,
					((getMeasuredWidth() - arrowBitmap.getWidth()) / 2),
					trackHeight
							- (trackHeight / 3)
							+ ((arrowBitmap.getHeight() / 2) + (arrowBitmap
									.getHeight() / 3))
							+ ((arrowBitmap.getHeight() / 2) + (arrowBitmap
									.getHeight() / 3)), wavePaint3);
		}
		barPaint.setColor(Color.parseColor(colors.get(colorIndex)));
		// The bar is centred and as wide as the thumb. Its top follows the level plus half a
		// thumb. Its bottom sits as far from the view bottom as its sides sit from the edges, for
		// example 30 px for width 100 and bar 40.
		RectF rect = new RectF((getWidth() - barWidth) / 2, trackHeight
				- (trackHeight * height / maxProgress) + thumbBitmap.getHeight()
				/ 2, (getWidth() + barWidth) / 2, getHeight()
				- (getWidth() - barWidth) / 2);
		canvas.drawRect(rect, barPaint);
		// 画停在条上的按钮

		if (!setted) {
			if (!mIsDragging) {
				canvas.drawBitmap(
						thumbBitmap,
						(getMeasuredWidth() - thumbBitmap.getWidth()) / 2,
						trackHeight - (height * trackHeight / maxProgress),
						thumbPaint);
			} else {
				canvas.drawBitmap(
						thumbPressedBitmap,
						(getMeasuredWidth() - thumbPressedBitmap.getWidth()) / 2,
						trackHeight - (height * trackHeight / maxProgress),
						thumbPressedPaint);

			}
			// Alphas 225, 135 and 120 rotate across the three arrows each frame, and a redraw is
			// then posted 200 ms later. No frame is posted while a finger is down, so the pulse
			// pauses.
			if (!mTouching) {
				xiang++;
				if (xiang % 3 == 0) {
					wavePaint1.setAlpha(135);
					wavePaint2.setAlpha(225);
					wavePaint3.setAlpha(120);
				} else if (xiang % 3 == 1) {
					wavePaint1.setAlpha(225);
					wavePaint2.setAlpha(120);
					wavePaint3.setAlpha(135);
				} else if (xiang % 3 == 2) {
					wavePaint1.setAlpha(120);
					wavePaint2.setAlpha(135);
					wavePaint3.setAlpha(225);
				}
				Handler handle = new Handler();
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						invalidate();
					}
				};
				handle.postDelayed(runnable, 200);
			}
		}

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (backgroundBitmap != null) {
			setMeasuredDimension(backgroundWidth, backgroundHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			mTouching = true;
			if (isTouchingThumb(event.getX(), event.getY())) {
				mTouchDownY = event.getY();
				mIsDragging = true;
				invalidate();
			}

			break;

		}
		case MotionEvent.ACTION_MOVE: {

			if (mIsDragging) {
				// The thumb moves by the delta since the last event. The centre is then clamped
				// between the pressed thumb's height minus half the normal thumb, and the view
				// height minus half the normal thumb.
				mCircleButtonY += (event.getY() - mTouchDownY);
				if (mCircleButtonY > getHeight() - thumbBitmap.getHeight() / 2) {
					mCircleButtonY = getHeight() - thumbBitmap.getHeight() / 2;
				} else if (mCircleButtonY < thumbPressedBitmap.getHeight()
						- thumbBitmap.getHeight() / 2) {
					mCircleButtonY = thumbPressedBitmap.getHeight()
							- thumbBitmap.getHeight() / 2;
				}
				mTouchDownY = event.getY();
				onSeekListener.onValueChanged(getProgress(), colorIndex);
				invalidate();

			}

			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			if (mIsDragging) {
				mIsDragging = false;
				invalidate();
			}
			// This is cleared after the redraw request, but onDraw runs later and sees no touch,
			// so the arrow loop restarts.
			mTouching = false;
			break;
		}
		}
		// Returning false means the down event is not consumed, so Android delivers no further
		// events of that gesture here.
		return !setted;
	}

	public void setOnSeekListener(ValueListener onSeekListener) {
		this.onSeekListener = onSeekListener;
	}

	public void setSetted(boolean setted) {
		this.setted = setted;
	}

	// Takes a level on the 0..maxProgress scale, not pixels. With track 260 and thumb 40, a value
	// of 50 gives 260 - 130 + 20 = 150, which getProgress reports as 0.5.
	public void setmCircleButtonY(float mCircleButtonY) {

		this.mCircleButtonY = trackHeight - trackHeight * mCircleButtonY
				/ maxProgress + thumbBitmap.getHeight() / 2;
		onSeekListener.onValueChanged(getProgress(), getColorIndex());
		invalidate();
	}

}
