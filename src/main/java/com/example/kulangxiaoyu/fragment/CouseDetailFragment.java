/*
 * Shows one week's course statistics on a bar chart, for the page index passed to newInstance. The
 * index arrives in the "pos" argument; onCreateView then reads the host activity's "history" and
 * "weekList" extras. Only the records whose "YearWeek,Year" key equals weekList at that index are
 * kept and handed to CourseStatsFormatter, which fills the chart and text fields. A
 * GestureDetector on the chart turns horizontal flings into chart scrolls and taps into a single
 * highlighted bar.
 */
package com.example.kulangxiaoyu.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.CourseInfoBean.info.History;
import com.example.kulangxiaoyu.views.BarchartWeekCourse;

import java.util.ArrayList;
import java.util.List;

import unnamed.CourseStatsFormatter;

public class CouseDetailFragment extends Fragment implements
		GestureDetector.OnGestureListener, View.OnTouchListener {

	private BarchartWeekCourse chart;
	private int position;
	private View rootView;
	private Typeface typeface;
	private TextView totalTimeText;
	private TextView speedText;
	private TextView kmText;
	private TextView battingTimesText;
	private TextView planTotalText;
	private List<String> weekList= new ArrayList<String>();
	/**
	 * Not assigned; newInstance keeps the fragment it builds in a local variable only.
	 */
	private static CouseDetailFragment instance;
	private List<History> historyList=new ArrayList<History>();
	/**
	 * There is one flag per bar, seven in all; onSingleTapUp keeps at most one flag at 1 and
	 * passes the array to the chart.
	 */
	private int[] selectionFlags = { 0, 0, 0, 0, 0, 0, 0 }; // 标志选中的bar

	GestureDetector gestureDetector;

	/**
	 * The page index travels through the arguments Bundle under "pos", so onCreate can read it
	 * back.
	 */
	public static CouseDetailFragment newInstance(int position) {
		CouseDetailFragment instance = new CouseDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("pos", position);
		instance.setArguments(bundle);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			position = args.getInt("pos");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// A rootView kept from an earlier view creation is detached from its old parent before
		// being returned, because a view can have only one parent.
		if (rootView == null) {
			rootView=inflater.inflate(R.layout.fragment_course_detail, container, false);
		}else if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		initViews();
		// This runs on every onCreateView, so historyRecords must be emptied first (done in
		// onDestroyView) or the week's records would be added twice.
		loadFromIntent();
		return rootView;
	}
	
	@SuppressWarnings("unchecked")
	private void loadFromIntent() {
		Intent intent=getActivity().getIntent();
		historyList=(List<History>) intent.getSerializableExtra("history");
		weekList=intent.getStringArrayListExtra("weekList");
		filterHistory();
	}
	
	private void showHistory(List<History> history){
		CourseStatsFormatter.bindWeekChart(history, battingTimesText, chart, totalTimeText, speedText, kmText, planTotalText);
	}
	
	List<History> historyRecords=new ArrayList<History>();
	// 取出属于当前页所在周的记录并显示
	private void filterHistory(){
		if (weekList!=null&&historyList!=null) {
			// position must be a valid index into weekList.
			String temp=weekList.get(position);
			for (int i=0;i<historyList.size();i++) {
				// The match is exact, for example a record with YearWeek 7 matches only an entry
				// that reads "7," followed by its Year.
				if (weekList.get(position).contentEquals((historyList.get(i).YearWeek+","+historyList.get(i).Year))) {
					historyRecords.add(historyList.get(i));
				}
			}
		}
		if (historyRecords!=null) {
			showHistory(historyRecords);
		}
	}

	private void initViews() {
		// The typeface is loaded from the assets folder on every onCreateView, so the font file
		// must exist there.
		typeface = Typeface.createFromAsset(getActivity().getAssets(),"AkzidenzGrotesk-MediumCond.otf");
		chart = (BarchartWeekCourse) rootView.findViewById(R.id.bwc_course_detail_chart);
		totalTimeText=(TextView)rootView.findViewById(R.id.tv_course_time_total);
		speedText=(TextView)rootView.findViewById(R.id.tv_course_speed);
		kmText=(TextView)rootView.findViewById(R.id.tv_course_km);
		battingTimesText=(TextView)rootView.findViewById(R.id.tv_course_battingtimes);
		planTotalText=(TextView)rootView.findViewById(R.id.tv_course_detail_plan_total);
		totalTimeText.setTypeface(typeface);
		speedText.setTypeface(typeface);
		kmText.setTypeface(typeface);
		battingTimesText.setTypeface(typeface);
		planTotalText.setTypeface(typeface);
		initGesture();
	}

	private void initGesture() {
		gestureDetector = new GestureDetector(this);
		chart.setOnTouchListener(this);
		// Being long-clickable makes the chart's own onTouchEvent claim ACTION_DOWN when onTouch
		// returns false. That keeps later move and up events, which flings and taps need, flowing
		// to the detector.
		chart.setLongClickable(true);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (historyRecords!=null) {
			historyRecords.clear();
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// For example, a swipe from x 300 to x 200 gives 100, which is more than 50, so the chart
		// scrolls back. A non-zero horizontal velocity is also required.
		if (e1.getX() - e2.getX() > 50 && Math.abs(velocityX) > 0) {
			chart.scrollPrevious(); // 向左手势
		} else if (e2.getX() - e1.getX() > 50 && Math.abs(velocityX) > 0) {
			chart.scrollNext(); // 向右手势
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// The tap x is shifted into chart content coordinates by adding half the view width per
		// scroll step. For example, scrollOffset -2 and viewWidth 400 add 400, so a tap at x 50 is
		// tested as 450.
		int currentX = (int) e.getX()
				+ Math.abs(chart.scrollOffset * (chart.viewWidth / 2));
		int currentY = (int) e.getY();
		if (chart.labelLeft == null || chart.labelLeft.length <= 0) {
			return false;
		}
		// labelRight, barTop and barBottom must be at least as long as labelLeft, and at most
		// seven bars fit selectionFlags.
		for (int i = 0; i < chart.labelLeft.length; i++) {
			int left = chart.labelLeft[i];
			int right = chart.labelRight[i];
			int top = chart.barTop[i];
			int bottom = chart.barBottom[i];
			// The bounds are strict, so a tap exactly on a bar edge selects nothing.
			if (currentX > left && currentX < right && currentY > top
					&& currentY < bottom) {
				selectionFlags[i] = 1;
				for (int j = 0; j < selectionFlags.length; j++) {
					if (i != j) {
						selectionFlags[j] = 0;
					}
				}
				chart.setHighlightFlags(selectionFlags);
				break;
			}
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
