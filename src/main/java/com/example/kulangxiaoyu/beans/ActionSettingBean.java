/*
 * Gson target for the action settings: a list under errDesc whose entries expose only mainID.
 */
package com.example.kulangxiaoyu.beans;

import java.util.List;

/**
 * The user's action settings.
 */
public class ActionSettingBean {
	public List<Data> errDesc;

	public static class Data {
		private String mainID;

		public String getMainID() {
			return mainID;
		}
	}
}
