package com.example.kulangxiaoyu.beans;

/**
 * Reply of a sign-in: the user's ID and whether this is the first sign-in.
 */
public class InfoBean0608 {
	private String ret;
	private ErrDescBean errDesc;

	public String getRet() {
		return ret;
	}

	public ErrDescBean getErrDesc() {
		return errDesc;
	}

	public static class ErrDescBean {
		private String ID;
		private String IsFirstLogin;

		public String getID() {
			return ID;
		}

		public String getIsFirstLogin() {
			return IsFirstLogin;
		}
	}
}
