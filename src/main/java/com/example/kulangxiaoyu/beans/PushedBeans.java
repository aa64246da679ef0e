/*
 * Read-only holder of the pushed posts and the banner above them. getErrDesc leads to PushedData,
 * whose postList and banner hold PostListData and BannerData entries. All fields are private, with
 * getters only, so direct field access fills them. A list left unset comes back from its getter as
 * null, not as an empty list.
 */
package com.example.kulangxiaoyu.beans;

import java.util.List;

/**
 * The pushed (recommended) posts and the banner above them.
 */
public class PushedBeans {
	private PushedData errDesc;

	public PushedData getErrDesc() {
		return errDesc;
	}

	public static class PushedData {
		private List<PostListData> postList;
		private List<BannerData> banner;

		public List<PostListData> getPostList() {
			return postList;
		}

		public List<BannerData> getBanner() {
			return banner;
		}

		public static class PostListData {
			private String ID;
			private String userName;
			private String content;
			private List<String> file;
			private String viewTimes;
			private String brand;

			public String getID() {
				return ID;
			}

			public String getUserName() {
				return userName;
			}

			public String getContent() {
				return content;
			}

			public List<String> getFile() {
				return file;
			}

			public String getViewTimes() {
				return viewTimes;
			}

			public String getBrand() {
				return brand;
			}
		}

		/**
		 * It has the same fields and getters as NewsList0608.ErrDescBean.BannerInfoBean.
		 */
		public static class BannerData {
			private String ID;
			private String title;
			private String icon;
			private String url;
			private String describe;

			public String getID() {
				return ID;
			}

			public String getTitle() {
				return title;
			}

			public String getIcon() {
				return icon;
			}

			public String getUrl() {
				return url;
			}

			public String getDescribe() {
				return describe;
			}
		}
	}
}
