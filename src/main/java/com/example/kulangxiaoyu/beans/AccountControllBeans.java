package com.example.kulangxiaoyu.beans;

import java.util.List;

/**
 * Reply of getMyAccount: the accounts bound to the user (type "1" QQ, "2" WeChat, "3" phone).
 */
public class AccountControllBeans {
	private List<ErrDescBean> errDesc;

	public List<ErrDescBean> getErrDesc() {
		return errDesc;
	}

	public static class ErrDescBean {
		private String type;
		private String ID;
		private String userID;

		public String getType() {
			return type;
		}

		public String getID() {
			return ID;
		}

		public String getUserID() {
			return userID;
		}
	}
}
