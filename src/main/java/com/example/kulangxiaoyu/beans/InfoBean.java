package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

/**
 * Plain server reply: ret is "0" on success, errDesc carries the message or a single value.
 */
public class InfoBean {
	@Expose
	public String ret;
	@Expose
	public String errDesc;
}
