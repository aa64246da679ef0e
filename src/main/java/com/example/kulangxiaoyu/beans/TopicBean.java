/*
 * errDesc is a plain list of posts, each with an ID, a time, content and a list of File strings.
 */
package com.example.kulangxiaoyu.beans;

import java.util.List;

/**
 * A page of topic posts.
 */
public class TopicBean {
	public List<TopicData> errDesc;

	public static class TopicData {
		public String ID;
		public String CreateTime;
		public String Content;
		public List<String> File;
	}
}
