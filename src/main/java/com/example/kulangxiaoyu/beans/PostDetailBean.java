package com.example.kulangxiaoyu.beans;

import java.util.List;

/**
 * A post with its likes and replies.
 */
public class PostDetailBean {
	public String ret;
	public errDesc errDesc;

	public static class errDesc {
		public PostDetail postDetail;
		public String isFriend;
		public String isLike;
		public String likeCount;
		public String responseCount;
		public List<Like> likeList;
		public List<Response> responseList;

		public static class PostDetail {
			public String ID;
			public String UserID;
			public String UserName;
			public String Icon;
			public String Brand;
			public String Position;
			public String CreateTime;
			public String Content;
			public List<String> File;
		}

		public static class Like {
			public String Icon;
		}

		public static class Response {
			public String ID;
			public String UserName;
			public String Icon;
			public String CreateTime;
			public String Content;
			public Quote Quote;

			public static class Quote {
				public String ID;
				public String UserName;
				public String Content;
			}
		}
	}
}
