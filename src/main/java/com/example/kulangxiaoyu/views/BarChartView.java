/*
 * Draws a bar chart of speeds in which each bar's height is its speed relative to the largest
 * speed in the list. One bar, chosen by setMiddleBar, is redrawn in green over the grey bars. Bars
 * sit in slots one fifteenth of the screen width wide, starting at the horizontal middle of the
 * screen. setData and setMiddleBar replace state and call invalidate(), and onMeasure records the
 * height the bars scale to.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.kulangxiaoyu.beans.Data;

import java.util.ArrayList;
import java.util.List;

/** 
 * 该类为针对页面上柱状图进行绘制用
 */
public class BarChartView extends View{
    private Paint barPaint,highlightPaint;
    /**
     * Held by reference from setData and must not be null; each Speed must parse as an int when
     * drawn.
     */
    List<Data> dataList;
    
    private int screenWidth;
    private int viewHeight ;
    /**
     * Index into dataList; the highlight is drawn only when it is below the list size.
     */
    private int middleBar = 0;//中间那条，高亮
    
    Context context;


    public BarChartView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        initPaints();
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        this.context = context;
        initPaints();
    }

    private Paint createPaint(int color) {
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(color);
		return mPaint;
	}

    //初始化画笔barPaint,highlightPaint
    private void initPaints(){
        barPaint= createPaint(Color.parseColor("#B3B3B3"));

        highlightPaint = createPaint(Color.GREEN);//绿色

        //获取屏幕宽度
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        
        //初始化列表
        dataList = new ArrayList<Data>();
    }
   
    //获取最快速率
    public int  findMaxSpeed(List<Data> dataList) {
    	// Reads index 0 before looping, so the list must be non-empty; onDraw checks that before
    	// calling.
    	int max = Integer.parseInt(dataList.get(0).Speed);
    	for(int i=1;i<dataList.size();i++){
    		if (Integer.parseInt(dataList.get(i).Speed) > max) {
				max = Integer.parseInt(dataList.get(i).Speed);
			}
    	}
		return max;
		
	}

    //绘制图片
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        barPaint.setStyle(Paint.Style.FILL);
        int maxSpeed;
        if (dataList.size() > 0) {
        	maxSpeed = findMaxSpeed(dataList);
        	// All-zero speeds would divide by zero below, so nothing is drawn.
        	if (maxSpeed == 0) {
				return;
			}
        	//绘制柱状图
            for(int i=0;i<dataList.size();i++){
                // Bar i spans from screenWidth*i/15 + 10 + screenWidth/2 to screenWidth*(i+1)/15 +
                // screenWidth/2. With a width of 1080, i = 2 gives 694 to 756, and a speed of 30
                // out of a maximum of 60 at height 200 puts the top at 100.
                canvas.drawRect(screenWidth*i/15 + 10 + screenWidth/2,viewHeight -Integer.parseInt(dataList.get(i).Speed)*viewHeight/maxSpeed,screenWidth*(i+1)/15 + screenWidth/2,viewHeight,barPaint);
            }
            
            //绘制高亮区，顺便绘制好矩形
            if (middleBar < dataList.size()) {
                // Uses the same geometry as the grey bar at that index, so the green bar covers it
                // exactly.
                canvas.drawRect(middleBar*screenWidth/15 + 10 + screenWidth/2,viewHeight -Integer.parseInt(dataList.get(middleBar).Speed)*viewHeight/maxSpeed,(middleBar+1)*screenWidth/15 + screenWidth/2 ,viewHeight,highlightPaint);
            }
        	
		}
    }

    //从下到上，父View确定子View的大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Width is (screenWidth / 15 + 10) * 3000, e.g. (72 + 10) * 3000 = 246000 px on a 1080
        // screen; height is what the parent offers.
        setMeasuredDimension((screenWidth/15+10)*3000,viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    public void setData(List<Data> data){
        dataList = data;
        invalidate();
        
    }
    //由外部传参进来数据
    public void setMiddleBar(int miniute){
        middleBar = miniute;
        invalidate();
    }

}
