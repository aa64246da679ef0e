package com.example.kulangxiaoyu.beans;

/**
 * Another user's public profile, with counts and the friendship state.
 */
public class UserInfoBean {
	public ErrDesc errDesc;

	public static class ErrDesc {
		public String Icon;
		public String Sex;
		public String Address;
		public String Signature;
		public String PostCount;
		public String FriendCount;
		public String BeFriendCount;
		public String WeekSportTimes;
		public String IsFriend;
		public String CarolineTotal;
		public String BattingCount;
	}
}
