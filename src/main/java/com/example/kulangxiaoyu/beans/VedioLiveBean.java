/*
 * errDesc is a list of LiveBean entries, one per video, each with state, title, banner, date, URL
 * and view count as text. getVideoState returns the state string as given, so callers compare it
 * with "0", "1" or "2" as text.
 */
package com.example.kulangxiaoyu.beans;

import java.util.List;

/**
 * The live videos: upcoming ("0"), live ("1") and replays ("2").
 */
public class VedioLiveBean {
	private List<LiveBean> errDesc;

	public List<LiveBean> getErrDesc() {
		return errDesc;
	}

	public static class LiveBean {
		private String videoState;
		private String title;
		private String banner;
		private String date;
		private String url;
		private String viewTimes;

		public String getVideoState() {
			return videoState;
		}

		public String getTitle() {
			return title;
		}

		public String getBanner() {
			return banner;
		}

		public String getDate() {
			return date;
		}

		public String getUrl() {
			return url;
		}

		public String getViewTimes() {
			return viewTimes;
		}
	}
}
