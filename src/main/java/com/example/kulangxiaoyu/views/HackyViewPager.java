/*
 * ViewPager that catches IllegalArgumentException and ArrayIndexOutOfBoundsException thrown while
 * deciding whether to intercept a touch event. It logs the exception and returns false, so the
 * event goes on to the children instead of crashing.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) 
    {
        try 
        {
            return super.onInterceptTouchEvent(ev);
        }
         catch (IllegalArgumentException e) 
         {
            Log.e("HackyViewPager", "hacky viewpager error1");
            return false;
        } 
        catch (ArrayIndexOutOfBoundsException e) 
        {
              Log.e("HackyViewPager", "hacky viewpager error2");
            return false;
        }
       
    }

}
