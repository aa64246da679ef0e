/*
 * Groups the banner entries and the news entries of one reply under errDesc. There are no
 * accessors, so whatever fills the object writes the public lists directly, and any list left
 * unset stays null.
 */
package com.example.kulangxiaoyu.beans;

import java.util.List;

/**
 * A page of news with the banner above it.
 */
public class NewsBeanNew {
	public NewsBeanNewData errDesc;

	public static class NewsBeanNewData {
		public List<bannerInfoData> bannerInfo;
		public List<newsListData> newsList;

		/**
		 * The lower-case nested class names are used as they stand; both classes are static, so
		 * each can be created on its own.
		 */
		public static class bannerInfoData {
			public String Icon;
			public String Title;
			public String Url;
		}

		public static class newsListData {
			public String ID;
			public String Title;
			public String Url;
			public String PublishTime;
			public String NewsIcon;
			public String Describe;
			public String From;
			public String Times;
		}
	}
}
