/*
 * Holds the profile as text fields under errDesc. Height, Weight, SportAge and the rest are not
 * parsed here, so callers convert them.
 */
package com.example.kulangxiaoyu.beans;

/**
 * Reply of getUserInfoOfNew: the user's profile.
 */
public class UserInfo {
	public ErrDesc errDesc;

	public static class ErrDesc {
		public String UserName;
		public String Icon;
		public String Signature;
		public String Sex;
		public String Height;
		public String Weight;
		public String Birthday;
		public String Address;
		public String Hand;
		public String SportAge;
		public String Brand;
	}
}
