/*
 * Holds the profile as public text fields under errDesc; Birthday and Weight are not parsed here.
 */
package com.example.kulangxiaoyu.beans;

/**
 * The signed-in user's profile.
 */
public class SelfInfoBean {
	public ErrDesc errDesc;

	public static class ErrDesc {
		public String UserName;
		public String Icon;
		public String Sex;
		public String Birthday;
		public String Weight;
	}
}
