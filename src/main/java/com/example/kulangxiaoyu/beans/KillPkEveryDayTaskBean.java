/*
 * Holds the smash-PK state read from a reply: getErrDesc leads to the level, score and chance
 * counts, and getTaskData leads to today's task. Every value is kept as a String, so callers must
 * parse numbers themselves. There are no setters, so only direct field access from outside fills
 * these fields.
 */
package com.example.kulangxiaoyu.beans;

/**
 * The user's smash-PK state: level, sweat score, chances left today and today's task.
 */
public class KillPkEveryDayTaskBean {
	private ErrDescBean errDesc;

	public ErrDescBean getErrDesc() {
		return errDesc;
	}

	public static class ErrDescBean {
		private String level;
		private String score;
		private String times;
		private String levelUpTotalTimes;
		private String dateSmashTimes;
		private TaskDataBean taskData;

		public String getLevel() {
			return level;
		}

		public String getScore() {
			return score;
		}

		public String getTimes() {
			return times;
		}

		public String getLevelUpTotalTimes() {
			return levelUpTotalTimes;
		}

		public String getDateSmashTimes() {
			return dateSmashTimes;
		}

		public TaskDataBean getTaskData() {
			return taskData;
		}

		/**
		 * This class is static, so it can be created without an enclosing ErrDescBean instance.
		 */
		public static class TaskDataBean {
			private String task;
			private String value;
			private String state;
			private String taskScore;

			public String getTask() {
				return task;
			}

			public String getValue() {
				return value;
			}

			public String getState() {
				return state;
			}

			public String getTaskScore() {
				return taskScore;
			}
		}
	}
}
