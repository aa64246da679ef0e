/*
 * Holds a post, its like and reply counts, and the lists of likes and replies, nested as errDesc,
 * then PostDetail, Like and Response, then Quote. Every field carries Gson's @Expose. This matters
 * when the Gson instance is built with excludeFieldsWithoutExposeAnnotation: a field added without
 * @Expose is then skipped without any error.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A post with its likes and replies.
 */
public class PostDetailBean {
	@Expose
	public String ret;
	@Expose
	public errDesc errDesc;

	/**
	 * The nested class has the same name as the field that holds it; the field's type resolves to
	 * this class.
	 */
	public static class errDesc {
		@Expose
		public PostDetail postDetail;
		@Expose
		public String isFriend;
		@Expose
		public String isLike;
		@Expose
		public String likeCount;
		@Expose
		public String responseCount;
		@Expose
		public List<Like> likeList;
		@Expose
		public List<Response> responseList;

		public static class PostDetail {
			@Expose
			public String ID;
			@Expose
			public String UserID;
			@Expose
			public String UserName;
			@Expose
			public String Icon;
			@Expose
			public String Brand;
			@Expose
			public String Position;
			@Expose
			public String CreateTime;
			@Expose
			public String Content;
			@Expose
			public List<String> File;
		}

		public static class Like {
			@Expose
			public String Icon;
		}

		public static class Response {
			@Expose
			public String ID;
			@Expose
			public String UserName;
			@Expose
			public String Icon;
			@Expose
			public String CreateTime;
			@Expose
			public String Content;
			@Expose
			public Quote Quote;

			public static class Quote {
				@Expose
				public String ID;
				@Expose
				public String UserName;
				@Expose
				public String Content;
			}
		}
	}
}
