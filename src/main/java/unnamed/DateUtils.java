package unnamed;

import android.text.TextUtils;

import com.example.kulangxiaoyu.beans.WeekDataBean;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Dates and times of the app.
 * <p>
 * Dates are texts like "2016-02-15" in the phone's time zone. Times from the racket are seconds
 * of the racket's clock, which the app sets to the phone's local wall-clock time counted from
 * 1970-01-01 00:00 (see MainActivity.syncTime): they are formatted as UTC so that they read as
 * that wall-clock time. A day number is such a count of whole days, as in the racket's day
 * records (16435 is 2014-12-31). Weeks run Monday to Sunday; a week is named by its first and
 * last day, e.g. "2016年02月15-2016年02月21".
 */
public class DateUtils {

    private static final String DATE = "yyyy-MM-dd";
    private static final String WEEK_DAY = "yyyy年MM月dd";
    private static final long DAY_SECONDS = 24 * 60 * 60;

    /** Now, in seconds since 1970-01-01 00:00 UTC. */
    public static long currentSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /** Now, in milliseconds since 1970-01-01 00:00 UTC. */
    public static long getNowMillis() {
        return System.currentTimeMillis();
    }

    /** Today's date, e.g. "2016-02-15". */
    public static String getDateString() {
        return new SimpleDateFormat(DATE).format(new Date());
    }

    /** The local date of a moment given in seconds since 1970 UTC, e.g. "2016-02-15". */
    public static String formatDate(long seconds) {
        return new SimpleDateFormat(DATE).format(new Date(seconds * 1000));
    }

    /** date in the given pattern, followed by suffix. */
    public static String formatDate(Date date, String pattern, String suffix) {
        return new SimpleDateFormat(pattern).format(date) + suffix;
    }

    /** A racket time as date and time, e.g. 1455531630 gives "2016-02-15 10:20:30". */
    public static String formatTime(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat(DATE + " HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds * 1000));
    }

    /** A duration in seconds as hours, minutes and seconds: 3725 gives "01:02:05", 90000 "25:00:00". */
    public static String formatDuration(long seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * With inHours, seconds as hours with one decimal, to be read back as a number: 5400 gives
     * "1.5", -1800 gives "-0.5". Otherwise the clock time "HH:mm:ss" of the seconds within their
     * day, which is a duration under a day (3725 gives "01:02:05") or the time of day of a racket
     * time.
     */
    public static String formatDuration(long seconds, boolean inHours) {
        if (inHours) {
            return new BigDecimal(seconds).divide(new BigDecimal(3600), 1, BigDecimal.ROUND_HALF_UP).toPlainString();
        }
        return formatDuration(seconds % DAY_SECONDS);
    }

    /**
     * Seconds since 1970 UTC of the local midnight that starts the date at the start of the text;
     * "1970-01-01 00:00:00" gives minus the time zone's offset.
     */
    public static long dateToSeconds(String date) {
        return parse(date, DATE).getTime() / 1000;
    }

    /** The day number of a date: "2014-12-31" gives 16435. */
    public static int toDateNumber(String date) {
        SimpleDateFormat format = new SimpleDateFormat(DATE);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return (int) (format.parse(date).getTime() / 1000 / DAY_SECONDS);
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }

    /** The day number of this week's Monday, as text. */
    public static String getWeekStartDay() {
        return Integer.toString(toDateNumber(new SimpleDateFormat(DATE).format(getWeekStartDate())));
    }

    /** This week's Monday, at 00:00 local time. */
    public static Date getWeekStartDate() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return mondayOf(c.getTime());
    }

    /** Day of the week of a date, Monday 1 to Sunday 7; month is 1 to 12. */
    public static int getDayOfWeek(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return mondayBased(c);
    }

    /** Day of the week of a moment given as seconds text (since 1970 UTC), Monday 1 to Sunday 7. */
    public static int getDayOfWeek(String seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(NumberUtils.toLong(seconds) * 1000);
        return mondayBased(c);
    }

    /**
     * Day of the week of a date in the given pattern, numbered as Calendar.DAY_OF_WEEK: Sunday 1,
     * Monday 2 ... Saturday 7.
     */
    public static int getDayOfWeek(String date, String pattern) throws ParseException {
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat(pattern).parse(date));
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /** The week of the year of a date, weeks starting on Monday. With getYear it names the week: "2016-7". */
    public static int getWeekOfYear(String date) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setMinimalDaysInFirstWeek(4);
        c.setTime(parse(date, DATE));
        return c.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * The week of the year of a date (month "1" to "12" or "01" to "12"), counted as
     * Calendar.getInstance() counts it, so it compares with that calendar's WEEK_OF_YEAR.
     */
    public static int getWeekOfYear(int year, String month, String day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, Integer.parseInt(month) - 1, Integer.parseInt(day));
        return c.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * The year of the week of a date, weeks counted as getWeekOfYear counts them, so that every day
     * of a week gets the same name: "2027-01-01" (a Friday) gives 2026, its week being 2026-53.
     */
    public static int getYear(String date) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setMinimalDaysInFirstWeek(4);
        c.setTime(parse(date, DATE));
        return c.getWeekYear();
    }

    /** The month of a date without a leading zero: "2016-02-15" gives "2". */
    public static String getMonth(String date) {
        Calendar c = Calendar.getInstance();
        c.setTime(parse(date, DATE));
        return Integer.toString(c.get(Calendar.MONTH) + 1);
    }

    public static boolean isToday(String date) {
        return getDateString().equals(date);
    }

    /** True when the date at the start of the text is in this week. */
    public static boolean isThisWeek(String date) {
        return mondayOf(parse(date, DATE)).equals(getWeekStartDate());
    }

    public static boolean isSameWeek(String date1, String date2, String pattern) {
        return mondayOf(parse(date1, pattern)).equals(mondayOf(parse(date2, pattern)));
    }

    /** True when date1 is a later day than date2, both in the given pattern. */
    public static boolean isAfter(String date1, String date2, String pattern) {
        return parse(date1, pattern).after(parse(date2, pattern));
    }

    /** True when week1 starts later than week2 (weeks named as by toDirName). */
    public static boolean isAfter(String week1, String week2) {
        return isAfter(week1, week2, WEEK_DAY);
    }

    /** The date days after date (before it if days is negative), both in pattern. */
    public static String addDays(String date, int days, String pattern) {
        Calendar c = Calendar.getInstance();
        c.setTime(parse(date, pattern));
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /**
     * The name of the week of the date at the start of the text, which may be a data file name:
     * "2016-02-17main.coollang" gives "2016年02月15-2016年02月21". Weekly data folders carry this
     * name, and it is the week's duration label.
     */
    public static String toDirName(String name) {
        return weekName(mondayOf(parse(name, DATE)));
    }

    /** The names of the weeks strictly between two weeks, the earlier given first. */
    public static List<String> findMissingWeeks(WeekDataBean earlier, WeekDataBean later) {
        List<String> weeks = new ArrayList<String>();
        Calendar c = Calendar.getInstance();
        c.setTime(mondayOf(parse(earlier.duration, WEEK_DAY)));
        Date end = mondayOf(parse(later.duration, WEEK_DAY));
        c.add(Calendar.DAY_OF_MONTH, 7);
        while (c.getTime().before(end)) {
            weeks.add(weekName(c.getTime()));
            c.add(Calendar.DAY_OF_MONTH, 7);
        }
        return weeks;
    }

    /** Today in the given format. */
    public static String getCurrentWeek(SimpleDateFormat format) {
        return format.format(new Date());
    }

    /** The date a week ago, e.g. "2016-02-08" on 2016-02-15. */
    public static String getLastWeek() {
        return addDays(getDateString(), -7, DATE);
    }

    /** Whole years from a birthday ("1990-06-01") to today; an empty or unreadable birthday gives 0. */
    public static int getAge(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return 0;
        }
        Calendar born = Calendar.getInstance();
        try {
            born.setTime(new SimpleDateFormat(DATE).parse(birthday));
        } catch (ParseException e) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    /** True for a time of 0, which means no time was recorded. */
    public static boolean isZeroTime(long seconds) {
        return seconds == 0;
    }

    /** The chosen weekdays (1 Monday to 7 Sunday) as "1,3,5", in weekday order. */
    public static String mapToString(HashMap<Integer, Integer> weekdays) {
        StringBuilder text = new StringBuilder();
        for (Integer day : new TreeMap<Integer, Integer>(weekdays).values()) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(day);
        }
        return text.toString();
    }

    private static Date parse(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }

    /** Monday 1 to Sunday 7. */
    private static int mondayBased(Calendar c) {
        int day = c.get(Calendar.DAY_OF_WEEK) - 1;
        return day == 0 ? 7 : day;
    }

    /** The Monday, at 00:00, of the week of a day given at 00:00. */
    private static Date mondayOf(Date day) {
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        c.add(Calendar.DAY_OF_MONTH, 1 - mondayBased(c));
        return c.getTime();
    }

    private static String weekName(Date monday) {
        Calendar c = Calendar.getInstance();
        c.setTime(monday);
        c.add(Calendar.DAY_OF_MONTH, 6);
        SimpleDateFormat format = new SimpleDateFormat(WEEK_DAY);
        return format.format(monday) + "-" + format.format(c.getTime());
    }
}
