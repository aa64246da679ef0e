/*
 * Turns a list of daily course History records into text and chart data for weekly views.
 * bindWeekChart and bindWeekBar each place up to seven records onto a Monday-to-Sunday list of
 * batting counts by matching each record's weekday, then pass that list to a chart view and put
 * its sum in a counter. bindWeekChart also fills total duration, top speed, calories and a
 * percentage, while bindWeekBar shows the Monday-to-Sunday date range of the last record's week.
 * Dates are read as yyyy-MM-dd text and numeric fields as decimal text.
 */
package unnamed;

import android.widget.TextView;

import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.CourseInfoBean.info.History;
import com.example.kulangxiaoyu.views.BarchartWeekCourse;
import com.example.kulangxiaoyu.views.RoundBar;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CourseStatsFormatter {

	/**
	 * Weekday characters ordered Monday first, so index 0 is Monday and 6 is Sunday, the same
	 * order weekdayOf returns.
	 */
	static String[] weekdays = { "一", "二", "三", "四", "五", "六", "日" };

	/**
	 * Adds a leading zero to 0 through 9, e.g. 7 gives "07"; negative values and values of 10 or
	 * more are returned unchanged, e.g. -3 gives "-3".
	 */
	public static String padTwo(int value) {
		return value >= 0 && value < 10 ? "0" + Integer.toString(value) : "" + value;
	}

	/**
	 * Reduces a yyyy-MM-dd date to MM-dd, e.g. a date on the 5th of March gives "03-05". If
	 * parsing fails, both parts stay null and the result is the text "null-null".
	 */
	public static String formatMonthDay(String rawDate) {
		String month = null;
		String day;
		try {
			Date parsedDate = new SimpleDateFormat("yyyy-MM-dd").parse(rawDate);
			month = new SimpleDateFormat("MM").format(parsedDate);
			day = new SimpleDateFormat("dd").format(parsedDate);
		} catch (ParseException parseError) {
			parseError.printStackTrace();
			day = null;
		}
		return month + "-" + day;
	}

	/**
	 * Sums the DS values as minutes and formats the total as HH:MM:SS. The variable hours actually
	 * holds the minute count, so seconds always come out as 00: 45 minutes gives "00:45:00", and
	 * 135 minutes gives hourPart 2, minutePart 15, secondPart 8100 - 7200 - 900 = 0, so
	 * "02:15:00".
	 */
	public static String totalDuration(List<History> history) {
		int minutes = 0;
		for (int i = 0; i < history.size(); i++) {
			// DS must be integer text, or parseInt throws NumberFormatException to the caller.
			minutes += Integer.parseInt(history.get(i).DS);
		}

		int totalSeconds = minutes * 60;
		String formatted = "";
		// A total of zero, or a negative total, shows as all zeros.
		if (minutes <= 0) {
			formatted = "00:00:00";
		} else {
			int hours = totalSeconds / 60;
			if (hours < 60) {
				int seconds = totalSeconds % 60;
				formatted = "00:" + padTwo(hours) + ":" + padTwo(seconds);
			} else if (hours / 60 <= 99) {
				int hourPart = hours / 60;
				int minutePart = hours % 60;
				int secondPart = totalSeconds - hourPart * 3600 - minutePart * 60;
				if (secondPart < 0) {
					secondPart = 0;
				}
				formatted = padTwo(hourPart) + ":" + padTwo(minutePart) + ":" + padTwo(secondPart);
			} else {
				formatted = "99:59:59";
			}
		}
		return formatted;
	}

	/**
	 * Adds the seven daily counts. With exactValue false, a total above 100000 is shown in whole
	 * thousands by integer division, e.g. 123456 gives "123K", while exactly 100000 stays
	 * "100000".
	 */
	private static String sumBattingTimes(List<String> values, boolean exactValue) {
		int total = 0;
		for (int i = 0; i < values.size(); i++) {
			total += Integer.parseInt(values.get(i));
		}

		if (exactValue) {
			return String.valueOf(total);
		}
		if (total > 100000) {
			return String.valueOf(total / 1000) + "K";
		}
		return String.valueOf(total);
	}

	/**
	 * Writes the Monday-to-Sunday range of the week that contains rawDate, as start and end MM-dd
	 * joined by the Chinese or the English word for "to", depending on isChina.
	 */
	public static void setWeekRange(String rawDate, TextView preView) {
		Date parsedDate = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			parsedDate = formatter.parse(rawDate);
		} catch (ParseException parseError) {
			parseError.printStackTrace();
		}

		Calendar calendar = Calendar.getInstance();
		// If rawDate did not parse, parsedDate is still null here and Calendar.setTime throws
		// NullPointerException.
		calendar.setTime(parsedDate);
		// Sunday, where DAY_OF_WEEK is 1, is first moved back to Saturday; without this the shift
		// below would give 2 - 1 = +1 and land on the next Monday instead of the Monday that began
		// the week.
		if (1 == calendar.get(Calendar.DAY_OF_WEEK)) {
			calendar.add(Calendar.DATE, -1);
		}
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		int weekday = calendar.get(Calendar.DAY_OF_WEEK);
		// Steps back to Monday, e.g. a Thursday (5) moves by 2 - 5 = -3 days and a Saturday (7) by
		// -5.
		calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - weekday);

		String startDate = formatter.format(calendar.getTime());
		// Monday plus six days is the Sunday that ends the week.
		calendar.add(Calendar.DATE, 6);
		String endDate = formatter.format(calendar.getTime());

		String rangeText;
		if (MyApplication.getInstance().isChina) {
			rangeText = formatMonthDay(startDate) + " 至 " + formatMonthDay(endDate);
		} else {
			rangeText = formatMonthDay(startDate) + " to " + formatMonthDay(endDate);
		}
		preView.setText(rangeText);
	}

	/**
	 * Assumes a list of one to seven records; for any other size the switch changes neither
	 * counter nor chart. The four text fields are set after the try, so an empty list makes
	 * maxSpeedText throw IndexOutOfBoundsException out of this method.
	 */
	public static void bindWeekChart(List<History> history, TextView counter, BarchartWeekCourse chart, TextView preView,
			TextView speed, TextView calorie, TextView throwHeight) {
		try {
			switch (history.size()) {
			case 1:
				List<String> list1 = new ArrayList<String>();
				for (int i = 0; i < 7; i++) {
					// Each of the seven slots gets the BattingTimes of the first record, in list
					// order, whose date falls on that weekday, or "0" if none does; a later record
					// on the same weekday is not counted.
					if (weekdays[i].equals(weekdayOf(history.get(0).SportDate))) {
						list1.add(i, history.get(0).BattingTimes);
					} else {
						list1.add(i, "0");
					}
				}
				// Passing false lets a large total shrink to the "K" form.
				counter.setText(sumBattingTimes(list1, false));
				chart.setProgress(list1);
				break;
			case 2:
				List<String> list2 = new ArrayList<String>();
				for (int i = 0; i < 7; i++) {
					if (weekdays[i].equals(weekdayOf(history.get(0).SportDate))) {
						list2.add(i, history.get(0).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(1).SportDate))) {
						list2.add(i, history.get(1).BattingTimes);
					} else {
						list2.add(i, "0");
					}
				}
				counter.setText(sumBattingTimes(list2, false));
				chart.setProgress(list2);
				break;
			case 3:
				List<String> list3 = new ArrayList<String>();
				for (int i = 0; i < 7; i++) {
					if (weekdays[i].equals(weekdayOf(history.get(0).SportDate))) {
						list3.add(i, history.get(0).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(1).SportDate))) {
						list3.add(i, history.get(1).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(2).SportDate))) {
						list3.add(i, history.get(2).BattingTimes);
					} else {
						list3.add(i, "0");
					}
				}
				counter.setText(sumBattingTimes(list3, false));
				chart.setProgress(list3);
				break;
			case 4:
				List<String> list4 = new ArrayList<String>();
				for (int i = 0; i < 7; i++) {
					if (weekdays[i].equals(weekdayOf(history.get(0).SportDate))) {
						list4.add(i, history.get(0).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(1).SportDate))) {
						list4.add(i, history.get(1).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(2).SportDate))) {
						list4.add(i, history.get(2).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(3).SportDate))) {
						list4.add(i, history.get(3).BattingTimes);
					} else {
						list4.add(i, "0");
					}
				}
				counter.setText(sumBattingTimes(list4, false));
				chart.setProgress(list4);
				break;
			case 5:
				List<String> list5 = new ArrayList<String>();
				for (int i = 0; i < 7; i++) {
					if (weekdays[i].equals(weekdayOf(history.get(0).SportDate))) {
						list5.add(i, history.get(0).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(1).SportDate))) {
						list5.add(i, history.get(1).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(2).SportDate))) {
						list5.add(i, history.get(2).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(3).SportDate))) {
						list5.add(i, history.get(3).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(4).SportDate))) {
						list5.add(i, history.get(4).BattingTimes);
					} else {
						list5.add(i, "0");
					}
				}
				counter.setText(sumBattingTimes(list5, false));
				chart.setProgress(list5);
				break;
			case 6:
				List<String> list6 = new ArrayList<String>();
				for (int i = 0; i < 7; i++) {
					if (weekdays[i].equals(weekdayOf(history.get(0).SportDate))) {
						list6.add(i, history.get(0).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(1).SportDate))) {
						list6.add(i, history.get(1).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(2).SportDate))) {
						list6.add(i, history.get(2).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(3).SportDate))) {
						list6.add(i, history.get(3).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(4).SportDate))) {
						list6.add(i, history.get(4).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(4).SportDate))) {
						list6.add(i, history.get(4).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(5).SportDate))) {
						list6.add(i, history.get(5).BattingTimes);
					} else {
						list6.add(i, "0");
					}
				}
				counter.setText(sumBattingTimes(list6, false));
				chart.setProgress(list6);
				break;
			case 7:
				List<String> list7 = new ArrayList<String>();
				for (int i = 0; i < 7; i++) {
					if (weekdays[i].equals(weekdayOf(history.get(0).SportDate))) {
						list7.add(i, history.get(0).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(1).SportDate))) {
						list7.add(i, history.get(1).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(2).SportDate))) {
						list7.add(i, history.get(2).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(3).SportDate))) {
						list7.add(i, history.get(3).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(4).SportDate))) {
						list7.add(i, history.get(4).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(4).SportDate))) {
						list7.add(i, history.get(4).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(5).SportDate))) {
						list7.add(i, history.get(5).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(6).SportDate))) {
						list7.add(i, history.get(6).BattingTimes);
					} else {
						list7.add(i, "0");
					}
				}
				counter.setText(sumBattingTimes(list7, false));
				chart.setProgress(list7);
				break;
			}
		} catch (Exception chartError) {
			chartError.printStackTrace();
		}
		// Duration and calories use every record, top speed the largest value, and the percentage
		// only the first record.
		preView.setText(totalDuration(history));
		speed.setText(maxSpeedText(history));
		calorie.setText(calorieText(history));
		throwHeight.setText(percentText(history));
	}

	/**
	 * Fills the slots the same way as bindWeekChart but shows the exact total without the "K"
	 * form, and each case catches its own parse errors.
	 */
	public static void bindWeekBar(List<History> history, TextView counter, RoundBar chart, TextView preView) {
		switch (history.size()) {
		case 1:
			List<String> list1 = new ArrayList<String>();
			try {
				for (int i = 0; i < 7; i++) {
					if (weekdays[i].equals(weekdayOf(history.get(0).SportDate))) {
						list1.add(i, history.get(0).BattingTimes);
					} else {
						list1.add(i, "0");
					}
				}
				// Passing true keeps the full total however large it is.
				counter.setText(sumBattingTimes(list1, true));
				chart.setProgress(list1);
			} catch (Exception barError) {
				barError.printStackTrace();
			}
			break;
		case 2:
			List<String> list2 = new ArrayList<String>();
			try {
				for (int i = 0; i < 7; i++) {
					if (weekdays[i].equals(weekdayOf(history.get(0).SportDate))) {
						list2.add(i, history.get(0).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(1).SportDate))) {
						list2.add(i, history.get(1).BattingTimes);
					} else {
						list2.add(i, "0");
					}
				}
				counter.setText(sumBattingTimes(list2, true));
				chart.setProgress(list2);
			} catch (Exception barError) {
				barError.printStackTrace();
			}
			break;
		case 3:
			List<String> list3 = new ArrayList<String>();
			try {
				for (int i = 0; i < 7; i++) {
					if (weekdays[i].equals(weekdayOf(history.get(0).SportDate))) {
						list3.add(i, history.get(0).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(1).SportDate))) {
						list3.add(i, history.get(1).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(2).SportDate))) {
						list3.add(i, history.get(2).BattingTimes);
					} else {
						list3.add(i, "0");
					}
				}
				counter.setText(sumBattingTimes(list3, true));
				chart.setProgress(list3);
			} catch (Exception barError) {
				barError.printStackTrace();
			}
			break;
		case 4:
			List<String> list4 = new ArrayList<String>();
			try {
				for (int i = 0; i < 7; i++) {
					if (weekdays[i].equals(weekdayOf(history.get(0).SportDate))) {
						list4.add(i, history.get(0).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(1).SportDate))) {
						list4.add(i, history.get(1).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(2).SportDate))) {
						list4.add(i, history.get(2).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(3).SportDate))) {
						list4.add(i, history.get(3).BattingTimes);
					} else {
						list4.add(i, "0");
					}
				}
				counter.setText(sumBattingTimes(list4, true));
				chart.setProgress(list4);
			} catch (Exception barError) {
				barError.printStackTrace();
			}
			break;
		case 5:
			List<String> list5 = new ArrayList<String>();
			try {
				for (int i = 0; i < 7; i++) {
					if (weekdays[i].equals(weekdayOf(history.get(0).SportDate))) {
						list5.add(i, history.get(0).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(1).SportDate))) {
						list5.add(i, history.get(1).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(2).SportDate))) {
						list5.add(i, history.get(2).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(3).SportDate))) {
						list5.add(i, history.get(3).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(4).SportDate))) {
						list5.add(i, history.get(4).BattingTimes);
					} else {
						list5.add(i, "0");
					}
				}
				counter.setText(sumBattingTimes(list5, true));
				chart.setProgress(list5);
			} catch (Exception barError) {
				barError.printStackTrace();
			}
			break;
		case 6:
			List<String> list6 = new ArrayList<String>();
			try {
				for (int i = 0; i < 7; i++) {
					if (weekdays[i].equals(weekdayOf(history.get(0).SportDate))) {
						list6.add(i, history.get(0).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(1).SportDate))) {
						list6.add(i, history.get(1).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(2).SportDate))) {
						list6.add(i, history.get(2).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(3).SportDate))) {
						list6.add(i, history.get(3).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(4).SportDate))) {
						list6.add(i, history.get(4).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(4).SportDate))) {
						list6.add(i, history.get(4).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(5).SportDate))) {
						list6.add(i, history.get(5).BattingTimes);
					} else {
						list6.add(i, "0");
					}
				}
				counter.setText(sumBattingTimes(list6, true));
				chart.setProgress(list6);
			} catch (Exception barError) {
				barError.printStackTrace();
			}
			break;
		case 7:
			List<String> list7 = new ArrayList<String>();
			try {
				for (int i = 0; i < 7; i++) {
					if (weekdays[i].equals(weekdayOf(history.get(0).SportDate))) {
						list7.add(i, history.get(0).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(1).SportDate))) {
						list7.add(i, history.get(1).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(2).SportDate))) {
						list7.add(i, history.get(2).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(3).SportDate))) {
						list7.add(i, history.get(3).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(4).SportDate))) {
						list7.add(i, history.get(4).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(4).SportDate))) {
						list7.add(i, history.get(4).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(5).SportDate))) {
						list7.add(i, history.get(5).BattingTimes);
					} else if (weekdays[i].equals(weekdayOf(history.get(6).SportDate))) {
						list7.add(i, history.get(6).BattingTimes);
					} else {
						list7.add(i, "0");
					}
				}
				counter.setText(sumBattingTimes(list7, true));
				chart.setProgress(list7);
			} catch (Exception barError) {
				barError.printStackTrace();
			}
			break;
		}
		// The date range shown is that of the last record in the list; an empty list throws
		// IndexOutOfBoundsException here.
		String lastDate = history.get(history.size() - 1).SportDate;
		setWeekRange(lastDate, preView);
	}

	/**
	 * Returns the character at the date's Monday-first index in the same order as weekdays:
	 * Calendar gives Sunday 1 through Saturday 7, so subtracting 2 gives Monday 0 through Saturday
	 * 5. A date that does not parse throws ParseException to the bind methods, which catch it.
	 */
	private static String weekdayOf(String rawDate) throws ParseException {
		String[] names = { "一", "二", "三", "四", "五", "六", "日" };
		Date parsedDate = new SimpleDateFormat("yyyy-MM-dd").parse(rawDate);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parsedDate);
		int index = calendar.get(Calendar.DAY_OF_WEEK) - 2;
		if (index < 0) {
			// Sunday is the last day of the Monday-based week
			index = 6;
		}
		return names[index];
	}

	/**
	 * Reads the first record's Percent as a fraction and scales it by 100 with one decimal, e.g.
	 * "0.456" gives "45.6%".
	 */
	private static String percentText(List<History> stats) {
		String rawValue = stats.get(0).Percent;
		DecimalFormat formatter = new DecimalFormat("#0.0");
		return formatter.format(Double.parseDouble(rawValue) * 100) + "%";
	}

	/**
	 * Starts from the first record's MaxSpeed and keeps the largest value found, e.g. 30, 42 and
	 * 35 give "42 km/h"; isIndonesia selects the other unit text.
	 */
	private static String maxSpeedText(List<History> stats) {
		int maxSpeed = Integer.parseInt(stats.get(0).MaxSpeed);
		for (int i = 0; i < stats.size(); i++) {
			int candidate = Integer.parseInt(stats.get(i).MaxSpeed);
			if (candidate > maxSpeed) {
				maxSpeed = candidate;
			}
		}
		String suffix = MyApplication.getInstance().isIndonesia ? " km/jam" : " km/h";
		return String.valueOf(maxSpeed) + suffix;
	}

	/**
	 * Adds CarolineTotal over all records, e.g. 120 and 80 give "200 Kcal", with a different
	 * suffix when isIndonesia is set.
	 */
	private static String calorieText(List<History> stats) {
		int totalCalories = 0;
		for (int i = 0; i < stats.size(); i++) {
			totalCalories += Integer.parseInt(stats.get(i).CarolineTotal);
		}
		String suffix = MyApplication.getInstance().isIndonesia ? " kali" : " Kcal";
		return String.valueOf(totalCalories) + suffix;
	}
}
