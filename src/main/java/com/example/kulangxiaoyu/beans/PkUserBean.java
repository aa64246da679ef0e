/*
 * Read-only holder of the picked opponent's name, icon and level under errDesc. The level is text,
 * and with no setters only direct field access fills the fields.
 */
package com.example.kulangxiaoyu.beans;

/**
 * The opponent picked for a PK.
 */
public class PkUserBean {
	private ErrDescBean errDesc;

	public ErrDescBean getErrDesc() {
		return errDesc;
	}

	public static class ErrDescBean {
		private String userName;
		private String icon;
		private String level;

		public String getUserName() {
			return userName;
		}

		public String getIcon() {
			return icon;
		}

		public String getLevel() {
			return level;
		}
	}
}
