package com.example.kulangxiaoyu.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One session (changci) of a day: strokes close together in time, with its scores.
 */
public class ChangCiData implements Serializable {
	private static final long serialVersionUID = 1L;
	public long startTime;
	public long endTime;
	public long duration;
	public int battingTimes;
	public int maxSpeed;
	public int calorie;
	public int goal;
	public int explosiveGoal;
	public int confrontationGoal;
	public int enduranceGoal;
	public int reactionGoal;
	public int koushaNum;
	public int pingdangNum;
	public int tiaoqiuNum;
	public int gaoyuanNum;
	public int pingchouNum;
	public int cuoqiuNum;
	public List<Long> timeList;
}
