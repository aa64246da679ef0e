/*
 * Read-only holder of one training plan. getErrDesc leads to the plan's state, percent and counts
 * as text, plus videoList of VideoListBean entries and classes of ClassesListData, the same type
 * that DataBaseHelper gives a table. There are no setters, so direct field access fills the
 * fields, and a list left unset stays null.
 */
package com.example.kulangxiaoyu.beans;

import java.util.List;

/**
 * A training plan with its videos and classes.
 */
public class TraingDetailBeans {
	private ErrDescBean errDesc;

	public ErrDescBean getErrDesc() {
		return errDesc;
	}

	public static class ErrDescBean {
		private String planState;
		private String percent;
		private String battingTimes;
		private String trainTimes;
		private String trainDays;
		private List<VideoListBean> videoList;
		private List<ClassesListData> classes;

		public String getPlanState() {
			return planState;
		}

		public String getPercent() {
			return percent;
		}

		public String getBattingTimes() {
			return battingTimes;
		}

		public String getTrainTimes() {
			return trainTimes;
		}

		public String getTrainDays() {
			return trainDays;
		}

		public List<VideoListBean> getVideoList() {
			return videoList;
		}

		public List<ClassesListData> getClasses() {
			return classes;
		}

		/**
		 * The field named tmb is kept as it stands; each video carries its own ID.
		 */
		public static class VideoListBean {
			private String ID;
			private String title;
			private String tmb;
			private String url;

			public String getID() {
				return ID;
			}

			public String getTitle() {
				return title;
			}

			public String getTmb() {
				return tmb;
			}

			public String getUrl() {
				return url;
			}
		}
	}
}
