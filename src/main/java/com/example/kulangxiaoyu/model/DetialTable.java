/*
 * Record of ten public string fields, every one with a setter that stores the argument unchanged.
 * Only Time and NumIndex have getters, so the rest are read through the fields.
 */
package com.example.kulangxiaoyu.model;

/**
 * 一天中的一次挥拍详情(球拍同步的详情数据),date 与 MainTable 的 date 相同
 */
public class DetialTable {

	public String Type;
	/**
	 * Speed, Force and Radian are numeric readings kept as strings. This class does no parsing, so
	 * any text the caller passes is stored as is.
	 */
	public String Speed;
	public String Force;
	public String Radian;
	public String Time;
	public String Subscript;
	public String NumIndex;
	/**
	 * This field is lower-case date, unlike the others. Its setter is setDate, and it has no
	 * getter.
	 */
	public String date;
	public String SportDate;
	public String WeekofYear;

	public void setType(String type) {
		Type = type;
	}

	public void setSpeed(String speed) {
		Speed = speed;
	}

	public void setForce(String force) {
		Force = force;
	}

	public void setRadian(String radian) {
		Radian = radian;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public void setSubscript(String subscript) {
		Subscript = subscript;
	}

	public String getNumIndex() {
		return NumIndex;
	}

	public void setNumIndex(String numIndex) {
		NumIndex = numIndex;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setSportDate(String sportDate) {
		SportDate = sportDate;
	}

	public void setWeekofYear(String weekofYear) {
		WeekofYear = weekofYear;
	}
}
