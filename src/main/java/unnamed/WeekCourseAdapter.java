/*
 * Shows one row per week of play history, each with the week label, a goal percentage and up to
 * seven sessions with date, duration and hit count. The constructor copies the records and derives
 * labels of the form "YearWeek,Year" from runs of consecutive records. getView rescans every
 * record for those matching the row's label, takes the percentage from the first match, and fills
 * one sub-row per match. Records need to be grouped by week to get one label per week, and a week
 * with more than seven records shows no sub-rows.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.CourseInfoBean.info.History;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WeekCourseAdapter extends BaseAdapter {
	/**
	 * One entry per run of records sharing a YearWeek, as "YearWeek,Year". This list, not
	 * histories, sets the row count.
	 */
	private List<String> weekLabels = new ArrayList<String>();
	/**
	 * Holds its own copy of the record list, so later additions or removals in the caller's list
	 * do not reach getView; the History objects themselves are shared.
	 */
	private List<History> histories = new ArrayList<History>();
	private Context context;

	/**
	 * histories must be non-null. The loop reads the parameter, which holds the same records as
	 * the copy.
	 */
	public WeekCourseAdapter(Context context, List<History> histories) {
		this.context = context;
		this.histories.addAll(histories);
		// Holds the YearWeek of the most recently added label.
		String temp = "";
		for (int i = 0; i < histories.size(); i++) {
			// A label is added when YearWeek differs from the last added one and Year parses above
			// 2014. Older records are skipped without updating temp, and a non-numeric Year throws
			// NumberFormatException. Example: weeks 10, 10, 11, 10 in the same year give labels
			// 10, 11, 10, and both week-10 rows later collect all three week-10 records.
			if (!histories.get(i).YearWeek.contentEquals(temp)
					&& Integer.parseInt(histories.get(i).Year) > 2014) {
				weekLabels.add(histories.get(i).YearWeek + ","
						+ histories.get(i).Year);
				temp = histories.get(i).YearWeek;
			}
		}

	}

	@Override
	public int getCount() {
		// Row count equals label count, not record count.
		return weekLabels.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the label string, for example "12,2015".
		return weekLabels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WeekViewHolder mWeekViewHolder = null;
		// Inflated only when no recycled row is offered. The 23 text views and 7 containers are
		// found once and kept in the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.personage_course_item,
					null);
			mWeekViewHolder = new WeekViewHolder();

			mWeekViewHolder.weekView = (TextView) convertView
					.findViewById(R.id.theWeek);
			mWeekViewHolder.targetView = (TextView) convertView
					.findViewById(R.id.targ_data);

			// Slot fields are numbered from 0 while containers are numbered from 1. The switch
			// below pairs itemWeek1 with slot 0 and so on, up to itemWeek7 with slot 6.
			mWeekViewHolder.courseDate0 = (TextView) convertView
					.findViewById(R.id.course_date0);
			mWeekViewHolder.courseDate1 = (TextView) convertView
					.findViewById(R.id.course_date1);
			mWeekViewHolder.courseDate2 = (TextView) convertView
					.findViewById(R.id.course_date2);
			mWeekViewHolder.courseDate3 = (TextView) convertView
					.findViewById(R.id.course_date3);
			mWeekViewHolder.courseDate4 = (TextView) convertView
					.findViewById(R.id.course_date4);
			mWeekViewHolder.courseDate5 = (TextView) convertView
					.findViewById(R.id.course_date5);
			mWeekViewHolder.courseDate6 = (TextView) convertView
					.findViewById(R.id.course_date6);

			mWeekViewHolder.playTime0 = (TextView) convertView
					.findViewById(R.id.play_time0);
			mWeekViewHolder.playTime1 = (TextView) convertView
					.findViewById(R.id.play_time1);
			mWeekViewHolder.playTime2 = (TextView) convertView
					.findViewById(R.id.play_time2);
			mWeekViewHolder.playTime3 = (TextView) convertView
					.findViewById(R.id.play_time3);
			mWeekViewHolder.playTime4 = (TextView) convertView
					.findViewById(R.id.play_time4);
			mWeekViewHolder.playTime5 = (TextView) convertView
					.findViewById(R.id.play_time5);
			mWeekViewHolder.playTime6 = (TextView) convertView
					.findViewById(R.id.play_time6);

			mWeekViewHolder.hitTimes0 = (TextView) convertView
					.findViewById(R.id.hit_times0);
			mWeekViewHolder.hitTimes1 = (TextView) convertView
					.findViewById(R.id.hit_times1);
			mWeekViewHolder.hitTimes2 = (TextView) convertView
					.findViewById(R.id.hit_times2);
			mWeekViewHolder.hitTimes3 = (TextView) convertView
					.findViewById(R.id.hit_times3);
			mWeekViewHolder.hitTimes4 = (TextView) convertView
					.findViewById(R.id.hit_times4);
			mWeekViewHolder.hitTimes5 = (TextView) convertView
					.findViewById(R.id.hit_times5);
			mWeekViewHolder.hitTimes6 = (TextView) convertView
					.findViewById(R.id.hit_times6);

			mWeekViewHolder.itemWeek1 = (LinearLayout) convertView
					.findViewById(R.id.item_week_1);
			mWeekViewHolder.itemWeek2 = (LinearLayout) convertView
					.findViewById(R.id.item_week_2);
			mWeekViewHolder.itemWeek3 = (LinearLayout) convertView
					.findViewById(R.id.item_week_3);
			mWeekViewHolder.itemWeek4 = (LinearLayout) convertView
					.findViewById(R.id.item_week_4);
			mWeekViewHolder.itemWeek5 = (LinearLayout) convertView
					.findViewById(R.id.item_week_5);
			mWeekViewHolder.itemWeek6 = (LinearLayout) convertView
					.findViewById(R.id.item_week_6);
			mWeekViewHolder.itemWeek7 = (LinearLayout) convertView
					.findViewById(R.id.item_week_7);
			convertView.setTag(mWeekViewHolder);
		} else {
			mWeekViewHolder = (WeekViewHolder) convertView.getTag();
		}
		// Shows the part before the comma, the YearWeek, so "12,2015" displays "12".
		mWeekViewHolder.weekView.setText(weekLabels.get(position).split(",")[0]);

		// "#0.0" gives exactly one decimal and at least one integer digit: 0.456 times 100 shows
		// "45.6" and 0 shows "0.0". The decimal separator follows the default locale.
		DecimalFormat format = new DecimalFormat("#0.0");

		// Matches are collected in the order of the record list, so slot 0 is the earliest
		// matching record in the list, whatever its date.
		List<History> currentWeekHistories = new ArrayList<History>();
		float percent = 0;
		for (int i = 0; i < histories.size(); i++) {
			// The label is rebuilt from each record for comparison, so a record matches only if
			// both YearWeek and Year agree. Each label came from a record, so at least one record
			// matches. Every row scans the whole record list.
			if (weekLabels.get(position).contentEquals(
					histories.get(i).YearWeek + ","
							+ histories.get(i).Year)) {
				currentWeekHistories.add(histories.get(i));
				// Reassigned on each match but always from index 0, so percent ends as the first
				// matching record's Percent.
				percent = Float.parseFloat(currentWeekHistories.get(0).Percent);
			}
		}
		// Percent is a fraction, shown as a percentage with one decimal.
		mWeekViewHolder.targetView.setText(format.format(percent * 100));

		// All seven containers are hidden first because a recycled row may still show sub-rows
		// from a week with more records. The switch then reveals exactly as many as there are
		// matches.
		mWeekViewHolder.itemWeek1.setVisibility(View.GONE);
		mWeekViewHolder.itemWeek2.setVisibility(View.GONE);
		mWeekViewHolder.itemWeek3.setVisibility(View.GONE);
		mWeekViewHolder.itemWeek4.setVisibility(View.GONE);
		mWeekViewHolder.itemWeek5.setVisibility(View.GONE);
		mWeekViewHolder.itemWeek6.setVisibility(View.GONE);
		mWeekViewHolder.itemWeek7.setVisibility(View.GONE);
		// Counts 1 to 7 each reveal itemWeek1 through itemWeekN and fill slots 0 to N-1. Any other
		// count falls to default.
		switch (currentWeekHistories.size()) {
		case 1:
			mWeekViewHolder.itemWeek1.setVisibility(View.VISIBLE);

			mWeekViewHolder.courseDate0
					.setText(currentWeekHistories.get(0).SportDate);
			// SportDuration is parsed, then shown with one decimal: "12.34" shows "12.3". A
			// non-numeric string throws NumberFormatException.
			mWeekViewHolder.playTime0.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(0).SportDuration)));
			// BattingTimes is passed straight to setText without formatting.
			mWeekViewHolder.hitTimes0
					.setText(currentWeekHistories.get(0).BattingTimes);

			break;
		// Two matches: the first two containers are shown, filled from matches 0 and 1 in list
		// order.
		case 2:
			mWeekViewHolder.itemWeek1.setVisibility(View.VISIBLE);
			mWeekViewHolder.itemWeek2.setVisibility(View.VISIBLE);

			mWeekViewHolder.courseDate0
					.setText(currentWeekHistories.get(0).SportDate);
			mWeekViewHolder.playTime0.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(0).SportDuration)));
			mWeekViewHolder.hitTimes0
					.setText(currentWeekHistories.get(0).BattingTimes);

			mWeekViewHolder.courseDate1
					.setText(currentWeekHistories.get(1).SportDate);
			mWeekViewHolder.playTime1.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(1).SportDuration)));
			mWeekViewHolder.hitTimes1
					.setText(currentWeekHistories.get(1).BattingTimes);
			break;
		// A week with three records fills slots 0, 1 and 2 in list order. itemWeek4 to itemWeek7
		// stay hidden from the reset above.
		case 3:
			mWeekViewHolder.itemWeek1.setVisibility(View.VISIBLE);
			mWeekViewHolder.itemWeek2.setVisibility(View.VISIBLE);
			mWeekViewHolder.itemWeek3.setVisibility(View.VISIBLE);

			mWeekViewHolder.courseDate0
					.setText(currentWeekHistories.get(0).SportDate);
			mWeekViewHolder.playTime0.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(0).SportDuration)));
			mWeekViewHolder.hitTimes0
					.setText(currentWeekHistories.get(0).BattingTimes);

			mWeekViewHolder.courseDate1
					.setText(currentWeekHistories.get(1).SportDate);
			mWeekViewHolder.playTime1.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(1).SportDuration)));
			mWeekViewHolder.hitTimes1
					.setText(currentWeekHistories.get(1).BattingTimes);

			mWeekViewHolder.courseDate2
					.setText(currentWeekHistories.get(2).SportDate);
			mWeekViewHolder.playTime2.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(2).SportDuration)));
			mWeekViewHolder.hitTimes2
					.setText(currentWeekHistories.get(2).BattingTimes);
			break;
		// Each case repeats the earlier slots instead of falling through. Changing what a slot
		// shows means editing it in every case from that slot's count up to 7.
		case 4:
			mWeekViewHolder.itemWeek1.setVisibility(View.VISIBLE);
			mWeekViewHolder.itemWeek2.setVisibility(View.VISIBLE);
			mWeekViewHolder.itemWeek3.setVisibility(View.VISIBLE);
			mWeekViewHolder.itemWeek4.setVisibility(View.VISIBLE);

			mWeekViewHolder.courseDate0
					.setText(currentWeekHistories.get(0).SportDate);
			mWeekViewHolder.playTime0.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(0).SportDuration)));
			mWeekViewHolder.hitTimes0
					.setText(currentWeekHistories.get(0).BattingTimes);

			mWeekViewHolder.courseDate1
					.setText(currentWeekHistories.get(1).SportDate);
			mWeekViewHolder.playTime1.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(1).SportDuration)));
			mWeekViewHolder.hitTimes1
					.setText(currentWeekHistories.get(1).BattingTimes);

			mWeekViewHolder.courseDate2
					.setText(currentWeekHistories.get(2).SportDate);
			mWeekViewHolder.playTime2.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(2).SportDuration)));
			mWeekViewHolder.hitTimes2
					.setText(currentWeekHistories.get(2).BattingTimes);

			mWeekViewHolder.courseDate3
					.setText(currentWeekHistories.get(3).SportDate);
			mWeekViewHolder.playTime3.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(3).SportDuration)));
			mWeekViewHolder.hitTimes3
					.setText(currentWeekHistories.get(3).BattingTimes);
			break;
		// Five matches: containers 1 to 5 visible, containers 6 and 7 still hidden from the reset.
		case 5:
			mWeekViewHolder.itemWeek1.setVisibility(View.VISIBLE);
			mWeekViewHolder.itemWeek2.setVisibility(View.VISIBLE);
			mWeekViewHolder.itemWeek3.setVisibility(View.VISIBLE);
			mWeekViewHolder.itemWeek4.setVisibility(View.VISIBLE);
			mWeekViewHolder.itemWeek5.setVisibility(View.VISIBLE);

			mWeekViewHolder.courseDate0
					.setText(currentWeekHistories.get(0).SportDate);
			mWeekViewHolder.playTime0.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(0).SportDuration)));
			mWeekViewHolder.hitTimes0
					.setText(currentWeekHistories.get(0).BattingTimes);

			mWeekViewHolder.courseDate1
					.setText(currentWeekHistories.get(1).SportDate);
			mWeekViewHolder.playTime1.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(1).SportDuration)));
			mWeekViewHolder.hitTimes1
					.setText(currentWeekHistories.get(1).BattingTimes);

			mWeekViewHolder.courseDate2
					.setText(currentWeekHistories.get(2).SportDate);
			mWeekViewHolder.playTime2.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(2).SportDuration)));
			mWeekViewHolder.hitTimes2
					.setText(currentWeekHistories.get(2).BattingTimes);

			mWeekViewHolder.courseDate3
					.setText(currentWeekHistories.get(3).SportDate);
			mWeekViewHolder.playTime3.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(3).SportDuration)));
			mWeekViewHolder.hitTimes3
					.setText(currentWeekHistories.get(3).BattingTimes);

			mWeekViewHolder.courseDate4
					.setText(currentWeekHistories.get(4).SportDate);
			mWeekViewHolder.playTime4.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(4).SportDuration)));
			mWeekViewHolder.hitTimes4
					.setText(currentWeekHistories.get(4).BattingTimes);
			break;
		// Six matches leave only itemWeek7 hidden.
		case 6:
			mWeekViewHolder.itemWeek1.setVisibility(View.VISIBLE);
			mWeekViewHolder.itemWeek2.setVisibility(View.VISIBLE);
			mWeekViewHolder.itemWeek3.setVisibility(View.VISIBLE);
			mWeekViewHolder.itemWeek4.setVisibility(View.VISIBLE);
			mWeekViewHolder.itemWeek5.setVisibility(View.VISIBLE);
			mWeekViewHolder.itemWeek6.setVisibility(View.VISIBLE);

			mWeekViewHolder.courseDate0
					.setText(currentWeekHistories.get(0).SportDate);
			mWeekViewHolder.playTime0.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(0).SportDuration)));
			mWeekViewHolder.hitTimes0
					.setText(currentWeekHistories.get(0).BattingTimes);

			mWeekViewHolder.courseDate1
					.setText(currentWeekHistories.get(1).SportDate);
			mWeekViewHolder.playTime1.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(1).SportDuration)));
			mWeekViewHolder.hitTimes1
					.setText(currentWeekHistories.get(1).BattingTimes);

			mWeekViewHolder.courseDate2
					.setText(currentWeekHistories.get(2).SportDate);
			mWeekViewHolder.playTime2.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(2).SportDuration)));
			mWeekViewHolder.hitTimes2
					.setText(currentWeekHistories.get(2).BattingTimes);

			mWeekViewHolder.courseDate3
					.setText(currentWeekHistories.get(3).SportDate);
			mWeekViewHolder.playTime3.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(3).SportDuration)));
			mWeekViewHolder.hitTimes3
					.setText(currentWeekHistories.get(3).BattingTimes);

			mWeekViewHolder.courseDate4
					.setText(currentWeekHistories.get(4).SportDate);
			mWeekViewHolder.playTime4.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(4).SportDuration)));
			mWeekViewHolder.hitTimes4
					.setText(currentWeekHistories.get(4).BattingTimes);

			mWeekViewHolder.courseDate5
					.setText(currentWeekHistories.get(5).SportDate);
			mWeekViewHolder.playTime5.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(5).SportDuration)));
			mWeekViewHolder.hitTimes5
					.setText(currentWeekHistories.get(5).BattingTimes);
			break;
		// Seven matches fill every slot. This is the largest count that shows any sub-rows.
		case 7:
			mWeekViewHolder.itemWeek1.setVisibility(View.VISIBLE);
			mWeekViewHolder.itemWeek2.setVisibility(View.VISIBLE);
			mWeekViewHolder.itemWeek3.setVisibility(View.VISIBLE);
			mWeekViewHolder.itemWeek4.setVisibility(View.VISIBLE);
			mWeekViewHolder.itemWeek5.setVisibility(View.VISIBLE);
			mWeekViewHolder.itemWeek6.setVisibility(View.VISIBLE);
			mWeekViewHolder.itemWeek7.setVisibility(View.VISIBLE);

			mWeekViewHolder.courseDate0
					.setText(currentWeekHistories.get(0).SportDate);
			mWeekViewHolder.playTime0.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(0).SportDuration)));
			mWeekViewHolder.hitTimes0
					.setText(currentWeekHistories.get(0).BattingTimes);

			mWeekViewHolder.courseDate1
					.setText(currentWeekHistories.get(1).SportDate);
			mWeekViewHolder.playTime1.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(1).SportDuration)));
			mWeekViewHolder.hitTimes1
					.setText(currentWeekHistories.get(1).BattingTimes);

			mWeekViewHolder.courseDate2
					.setText(currentWeekHistories.get(2).SportDate);
			mWeekViewHolder.playTime2.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(2).SportDuration)));
			mWeekViewHolder.hitTimes2
					.setText(currentWeekHistories.get(2).BattingTimes);

			mWeekViewHolder.courseDate3
					.setText(currentWeekHistories.get(3).SportDate);
			mWeekViewHolder.playTime3.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(3).SportDuration)));
			mWeekViewHolder.hitTimes3
					.setText(currentWeekHistories.get(3).BattingTimes);

			mWeekViewHolder.courseDate4
					.setText(currentWeekHistories.get(4).SportDate);
			mWeekViewHolder.playTime4.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(4).SportDuration)));
			mWeekViewHolder.hitTimes4
					.setText(currentWeekHistories.get(4).BattingTimes);

			mWeekViewHolder.courseDate5
					.setText(currentWeekHistories.get(5).SportDate);
			mWeekViewHolder.playTime5.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(5).SportDuration)));
			mWeekViewHolder.hitTimes5
					.setText(currentWeekHistories.get(5).BattingTimes);

			mWeekViewHolder.courseDate6
					.setText(currentWeekHistories.get(6).SportDate);
			mWeekViewHolder.playTime6.setText(format.format(Float
					.parseFloat(currentWeekHistories.get(6).SportDuration)));
			mWeekViewHolder.hitTimes6
					.setText(currentWeekHistories.get(6).BattingTimes);
			break;

		// Reached for more than seven matches, since a label always has at least one. All
		// containers stay hidden while the week label and percentage still show.
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Caches the views looked up at inflation; stored as the row's tag and fetched back when the
	 * row is reused.
	 */
	class WeekViewHolder {
		/**
		 * Sub-row containers, numbered 1 to 7 and paired by the switch with slots 0 to 6.
		 */
		LinearLayout itemWeek1, itemWeek2, itemWeek3, itemWeek4, itemWeek5,
				itemWeek6, itemWeek7;
		TextView weekView, targetView;// 第一个代表 周  第二个代表 目标百分比
		/**
		 * Per-slot dates, shown from SportDate as is.
		 */
		TextView courseDate0, courseDate1, courseDate2, courseDate3,
				courseDate4, courseDate5, courseDate6;
		/**
		 * Per-slot play durations, each formatted with one decimal.
		 */
		TextView playTime0, playTime1, playTime2, playTime3, playTime4,
				playTime5, playTime6;
		/**
		 * Per-slot hit counts, taken from BattingTimes.
		 */
		TextView hitTimes0, hitTimes1, hitTimes2, hitTimes3, hitTimes4,
				hitTimes5, hitTimes6;
	}
}
