package com.example.kulangxiaoyu.beans;

/**
 * The user's calorie totals of this week and of all time.
 */
public class CalorieBean {
	public ErrDesc errDesc;

	public static class ErrDesc {
		public String CarolineWeek;
		public String CarolineTotal;
	}
}
