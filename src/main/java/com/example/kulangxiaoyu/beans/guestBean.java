package com.example.kulangxiaoyu.beans;

/**
 * Another user's row in the ranking.
 */
public class guestBean {
	public String ID;
	public String UserName;
	public String Icon;
	public String Signature;
	public String Address;
	public String BattingTimes;
}
