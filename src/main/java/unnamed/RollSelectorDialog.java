/*
 * Lets the user pick a height in cm, a weight in kg or a birth date, selected by pickerType 0, 1
 * or 2, and passes the result to OnRollSelectListener on confirm. For height and weight a single
 * picker lists 0 to 299 and preselects the value passed in as birthYear. For a birthday, three
 * pickers list the years from 1900 to the current year and the months and days that fit. The
 * constructor reads today's date, and updateMonths and updateDays rebuild the month and day lists
 * so no date after today can be picked and each month shows its real length.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.views.PickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RollSelectorDialog extends AlertDialog implements View.OnClickListener{
	/**
	 * 0是身高 1是体重  2是生日
	 */
	private int pickerType;
	private OnRollSelectListener listener;
	private RelativeLayout heightLayout,birthdayLayout;
	private Button cancleBtn,confirmBtn;
	private PickerView valuePicker,yearPicker,monthPicker,dayPicker;
	private String value,birthYear,birthMonth,birthDay;
	private List<String> years,months,days;
	private TextView unitTV,titleText;
	private Context context;
	/**
	 * Positions to preselect, filled while the lists are built; -1 means no entry matched, and
	 * that picker keeps its default selection.
	 */
	private int yearIndex=-1,monthIndex=-1,dayIndex=-1;
	private int currentYear,currentMonth,currentDay;
	
	public RollSelectorDialog(Context context,int pickerType,OnRollSelectListener listener,String birthYear,String birthMonth,String birthDay) {
		super(context, R.style.CommonDialog);
		this.listener = listener;
		this.pickerType = pickerType;
		this.context = context;
		this.birthYear=birthYear;
		this.birthMonth=birthMonth;
		this.birthDay=birthDay;
		// In height and weight mode the initial value travels in birthYear, so confirming without
		// scrolling returns it unchanged.
		value=birthYear;
		Date date =new Date();
		// Today's date is formatted and split on "-" into three ints, and parseInt drops leading
		// zeros, e.g. "03" gives 3.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String dateString=sdf.format(date);
		String[] s=dateString.split("-");
		currentYear=Integer.parseInt(s[0]);
		currentMonth=Integer.parseInt(s[1]);
		currentDay=Integer.parseInt(s[2]);
		Logger.debug("RollSelectorDialog", "currentYear=="+currentYear+"  currentMonth="+currentMonth+"   currentDay="+currentDay);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_roll_selector);
		initViews();
		setupPickers();
	}
	
	private void setupPickers() {
		if (pickerType == 2) {
			years = new ArrayList<String>();
			months = new ArrayList<String>();
			days = new ArrayList<String>();
			// Each year's index is its offset from 1900, e.g. birthYear "1990" gives index 90.
			// birthYear must be numeric in this mode.
			for (int i = 1900; i <= currentYear; i++) {
				years.add(""+i);
				if (i==Integer.parseInt(birthYear)) {
					yearIndex=i-1900;
				}
			}
			// Both methods clear and refill the lists created just above in place, and they set
			// monthIndex and dayIndex for the selections below.
			updateMonths();
			updateDays();
			yearPicker.setData(years);
			monthPicker.setData(months);
			dayPicker.setData(days);
			if (yearIndex!=-1) {
				yearPicker.setSelected(yearIndex);
			}
			if (monthIndex!=-1) {
				monthPicker.setSelected(monthIndex);
			}
			if (dayIndex!=-1) {
				dayPicker.setSelected(dayIndex);
			}
			yearPicker.setOnSelectListener(new PickerView.OnPickerSelectListener() {
				@Override
				public void onSelected(String text) {
					birthYear = text;
					// The month list is rebuilt when the current year is chosen, where it ends at
					// the current month, and when leaving it, where it regains all twelve months.
					if (Integer.parseInt(birthYear) == currentYear || months.size() != 12) {
						updateMonths();
						monthPicker.setData(months);
						monthPicker.setSelected(0);
						monthPicker.invalidate();
					}
					// The days list is rebuilt on every year change, because the year decides
					// February's length and whether the current-month cutoff applies.
					updateDays();
					dayPicker.setData(days);
					dayPicker.setSelected(0);
					dayPicker.invalidate();
				}
			});
			
			monthPicker.setOnSelectListener(new PickerView.OnPickerSelectListener() {
				@Override
				public void onSelected(String text) {
					birthMonth = text;
					updateDays();
					dayPicker.setData(days);
					dayPicker.setSelected(0);
					dayPicker.invalidate();
				}
			});
			
			dayPicker.setOnSelectListener(new PickerView.OnPickerSelectListener() {
				@Override
				public void onSelected(String text) {
					birthDay = text;
				}
			});
		}else{
			List<String> list = new ArrayList<String>();
			// Each entry's index equals its number, so a passed value of "170" preselects index
			// 170.
			for (int i = 0; i <300; i++) {
				list.add(""+i);
				if (birthYear.equals(""+i)) {
					yearIndex=i;
				}
			}
			valuePicker.setData(list);
			if (yearIndex!=-1) {
				valuePicker.setSelected(yearIndex);
			}
			valuePicker.setOnSelectListener(new PickerView.OnPickerSelectListener() {
				@Override
				public void onSelected(String text) {
					value = text;
				}
			});
		}
	}
	/**
	 * If the chosen year and month are today's, the days run only to today. Otherwise February
	 * gets 29 days in years divisible by 4 but not 100, or by 400 (2000 gets 29, 1900 gets 28).
	 * April, June, September and November get 30, and the rest 31. dayIndex is set only when
	 * birthDay falls within the new range.
	 */
	private void updateDays() {
		
		// 判断闰年
		if (Integer.parseInt(birthYear)==currentYear && Integer.parseInt(birthMonth)==currentMonth) {
			days.clear();
			for (int i = 1; i <= currentDay; i++) {
				days.add(String.valueOf(i));
				if (i==Integer.parseInt(birthDay)) {
					dayIndex=i-1;
				}
			}
		}else{
			if (Integer.parseInt(birthMonth) == 2) {
				if ((Integer.parseInt(birthYear) % 4 == 0 && Integer.parseInt(birthYear) % 100 != 0)
						|| (Integer.parseInt(birthYear) % 400 == 0)) {
					days.clear();
					for (int i = 1; i <= 29; i++) {
						days.add(String.valueOf(i));
						if (i==Integer.parseInt(birthDay)) {
							dayIndex=i-1;
						}
					}
				} else {
					days.clear();
					for (int i = 1; i <= 28; i++) {
						days.add(String.valueOf(i));
						if (i==Integer.parseInt(birthDay)) {
							dayIndex=i-1;
						}
					}
				}
			} else if ((Integer.parseInt(birthMonth) == 4) || (Integer.parseInt(birthMonth) == 6) 
					|| (Integer.parseInt(birthMonth) == 9) || (Integer.parseInt(birthMonth) == 11)) {
				days.clear();
				for (int i = 1; i <= 30; i++) {
					days.add(String.valueOf(i));
					if (i==Integer.parseInt(birthDay)) {
						dayIndex=i-1;
					}
				}
			} else {
				days.clear();
				for (int i = 1; i <= 31; i++) {
					days.add(String.valueOf(i));
					if (i==Integer.parseInt(birthDay)) {
						dayIndex=i-1;
					}
				}
			}
		}
		
	}

	/**
	 * In the current year, months run from 1 to the current month and index 0 is preselected. In
	 * any other year all twelve are listed, and the index follows birthMonth, e.g. "5" gives 4.
	 */
	private void updateMonths() {
		if (Integer.parseInt(birthYear)==currentYear) {
			months.clear();
			monthIndex=0;
			for (int i = 1; i <= currentMonth; i++) {
				months.add(String.valueOf(i));
			}
		}else{
			months.clear();
			for (int i = 1; i < 13; i++) {
				months.add(String.valueOf(i));
				if (i==Integer.parseInt(birthMonth)) {
					monthIndex=i-1;
				}
			}
		}
	}

	private void initViews() {
		heightLayout = (RelativeLayout) findViewById(R.id.rl_wh);
		valuePicker = (PickerView) findViewById(R.id.picklerview);
		cancleBtn = (Button) findViewById(R.id.btn_cancle);
		confirmBtn = (Button) findViewById(R.id.btn_confirm);
		unitTV = (TextView) findViewById(R.id.tv_unit);
		birthdayLayout=(RelativeLayout) findViewById(R.id.rl_birthday);
		yearPicker=(PickerView) findViewById(R.id.pv_year);
		monthPicker=(PickerView) findViewById(R.id.pv_month);
		dayPicker=(PickerView) findViewById(R.id.pv_day);
		titleText=(TextView) findViewById(R.id.tv_title);
		TextView explain=(TextView) findViewById(R.id.tv_explain);
		TextView remind=(TextView) findViewById(R.id.tv_remind);
		// Type 0 or 1 shows the single-value layout with its unit and title. Any other type shows
		// the birthday layout with its explanation and reminder text.
		if (pickerType == 0) {
			unitTV.setText("cm");
			heightLayout.setVisibility(View.VISIBLE);
			birthdayLayout.setVisibility(View.GONE);
			titleText.setText(ResourceUtil.getString(context, R.string.rollselector1));
			explain.setVisibility(View.GONE);
			remind.setVisibility(View.GONE);
		} else if (pickerType == 1) {
			unitTV.setText("kg");
			heightLayout.setVisibility(View.VISIBLE);
			birthdayLayout.setVisibility(View.GONE);
			titleText.setText(ResourceUtil.getString(context, R.string.rollselector2));
			explain.setVisibility(View.GONE);
			remind.setVisibility(View.GONE);
		}else{
			titleText.setText(ResourceUtil.getString(context, R.string.rollselector3));
			heightLayout.setVisibility(View.GONE);
			birthdayLayout.setVisibility(View.VISIBLE);
			explain.setVisibility(View.VISIBLE);
			remind.setVisibility(View.VISIBLE);
		}

		cancleBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	public interface OnRollSelectListener {
		void onSelected(String value,String birthMonth,String birthDay);
	}

	/**
	 * Confirm sends year, month and day for a birthday, or the value with two empty strings
	 * otherwise. Cancel only dismisses, and any other id returns without dismissing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_cancle:
			break;

		case R.id.btn_confirm:
			if (pickerType==2) {
				listener.onSelected(birthYear,birthMonth,birthDay);
			}else{
				listener.onSelected(value,"","");
			}
			break;
		default:
			return;
		}
		dismiss();
	}
}
