package com.example.kulangxiaoyu.beans;

import java.io.Serializable;
import java.util.List;

/**
 * The totals of one week and its days. The averages are over the days counted by setAvgRatio,
 * which is set before the totals.
 */
public class WeekDataBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String duration;
	public List<DayData> dayData;
	public int weekSportTime;
	public int totalNum;
	public int totalCalorie;
	public int weekMaxSpeed;
	public int avgSportTime;
	public int avgNum;
	public int avgCalorie;
	private int avgRatio;

	public void setAvgRatio(int avgRatio) {
		this.avgRatio = avgRatio;
	}

	public void setSportTime(int sportTime) {
		this.weekSportTime = sportTime;
		this.avgSportTime = average(sportTime);
	}

	public void setTotalCalorie(int totalCalorie) {
		this.totalCalorie = totalCalorie;
		this.avgCalorie = average(totalCalorie);
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
		this.avgNum = average(totalNum);
	}

	private int average(int total) {
		return avgRatio > 0 ? total / avgRatio : 0;
	}
}
