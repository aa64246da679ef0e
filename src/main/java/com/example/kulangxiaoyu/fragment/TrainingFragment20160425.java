/*
 * Shows a training menu with two touchable tiles whose images act as pressed indicators.
 * onCreateView inflates the layout and onActivityCreated then runs initViews, which finds the
 * views, hides the back arrow, uses English images outside China and sets this fragment as each
 * tile's touch listener. Pressing a tile selects its image and lifting or cancelling clears it;
 * lifting on the rev_t tile opens ActionSettingActivity unless the app is syncing, while lifting
 * on the rev_o tile only logs an analytics event.
 */
package com.example.kulangxiaoyu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.newactivity.ActionSettingActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.MyRelativeLayout;
import com.umeng.analytics.MobclickAgent;

public class TrainingFragment20160425 extends BaseFragment implements
		View.OnTouchListener {

	private View rootView;
	
	private ImageView oImage, tImage;
	private MyRelativeLayout oButtonLayout, tButtonLayout;
	private TextView headerText;
	private ImageButton backButton;
	
	@SuppressLint("NewApi")
	private void initViews(){
		oButtonLayout = (MyRelativeLayout) rootView.findViewById(R.id.rev_o);
		tButtonLayout = (MyRelativeLayout) rootView.findViewById(R.id.rev_t);
		backButton = (ImageButton) rootView.findViewById(R.id.ib_backarrow);
		backButton.setVisibility(View.INVISIBLE);
		oImage = (ImageView) rootView.findViewById(R.id.img_o);
		tImage = (ImageView) rootView.findViewById(R.id.img_t);
		headerText = (TextView) rootView.findViewById(R.id.tv_head);
		headerText.setText(getString(R.string.TrainingFragment_text1));
		// Outside China both images use English selector drawables; as selectors, their
		// setSelected state changes how they look when pressed.
		if(!MyApplication.getInstance().isChina){
			oImage.setBackground(getResources().getDrawable(R.drawable.xunlian_selector_o_en));
			tImage.setBackground(getResources().getDrawable(R.drawable.xunlian_selector_t_en));
		}
		oButtonLayout.setOnTouchListener(this);
		tButtonLayout.setOnTouchListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_training_0425, null, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}
	
	/**
	 * The image is selected on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL. Returning
	 * false leaves the event to the layout's own handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// The tile is chosen by view id; ids other than the two tiles fall through and the event
		// is left unhandled.
		switch (v.getId()) {
		case R.id.rev_t:
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tImage.setSelected(true);
				break;
			case MotionEvent.ACTION_CANCEL:
				tImage.setSelected(false);
				break;
			case MotionEvent.ACTION_UP:
				tImage.setSelected(false);
				// While the app is syncing, lifting the finger only clears the pressed image: no
				// activity is started and no event is logged.
				if(!MyApplication.getInstance().isSyncing){
					Intent actionIntent=new Intent(getActivity(),
							ActionSettingActivity.class);
					startActivity(actionIntent);
					//友盟页面统计
					MobclickAgent.onEvent(getContext(), "MovementTraining");
				}
				
				break;
			}
			break;
		case R.id.rev_o:
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				oImage.setSelected(true);
				break;
			case MotionEvent.ACTION_CANCEL:
				oImage.setSelected(false);
				break;
			// This tile only clears its pressed image and logs an event; it opens no screen.
			case MotionEvent.ACTION_UP:
				oImage.setSelected(false);
				//友盟页面统计
				MobclickAgent.onEvent(getContext(), "TrainingVideo");
				break;
			}
			break;
		default:
			break;
		}
		return false;
	}
}
