/*
 * Holds the smash-speed ranking. getErrDesc leads to RankData, where getMy returns the user's own
 * row and getRankList returns the list, both as RankListData. Only likes and isLike have setters,
 * so those two can be changed on a row after reading; every other field keeps the value it was
 * read with.
 */
package com.example.kulangxiaoyu.beans;

import java.util.List;

/**
 * The smash-speed ranking: the user's own row (with its place) and the list.
 */
public class killRankBean {
	private RankData errDesc;

	public RankData getErrDesc() {
		return errDesc;
	}

	public static class RankData {
		private RankListData my;
		private List<RankListData> rankList;

		public RankListData getMy() {
			return my;
		}

		public List<RankListData> getRankList() {
			return rankList;
		}

		public static class RankListData {
			private String no;
			private String userID;
			private String icon;
			private String userName;
			private String signature;
			private String address;
			private String smashSpeed;
			private String likes;
			private String isLike;

			public String getNo() {
				return no;
			}

			public String getUserID() {
				return userID;
			}

			public String getIcon() {
				return icon;
			}

			public String getUserName() {
				return userName;
			}

			public String getSignature() {
				return signature;
			}

			public String getAddress() {
				return address;
			}

			public String getSmashSpeed() {
				return smashSpeed;
			}

			public String getLikes() {
				return likes;
			}

			public String getIsLike() {
				return isLike;
			}

			/**
			 * Changes only this object; nothing here sends the new value anywhere else.
			 */
			public void setLikes(String likes) {
				this.likes = likes;
			}

			public void setIsLike(String isLike) {
				this.isLike = isLike;
			}
		}
	}
}
