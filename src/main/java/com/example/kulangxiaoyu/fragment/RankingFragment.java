package com.example.kulangxiaoyu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.adapter.RankingAdapter;
import com.example.kulangxiaoyu.app.MyApplication;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RankingFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private RadioGroup rankingRadioGroup;

	private RadioButton swingRadio, activeRadio;

	private TextView countdownView, weekLabel, titleView;

	private Context context;

	private RankingAdapter rankingAdapter;

	private ViewPager viewPager;

	/**
	 * Last page index, set by onPageSelected and advanced by the change button.
	 */
	private int currentPage = 0;

	private int lastSelectedIndex = 0;

	private int pendingIndex = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = (MainActivity) getActivity();

		if(!MyApplication.getInstance().isChina){
			// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Sunday shows 1 day; other days
			// show 9 minus the value, e.g. Monday (2) gives 7 and Saturday (7) gives 2.
			if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == 1){
				countdownView.setText("rerank after "+Calendar.getInstance().get(Calendar.DAY_OF_WEEK)+" days");
			}else{
				countdownView.setText("rerank after "+(9-Calendar.getInstance().get(Calendar.DAY_OF_WEEK))+" days");
			}
		}else{
			// Same count as above, but followed by the localized countdown suffix instead of
			// English text.
			if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == 1){
				countdownView.setText(""+Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + getResources().getString(R.string.Ranking_countdown));
			}else{
				countdownView.setText(""+(9-Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) + getResources().getString(R.string.Ranking_countdown));
			}
		}

		// Header text is the first resource string, then the week number, then the second resource
		// string.
		String htitle = getResources().getString(R.string.Ranking_text1) + getWeekOfYear() + getResources().getString(R.string.Ranking_text2);

		SpannableString ss = new SpannableString(htitle);

		// Enlarges the week-number digits to 17dip, covering the first place those digits appear
		// in the header. If they are not found, indexOf returns -1, setSpan throws and the catch
		// leaves the header unstyled.
		try {
			ss.setSpan(
				new AbsoluteSizeSpan(17, true),
				htitle.indexOf(Integer.toString(getWeekOfYear())),
				htitle.indexOf(Integer.toString(getWeekOfYear())) + Integer.toString(getWeekOfYear()).length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE
			);
		} catch (Exception e) {
		}

		weekLabel.setText(ss);

		rankingAdapter = new RankingAdapter(getActivity());

		viewPager.setAdapter(rankingAdapter);

		viewPager.setOnPageChangeListener(this);

		viewPager.setCurrentItem(0, true);
	}

	/**
	 * Returns the week of the year with Monday as the first day. Formatting and re-parsing today's
	 * date drops the time of day; if parsing fails, the calendar keeps the current instant, which
	 * gives the same week.
	 */
	private int getWeekOfYear() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		Date date = null;
		try {
			date = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
			calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar.get(Calendar.WEEK_OF_YEAR);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.bt_change:
				if (currentPage == 2) {
					currentPage = 0;
				}
				else{
					currentPage += 1;
				}
				viewPager.setCurrentItem(currentPage, true);
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_ranking, null);

		viewPager = (ViewPager) view.findViewById(R.id.athletics_viewpager);
		titleView = (TextView) view.findViewById(R.id.top_menu_title);
		titleView.setText(getString(R.string.quanzifragmen_text0));
		weekLabel = (TextView) view.findViewById(R.id.iv_zhou);
		countdownView = (TextView) view.findViewById(R.id.ranking_countdown);
		rankingRadioGroup = (RadioGroup) view.findViewById(R.id.fragment_ranking_rg);

		swingRadio = (RadioButton) view.findViewById(R.id.Ranking_jiqiu);
		activeRadio = (RadioButton) view.findViewById(R.id.Ranking_huoyue);

		rankingRadioGroup.setOnCheckedChangeListener(new RadioCheckListener());

		// Checking this radio here already fires RadioCheckListener, which logs SwingTimes and
		// asks the pager for page 0 before the adapter is attached.
		swingRadio.setChecked(true);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Checks the radio that matches the new page. Only pages 0 and 1 have radios; any other index
	 * returns and leaves the radio group as it was. The radio listener then asks for the page that
	 * is already showing.
	 */
	@Override
	public void onPageSelected(int index) {
		RadioButton ra = null;
		currentPage = index;
		switch (index) {
			case 0:
				ra = swingRadio;
				break;
			case 1:
				ra = activeRadio;
				break;
			default:
				return;
		}
		ra.setChecked(true);
	}

		@Override
	public void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onEvent(getContext(), "Ranking");
	}

	/**
	 * Maps each radio to its pager page (jiqiu to 0, huoyue to 1) and logs the matching analytics
	 * event.
	 */
	class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.Ranking_huoyue:
				MobclickAgent.onEvent(getContext(), "ActiveTime");
				viewPager.setCurrentItem(1, true);
				break;
			case R.id.Ranking_jiqiu:
				MobclickAgent.onEvent(getContext(), "SwingTimes");
				viewPager.setCurrentItem(0, true);
				break;
			}
		}
	}

}
