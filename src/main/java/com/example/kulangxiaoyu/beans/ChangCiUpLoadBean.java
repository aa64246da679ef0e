/*
 * Upload form of one session: every value is a String, and the capitalised field names are the
 * keys that Gson writes.
 */
package com.example.kulangxiaoyu.beans;

/**
 * One session as uploaded to addSportTimes.
 */
public class ChangCiUpLoadBean {
	public String BattingTimes;
	public String StartTime;
	public String ComplexScore;
	public String Confrontation;
	public String Duration;
	public String Endurance;
	public String Explosive;
	public String MaxSpeed;
	public String Reaction;
	public String Style;
}
