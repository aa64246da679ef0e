package com.example.kulangxiaoyu.beans;

/**
 * Plain server reply: ret is "0" on success, errDesc carries the message or a single value.
 */
public class InfoBean {
	public String ret;
	public String errDesc;
}
