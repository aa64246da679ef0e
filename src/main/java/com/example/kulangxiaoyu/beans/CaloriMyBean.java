package com.example.kulangxiaoyu.beans;

import java.io.Serializable;

/**
 * The user's own row of a ranking (Caroline), with the rank and the number of ranked members.
 */
public class CaloriMyBean implements Serializable {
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
		public String Caroline;
	}

	public static class CaloriOhterBean {
		public String ID;
		public String UserName;
		public String Icon;
		public String Signature;
		public String Address;
		public String Caroline;
	}
}
