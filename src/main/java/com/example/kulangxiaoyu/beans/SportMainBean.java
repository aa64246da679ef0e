package com.example.kulangxiaoyu.beans;

/**
 * The totals of one day of play, as kept in the day's main file. A new bean is an empty day: every
 * count and total is "0".
 */
public class SportMainBean {
	public String date;
	public data data;

	public SportMainBean() {
		data = new data();
	}

	public static class data {
		public String SportDate;
		public String SportDuration;
		public String CarolineTotal;
		public String MaxSpeed;
		public String QuantityTotal;
		public String Session;
		public String TotalTimes;
		public SportTypeAmount SportTypeAmount;

		public data() {
			SportDuration = "0";
			CarolineTotal = "0";
			MaxSpeed = "0";
			QuantityTotal = "0";
			Session = "0";
			TotalTimes = "0";
			SportTypeAmount = new SportTypeAmount();
		}

		public static class SportTypeAmount {
			public String CutTimes;
			public String DriveTimes;
			public String EmptyTimes;
			public String HighFarTimes;
			public String ParryTimes;
			public String PickTimes;
			public String SmashTimes;

			public SportTypeAmount() {
				CutTimes = "0";
				DriveTimes = "0";
				EmptyTimes = "0";
				HighFarTimes = "0";
				ParryTimes = "0";
				PickTimes = "0";
				SmashTimes = "0";
			}
		}
	}
}
