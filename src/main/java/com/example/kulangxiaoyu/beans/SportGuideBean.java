package com.example.kulangxiaoyu.beans;

/**
 * The articles of the sport guide.
 */
public class SportGuideBean {

	public static class SportGuideData {
		public String Title;
		public String Describe;
		public String Icon;
	}
}
