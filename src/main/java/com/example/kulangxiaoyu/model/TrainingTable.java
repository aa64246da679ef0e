/*
 * Two string fields, PlanID and ClassDate, each with a plain getter and setter.
 */
package com.example.kulangxiaoyu.model;

/**
 * 当前的训练计划,ClassDate 为以逗号分隔的上课日期
 */
public class TrainingTable {

	public String PlanID;
	/**
	 * The dates are held as one string, and splitting them is left to the code that reads it.
	 */
	public String ClassDate;

	public String getPlanID() {
		return PlanID;
	}

	public void setPlanID(String planID) {
		PlanID = planID;
	}

	public String getClassDate() {
		return ClassDate;
	}

	public void setClassDate(String classDate) {
		ClassDate = classDate;
	}
}
