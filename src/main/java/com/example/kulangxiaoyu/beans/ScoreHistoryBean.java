package com.example.kulangxiaoyu.beans;

/**
 * The history of the user's sweat score: one row per change.
 */
public class ScoreHistoryBean {

	public static class ScoreHistoryData {
		private String type;
		private String describe;
		private String createTime;
		private String plus;
		private String score;

		public String getType() {
			return type;
		}

		public String getDescribe() {
			return describe;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getPlus() {
			return plus;
		}

		public String getScore() {
			return score;
		}
	}
}
