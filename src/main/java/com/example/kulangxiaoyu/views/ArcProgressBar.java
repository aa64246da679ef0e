/*
 * Draws an animated arc gauge in one of two modes chosen by setPaint: a glowing arc swept
 * clockwise from 135 degrees with a number at its center, or a full background ring with a
 * progress ring over it. setDegree stores the target angle and a step of one twentieth of the
 * distance. Each onDraw then moves currentDegree one step toward the target and calls invalidate()
 * to schedule the next frame, so a change takes about twenty frames and ends once the gap is
 * within one step. Geometry is fixed in pixels at construction, and the ring paints are built on
 * the first ring-mode draw.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

/** 
 * 自定义弧形进度条
 */

public class ArcProgressBar extends View{
    private Paint arcPaint;
    private TextPaint textPaint;
    private Paint progressPaint;
    private Paint backgroundPaint;
    private RectF smallArcRect;
    private RectF arcRect;
    /**
     * Stroke width in pixels of the gauge arc drawn when circleMode is false.
     */
    private float glowWidth = 37;
    //当前绘制到的角度
    float currentDegree;
    /**
     * Angle moved per frame; setDegree sets it to one twentieth of the remaining distance, and it
     * is 0 until then.
     */
    private float step;

    /**
     * Ring stroke width; the value 20 also selects arcRect for both rings, and any other value
     * selects smallArcRect.
     */
    float ringWidth = 20;
    /**
     * Progress ring color, read only when progressPaint is first created.
     */
    int color = 0;
    
    //绘制屏幕左右边界矩形，也可以理解为绘制一个正方形
    float rectLeft = 20;
    float rectRight = 285;
    float rectTop = 20;
    float rectBottom = 285;
    
    /**
     * False draws the gauge arc with its number and caps the height in onMeasure; true draws the
     * two rings.
     */
    boolean  circleMode = false;
    //用于绘制圆心的坐标
    public Point center = null;
    //半径，（绘制矩形左右边界的距离的一半）
    public float radius = 0;
    //目标角度
    public float targetDegree = 0;

    public ArcProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context,attrs);
        initPaints();
    }

    public ArcProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        initPaints();
    }
    
    /**
     * Stroke paint for the rings, with round caps and a 1-pixel solid blur that softens the edge.
     */
    private Paint createPaint(int color, float strokeWidth) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(color);
		BlurMaskFilter mBlur = new BlurMaskFilter(1, BlurMaskFilter.Blur.SOLID);
		paint.setMaskFilter(mBlur);
		return paint;

	}

	private RectF createRect(float left, float top, float right, float bottom) {
		return new RectF(left, top, right, bottom);

	}
    //初始化变量
    private void initPaints(){
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(glowWidth);
        arcPaint.setColor(Color.parseColor("#6E9398"));
        //BlurMaskFilter使Paint画出来的东西产生模糊效果，产生一种“内发光”的效果
        BlurMaskFilter mBlur = new BlurMaskFilter(50, BlurMaskFilter.Blur.SOLID);
        //为画笔设置BlurMaskFilter，以实现半径指定的“内发光”
        arcPaint.setMaskFilter(mBlur);
        
        textPaint = new TextPaint();
        textPaint.setColor(Color.parseColor("#FF6600"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(80);
        textPaint.setAntiAlias(true);
        
        //绘制屏幕左右边界矩形，也可以理解为绘制一个正方形
        arcRect = createRect(rectLeft,rectTop,rectRight,rectBottom);
        // Wider box used for both rings when ringWidth is not 20.
        smallArcRect = createRect(80,20,450,390);
        
        //半径，（绘制矩形边界）
        radius = (rectRight - rectLeft)/2;
        
        //圆心O的坐标，绘制圆的
        center = new Point((int)(rectLeft + radius),(int)(rectTop + radius));
        
        currentDegree = 0;
    }
    
    //绘制
    private void drawValue(Canvas canvas) {
        // The number follows the animated angle while stepping and the target angle once it has
        // arrived.
        float tmp = targetDegree;
        //当前角度与目标角度相差大于步长时，逐步向目标角度靠近
        if(Math.abs(currentDegree - targetDegree) > step){
        	//step在设定目标值得时候初始化，step初始值=目标角度 - 当前角度 得到绝对值/20
            tmp = currentDegree = currentDegree > targetDegree? currentDegree - step : currentDegree + step;
			//重绘
            invalidate();
            // Starts at 135 degrees, the lower left, and sweeps clockwise by currentDegree.
            canvas.drawArc(arcRect, 135, currentDegree, false, arcPaint);
        }else{
        	//当前角度 - 目标角度 < step
        	//直接绘制颜色在目标值得位置
            canvas.drawArc(arcRect, 135, targetDegree, false, arcPaint);
        }
		// The cast binds to tmp before the multiplication, so the angle is truncated and scaled
		// with integer math: 135.7 degrees gives 135 * 300 / 270 = 150, and a full 270-degree
		// sweep reads 300.
		String text = Integer.toString((int) tmp * 300 / 270);
		// Baseline sits 20 px below the center so the 80 px digits land near the middle of the
		// arc.
		canvas.drawText(text, center.x, center.y + 20, textPaint);

    }
    
    private void drawBackgroundRing(Canvas canvas){
    	// Created once, so ringWidth must reach setPaint before the first ring-mode draw; its
    	// stroke is 3 px thinner than the progress ring.
    	if (backgroundPaint == null) {
    		backgroundPaint = createPaint(Color.parseColor("#323332"), ringWidth -3);        		
        }
		if (ringWidth == 20) {
	    	canvas.drawArc(arcRect, 0, 360, false, backgroundPaint);			
		}else {
			canvas.drawArc(smallArcRect, 0, 360, false, backgroundPaint);					
		}
	}
    
    private void drawProgressRing(Canvas canvas){
    	// Also created once, so the color given to setPaint later than the first ring-mode draw is
    	// not applied.
    	if (progressPaint == null) {
    		progressPaint = createPaint(color, ringWidth);
    	}
		// Same stepping rule as drawValue, but the arc starts at 0 degrees, the right side.
		if (ringWidth == 20) {
			//当前角度与目标角度相差得绝对值大于步长，如果当前角度大则当前角度-步长，如果目标角度大于当前角度则+步长
			if (Math.abs(currentDegree - targetDegree) > step) {
				currentDegree = currentDegree > targetDegree ? currentDegree - step
						: currentDegree + step;
				invalidate();//重绘制
				//在arcRect上从0度（水平向右）开始绘制currentDegree角度的圆弧
				canvas.drawArc(arcRect, 0, currentDegree, false, progressPaint);
			} else {
				//直接绘制到目标角度的圆弧
				canvas.drawArc(arcRect, 0, targetDegree, false, progressPaint);
			}
		} else {
			if (Math.abs(currentDegree - targetDegree) > step) {
				currentDegree = currentDegree > targetDegree ? currentDegree - step
						: currentDegree + step;
				invalidate();
				canvas.drawArc(smallArcRect, 0, currentDegree, false,
						progressPaint);
			} else {
				canvas.drawArc(smallArcRect, 0, targetDegree, false,
						progressPaint);
			}
		}
	}
    
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
		if (circleMode) {
			drawBackgroundRing(canvas);
			drawProgressRing(canvas);
		}else{
			drawValue(canvas);				
		}
    }
    
    //从下到上，父View确定子View的大小
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 不是圆环模式时，高度最多为250
		if (!circleMode) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			setMeasuredDimension(width, height > 250 ? 250 : height);
		}

	}
    
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        System.out.println("onSizeChanged");
    }

    public void setDegree(double degree){
    	// In ring mode each new value animates from 0; otherwise it animates from the current
    	// angle.
    	if (circleMode) {
			currentDegree = 0;
		}
        targetDegree = (float)degree;
        // Example: from 0 to 180 gives a step of 9, reached after 20 frames. If the target equals
        // the current angle, step is 0 and no further frames are requested.
        step = Math.abs(targetDegree-currentDegree)/20;
        invalidate();
    }
    
    //设置画笔
    public void setPaint(int color, float ringWidth,
			boolean circleMode) {
    	// Only stored; it takes effect on the next draw, and color and ringWidth only if the ring
    	// paints do not exist yet.
    	this.color = color;
		this.ringWidth = ringWidth;
		this.circleMode = circleMode;
	}
}
