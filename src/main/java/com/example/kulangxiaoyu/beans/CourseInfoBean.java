/*
 * Gson target for the course page: errDesc holds the user info, the list of days played and the
 * totals, all as strings. Only History implements Serializable, so only its entries can be put
 * into an Intent or Bundle as they are.
 */
package com.example.kulangxiaoyu.beans;

import java.io.Serializable;
import java.util.List;

/**
 * The user's course page: profile, totals and the history of days played.
 */
public class CourseInfoBean {
	public info errDesc;

	/**
	 * The lowercase class name does not matter to Gson, which matches the field names errDesc,
	 * UserInfo and history.
	 */
	public static class info {
		public UserInfo UserInfo;
		public List<History> history;
		public String historyCount;
		public String DurationTotal;
		public String BattingTimes;
		public String Score;

		public static class UserInfo {
			public String UserName;
			public String Icon;
			public String Sex;
			public String Address;
			public String SportAge;
		}

		public static class History implements Serializable {
			private static final long serialVersionUID = 1L;
			public String Year;
			public String YearWeek;
			public String SportDate;
			public String SportDuration;
			public String DS;
			public String Percent;
			public String BattingTimes;
			public String MaxSpeed;
			public String CarolineTotal;
		}
	}
}
