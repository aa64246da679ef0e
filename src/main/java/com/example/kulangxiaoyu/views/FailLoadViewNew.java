/*
 * Error or empty-state panel inflated from a layout, with a top image, two text lines, a button
 * and a clickable root area. Callers set it up after construction through the setters, and each
 * setter writes straight to one inflated child. The whole panel is shown or removed with
 * setVisible.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.apacs.R;

import unnamed.DensityUtil;

public class FailLoadViewNew extends RelativeLayout{
	private ImageView iv_erro;
	private RelativeLayout rl_root;
	private TextView tv_erro_one,tv_erro_two;
	private Button btn_erro;

	
	public FailLoadViewNew(Context context) {
		super(context);
	}
	
	/**
	 * Only this attribute constructor inflates the layout and looks up the children, and the
	 * setters below rely on those fields.
	 */
	public FailLoadViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Because attachToRoot is true, the inflated tree is added under this RelativeLayout, so
		// the findViewById calls below search it.
		LayoutInflater.from(context).inflate(R.layout.failloadviewnew, this,true);
		iv_erro = (ImageView)findViewById(R.id.iv_erro);
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		tv_erro_one = (TextView) findViewById(R.id.tv_erro_one);
		tv_erro_two = (TextView) findViewById(R.id.tv_erro_two);
		btn_erro = (Button)findViewById(R.id.btn_erro);
	}
	
	public void setButtonVisible(boolean visible){
		if(visible){
			btn_erro.setVisibility(View.VISIBLE);
		}else{
			btn_erro.setVisibility(View.GONE);
		}
	}
	
	public void setLineOneText(String text){
		tv_erro_one.setText(text);
	}
	
	public void setLineOneTextColorAndSize(int colorId,int size){
		tv_erro_one.setTextColor(getResources().getColor(colorId));
		// size is in dp and is converted to pixels here, so it is applied with COMPLEX_UNIT_PX to
		// avoid scaling it twice; colorId is a color resource id, not a color value.
		tv_erro_one.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getContext(),size));
	}

	public void setLineOneTextVis(boolean visible){
		if(visible){
			tv_erro_one.setVisibility(View.VISIBLE);
		}else{
			tv_erro_one.setVisibility(View.GONE);
		}
	}
	
	public void setLineTwoText(String text){
		tv_erro_two.setText(text);
	}
	
	public void setLineTwoTextColorAndSize(int colorId,int size){
		tv_erro_two.setTextColor(getResources().getColor(colorId));
		tv_erro_two.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getContext(),size));
	}
	
	public void setLineTwoTextVis(boolean visible){
		if(visible){
			tv_erro_two.setVisibility(View.VISIBLE);
		}else{
			tv_erro_two.setVisibility(View.GONE);
		}
	}
	
	public void setOnButtonClickListner(OnClickListener l){
		btn_erro.setOnClickListener(l);
	}
	
	/**
	 * The listener is attached to the root container rather than the button, so a tap on the root
	 * area triggers the reload.
	 */
	public void setOnReloadClickListner(OnClickListener l){
		rl_root.setOnClickListener(l);
	}
	
	public void setTopImageResoure(int resourceId){
		iv_erro.setBackgroundResource(resourceId);
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden panel takes no layout space.
	 */
	public void setVisible(boolean b) {
		this.setVisibility(b?View.VISIBLE:View.GONE);
	}

}
