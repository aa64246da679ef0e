/*
 * errDesc is a list here, one TopicData per post. Each post's File is a list of strings and stays
 * null if it is unset.
 */
package com.example.kulangxiaoyu.beans;

import java.util.List;

/**
 * A page of posts.
 */
public class PostBean {
	public List<TopicData> errDesc;

	public static class TopicData {
		public String ID;
		public String UserName;
		public String Icon;
		public String Position;
		public String CreateTime;
		public String Content;
		public List<String> File;
	}
}
