package com.example.kulangxiaoyu.beans;

/**
 * Custom content of a push message: its type and value (e.g. a URL).
 */
public class PushUmengBean {
	private String type;
	private String value;

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
