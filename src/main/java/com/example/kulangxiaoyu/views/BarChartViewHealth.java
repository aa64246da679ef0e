/*
 * Draws a row of filled bars scaled to the largest value in an int array, each with a translucent
 * grey outline running the full view height. The screen width is cut into 28 equal parts, and bar
 * i fills part 2i+1, which leaves an empty part before each bar. setData stores the array and
 * redraws, and onMeasure records the height the bars scale to.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BarChartViewHealth extends View{
    private Paint barPaint;
    private Paint gridPaint;

    private Context context;

    private int screenWidth;
    private int viewHeight;

    /**
     * Null until setData is called; while it is null nothing is drawn.
     */
    private int []dataValues;

    public BarChartViewHealth(Context context){
        super(context);
        this.context = context;
        initPaints();
    }

    public BarChartViewHealth(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
        initPaints();
    }

    public BarChartViewHealth(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        this.context = context;
        initPaints();
    }
    private Paint createPaint(int color) {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        return mPaint;
    }

    private void initPaints(){
        barPaint = createPaint(Color.parseColor("#226E72"));
        gridPaint = createPaint(Color.GRAY);

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public int findMaxValue(int[] dataList){
        // Needs at least one element, since index 0 is read before the loop.
        int max = dataList[0];
        for(int i=1;i<dataList.length;i++){
            if (dataList[i]>max){
                max = dataList[i];
            }
        }
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        barPaint.setStyle(Paint.Style.FILL);
        // Outline paint: 2 px stroke at alpha 100 of 255, applied on every draw.
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(2f);
        gridPaint.setAlpha(100);

        int maxValue;
        if (dataValues != null){
            maxValue = findMaxValue(dataValues);
            // Prevents division by zero when every value is 0.
            if (maxValue == 0){
                return;
            }
            for (int i=0;i<dataValues.length;i++){
                // With a width of 1080, bar 0 spans 1080/28 = 38 to 2160/28 = 77, and a value of
                // half the maximum reaches mid-height.
                canvas.drawRect((screenWidth*(2*i+1))/28,viewHeight - (dataValues[i]*viewHeight)/maxValue, (screenWidth*(2*i + 2))/28,viewHeight,barPaint);
                // The outline covers the same column from the top edge down to the bottom.
                canvas.drawRect((screenWidth * (2*i+1))/28,0,(screenWidth * (2*i+2))/28,viewHeight,gridPaint);
            }
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Records only the height; the width stays as super measured it.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        System.out.println("onSizeChanged");
    }

    public void setData(int[] calorie){
        // Stored by reference without copying, so later changes to the array show on the next
        // draw.
        dataValues = calorie;
        invalidate();

    }


}
