/*
 * Binds course history records to timeline rows, each row showing play duration and goal
 * percentage with enlarged numbers, a week label and the date. updateHistories must run before
 * rows are shown. It drops records dated before a cutoff parsed in the constructor, gives each
 * remaining record a side flag that flips whenever the week changes, and then adopts the filtered
 * list. getView reads that list and the flag list by position, so the two must stay the same
 * length. From the flag it picks the left or right set of views, and it shows the week label only
 * on the first row of each run of equal YearWeek values.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.CourseInfoBean.info.History;
import com.lidroid.xutils.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人课程历史 （个人中心中的课程）的adapter
 * 
 */
public class CourseHistoryAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows and to read string resources.
	 */
	private Context context;

	/**
	 * Records currently shown; empty until updateHistories runs, so getCount returns 0 before
	 * then.
	 */
	private List<History> histories;

	/**
	 * Runs parallel to histories: 1 or 0 per record, choosing which side of the row holds the
	 * course text.
	 */
	private List<Integer> rankFlags = new ArrayList<Integer>();

	/**
	 * Running sum of SportDuration for the current week, reset at each week change in getView, so
	 * its value depends on the order rows are bound.
	 */
	private float weekTotal = 0.0f;

	/**
	 * Rewritten in getView before each row is filled: true for the first row and for a row whose
	 * week differs from the row above.
	 */
	private boolean showWeekLabel = true;

	/**
	 * Parses both the cutoff and each record's SportDate, so dates must be year-month-day with
	 * dashes.
	 */
	private SimpleDateFormat sdf;
	/**
	 * Cutoff in epoch milliseconds in the default time zone; records that parse to an earlier
	 * instant are removed.
	 */
	private long startTime;

	public CourseHistoryAdapter(Context context) {
		this.context = context;
		histories = new ArrayList<History>();

		sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			startTime = sdf.parse("2015-01-01").getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 放大 allText 中的 text 部分
	 */
	private SpannableString highLightText(String text,String allText) {
		// The span covers the first occurrence of text in allText at 18 dp (the true flag selects
		// dip units). text must occur in allText, because indexOf would give -1 and setSpan
		// rejects a negative start.
		SpannableString result = new SpannableString(allText);
		CharacterStyle cs = new AbsoluteSizeSpan(18, true);
		result.setSpan(cs, allText.indexOf(text), allText.indexOf(text) + text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 高亮显示

		return result;
	}

	/**
	 * A null argument is ignored and the current list stays on screen.
	 */
	public void updateHistories(List<History> historys) {
		if (historys != null) {
			histories.clear();
			rankFlags.clear();
			for (int i = 0; i < historys.size(); i++) {

				if (i == 0) {
					rankFlags.add(1);// 这时第一个数据，不需要判断是第几名
				} else {

					// Case-insensitive week comparison against the previous record. Example: weeks
					// A, A, B, C get flags 1, 1, 0, 1, so neighbouring weeks sit on opposite
					// sides.
					if (!historys.get(i).YearWeek.equalsIgnoreCase(historys.get(i - 1).YearWeek)) // 不同周的情况
					{
						if (rankFlags.get(i - 1) != 1) {
							rankFlags.add(1);
						} else {
							rankFlags.add(0);
						}
					} else {
						rankFlags.add(rankFlags.get(i - 1));
					}
				}
				// A SportDate that fails to parse leaves timetemp at 0, which is before the
				// cutoff, so that record is removed too.
				long timetemp = 0;
				try {
					timetemp = sdf.parse(historys.get(i).SportDate).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				LogUtils.i("timetemp===="+timetemp +"=======timeStemp=========="+startTime);
				// Removing from both lists keeps them aligned, and stepping i back revisits the
				// index that now holds the next record. That record's flag is then computed
				// against the record before the removed one.
				if (timetemp<startTime) {
					historys.remove(i);
					rankFlags.remove(i);
					i--;
				}

			}
			// The caller's list, filtered in place, becomes the adapter's list itself.
			histories = historys;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return histories.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the History record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_personal_course, null);
			mViewHolder = new HistoryViewHolder();
			mViewHolder.topLine = convertView.findViewById(R.id.item_personal_top_line);
			mViewHolder.bottomLine = convertView.findViewById(R.id.item_personal_bottom_line);
			mViewHolder.leftCourse = (TextView) convertView.findViewById(R.id.item_personal_tv_course_left);
			mViewHolder.rightCourse = (TextView) convertView.findViewById(R.id.item_personal_tv_course_right);

			mViewHolder.leftWeek = (TextView) convertView.findViewById(R.id.item_personal_tv_week_left);
			mViewHolder.rightWeek = (TextView) convertView.findViewById(R.id.item_personal_tv_week_right);

			mViewHolder.leftTime = (TextView) convertView.findViewById(R.id.item_personal_tv_time_left);
			mViewHolder.rightTime = (TextView) convertView.findViewById(R.id.item_personal_tv_time_right);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (HistoryViewHolder) convertView.getTag();
		}
		// Hiding the top connector on the first row and the bottom connector on the last makes the
		// timeline start and end at the outer rows.
		if (position == 0) {
			mViewHolder.topLine.setVisibility(View.INVISIBLE);
		} else {
			mViewHolder.topLine.setVisibility(View.VISIBLE);
		}
		if (position == getCount() - 1) {
			mViewHolder.bottomLine.setVisibility(View.INVISIBLE);
		} else {
			mViewHolder.bottomLine.setVisibility(View.VISIBLE);
		}

		History history = histories.get(position);

		if (position != 0) {
			if (position > 0 && !history.YearWeek.equalsIgnoreCase(histories.get(position - 1).YearWeek)) {
				weekTotal = Float.parseFloat(history.SportDuration);

				showWeekLabel = true;
			} else {
				weekTotal += Float.parseFloat(history.SportDuration);
				if (position == 0) {
					showWeekLabel = true;
				} else {
					showWeekLabel = false;
				}
			}
		} else {
			showWeekLabel = true;
		}

		// Percent is a fraction: "0.456" becomes 45.6 before NumberRounding.round with 1.
		// SportDuration goes through the same call without scaling. Non-numeric strings throw
		// NumberFormatException.
		float convertPercent = NumberRounding.round(Float.parseFloat(history.Percent) * 100, 1);
		float fSportDuration = NumberRounding.round(Float.parseFloat(history.SportDuration), 1);
		String tempString = ResourceUtil.getString(context, R.string.play_ball) + String.valueOf(fSportDuration);

		String def = ResourceUtil.getString(context, R.string.percent) + String.valueOf(convertPercent) + "%";

		// Each number is enlarged by searching for its own String.valueOf form inside the built
		// text, so both must come from the same value.
		SpannableString ss = highLightText(String.valueOf(fSportDuration),tempString);
		SpannableString ss1 = highLightText(String.valueOf(convertPercent),def);

		SpannableStringBuilder text = new SpannableStringBuilder();
		text.append(ss).append(ss1);

		// Flag 1 puts the course text on the right and the week and date on the left; flag 0
		// mirrors this. Every view's visibility is set in each branch because rows are recycled.
		if (rankFlags.get(position) == 1)
		{
			mViewHolder.leftCourse.setVisibility(View.GONE);
			mViewHolder.rightCourse.setVisibility(View.VISIBLE);

			mViewHolder.rightWeek.setVisibility(View.GONE);
			mViewHolder.leftWeek.setVisibility(View.VISIBLE);

			mViewHolder.rightTime.setVisibility(View.GONE);
			mViewHolder.leftTime.setVisibility(View.VISIBLE);

			mViewHolder.rightCourse.setText(text);

			if (showWeekLabel) {

				mViewHolder.leftWeek.setText(ResourceUtil.getString(context, R.string.Ranking_text1) + history.YearWeek + ResourceUtil.getString(context, R.string.Ranking_text2));
			} else {
				// INVISIBLE keeps the space the label takes, unlike GONE.
				mViewHolder.leftWeek.setVisibility(View.INVISIBLE);
			}

			LogUtils.i(history.SportDate);

			// Dashes become slashes, so yyyy-MM-dd displays as yyyy/MM/dd.
			mViewHolder.leftTime.setText(history.SportDate.replace("-", "/"));
		} else {
			mViewHolder.leftCourse.setVisibility(View.VISIBLE);
			mViewHolder.rightCourse.setVisibility(View.GONE);

			mViewHolder.rightWeek.setVisibility(View.VISIBLE);
			mViewHolder.leftWeek.setVisibility(View.GONE);

			mViewHolder.rightTime.setVisibility(View.VISIBLE);
			mViewHolder.leftTime.setVisibility(View.GONE);

			mViewHolder.leftCourse.setText(text);

			if (showWeekLabel) {

				mViewHolder.rightWeek.setText(ResourceUtil.getString(context, R.string.Ranking_text1) + history.YearWeek + ResourceUtil.getString(context, R.string.Ranking_text2));
			} else {
				mViewHolder.rightWeek.setVisibility(View.INVISIBLE);
			}
			LogUtils.i(history.SportDate);

			mViewHolder.rightTime.setText(history.SportDate.replace("-", "/"));
		}

		return convertView;
	}

	/**
	 * Holds the eight views looked up once when a row is inflated; stored in the row's tag and
	 * read back on reuse.
	 */
	class HistoryViewHolder {
		public View topLine;
		public View bottomLine;
		public TextView leftTime;
		public TextView rightTime;
		public TextView leftCourse;
		public TextView rightCourse;
		public TextView leftWeek;
		public TextView rightWeek;
	}
}
