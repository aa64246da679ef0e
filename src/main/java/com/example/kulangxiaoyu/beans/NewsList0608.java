/*
 * Only a nested banner-entry type is declared here; the outer ErrDescBean has no fields and holds
 * no list of these entries.
 */
package com.example.kulangxiaoyu.beans;

/**
 * The news banner of the 0608 pages.
 */
public class NewsList0608 {

	public static class ErrDescBean {

		/**
		 * The fields are private and have getters only, so only direct field access fills them.
		 */
		public static class BannerInfoBean {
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
