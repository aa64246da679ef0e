package com.example.kulangxiaoyu.beans;

import java.util.List;

/**
 * Reply of the sport-data download: the user's days with their totals and strokes.
 */
public class SportMainBeansNew {
	public ErrDesc errDesc;

	public static class ErrDesc {
		public List<SportData> Data;

		public static class SportData {
			public String SportDate;
			public String CarolineTotal;
			public String MaxSpeed;
			public String BattingTimes;
			public String Session;
			public String SportDuration;
			public String SmashSpeed;
			public SportMainBean.data.SportTypeAmount SportTypeAmount;
			public List<Data> DetailData;
		}
	}
}
