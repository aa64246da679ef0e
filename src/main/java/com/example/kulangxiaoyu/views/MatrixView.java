/*
 * LinearLayout that shifts its children while drawing, based on its own top offset, so rows at
 * different heights are moved along a curve. dispatchDraw reads the current top and height, and
 * updateTransform turns them into an x and y translation. The children are drawn with that
 * translation, and then the canvas is restored.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import unnamed.DensityUtil;

public class MatrixView extends LinearLayout {
	private float translateX;
	private float translateY;
	private float scaledHeight;
	private int height;
	private int halfHeight;
	private int parentHeight = 0;
	Context context;

	public MatrixView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private void updateTransform(float top) {
		float a = top;
		float percent = (float) (a / scaledHeight);
		// The row is treated as moving on a circle of radius 2.5 times its height, that is
		// scaledHeight (3 h) minus half h. With height 100 and top 0, the base angle asin(50 /
		// 250) is about 0.201 rad, and adding 3 degrees gives about 0.254 rad. So translateX is
		// about 250 * 0.251 - 50 = 12.7 and translateY is about 250 * 0.032 = 8.0, before the dp
		// offsets.
		double angel = Math.asin(halfHeight
				/ (scaledHeight - halfHeight));
		// percent is top divided by 3 h, so a top of 3 h adds a further 90 degrees.
		angel += (Math.PI / 180 * (90 * percent + 3));
		translateX = (float) ((scaledHeight - halfHeight)
				* Math.sin(angel) - halfHeight);
		translateY = (float) ((scaledHeight - halfHeight)
				* (1 - Math.cos(angel)) - a);

		translateX -= DensityUtil.dip2px(context, 8);
		translateY += DensityUtil.dip2px(context, 15);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// save and restore keep the translation from leaking into later drawing on the shared
		// canvas.
		canvas.save();
		int top = getTop();
		Log.e("tag", "top==================" + top);
		height = getHeight();
		halfHeight = height / 2;
		scaledHeight = getHeight() * 3.0f;
		updateTransform(top);
		// 获得画布矩阵
		Matrix matrix = canvas.getMatrix();
		matrix.preTranslate(-translateX, translateY);
		canvas.concat(matrix);
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setParentHeight(int parentHeight) {
		this.parentHeight = parentHeight;
	}
}
