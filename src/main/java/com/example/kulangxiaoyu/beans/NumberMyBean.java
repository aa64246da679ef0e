/*
 * Holds the user's own ranking row together with the rank and the member count, all as text. Info
 * holds the profile and the BattingTimes count. NumberOhterBean repeats Info's public columns but
 * has no likes or isLike.
 */
package com.example.kulangxiaoyu.beans;

import java.io.Serializable;

/**
 * The user's own row of a ranking (BattingTimes), with the rank and the number of ranked members.
 */
public class NumberMyBean implements Serializable {
	/**
	 * The fixed serialVersionUID keeps serialized copies readable for as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	public String rank;
	public String allRankMember;
	public Info info;

	public static class Info implements Serializable {
		private static final long serialVersionUID = 1L;
		public String ID;
		public String UserName;
		public String Icon;
		public String Signature;
		public String Address;
		public String BattingTimes;
		/**
		 * Unlike the public fields above, likes and isLike are private and have getters only.
		 */
		private String likes;
		private String isLike;

		public String getLikes() {
			return likes;
		}

		public String getIsLike() {
			return isLike;
		}
	}

	/**
	 * This class is not Serializable, unlike the outer class and Info.
	 */
	public static class NumberOhterBean {
		public String ID;
		public String UserName;
		public String Icon;
		public String Signature;
		public String Address;
		public String BattingTimes;
	}
}
