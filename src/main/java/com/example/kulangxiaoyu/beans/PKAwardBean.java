/*
 * Read-only holder for last week's smash-ranking result. getErrDesc gives state, curNumber,
 * preNumber, diff and score, all as unparsed text. There are no setters, so only direct field
 * access fills it.
 */
package com.example.kulangxiaoyu.beans;

/**
 * The user's result in last week's smash ranking.
 */
public class PKAwardBean {
	private ErrDescBean errDesc;

	public ErrDescBean getErrDesc() {
		return errDesc;
	}

	public static class ErrDescBean {
		private String state;
		private String curNumber;
		private String preNumber;
		private String diff;
		private String score;

		public String getState() {
			return state;
		}

		public String getCurNumber() {
			return curNumber;
		}

		public String getPreNumber() {
			return preNumber;
		}

		public String getDiff() {
			return diff;
		}

		public String getScore() {
			return score;
		}
	}
}
