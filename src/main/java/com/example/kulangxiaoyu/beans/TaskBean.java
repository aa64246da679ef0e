package com.example.kulangxiaoyu.beans;

/**
 * Today's progress of the daily tasks.
 */
public class TaskBean {
	public ErrDesc errDesc;

	public static class ErrDesc {
		public String BattingTimes;
		public String Share;
		public String AddTalk;
		public String AddResponse;
	}
}
