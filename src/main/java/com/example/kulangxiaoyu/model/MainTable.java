/*
 * Daily summary record of nineteen public string fields, each with a setter that stores the value
 * as given. Seven of them also have getters, and the rest are read through the public fields.
 */
package com.example.kulangxiaoyu.model;

/**
 * 一天的运动汇总,date 为这一天(从 1970-01-01 起的天数)
 */
public class MainTable {

	/**
	 * This field is lower-case, and its accessors are getdate and setdate, not getDate and setDate
	 * like the capitalised names used elsewhere in this class.
	 */
	public String date;
	public String SportDate;
	public String WeekofYear;
	public String SportDuration;
	public String Session;
	/**
	 * CarolineTotal, SportDuration and MaxSpeed have setters only, so their values are read
	 * through the fields.
	 */
	public String CarolineTotal;
	public String MaxSpeed;
	/**
	 * TotalTimes sits alongside the per-stroke counts below. Nothing here checks that the stroke
	 * counts add up to it.
	 */
	public String TotalTimes;
	public String SmashTimes;
	public String ParryTimes;
	public String PickTimes;
	public String EmptyTimes;
	public String HighFarTimes;
	public String DriveTimes;
	public String CutTimes;
	/**
	 * SmashSpeed has a getter, while MaxSpeed has only a setter.
	 */
	public String SmashSpeed;
	/**
	 * The three Is* flags are strings, not booleans, so they hold whatever text the caller stores.
	 * With no default, a new object holds null in each of them.
	 */
	public String IsUpLoaded;
	public String IsDetialUpLoaded;
	public String IsNeedRefreshDetial;

	public String getdate() {
		return date;
	}

	public void setdate(String date) {
		this.date = date;
	}

	public String getSportDate() {
		return SportDate;
	}

	public void setSportDate(String sportDate) {
		SportDate = sportDate;
	}

	public String getWeekofYear() {
		return WeekofYear;
	}

	public void setWeekofYear(String weekofYear) {
		WeekofYear = weekofYear;
	}

	public void setSportDuration(String sportDuration) {
		SportDuration = sportDuration;
	}

	public String getSession() {
		return Session;
	}

	public void setSession(String session) {
		Session = session;
	}

	public void setCarolineTotal(String carolineTotal) {
		CarolineTotal = carolineTotal;
	}

	public void setMaxSpeed(String maxSpeed) {
		MaxSpeed = maxSpeed;
	}

	public String getTotalTimes() {
		return TotalTimes;
	}

	public void setTotalTimes(String totalTimes) {
		TotalTimes = totalTimes;
	}

	public void setSmashTimes(String smashTimes) {
		SmashTimes = smashTimes;
	}

	public void setParryTimes(String parryTimes) {
		ParryTimes = parryTimes;
	}

	public void setPickTimes(String pickTimes) {
		PickTimes = pickTimes;
	}

	public void setEmptyTimes(String emptyTimes) {
		EmptyTimes = emptyTimes;
	}

	public void setHighFarTimes(String highFarTimes) {
		HighFarTimes = highFarTimes;
	}

	public void setDriveTimes(String driveTimes) {
		DriveTimes = driveTimes;
	}

	public void setCutTimes(String cutTimes) {
		CutTimes = cutTimes;
	}

	public String getSmashSpeed() {
		return SmashSpeed;
	}

	public void setSmashSpeed(String smashSpeed) {
		SmashSpeed = smashSpeed;
	}

	public void setIsUpLoaded(String isUpLoaded) {
		IsUpLoaded = isUpLoaded;
	}

	public void setIsDetialUpLoaded(String isDetialUpLoaded) {
		IsDetialUpLoaded = isDetialUpLoaded;
	}

	public String getIsNeedRefreshDetial() {
		return IsNeedRefreshDetial;
	}

	public void setIsNeedRefreshDetial(String isNeedRefreshDetial) {
		IsNeedRefreshDetial = isNeedRefreshDetial;
	}
}
