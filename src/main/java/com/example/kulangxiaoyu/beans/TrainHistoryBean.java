/*
 * The outer class holds nothing. ErrDesc is one training row whose type, title, date, amount,
 * duration and top speed are unparsed text, readable only through getters.
 */
package com.example.kulangxiaoyu.beans;

/**
 * The user's finished trainings, one row per training.
 */
public class TrainHistoryBean {

	public static class ErrDesc {
		private String type;
		private String title;
		private String date;
		private String amount;
		private String duration;
		private String maxSpeed;

		public String getType() {
			return type;
		}

		public String getTitle() {
			return title;
		}

		public String getDate() {
			return date;
		}

		public String getAmount() {
			return amount;
		}

		public String getDuration() {
			return duration;
		}

		public String getMaxSpeed() {
			return maxSpeed;
		}
	}
}
