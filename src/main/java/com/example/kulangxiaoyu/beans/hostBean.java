package com.example.kulangxiaoyu.beans;

/**
 * The user's own row in the ranking.
 */
public class hostBean {
	public String rank;
	public String reRank;
	public Info info;

	public static class Info {
		public String ID;
		public String UserName;
		public String Signature;
		public String Icon;
	}
}
