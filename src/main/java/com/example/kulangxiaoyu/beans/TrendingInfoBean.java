/*
 * errDesc is a list of one user's posts. Each post has its author, position, time, text, File
 * strings, view count, and like and response counts, all kept as text.
 */
package com.example.kulangxiaoyu.beans;

import java.util.List;

/**
 * A page of a user's posts.
 */
public class TrendingInfoBean {
	public List<NewsData> errDesc;

	public static class NewsData {
		public String ID;
		public String UserID;
		public String UserName;
		public String Icon;
		public String Position;
		public String CreateTime;
		public String Subject;
		public String Content;
		public List<String> File;
		public String ViewTimes;
		public String brand;
		public String isLike;
		public String responseLike;
		public String responseTotal;
	}
}
