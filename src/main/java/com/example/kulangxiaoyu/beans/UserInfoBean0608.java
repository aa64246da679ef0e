/*
 * Read-only holder of ret and of the profile under errDesc. ret sits beside errDesc, so a caller
 * can read it without touching the profile. The fields are private with getters only, so direct
 * field access fills them.
 */
package com.example.kulangxiaoyu.beans;

/**
 * The signed-in user's profile, as read at start.
 */
public class UserInfoBean0608 {
	private String ret;
	private ErrDescBean errDesc;

	public String getRet() {
		return ret;
	}

	public ErrDescBean getErrDesc() {
		return errDesc;
	}

	public static class ErrDescBean {
		private String Icon;
		private String UserName;
		private String Sex;
		private String Birthday;
		private String Weight;

		public String getIcon() {
			return Icon;
		}

		public String getUserName() {
			return UserName;
		}

		public String getSex() {
			return Sex;
		}

		public String getBirthday() {
			return Birthday;
		}

		public String getWeight() {
			return Weight;
		}
	}
}
