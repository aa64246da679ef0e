package com.example.kulangxiaoyu.beans;

/**
 * Error reply of the server; errDesc is the message shown to the user.
 */
public class ErrorBean {
	private String errDesc;

	public String getErrDesc() {
		return errDesc;
	}
}
