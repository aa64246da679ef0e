package com.example.kulangxiaoyu.beans;

import java.util.List;

/**
 * The user's sweat score, the prizes to exchange and the banner of the prize screen.
 */
public class PrizesBean {
	public errDesc errDesc;

	public static class errDesc {
		public String Score;
		public List<Banner> bannerInfo;
		public List<Prizes> Prizes;

		public static class Banner {
			public String Icon;
			public String Title;
			public String Content;
		}

		public static class Prizes {
			public String ID;
			public String Name;
			public String Icon;
			public String Price;
			public String GuidePrice;
			public String Amount;
			public String Remark;
			public String[] Tags;
		}
	}
}
