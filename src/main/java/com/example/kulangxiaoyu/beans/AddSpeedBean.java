/*
 * Gson target for a PK reply. errDesc holds the user's result, speed and level values, with the
 * opponent as a nested PKUser object. Every value stays a String, so callers parse numbers
 * themselves. The fields are private and have only getters; Gson fills them by field name.
 */
package com.example.kulangxiaoyu.beans;

/**
 * Reply of a PK: the user's speed against the opponent's, the result and the level reached.
 */
public class AddSpeedBean {
	private ErrDescBean errDesc;

	public ErrDescBean getErrDesc() {
		return errDesc;
	}

	public static class ErrDescBean {
		private String result;
		private String mySpeed;
		private String level;
		private String levelUp;
		private String levelUpNo;
		/**
		 * Named PKUser because Gson binds by field name, so it must match the JSON key.
		 */
		private PKUserBean PKUser;

		public String getResult() {
			return result;
		}

		public String getMySpeed() {
			return mySpeed;
		}

		public String getLevel() {
			return level;
		}

		public String getLevelUp() {
			return levelUp;
		}

		public String getLevelUpNo() {
			return levelUpNo;
		}

		public PKUserBean getPKUser() {
			return PKUser;
		}

		public static class PKUserBean {
			private String userName;
			private String icon;
			private String level;
			private String speed;

			public String getUserName() {
				return userName;
			}

			public String getIcon() {
				return icon;
			}

			public String getLevel() {
				return level;
			}

			public String getSpeed() {
				return speed;
			}
		}
	}
}
