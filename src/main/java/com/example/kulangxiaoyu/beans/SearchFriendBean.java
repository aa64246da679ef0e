package com.example.kulangxiaoyu.beans;

/**
 * Users found by a friend search.
 */
public class SearchFriendBean {

	public static class FriendslistData {
		public String ID;
		public String UserName;
		public String Icon;
		public String Sex;
		public String Signature;
	}
}
