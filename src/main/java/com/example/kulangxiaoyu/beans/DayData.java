/*
 * Totals of one day as public ints: counts per stroke type, attack and defence, calories, top
 * speed and play time. It is Serializable, so a whole day can travel in an Intent.
 */
package com.example.kulangxiaoyu.beans;

import java.io.Serializable;

/**
 * The totals of one day of play.
 */
public class DayData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String date;
	public int dayInWeek;
	public int shaQiuNum;
	public int gaoQiuNum;
	public int cuoiuNum;
	public int tiaoQiuNum;
	public int pingChouNum;
	public int pingDangNum;
	public int attackNum;
	public int defendNum;
	public int sportType;
	public int calorieNum;
	public int maxSpeed;
	public int sportTime;
}
