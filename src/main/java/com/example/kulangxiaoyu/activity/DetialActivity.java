/*
 * Shows one date's stroke records. onCreate reads the "date" extra, starts loadData, then runs
 * initViews. loadData queries DetialTable rows for that SportDate on a background thread and turns
 * them into a DetailDataBean; one second after it arrives, handler message 0 hands it to the bar
 * chart and shows item 0. Message 5 carries an item index in arg1 and shows that item if it
 * differs from currentIndex. showDataItem fills in speed, radian, strength and stroke type, and
 * switchCheckItem animates two alternating labels for the type.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.Data;
import com.example.kulangxiaoyu.beans.DetailDataBean;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.DetialTable;
import com.example.kulangxiaoyu.views.CircleProgressBig;
import com.example.kulangxiaoyu.views.ScrollBarChart;
import com.example.kulangxiaoyu.views.TextViewAnim;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ByteUtils;
import unnamed.NumberUtils;
import unnamed.ResourceUtil;
import unnamed.ToastUtils;

public class DetialActivity extends Activity {

	private String date;

	private ImageButton backButton;
	private TextView pageTitleView;
	private TextView shareView;

	private TextView dateView;
	private TextViewAnim speedNumView;
	private CircleProgressBig speedProgress;
	private ScrollBarChart barChart;
	private TextView arcView;
	private TextView strengthView;
	private TextView typeTwoView;
	private TextView typeOneView;
	private ImageButton leftArrowButton;
	private ImageButton rightArrowButton;
	
	/**
	 * check法切换动画
	 */
	private Animation rightInAnim;
	private Animation rightOutAnim;
	private Animation leftInAnim;
	private Animation leftOutAnim;
	
	
	private Gson gson;
	private DetailDataBean detailData;

	/**
	 * Two labels for the stroke type; element 0 is the one on screen, and the list is reversed
	 * after every switch.
	 */
	List<TextView> checkTextViews = new ArrayList<TextView>();
	/**
	 * Index of the shown item. Message 5 updates it only after showDataItem, so switchCheckItem
	 * compares against the previous index.
	 */
	private int currentIndex = 0;

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DetialActivity.this.finish();
			}
		});
		pageTitleView = (TextView) findViewById(R.id.tv_title);
		pageTitleView.setText(R.string.changci_title03);
		shareView = (TextView) findViewById(R.id.tv_share);
		shareView.setVisibility(View.GONE);

		final View loadingView = findViewById(R.id.AVLoadingIndicatorView);
		loadingView.setVisibility(View.VISIBLE);
		// The loading indicator hides after a fixed 2 s, whether or not the data has loaded.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadingView.setVisibility(View.GONE);
			}
		}, 2000);

		dateView = (TextView) findViewById(R.id.tv_date);

		dateView.setText(date);
		speedNumView = (TextViewAnim) findViewById(R.id.speed_num);
		speedProgress = (CircleProgressBig) findViewById(R.id.speed_progress);
		barChart = (ScrollBarChart) findViewById(R.id.mBarChart);
		arcView = (TextView) findViewById(R.id.tv_arc);
		strengthView = (TextView) findViewById(R.id.tv_strength);
		typeTwoView = (TextView) findViewById(R.id.check_type2);
		typeOneView = (TextView) findViewById(R.id.check_type1);
		// Cleared first so the list holds exactly these two views.
		this.checkTextViews.clear();
		checkTextViews.add(typeOneView);
		checkTextViews.add(typeTwoView);
		
		leftArrowButton = (ImageButton) findViewById(R.id.check_arrow_left);
		rightArrowButton = (ImageButton) findViewById(R.id.check_arrow_right);
		
		rightInAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_in_scale);
		rightOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_out_scale);
		leftInAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_in_scale);
		leftOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_out_scale);
		
		leftArrowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The arrows scroll the chart one bar left or right.
				barChart.scrollByBars(-1);
			}
		});

		rightArrowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				barChart.scrollByBars(1);
			}
		});
		// loadData is asynchronous, so detailData is normally still null here; message 0 does this
		// setup once the data arrives.
		if (detailData != null) {
			barChart.setDetaildata(detailData);
			barChart.setBarNumber(11);
			barChart.setHandler(handler);
		}
	}

	private void switchCheckItem(int index,String nameString,Drawable icon) {
		Animation inAnim;
		Animation outAnim;

		LogUtils.w(nameString);

		// Direction picks the animation pair. For example, going from item 3 to 5 uses the right
		// set, and going back to 2 uses the left. The first call, with index 0 and currentIndex 0,
		// goes left.
		if (index <= currentIndex) {
			LogUtils.w("left");
			inAnim = leftInAnim;
			outAnim = leftOutAnim;
		} else {
			LogUtils.w("right");
			inAnim = rightInAnim;
			outAnim = rightOutAnim;
		}
		checkTextViews.get(0).startAnimation(outAnim);
		checkTextViews.get(0).setVisibility(View.INVISIBLE);
		checkTextViews.get(1).setVisibility(View.VISIBLE);
		checkTextViews.get(1).setText(nameString);
		// setCompoundDrawables draws nothing without bounds, so the icon is sized to its minimum
		// dimensions first.
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		checkTextViews.get(1).setCompoundDrawables(
				null,
				icon,null, null);
		checkTextViews.get(1).startAnimation(inAnim);
		// Swaps roles so the label just shown becomes element 0 for the next switch.
		Collections.reverse(checkTextViews);
	}

	private void loadData(String date) {
		gson = new Gson();
		new AsyncTask<Object, Void, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				// Runs off the UI thread; params[0] is the date passed to execute.
				@SuppressWarnings({ "unchecked" })
				List<DetialTable> detailList = (List<DetialTable>) DataBaseUtils
						.selectOfWhere(DetialTable.class, "SportDate = ?",
								new String[] { (String) params[0] });
				// No rows yields null, which onPostExecute reports with the data_missing toast.
				if (detailList.size() > 0) {
					return ByteUtils.toDetailDataBean(detailList,
							(String) params[0]);
				}
				return null;
			}

			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null) {
					detailData = (DetailDataBean) result;
					// Waits one second before message 0 configures the chart and shows item 0.
					handler.sendEmptyMessageDelayed(0, 1000);
				} else {
					ToastUtils.show(DetialActivity.this, R.string.data_missing,
							Toast.LENGTH_SHORT);
				}

			};

		}.execute(date);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (detailData != null) {
					if (detailData != null) {
						barChart.setDetaildata(detailData);
						barChart.setBarNumber(11);
						barChart.setHandler(handler);
					}
					showDataItem(0);
				}
				break;
			case 5:
				// arg1 is the item index to show; a repeat of the current index is ignored.
				int index = msg.arg1;
				if (index != currentIndex) {
					showDataItem(index);
					currentIndex = index;
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detial);

		date = getIntent().getStringExtra("date");

		loadData(date);
		initViews();
	}

	/**
	 * Requires detailData to be loaded and index to lie within detailData.Data.
	 */
	protected void showDataItem(int index){
		Data data = detailData.Data.get(index);

		speedNumView.animateTo(NumberUtils.toInt(data.Speed));
		speedProgress.setCurrentCount(NumberUtils.toInt(data.Speed));
		arcView.setText(data.Radian);
		// Force is divided by 10 with integer division, e.g. "235" shows 23.
		strengthView.setText(NumberUtils.toInt(data.Force) / 10 + "");
		String name = " ";
		Drawable icon;
		// Type codes 4 to 9 each select an icon and label; any other code gets a transparent icon
		// and a blank name.
		switch (NumberUtils.toInt(data.Type)) {
		case 4:
			icon = getResources().getDrawable(R.drawable.kousha3);
			name = ResourceUtil.getString(this, R.string.frag_sportmain_kill);
			break;
		case 5:
			icon = getResources().getDrawable(R.drawable.pingdang3);
			name = ResourceUtil.getString(this, R.string.frag_sportmain_block);
			break;
		case 6:
			icon = getResources().getDrawable(R.drawable.tiaoqiu3);
			name = ResourceUtil.getString(this, R.string.frag_sportmain_lift);
			break;
		case 7:
			icon = getResources().getDrawable(R.drawable.gaoyuan3);
			name = ResourceUtil.getString(this, R.string.frag_sportmain_clear);
			break;
		case 8:
			icon = getResources().getDrawable(R.drawable.pingchou3);
			name = ResourceUtil.getString(this, R.string.frag_sportmain_flat_drive);
			break;
		case 9:
			icon = getResources().getDrawable(R.drawable.cuoqiu3);
			name = ResourceUtil.getString(this, R.string.frag_sportmain_chop);
			break;
		default:
			icon = getResources().getDrawable(R.drawable.transparent);
			break;
		}
		switchCheckItem(index, name, icon);
	}
	
}
